/*
 * Saves one viewing or reading session to the server and reads back the user's history a page at a
 * time.
 */
package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WsResultListener;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records on the server that the user watched or read a resource, and for how long.
 */
public class HistoryApi {

    /**
     * The outcome is never reported back, so callers cannot tell whether the entry was saved.
     */
    public void saveHistory(String bookId, String chapterId, String resType, String resName, String startTime,
                            String endTime, String duration, String userId, String topicId, String topicName,
                            String resLink, String selectedChapter, String batchId, String instituteId) {
        // A LinkedHashMap keeps the parameters in the same order as the keys array.
        Map<String, String> params = new LinkedHashMap<>();
        // The keys and values arrays are paired by index. A new field must go into both arrays at
        // the same position, or later values are sent under the wrong keys.
        String[] keys = {"bookId", "chapterId", "resType", "resName", "startTime", "endTime", "duration", "userId",
                "topicId", "topicName", "resLink", "selectedChapter", "batchId", "instituteId"};
        String[] values = {bookId, chapterId, resType, resName, startTime, endTime, duration, userId, topicId,
                topicName, resLink, selectedChapter, batchId, instituteId};
        // If values were shorter than keys, this loop would throw. Null arguments are put into the
        // map as they are.
        for (int i = 0; i < keys.length; i++) params.put(keys[i], values[i]);
        Requests.send(1, "log/saveResourceHistory", params, null, new WsResultListener<JSONObject>() {
            // Both results are ignored on purpose, so a failed save is dropped and not retried.
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
            }
        });
    }

    /** The user's history, latest first, a page from offset: {history:[{resName, resType, startTime, duration...}], hasMore}. */
    public void getHistory(int offset, WsResultListener<JSONObject> listener) {
        // The offset is sent as text, so 20 becomes "20".
        Requests.send(0, "log/getResourceHistory", java.util.Collections.singletonMap("offset", String.valueOf(offset)), null, listener);
    }
}
