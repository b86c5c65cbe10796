package com.android.whitelabels.Utils.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's text field: a plain edit text. */
public class WSEditText extends AppCompatEditText {
    public WSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
