/*
 * Holds the header image, layout, title and subtitle views of a notification header plus a
 * bindable notification model; the constructor passes binding setup to the base class and stores
 * the views.
 */
package com.android.whitelabels.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.android.wslibrary.models.NotificationModel;

public abstract class NotificationHeaderBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView headerImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView subtitleText;

    @Bindable
    protected NotificationModel notification;

    /**
     * headerLayout comes before titleText here, unlike the field order, and titleText and
     * subtitleText share a type, so callers must keep this positional order or the two texts swap.
     */
    protected NotificationHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        AppCompatImageView headerImage, LinearLayout headerLayout, TextView titleText,
                                        TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerImage = headerImage;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

}
