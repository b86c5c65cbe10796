package com.android.whitelabels.Views;

import com.android.wslibrary.models.TestChapter;
import com.android.wslibrary.process.BookInfoParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's answers for the screens: an array under a key (also when the server sends it
 * as JSON text), and the test generator's answers, whose entries are under "results".
 */
public final class ServerResponseProcessingEngine {
    private ServerResponseProcessingEngine() {
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return BookInfoParser.getJsonArray(json, key);
    }

    /** The chapters with questions, by book id in the order the server lists them. */
    public static Map<String, List<TestChapter>> processTestChapterListResponse(JSONObject response) {
        Map<String, List<TestChapter>> chapters = new LinkedHashMap<>();
        JSONArray results = getJsonArray(response, "results");
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject c = results.optJSONObject(i);
            if (c == null) continue;
            chapters.computeIfAbsent(c.optString("bookId"), k -> new ArrayList<>())
                    .add(new TestChapter(c.optString("chapterId"), c.optString("name"), c.optInt("noOfQuestions")));
        }
        return chapters;
    }

    /** The question types, each once. */
    public static List<String> processTestQuizTypesResponse(JSONObject response) {
        return values(response, "resType");
    }

    /** The difficulty levels, each once. */
    public static List<String> processTestQuizLevelsResponse(JSONObject response) {
        return values(response, "diffLevel");
    }

    private static List<String> values(JSONObject response, String key) {
        List<String> values = new ArrayList<>();
        JSONArray results = getJsonArray(response, "results");
        for (int i = 0; results != null && i < results.length(); i++) {
            String v = results.optJSONObject(i) == null ? "" : results.optJSONObject(i).optString(key);
            if (!v.isEmpty() && !values.contains(v)) values.add(v);
        }
        return values;
    }
}
