// Stand-in for the thoughtbot expandable-check-recycler-view library's MultiCheckExpandableGroup (not served by
// any registry): any number of its children may be checked; a tap flips the tapped child.
package com.thoughtbot.expandablecheckrecyclerview.models;

import java.util.List;

public class MultiCheckExpandableGroup extends CheckedExpandableGroup {
    public MultiCheckExpandableGroup(String title, List items) { super(title, items); }

    @Override
    public void onChildClicked(int childIndex, boolean checked) { selectedChildren[childIndex] = !checked; }
}
