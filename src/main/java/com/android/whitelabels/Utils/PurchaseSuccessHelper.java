package com.android.whitelabels.Utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

/** Tells the user that the server confirmed a purchase: the payment id, the amount and how many books were added. */
public class PurchaseSuccessHelper {

    public AlertDialog show(Activity activity, String purchaseId, Double amount, int bookCount) {
        String message = String.format(Locale.ROOT, "Payment id: %s\nAmount paid: \u20b9 %.2f\n%d %s added to your library.",
                purchaseId, amount == null ? 0.0 : amount, bookCount, bookCount == 1 ? "eBook" : "eBooks");
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Purchase successful")
                .setMessage(message).setPositiveButton("OK", null).create();
        dialog.show();
        return dialog;
    }
}
