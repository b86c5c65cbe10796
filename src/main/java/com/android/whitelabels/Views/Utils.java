package com.android.whitelabels.Views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

/**
 * Shared helpers of the screens: the user's text for a failed request's status code, and dp to
 * pixels.
 */
public class Utils {

    /** Status codes below are those of the app's requests: HTTP statuses, or -1 for an unreadable answer. */
    public static String getErrorMessage(int statusCode) {
        switch (statusCode) {
            case 401:
                return "Your session has expired or the details are wrong. Please sign in again.";
            case 404:
                return "The requested item was not found.";
            case 409:
                return "An account already exists with these details.";
            case 0:
                return "Unable to reach the server. Please check your internet connection.";
            default:
                return statusCode >= 500 ? "The server is having a problem. Please try again later."
                        : "Something went wrong. Please try again.";
        }
    }

    public static void showErrorToast(Context context, int statusCode) {
        Toast.makeText(context, getErrorMessage(statusCode), Toast.LENGTH_SHORT).show();
    }

    public static boolean checkResultSuccess(Integer status) {
        return status != null && status == 200;
    }

    public static int calculateDPI(int dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }
}
