package com.android.whitelabels.Utils;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Shows the app's messages in a Snackbar on the given view; the last one shown can be dismissed. */
public class SnackbarHelper {
    private final Context context;
    private final View view;
    private Snackbar snackbar;

    public SnackbarHelper(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void showMessage(String message, int duration) {
        if (view == null) return;
        snackbar = Snackbar.make(view, message, duration);
        snackbar.show();
    }

    public void showMessageWithAction(String message, String action, int duration, Runnable onAction) {
        if (view == null) return;
        snackbar = Snackbar.make(view, message, duration).setAction(action, v -> onAction.run());
        snackbar.show();
    }

    /** A failed server call: no connection (code -1 or 0) or the server's error code. */
    public void showErrorMessage(int code) {
        showMessage(code <= 0 && !new InternetConnectionChecker().isNetworkConnected(context)
                ? "Please check your Internet connection." : "Problem while connecting to server (" + code + ").", Snackbar.LENGTH_LONG);
    }

    public void dismiss() {
        if (snackbar != null) snackbar.dismiss();
    }
}
