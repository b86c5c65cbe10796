// Stand-in for the thoughtbot expandable-check-recycler-view library's CheckableChildViewHolder (not served by
// any registry): a child row that shows its checked state through getCheckable().
package com.thoughtbot.expandablecheckrecyclerview.viewholders;

import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CheckableChildViewHolder extends RecyclerView.ViewHolder {
    public CheckableChildViewHolder(View itemView) { super(itemView); }

    public abstract Checkable getCheckable();
}
