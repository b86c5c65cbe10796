// Stand-in for the thoughtbot expandable-check-recycler-view library's CheckedExpandableGroup (not served by any
// registry): a group whose children each carry a checked state.
package com.thoughtbot.expandablecheckrecyclerview.models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public abstract class CheckedExpandableGroup extends ExpandableGroup {
    public boolean[] selectedChildren;

    public CheckedExpandableGroup(String title, List items) {
        super(title, items);
        selectedChildren = new boolean[getItemCount()];
    }

    public boolean isChildChecked(int childIndex) { return selectedChildren[childIndex]; }

    /** Called when a child row is tapped, with its state before the tap. */
    public abstract void onChildClicked(int childIndex, boolean checked);
}
