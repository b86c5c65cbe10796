package com.android.wslibrary.api;

import com.android.wslibrary.library.Requests;
import com.android.wslibrary.listeners.WSResultListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A timed test (test series): its data and the user's answers.
 */
public class TestApi {

    /** The test's data; empty ids ask for the test the user is enrolled in now. */
    public void fetchTestData(String testId, String batchId, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("testId", testId);
        params.put("batchId", batchId);
        Requests.send(0, "api/getTestData", params, null, Requests.adapt(listener));
    }

    /** Posts the answers (the test screen's JSON text). */
    public void submitTestAnswers(String testId, String answersJson, WSResultListener listener) {
        JSONObject body;
        try {
            body = new JSONObject(answersJson);
        } catch (org.json.JSONException e) {
            listener.onWSResultFailed("JSON Exception", -1);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("testId", testId);
        Requests.send(1, "api/submitTestAnswers", params, body, Requests.adapt(listener));
    }
}
