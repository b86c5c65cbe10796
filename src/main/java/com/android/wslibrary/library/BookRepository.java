package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.UserBookCollection;

import java.util.HashMap;
import java.util.Map;

/**
 * A chapter quiz from the server, and the record of a quiz session the user closed.
 */
public class BookRepository {

    /** The quiz's questions (results), passage and languages. The collection and flags choose no other source here. */
    public void getQuizDetails(UserBookCollection collection, String resId, boolean withAnswers, boolean shopView,
                               WSResultListener listener) {
        Requests.send(0, "api/getQuizDetails", java.util.Collections.singletonMap("resId", resId), null,
                Requests.adapt(listener));
    }

    /** Sends the session's book, chapter, quiz, times and place (batch, institute); nothing is told back. */
    public void saveQuizHistory(String bookId, String chapterId, String quizType, String quizName, String startTime,
                                String endTime, String duration, String userId, String quizId, String chapterName,
                                String practiceType, String selectedChapter, String batchId, String instituteId) {
        Map<String, String> p = new HashMap<>();
        p.put("bookId", bookId);
        p.put("chapterId", chapterId);
        p.put("quizType", quizType);
        p.put("quizName", quizName);
        p.put("startTime", startTime);
        p.put("endTime", endTime);
        p.put("duration", duration);
        p.put("userId", userId);
        p.put("quizId", quizId);
        p.put("chapterName", chapterName);
        p.put("practiceType", practiceType);
        p.put("selectedChapter", selectedChapter);
        p.put("batchId", batchId);
        p.put("instituteId", instituteId);
        p.values().removeIf(v -> v == null);
        Requests.send(1, "api/saveQuizHistory", p, null, Requests.adapt(new WSResultListener() {
            @Override
            public void onWSResultSuccess(org.json.JSONObject response, int code) {
            }

            @Override
            public void onWSResultFailed(String error, int code) {
            }
        }));
    }
}
