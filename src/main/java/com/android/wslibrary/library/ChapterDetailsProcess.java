package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WsResultListener;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.process.BookInfoParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one chapter's resources ({results:[{id, resType, resName, resLink, ...}], seenResouces})
 * for the book being read, handing back the book as a collection for the application's slot.
 */
public class ChapterDetailsProcess {

    public interface ChapterDetailsCallback {
        void onWSChapterCallBack(JSONObject response, UserBookCollection bookCollection, int statusCode);

        void onWSChapterFailedCallBack(String message, int statusCode);
    }

    /**
     * @param chapterIndex the chapter's place in the book
     * @param refresh      asks past the server's cache
     * @param withResults  asks for the chapter's resource list
     */
    public void getChapterDetails(String bookId, int chapterIndex, String chapterId, boolean refresh, WonderBook book,
                                  boolean withResults, ChapterDetailsCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        params.put("chapterIndex", String.valueOf(chapterIndex));
        if (refresh) params.put("mode", "refresh");
        if (withResults) params.put("results", "true");
        Requests.send(0, "api/getChapterDetails", params, null, new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                // the book handed back holds this chapter's notes, quizzes and links: the caller reads them back from its slot
                if (book != null && chapterIndex < book.getChapters().size())
                    BookInfoParser.parseChapterData(book, book.getChapters().get(chapterIndex), response);
                List<WonderBook> books = book == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(book));
                callback.onWSChapterCallBack(response, new UserBookCollection(books), resultCode);
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
                callback.onWSChapterFailedCallBack(message, resultCode);
            }
        });
    }
}
