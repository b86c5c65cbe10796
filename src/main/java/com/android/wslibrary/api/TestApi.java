package com.android.wslibrary.api;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.net.HttpClient2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A test-series test: its data (examMst, examDtl, results) and the submission of its answers.
 */
public class TestApi {

    public void fetchTestData(String testId, String bookId, WSResultListener listener) {
        Map<String, String> p = new HashMap<>();
        p.put("resId", testId);
        p.put("bookId", bookId);
        send(0, "api/getQuizDetails", p, null, listener);
    }

    /** The body is the page's answers, {queData:[{id,userOption}], timeTaken, ...}. */
    public void submitTestAnswers(String testId, String testBodyJson, WSResultListener listener) {
        JSONObject body;
        try {
            body = new JSONObject(testBodyJson);
        } catch (JSONException | NullPointerException e) {
            listener.onWSResultFailed("JSON Exception", -1);
            return;
        }
        send(1, "api/updateWithQuizAnswers", java.util.Collections.singletonMap("resId", testId), body, listener);
    }

    private static void send(int method, String endpoint, Map<String, String> params, JSONObject body, WSResultListener listener) {
        HttpClient2.getInstance(Wonderslate.getInstance().getContext()).sendRequest(method,
                ApiConfig.getInstance().buildUrlWithParams(endpoint, params), body, new HttpClient2.ResponseHandler() {
                    @Override
                    public void onErrorResponse(String error, int errorCode) {
                        listener.onWSResultFailed(error, errorCode);
                    }

                    @Override
                    public void onSuccessResponse(String response, int statusCode, boolean cachedResponse) {
                        try {
                            if (statusCode == 200) listener.onWSResultSuccess(new JSONObject(response), statusCode);
                            else listener.onWSResultFailed(response, statusCode);
                        } catch (JSONException e) {
                            listener.onWSResultFailed("JSON Exception", -1);
                        }
                    }
                });
    }
}
