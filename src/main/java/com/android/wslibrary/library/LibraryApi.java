package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Library calls made while reading a book.
 */
public class LibraryApi {
    /** Records that the user opened this part (node) of a chapter. */
    public void updateChapterAccess(String bookId, String chapterId, String nodeId, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        params.put("nodeId", nodeId);
        Requests.send(0, "api/updateChapterAccess", params, null, Requests.adapt(listener));
    }
}
