/*
 * An AppCompatButton adding nothing; its only constructor is the (Context, AttributeSet) one that
 * layout inflation calls.
 */
package com.android.whitelabels.Utils.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The app's button: a plain button. */
public class WSButton extends AppCompatButton {
    public WSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
