package com.android.wslibrary.listeners;

import com.android.wslibrary.models.WonderBook;

import java.util.List;

/**
 * Outcome of a call that gives books; a status of 0 marks books read from the local database.
 */
public interface WSBookResultListener {
    void onWSBookResultSuccess(List<WonderBook> books, int responseCode);

    void onWSBookResultFailed(String error, int responseCode);
}
