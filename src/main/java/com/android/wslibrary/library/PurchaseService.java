package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server of a book bought through the checkout, or taken free, so it enters the user's
 * library. The server checks the payment; nothing here grants access.
 */
public class PurchaseService {

    public void confirmPayment(String bookId, String chaptersId, String amount, String currency, String paymentId,
                               String type, String paymentFrom, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chaptersId", chaptersId);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("razorpay_payment_id", paymentId);
        params.put("type", type);
        params.put("paymentFrom", paymentFrom);
        Requests.send(1, "api/appPurchase", params, null, Requests.adapt(listener));
    }

    /** The same for a whole cart paid at once, with the discount applied at checkout. */
    public void verifyPurchase(String shoppingCartId, String bookId, String chaptersId, String amount, String currency,
                               String paymentId, String type, String paymentFrom, String discountId,
                               WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("shoppingCartId", shoppingCartId);
        params.put("bookId", bookId);
        params.put("chaptersId", chaptersId);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("razorpay_payment_id", paymentId);
        params.put("type", type);
        params.put("paymentFrom", paymentFrom);
        params.put("discountId", discountId);
        Requests.send(1, "api/appPurchase", params, null, Requests.adapt(listener));
    }

    public void addFreeBook(String bookId, WSResultListener listener) {
        Requests.send(1, "api/addFreeBookToLibrary", Collections.singletonMap("bookId", bookId), null,
                Requests.adapt(listener));
    }

    /** What the signed-in user bought: {purchaseHistory:[{purchaseId, bookId, title, publisherName, coverImage, price, paidAmount, paymentId, boughtChapters, purchasedDate}]}. */
    public void getPurchaseHistory(WSResultListener listener) {
        Requests.send(0, "api/getPurchaseHistory", null, null, Requests.adapt(listener));
    }
}
