package com.android.whitelabels.Utils;

import android.content.Context;
import android.view.View;

import com.android.whitelabels.Views.Utils;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows one snackbar at a time on a screen's root view: a message, a message with an action, or
 * the message for a failed request's status code.
 */
public class SnackbarHelper {
    private final Context context;
    private final View view;
    private Snackbar snackbar;

    public SnackbarHelper(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void show(String message, int duration) {
        dismiss();
        snackbar = Snackbar.make(view, message, duration);
        snackbar.show();
    }

    /** The action runs when its button is tapped. */
    public void show(String message, String action, int duration, Runnable onAction) {
        dismiss();
        snackbar = Snackbar.make(view, message, duration).setAction(action, v -> onAction.run());
        snackbar.show();
    }

    public void showError(int statusCode) {
        show(Utils.getErrorMessage(statusCode), Snackbar.LENGTH_LONG);
    }

    public void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }
}
