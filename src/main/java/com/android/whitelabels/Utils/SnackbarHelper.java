package com.android.whitelabels.Utils;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * The snackbar a screen shows at the foot of its content: a message, a server error, or a message
 * with one action.
 */
public class SnackbarHelper {
    private final Activity activity;
    private Snackbar snackbar;

    public SnackbarHelper(Activity activity, View view) {
        this.activity = activity;
    }

    private View root() {
        return activity.findViewById(android.R.id.content);
    }

    public void show(String message, int duration) {
        snackbar = Snackbar.make(root(), message, duration);
        snackbar.show();
    }

    public void showError(int statusCode) {
        show(statusCode <= 0 ? "No internet connection" : "Something went wrong (" + statusCode + "). Please try again",
                Snackbar.LENGTH_LONG);
    }

    public void showWithAction(String message, String action, int duration, Runnable onAction) {
        snackbar = Snackbar.make(root(), message, duration);
        snackbar.setAction(action, v -> onAction.run());
        snackbar.show();
    }

    public void dismiss() {
        if (snackbar != null) snackbar.dismiss();
    }
}
