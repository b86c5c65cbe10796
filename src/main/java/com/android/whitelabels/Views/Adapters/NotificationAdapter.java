/*
 * Binds notifications to rows through data binding, passing each NotificationModel to the row's
 * layout and caching its sent time on the holder. The holder gives callers the row's swipe layout
 * and that cached time. removeItemOnPosition drops an entry from the list given at construction
 * and animates its row away.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.wslibrary.models.NotificationModel;
import com.arihant.publication.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private final List<NotificationModel> notificationModel;
    private final Context mContext;

    public NotificationAdapter(List<NotificationModel> list, Context context) {
        this.notificationModel = list;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but removing or binding a row still needs a non-null
        // list.
        return notificationModel == null ? 0 : notificationModel.size();
    }

    /**
     * Removes the entry from the caller's own list, so that list shrinks too. deletedPos must be a
     * valid index, otherwise List.remove throws before any notification is sent.
     */
    public void removeItemOnPosition(int deletedPos) {
        notificationModel.remove(deletedPos);
        notifyItemRemoved(deletedPos);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NotificationModel model = notificationModel.get(position);
        // The integer is the data-binding variable id under which the layout receives the model.
        // executePendingBindings applies it right away rather than on the next frame, so a
        // recycled row never shows the previous notification.
        holder.binding.setVariable(3, model);
        holder.binding.executePendingBindings();
        // The sent time must be a decimal long in text form. A null or non-numeric value throws
        // NumberFormatException out of the bind.
        holder.sendTime = Long.parseLong(model.getSentTime());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                , R.layout.notification_item_view, parent, false);

        return new ViewHolder(binding);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ViewDataBinding binding;
        private final LinearLayout swipeLayout;
        /**
         * Long.MIN_VALUE marks a holder that has not been bound yet.
         */
        private long sendTime = Long.MIN_VALUE;

        public ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.swipeLayout = binding.getRoot().findViewById(R.id.swipeLayout);
        }

        /**
         * @return returns the swipe Layout
         */
        public View getSwipeLayout() {
            return swipeLayout;
        }

        public long getSendTime() {
            return sendTime;
        }
    }
}
