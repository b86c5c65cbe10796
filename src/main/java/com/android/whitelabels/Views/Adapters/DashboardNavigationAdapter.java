/*
 * Fills the dashboard grid with navigation tiles, each showing a title, an icon and, for the to-do
 * tile, a count badge. Items and the to-do count can be replaced together through
 * setDashboardData, or the count alone through setToDoNotificationCount; both rebind every tile.
 * Tile taps call the owning dashboard fragment with the item, its key, an optional count and the
 * tile's position.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Fragment.WSDashboardFragmentNew;
import com.android.wslibrary.models.DashboardNavItem;
import com.arihant.publication.R;

import java.util.ArrayList;

import soup.neumorphism.NeumorphCardView;
import soup.neumorphism.NeumorphImageView;

public class DashboardNavigationAdapter extends RecyclerView.Adapter<DashboardNavigationAdapter.ViewHolder> {


    private final Context mContext;
    ArrayList<DashboardNavItem> DashboardNavItemArrayList;
    /**
     * Pending to-do count shown in the badge. Zero hides the badge.
     */
    private int toDoCount = 0;

    private final WSDashboardFragmentNew fragment;

    public DashboardNavigationAdapter(ArrayList<DashboardNavItem> DashboardNavItemArrayList,
                                      Context mContext, WSDashboardFragmentNew fragment, int toDoCount) {
        this.DashboardNavItemArrayList = DashboardNavItemArrayList;
        this.mContext = mContext;
        this.fragment = fragment;
        this.toDoCount = toDoCount;
    }

    @Override
    public int getItemCount() {
        // The item list must be non-null; its size is the tile count.
        return DashboardNavItemArrayList.size();
    }

    public void setDashboardData(ArrayList<DashboardNavItem> DashboardNavItemArrayList, int toDoCount){
        this.DashboardNavItemArrayList = DashboardNavItemArrayList;
        this.toDoCount = toDoCount;
        notifyDataSetChanged();
    }
    public void setToDoNotificationCount(int count){
        toDoCount = count;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Any exception while binding a tile is printed and not rethrown, so one bad item does not
        // break the list.
        try {
            DashboardNavItem Nitem = DashboardNavItemArrayList.get(position);
            holder.ItemText.setText(Nitem.getTitle());
            // On API level 28 only, the card's shape type is set to 1.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                holder.neumorphCardView.setShapeType(1);
            }
            holder.ItemView.setTag(Nitem.getKey());
            holder.ItemView.setOnClickListener(v -> {
                // Keys that are whole numbers or decimals, for example "12" or "3.5", send the
                // item's count. Any other key, for example "myTodoList", sends an empty string.
                if (Nitem.getKey().matches("\\d+(?:\\.\\d+)?")){
                    fragment.onItemClicked(Nitem, Nitem.getKey(), Nitem.getCount(), position);
                }else
                    fragment.onItemClicked(Nitem, Nitem.getKey(), "", position);
            });

            // The badge shows only on the tile whose key is "myTodoList" (any case) and only when
            // the count is not zero. For example, a count of 4 shows "4".
            if (Nitem.getKey().equalsIgnoreCase("myTodoList") && toDoCount != 0){
                holder.layoutNotification.setVisibility(View.VISIBLE);
                holder.textViewToDoCount.setText(""+toDoCount);
            }else {
                holder.layoutNotification.setVisibility(View.GONE);
            }

            holder.ItemImage.setImageResource(Nitem.getIconRes());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single layout, so the view type is ignored.
        int layoutId = R.layout.dashboard_list_item;


        View activityView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new ViewHolder(activityView);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final NeumorphImageView ItemImage;
        private final TextView ItemText;
        private final LinearLayout ItemView;
        private final NeumorphCardView neumorphCardView;
        private final TextView textViewToDoCount;
        private final RelativeLayout layoutNotification;

        public ViewHolder(View itemView) {
            super(itemView);
            ItemText = itemView.findViewById(R.id.NavItemText);
            ItemImage = itemView.findViewById(R.id.Itemicon);
            ItemView = itemView.findViewById(R.id.ItemView);
            neumorphCardView = itemView.findViewById(R.id.layoutItem);
            layoutNotification = itemView.findViewById(R.id.notification_layout);
            textViewToDoCount = itemView.findViewById(R.id.textView_to_do_count);
        }


    }
}
