/*
 * Adds the strike-through paint flag to a TextView while keeping its other flags.
 */
package com.android.whitelabels.Utils;

import android.graphics.Paint;
import android.widget.TextView;

public class StrikeThroughUtil {

    public static void applyStrikeThrough(TextView textView) {
        int flags = textView.getPaintFlags();
        flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        textView.setPaintFlags(flags);
    }
}
