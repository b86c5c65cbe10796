package com.android.whitelabels.Views;

import android.content.Context;
import android.widget.Toast;

/**
 * Screen helpers shared by the activities: the toast shown when a server call fails.
 */
public class Utils {

    /** A toast naming why the call failed, from its status code. */
    public static void showErrorToast(Context context, int statusCode) {
        if (context == null) return;
        String message;
        if (statusCode == 401) message = "Your session has expired. Please login again";
        else if (statusCode <= 0) message = "No internet connection";
        else message = "Something went wrong (" + statusCode + "). Please try again";
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
