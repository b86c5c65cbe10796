/*
 * Holds the image and text views of a level row plus the bindable level string, which
 * LevelItemBindingImpl stores and shows in levelText; the constructor hands binding setup to the
 * base class and then keeps both views.
 */
package com.android.whitelabels.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class LevelItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView levelImage;

    @NonNull
    public final TextView levelText;

    @Bindable
    protected String level;

    protected LevelItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               AppCompatImageView levelImage, TextView levelText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.levelImage = levelImage;
        this.levelText = levelText;
    }

}
