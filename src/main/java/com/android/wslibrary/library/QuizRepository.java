package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.listeners.WsResultListener;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.models.WonderQuiz;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A quiz's questions and a finished attempt's result.
 */
public class QuizRepository {

    /**
     * The quiz's questions: from the quiz as already loaded in the collection when it holds them
     * (status 0), else from the server, kept on that quiz when cache is set. shopView marks a
     * preview from the store.
     */
    public void getQuizData(UserBookCollection collection, String quizId, boolean cache, boolean shopView,
                            WSResultListener listener) {
        WonderQuiz quiz = collection == null ? null : collection.findQuiz(quizId);
        if (quiz != null && quiz.getQuizJson() != null && !quiz.getQuizJson().isEmpty()) {
            try {
                listener.onWSResultSuccess(new JSONObject(quiz.getQuizJson()), 0);
                return;
            } catch (JSONException e) {
                // fetched again below
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("quizId", quizId);
        params.put("shopView", String.valueOf(shopView));
        Requests.send(0, "api/getQuizQuestions", params, null, new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                if (cache && quiz != null) quiz.setQuizJson(response.toString());
                listener.onWSResultSuccess(response, resultCode);
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
                listener.onWSResultFailed(message, resultCode);
            }
        });
    }

    /** The result of one attempt (its recorder id) at a quiz resource. */
    public void fetchQuizResult(String quizRecorderId, String resId, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("quizRecorderId", quizRecorderId);
        params.put("resId", resId);
        Requests.send(0, "api/getQuizResult", params, null, Requests.adapt(listener));
    }
}
