package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WsResultListener;
import com.android.wslibrary.models.cart.CartBook;
import com.android.wslibrary.models.cart.CartBooksResponse;
import com.android.wslibrary.process.CartJsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The store's calls for the signed-in user's shopping cart.
 */
public class BookService {

    /** The books in the cart: {userCartDetails:[{bookId, bookTitle, publisherName, bookPrice, bookImg, discountValue, couponCode, discountId}]}. */
    public void getCartBooks(WsResultListener<CartBooksResponse> listener) {
        Requests.send(0, "wsshop/getCartDetails", null, null, new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                List<CartBook> books = new ArrayList<>();
                JSONArray array = response.optJSONArray("userCartDetails");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject b = array.optJSONObject(i);
                    books.add(new CartBook(b.optInt("bookId"), b.optString("bookTitle"), b.optString("publisherName"),
                            b.optDouble("bookPrice", 0.0), b.optString("bookImg"), b.optDouble("discountValue", 0.0),
                            b.isNull("couponCode") ? null : b.optString("couponCode"), 0f,
                            b.optBoolean("isDiscountApplied", false), b.optString("discountId")));
                }
                listener.onWSResultSuccess(new CartBooksResponse(books), resultCode);
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
                listener.onWSResultFailed(message, resultCode);
            }
        });
    }

    /** Sends the cart (CartJsonBuilder's form) and gets {status:"OK", shoppingCartId}. */
    public void createCartId(List<CartBook> books, WsResultListener<JSONObject> listener) {
        Requests.send(1, "wsshop/createShoppingCartId", null, CartJsonBuilder.buildCartJson(books), listener);
    }

    /** Success carries whether the server removed the book ({status:"OK"}). */
    public void removeCartItem(String bookId, WsResultListener<Boolean> listener) {
        Requests.send(0, "wsshop/removeFromCart", Collections.singletonMap("bookId", bookId), null,
                new WsResultListener<JSONObject>() {
                    @Override
                    public void onWSResultSuccess(JSONObject response, int resultCode) {
                        listener.onWSResultSuccess("OK".equalsIgnoreCase(response.optString("status")), resultCode);
                    }

                    @Override
                    public void onWSResultFailed(String message, int resultCode) {
                        listener.onWSResultFailed(message, resultCode);
                    }
                });
    }
}
