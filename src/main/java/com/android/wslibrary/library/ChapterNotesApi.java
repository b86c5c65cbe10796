package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's highlights and notes in a chapter.
 */
public final class ChapterNotesApi {
    private ChapterNotesApi() {
    }

    /** refresh asks past the server's cache. */
    public static void getNotes(String chapterId, boolean refresh, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("chapterId", chapterId);
        if (refresh) params.put("mode", "refresh");
        Requests.send(0, "api/getChapterNotes", params, null, Requests.adapt(listener));
    }
}
