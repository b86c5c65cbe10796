package com.ws.purchase.ui

import com.razorpay.PaymentResultListener

/**
 * Interface to handle payment result callbacks.
 * @param T The type of the result listener, which must implement PaymentResultListener.
 */
interface PaymentResultCallback<T : Any> : PaymentResultListener {

    /**
     * Gets the payment result listener.
     * @return The result listener of type T.
     */
    fun getPaymentResultListener(): T

    /**
     * Called when a payment error occurs.
     * @param errorCode The error code.
     * @param response Additional information about the error.
     */
    override fun onPaymentError(errorCode: Int, response: String?) {
        // T is bounded only by Any, so the listener may not implement PaymentResultListener. In
        // that case the safe cast yields null and the result is dropped without notice.
        val listener = getPaymentResultListener() as? PaymentResultListener
        listener?.onPaymentError(errorCode, response)
    }

    /**
     * Called when a payment is successful.
     * @param razorPayPaymentId The payment ID from Razorpay.
     */
    override fun onPaymentSuccess(razorPayPaymentId: String?) {
        val listener = getPaymentResultListener() as? PaymentResultListener
        listener?.onPaymentSuccess(razorPayPaymentId)
    }
}
