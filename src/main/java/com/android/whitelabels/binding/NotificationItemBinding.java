/*
 * Holds the image, options icon, swipe container, sent-time and message views of a notification
 * row plus a bindable notification model, whose values NotificationItemBindingImpl writes into the
 * texts.
 */
package com.android.whitelabels.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.android.wslibrary.models.NotificationModel;

public abstract class NotificationItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView notificationImage;

    @NonNull
    public final ImageView optionsImage;

    @NonNull
    public final TextView sentTimeText;

    @NonNull
    public final LinearLayout swipeLayout;

    @NonNull
    public final TextView messageText;

    @Bindable
    protected NotificationModel notification;

    /**
     * Arguments are positional and differ from the field order: swipeLayout precedes sentTimeText,
     * and the two TextViews, sentTimeText then messageText, would still compile if swapped but
     * would show each other's text.
     */
    protected NotificationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      AppCompatImageView notificationImage, ImageView optionsImage, LinearLayout swipeLayout,
                                      TextView sentTimeText, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.notificationImage = notificationImage;
        this.optionsImage = optionsImage;
        this.swipeLayout = swipeLayout;
        this.sentTimeText = sentTimeText;
        this.messageText = messageText;
    }

}
