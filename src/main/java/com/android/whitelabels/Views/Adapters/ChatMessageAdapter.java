/*
 * Shows chat messages in a recycler list by looking up each row's message in a map, using an
 * ordered id list. The id list sets the order of the rows and the map supplies their content. When
 * the adapter is built in admin mode, each row gets an options popup, and choosing an item sends
 * it, with the row's message, to the hosting player activity.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Activity.CustomMediaPlayer;
import com.android.whitelabels.binding.NotificationItemBinding;
import com.android.wslibrary.models.NotificationModel;
import com.arihant.publication.R;

import java.util.HashMap;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder> {

    /**
     * Gives row order and count. Each id is expected to have an entry in messageMap.
     */
    private final List<String> idList;
    private final Context mContext;
    private final HashMap<String, NotificationModel> messageMap;
    private final boolean allowAdminAccess;
    private PopupMenu adminPopUpMenu;

    public ChatMessageAdapter(HashMap<String, NotificationModel> messages,
                              List<String> ids, ContextThemeWrapper contextThemeWrapper,
                              boolean fromAdmin) {
        this.mContext = contextThemeWrapper;
        this.idList = ids;
        this.messageMap = messages;
        this.allowAdminAccess = fromAdmin;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NotificationItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.chat_message_item_view, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationModel model = messageMap.get(idList.get(position));
        // Sets the message on the row's binding and runs the binding at once, so the row shows
        // this message before it is drawn and not a recycled one.
        holder.binding.setVariable(3, model);
        holder.binding.executePendingBindings();

        // The image is shown only when the admin-user text equals "true" in any case; null or any
        // other value hides it.
        if ("true".equalsIgnoreCase(model.getAdminUser())) {
            holder.binding.notificationImage.setVisibility(View.VISIBLE);
        } else {
            holder.binding.notificationImage.setVisibility(View.GONE);
        }

        // In admin mode the context must be a CustomMediaPlayer, because menu choices are cast to
        // it. Returning false leaves the event unconsumed.
        if (allowAdminAccess) {
            holder.popup.setOnMenuItemClickListener(item -> {
                ((CustomMediaPlayer) mContext).optionItemCLicked(item, model);
                return false;
            });
        } else {
            // Clears the listener so a recycled holder cannot deliver choices for an old message.
            holder.popup.setOnMenuItemClickListener(null);
        }


    }

    @Override
    public int getItemCount() {
        return idList == null? 0: idList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final NotificationItemBinding binding;
        private final PopupMenu popup;

        public ViewHolder(NotificationItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;

            // Every holder gets a popup anchored to its options image. The menu is filled and the
            // image is shown only in admin mode, which is fixed when the adapter is built.
            popup = new PopupMenu(mContext, itemBinding.optionsImage);

            if (allowAdminAccess) {
                itemBinding.optionsImage.setOnClickListener(view -> popup.show());
                popup.inflate(R.menu.chat_option_menu);
                binding.optionsImage.setVisibility(View.VISIBLE);
            } else {
                binding.optionsImage.setVisibility(View.GONE);
            }
        }

        /**
         * Gives callers the row's swipe layout, for example for swipe handling outside the
         * adapter.
         */
        public View getSwipeLayout() {
            return binding.swipeLayout;
        }
    }
}
