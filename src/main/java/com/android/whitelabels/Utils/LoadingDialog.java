package com.android.whitelabels.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal "please wait" dialog with a changing message, shown while a link or a list loads.
 * The tag given to showLoader names what is loading.
 */
public class LoadingDialog {
    private final ProgressDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void showLoader(String tag) {
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismissLoader() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
