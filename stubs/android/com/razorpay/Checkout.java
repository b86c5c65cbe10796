// Stand-in for the Razorpay checkout SDK (a payment service, not run here). It takes no payment:
// open() answers UNPAID, reporting a payment error to the activity's PaymentResultListener. Only a
// test's own call to payNext(..) makes the next open() answer paid. Only the members the app calls.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;

public class Checkout {
    /** The error code open() reports: no payment can be made through this stand-in. */
    public static final int PAYMENT_UNAVAILABLE = 1;
    private static String nextPaymentId;

    /** For tests only: the next open() answers paid with this payment id (once). */
    public static synchronized void payNext(String paymentId) { nextPaymentId = paymentId; }

    private static synchronized String takePaymentId() {
        String id = nextPaymentId;
        nextPaymentId = null;
        return id;
    }

    /** The stand-in keeps no user data. */
    public static void clearUserData(Context context) {}

    public void setImage(int image) {}

    /** The answer comes later on the main thread, as a checkout screen's would. */
    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) return;
        PaymentResultListener listener = (PaymentResultListener) activity;
        String paymentId = takePaymentId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paymentId != null) listener.onPaymentSuccess(paymentId);
            else listener.onPaymentError(PAYMENT_UNAVAILABLE,
                    "{\"error\":{\"description\":\"Payment is not available\"}}");
        });
    }
}
