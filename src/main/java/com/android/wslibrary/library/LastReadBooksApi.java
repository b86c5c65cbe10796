package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

/**
 * The books the user read last: {lastReadBooks:[...]}.
 */
public class LastReadBooksApi {
    public void fetchLastReadBooks(WSResultListener listener) {
        Requests.send(0, "api/getLastReadBooks", null, null, Requests.adapt(listener));
    }
}
