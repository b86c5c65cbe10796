// Stand-in for the thoughtbot expandable-recycler-view library's GroupViewHolder (not served by any registry):
// the row of a group; a tap on it expands or collapses the group, and expand()/collapse() let the row show it.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder {
    public GroupViewHolder(View itemView) { super(itemView); }

    public void expand() { }

    public void collapse() { }
}
