/*
 * All three public methods call open, passing only a different positive-button label, action and
 * Cancel flag. open builds the AlertDialog, wires the buttons, shows it and returns the shown
 * dialog so the caller can dismiss it later.
 */
package com.android.whitelabels.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message dialog: show() asks to confirm (the action runs on "Yes"), showInfo() only informs,
 * showInfoWithAction() runs the action on "OK".
 */
public class ConfirmDialog {

    /**
     * Receives the dialog itself, so an action can dismiss it.
     */
    public interface DialogAction {
        void onAction(Dialog dialog);
    }

    public AlertDialog show(Activity activity, String message, DialogAction onConfirm) {
        return open(activity, message, "Yes", onConfirm, true);
    }

    public AlertDialog showInfo(Activity activity, String message) {
        return open(activity, message, "OK", Dialog::dismiss, false);
    }

    public AlertDialog showInfoWithAction(Activity activity, String message, DialogAction action) {
        return open(activity, message, "OK", action, false);
    }

    private AlertDialog open(Activity activity, String message, String label, DialogAction action, boolean withCancel) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).create();
        // The listener passes the outer dialog, not the interface argument d, so each action gets
        // the Dialog type that DialogAction expects.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, label, (d, which) -> action.onAction(dialog));
        if (withCancel) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (d, which) -> dialog.dismiss());
        dialog.show();
        return dialog;
    }
}
