// Stand-in for the thoughtbot expandable-check-recycler-view library's CheckableChildRecyclerViewAdapter (not
// served by any registry): groups and, under each expanded group, its checkable children in one flat list.
// A tap on a group expands or collapses it; a tap on a child flips its checked state. Only the members the app
// calls or overrides.
package com.thoughtbot.expandablecheckrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * Flattens the groups into one row list: each group row is followed by its children only while
 * that group's expanded flag is set. locate() maps a flat position to a {group, child} pair; for
 * example, with group 0 expanded and holding 2 children, position 3 is group 1's row. A group tap
 * flips the flag and redraws the whole list. A child tap passes its pre-tap checked state to the
 * group and shows the state the group then reports.
 */
public abstract class CheckableChildRecyclerViewAdapter<GVH extends GroupViewHolder, CCVH extends CheckableChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int GROUP = 2, CHILD = 1;
    private final List<? extends CheckedExpandableGroup> groups;
    private final boolean[] expanded;

    public CheckableChildRecyclerViewAdapter(List<? extends CheckedExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CCVH onCreateCheckChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract void onBindCheckChildViewHolder(CCVH holder, int flatPosition, CheckedExpandableGroup group, int childIndex);

    /** {group, child} at a flat position; child is -1 for a group row. */
    private int[] locate(int flatPosition) {
        int pos = flatPosition;
        for (int g = 0; g < groups.size(); g++) {
            if (pos == 0) return new int[]{g, -1};
            pos--;
            int children = expanded[g] ? groups.get(g).getItemCount() : 0;
            if (pos < children) return new int[]{g, pos};
            pos -= children;
        }
        throw new IndexOutOfBoundsException("position " + flatPosition);
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (int g = 0; g < groups.size(); g++) if (expanded[g]) count += groups.get(g).getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateCheckChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        CheckedExpandableGroup group = groups.get(at[0]);
        if (at[1] < 0) {
            GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, position, group);
            holder.itemView.setOnClickListener(v -> {
                int g = locate(holder.getAdapterPosition())[0];
                expanded[g] = !expanded[g];
                if (expanded[g]) groupHolder.expand();
                else groupHolder.collapse();
                notifyDataSetChanged();
            });
        } else {
            CCVH childHolder = (CCVH) holder;
            childHolder.getCheckable().setChecked(group.isChildChecked(at[1]));
            onBindCheckChildViewHolder(childHolder, position, group, at[1]);
            holder.itemView.setOnClickListener(v -> {
                int[] now = locate(holder.getAdapterPosition());
                CheckedExpandableGroup tapped = groups.get(now[0]);
                tapped.onChildClicked(now[1], childHolder.getCheckable().isChecked());
                childHolder.getCheckable().setChecked(tapped.isChildChecked(now[1]));
            });
        }
    }
}
