/*
 * Fetches a book's chapter list and, when a book object is passed, may rebuild that book's
 * chapters from the answer before passing the raw response on. For example, with fillOnlyEmpty
 * true, a book already holding three chapters keeps them; with false, those three are replaced.
 */
package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.listeners.WsResultListener;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.process.BookInfoParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A book's chapter list: {chapters:[{id, name}]} or, for a store book, {allChapters:[...],
 * purchasedChapters:[{chapterId}]}.
 */
public class ChapterRepository {

    /**
     * The chapters are also added to the book when it has none yet; with fillOnlyEmpty false they
     * replace the book's list.
     */
    public void getChapters(String bookId, boolean refresh, WonderBook book, boolean fillOnlyEmpty,
                            WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        if (refresh) params.put("mode", "refresh");
        Requests.send(0, "api/getChapters", params, null, new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                // When "allChapters" is present it is preferred, so a store book's full list is
                // read rather than only its purchased chapters.
                JSONArray chapters = BookInfoParser.getJsonArray(response, response.has("allChapters") ? "allChapters" : "chapters");
                if (book != null && chapters != null && (!fillOnlyEmpty || book.getChapters().isEmpty())) {
                    // The list is cleared first so the new chapters replace the old ones instead
                    // of being added after them.
                    book.getChapters().clear();
                    for (int i = 0; i < chapters.length(); i++) {
                        JSONObject c = chapters.optJSONObject(i);
                        // Entries that are not objects are skipped, and a missing id or name
                        // becomes optString's empty-string default.
                        if (c != null) book.addChapter(new WonderBookChapter(c.optString("id"), bookId, c.optString("name")));
                    }
                }
                // The listener gets the whole response whether or not the book was changed.
                listener.onWSResultSuccess(response, resultCode);
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
                listener.onWSResultFailed(message, resultCode);
            }
        });
    }
}
