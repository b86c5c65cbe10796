/*
 * A text view whose text and visibility always change together through show and clear.
 */
package com.android.whitelabels.Utils.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/** A form's error line: shown with a message, hidden when cleared. */
public class ErrorMessage extends AppCompatTextView {
    public ErrorMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String message) {
        setText(message);
        setVisibility(View.VISIBLE);
    }

    public void clear() {
        // After clear, getErrorMessage returns an empty string until show is called again.
        setText("");
        setVisibility(View.GONE);
    }

    public String getErrorMessage() {
        return getText().toString();
    }
}
