package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The test generator's calls: the books and chapters it can draw from, their quiz types and
 * difficulty levels, and a generated test. Ids travel as one comma list ("12,15").
 */
public class TestQuizTypesApi {

    /** The user's books that have questions for tests. */
    public void getTestBooks(WSResultListener listener) {
        Requests.send(0, "api/getTestGenBooks", null, null, Requests.adapt(listener));
    }

    /** The chapters of these books that have questions. */
    public void getTestChapters(String bookIds, WSResultListener listener) {
        Requests.send(0, "api/getTestGenChapters", Collections.singletonMap("bookIds", bookIds), null,
                Requests.adapt(listener));
    }

    /** The quiz types found in these chapters. */
    public void getTypes(String chapterIds, WSResultListener listener) {
        Requests.send(0, "api/getTestQuizTypes", Collections.singletonMap("chapterIds", chapterIds), null,
                Requests.adapt(listener));
    }

    /** The difficulty levels of one quiz type in these chapters. */
    public void getLevels(String chapterIds, String type, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("chapterIds", chapterIds);
        params.put("resType", type);
        Requests.send(0, "api/getTestQuizLevels", params, null, Requests.adapt(listener));
    }

    /** A test of that many questions of one type and difficulty drawn from these chapters. */
    public void requestTestGenerator(String chapterIds, String type, String difficulty, String questionCount,
                                     WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("chapterIds", chapterIds);
        params.put("resType", type);
        params.put("difficultyLevel", difficulty);
        params.put("noOfQuestions", questionCount);
        Requests.send(0, "api/getTestGenQuestions", params, null, Requests.adapt(listener));
    }
}
