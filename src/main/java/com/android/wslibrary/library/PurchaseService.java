package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Purchases through the server: a free book added to the library, and a gateway payment that the
 * server confirms before the book (or the cart) is granted. Both go out as GET, as the book store's do.
 */
public class PurchaseService {

    /** A free book into the library: {bookType, status}. */
    public void addFreeBook(String bookId, WSResultListener listener) {
        Requests.send(0, "api/addFreeBookToLibrary", Collections.singletonMap("bookId", bookId), null, Requests.adapt(listener));
    }

    /** A paid book: the server checks the payment and grants the book ({noOfChapters, poNo, status}). */
    public void confirmPayment(String bookId, String chaptersId, String amount, String currency, String paymentId,
                               String type, String paymentFrom, WSResultListener listener) {
        verifyPurchase(null, bookId, chaptersId, amount, currency, paymentId, type, paymentFrom, null, listener);
    }

    /** A paid cart (shoppingCartId) or book: the server checks the payment and grants what it covers. */
    public void verifyPurchase(String shoppingCartId, String bookId, String chaptersId, String amount, String currency,
                               String paymentId, String type, String paymentFrom, String discountId, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        if (shoppingCartId != null) params.put("shoppingCartId", shoppingCartId);
        params.put("bookId", bookId);
        params.put("chaptersId", chaptersId);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("razorpay_payment_id", paymentId);
        params.put("type", type);
        params.put("paymentFrom", paymentFrom);
        if (discountId != null) params.put("discountId", discountId);
        Requests.send(0, "api/appPurchase", params, null, Requests.adapt(listener));
    }

    /** What the signed-in user bought: {purchaseHistory:[{purchaseId, bookId, title, publisherName, coverImage, price, paidAmount, paymentId, boughtChapters, purchasedDate}]}. */
    public void getPurchaseHistory(WSResultListener listener) {
        Requests.send(0, "api/getPurchaseHistory", null, null, Requests.adapt(listener));
    }
}
