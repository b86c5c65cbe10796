package com.android.wslibrary.services;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.net.HttpClient2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts from the quiz screens: a finished revision, and a reported question.
 */
public class WebServiceClient {

    /** Posts a finished revision quiz (quizId, resId, quizType, answers...). */
    public void postJson(JSONObject data, WSResultListener listener) {
        send(1, "api/updateRevision", null, data, listener);
    }

    /** Reports a problem with a question; nothing is told back. */
    public void reportIssue(String questionId, String issueType, String issueText) {
        Map<String, String> params = new HashMap<>();
        params.put("questionId", questionId);
        params.put("issueType", issueType);
        params.put("issueText", issueText);
        send(0, "api/reportQuestionIssue", params, null, null);
    }

    private static void send(int method, String endpoint, Map<String, String> params, JSONObject body,
                             WSResultListener listener) {
        String url = ApiConfig.getInstance().buildUrlWithParams(endpoint, params);
        HttpClient2.getInstance(Wonderslate.getInstance().getContext()).sendRequest(method, url, body,
                new HttpClient2.ResponseHandler() {
                    @Override
                    public void onErrorResponse(String error, int errorCode) {
                        if (listener != null) listener.onWSResultFailed(error, errorCode);
                    }

                    @Override
                    public void onSuccessResponse(String response, int statusCode, boolean cachedResponse) {
                        if (listener == null) return;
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
