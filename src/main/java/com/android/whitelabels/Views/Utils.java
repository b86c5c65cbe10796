package com.android.whitelabels.Views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

/** Shared screen helpers. */
public class Utils {

    /** A failed server call told as a toast: no connection (code -1 or 0), not signed in (401) or the server's error code. */
    public static void showErrorToast(Context context, int code) {
        String message = code == 401 ? "Please login again."
                : code <= 0 ? "Please check your Internet connection." : "Something went wrong (" + code + "). Please try again.";
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A size in dp as whole pixels on this display. */
    public static int calculateDPI(int dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }
}
