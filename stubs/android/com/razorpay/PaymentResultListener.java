// Stand-in for the Razorpay checkout SDK's result callback (a payment service, not run here).
// Only the members the app calls.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String response);
}
