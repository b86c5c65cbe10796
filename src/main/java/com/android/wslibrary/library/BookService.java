package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.listeners.WsResultListener;
import com.android.wslibrary.models.cart.CartBook;
import com.android.wslibrary.models.cart.CartBooksResponse;
import com.android.wslibrary.process.BookInfoParser;
import com.android.wslibrary.process.CartJsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's calls: its book lists and search, a book's details, and the signed-in user's cart.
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

    /** Adds a book to the cart: status "OK", "Already exist" or "Book already purchased". */
    public void addToCart(String bookId, WsResultListener<JSONObject> listener) {
        Requests.send(0, "wsshop/addToCart", Collections.singletonMap("bookId", bookId), null, listener);
    }

    /** How many books the cart holds ({count}). */
    public void getCartCount(WsResultListener<Integer> listener) {
        Requests.send(0, "wsshop/getCartCount", null, null, new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                listener.onWSResultSuccess(response.optInt("count"), resultCode);
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
                listener.onWSResultFailed(message, resultCode);
            }
        });
    }

    /** The newest books of a level ("all" for every level): {books:[...]}; refresh asks past the server's cache. */
    public void getLatestBooks(String level, boolean refresh, WSResultListener listener) {
        Requests.send(0, "wonderpublish/getNewBooksList", levelParams(level, refresh), null, Requests.adapt(listener));
    }

    /** The books of a level: {books:[...]}; refresh asks past the server's cache. */
    public void getBooksByLevel(String level, boolean refresh, WSResultListener listener) {
        Requests.send(0, "wonderpublish/getNewBooksList", levelParams(level, refresh), null, Requests.adapt(listener));
    }

    /** The best-selling books of a level: {books:[...]}. */
    public void getTopBooks(String level, WSResultListener listener) {
        Requests.send(0, "wsshop/getTopBooks", Collections.singletonMap("level", level), null, Requests.adapt(listener));
    }

    private static Map<String, String> levelParams(String level, boolean refresh) {
        Map<String, String> params = new HashMap<>();
        params.put("level", level);
        if (refresh) params.put("mode", "refresh");
        return params;
    }

    /** A page of the store's books, limit books from offset. */
    public void getShopBooks(int offset, int limit, WSBookResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        Requests.send(0, "wonderpublish/getNewBooksList", params, null, books(listener));
    }

    /** The store's books matching the text. */
    public void searchBooks(String query, WSBookResultListener listener) {
        Requests.send(0, "discover/search", Collections.singletonMap("searchString", query), null, books(listener));
    }

    /** Titles suggested for the text typed so far. */
    public void searchSuggestions(String query, WSResultListener listener) {
        Requests.send(0, "discover/searchList", Collections.singletonMap("query", query), null, Requests.adapt(listener));
    }

    /** A book's details; without a connection (online false) it fails at once with -1. */
    public void fetchBookDetails(String bookId, boolean refresh, boolean online, WSResultListener listener) {
        if (!online) {
            listener.onWSResultFailed("No internet connection", -1);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        if (refresh) params.put("mode", "refresh");
        Requests.send(0, "api/eBookDtlForApp", params, null, Requests.adapt(listener));
    }

    /** Books related to this one, or the best sellers beside it. */
    public void getRelatedBooks(boolean bestSellers, String bookId, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("bestSellers", String.valueOf(bestSellers));
        Requests.send(0, "wsshop/getRelatedBooks", params, null, Requests.adapt(listener));
    }

    /** The user's rank in a book's tests (bookId[, testSeriesBook, resId]). */
    public void fetchTestRank(HashMap<String, String> params, WSResultListener listener) {
        Requests.send(0, "api/getTestRank", params, null, Requests.adapt(listener));
    }

    /** The store's filter values (levels, syllabi, grades, subjects, publishers) narrowed by those chosen. */
    public void fetchFilterData(String levelId, String syllabusId, String gradeId, String subjectId, String publisherId,
                                String pageNo, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("level", levelId);
        params.put("syllabus", syllabusId);
        params.put("grade", gradeId);
        params.put("subject", subjectId);
        params.put("publisherId", publisherId);
        params.put("pageNo", pageNo);
        Requests.send(0, "wonderpublish/getFilterData", params, null, Requests.adapt(listener));
    }

    private static WsResultListener<JSONObject> books(WSBookResultListener listener) {
        return new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                try {
                    listener.onWSBookResultSuccess(BookInfoParser.parseLibraryBooks(response), resultCode);
                } catch (JSONException e) {
                    listener.onWSBookResultFailed("JSON Exception", -1);
                }
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
                listener.onWSBookResultFailed(message, resultCode);
            }
        };
    }

    /** A page (pageNo from 0, 20 a page) of the store's books for the filters (blank or "null" = any): {books, bookTags, publishers}. */
    public void getBooks(String level, String syllabus, String grade, String subject, String publisherId, String pageNo,
                         WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("level", level);
        params.put("syllabus", syllabus);
        params.put("grade", grade);
        params.put("subject", subject);
        params.put("publisherId", publisherId);
        params.put("pageNo", pageNo);
        Requests.send(0, "wonderpublish/getNewBooksList", params, null, Requests.adapt(listener));
    }

    /** The store's books matching the text, as the server's JSON ({books, booksTag, search}). */
    public void searchBooks(String query, WSResultListener listener) {
        Requests.send(0, "discover/search", Collections.singletonMap("searchString", query), null, Requests.adapt(listener));
    }

    /** Sends the store's contact form (a name and an email to be contacted at): {success:"OK"}. */
    public void submitContactForm(String name, String email, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("email", email);
        Requests.send(1, "wsshop/submitContactForm", params, null, Requests.adapt(listener));
    }
}
