package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.Collections;

/**
 * The signed-in user's highlights and notes on a chapter: {total, rows[{quote, ranges, text, tags, permissions}]}.
 */
public final class ChapterNotesApi {
    private ChapterNotesApi() {
    }

    /** The flag asks for nothing more here: every note of the chapter comes back. */
    public static void getNotes(String chapterId, boolean fromReader, WSResultListener listener) {
        Requests.send(0, "api/getNotes", Collections.singletonMap("chapterId", chapterId), null,
                GoogleLoginCheck.adapt(listener));
    }
}
