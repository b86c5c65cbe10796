package com.android.whitelabels.Utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A one-button message dialog; with an action, OK hands the dialog to the caller.
 */
public class ConfirmDialog {

    public interface DialogAction {
        void onOk(DialogInterface dialog);
    }

    public void showInfo(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }

    public void showInfoWithAction(Activity activity, String message, DialogAction action) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> action.onOk(dialog)).show();
    }
}
