package com.android.wslibrary.listeners;

import com.android.wslibrary.models.WonderBook;

import java.util.List;

/**
 * Like WSBookResultListener, with the ids of the user's purchases beside the books.
 */
public interface BookListWithExtrasListener {
    void onWSBookResultSuccess(List<WonderBook> books, List<String> purchases, int responseCode);

    void onWSBookResultFailed(String error, int responseCode);
}
