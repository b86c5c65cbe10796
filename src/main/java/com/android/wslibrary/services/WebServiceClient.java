package com.android.wslibrary.services;

import com.android.wslibrary.library.Requests;
import com.android.wslibrary.listeners.WSResultListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts from the quiz screens: a finished revision, and a reported question.
 */
public class WebServiceClient {

    /** Posts a finished revision quiz (quizId, resId, quizType, answers...). */
    public void postJson(JSONObject data, WSResultListener listener) {
        Requests.send(1, "api/updateRevision", null, data, Requests.adapt(listener));
    }

    /** Reports a problem with a question; nothing is told back. */
    public void reportIssue(String questionId, String issueType, String issueText) {
        Map<String, String> params = new HashMap<>();
        params.put("questionId", questionId);
        params.put("issueType", issueType);
        params.put("issueText", issueText);
        Requests.send(0, "api/reportQuestionIssue", params, null, Requests.adapt(IGNORED));
    }

    private static final WSResultListener IGNORED = new WSResultListener() {
        @Override
        public void onWSResultSuccess(JSONObject response, int responseCode) {
        }

        @Override
        public void onWSResultFailed(String error, int responseCode) {
        }
    };
}
