package com.android.whitelabels.Views;

import android.content.Context;
import android.widget.Toast;

/**
 * Screen helpers shared by the app's screens. showErrorToast tells the user why a server call
 * failed, from the status the call reported (-1 or 0: no answer from the server).
 */
public final class Utils {
    private Utils() {
    }

    public static void showErrorToast(Context context, int statusCode) {
        if (context == null) return;
        String message;
        if (statusCode <= 0) {
            message = "Please check your internet connection and try again.";
        } else if (statusCode == 401) {
            message = "Your session has expired. Please sign in again.";
        } else {
            message = "Something went wrong, Please try after some time.";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
