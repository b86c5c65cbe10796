/*
 * Reports clicks on a group row or on a child row inside a group.
 */
package com.android.whitelabels.listeners;

import android.view.View;

public interface ClickListener {
    void onItemClick(View view, final int groupPosition, int childPosition);
    void onGroupClick(View view, final int groupPosition);
}
