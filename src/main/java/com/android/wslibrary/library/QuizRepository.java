package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A test attempt's result: the stored answers (quizRecorder), the questions and the exam details.
 */
public class QuizRepository {

    public void fetchQuizResult(String quizRecorderId, String resId, WSResultListener listener) {
        Map<String, String> p = new HashMap<>();
        p.put("quizRecorderId", quizRecorderId);
        p.put("resId", resId);
        Requests.send(0, "api/getQuizResult", p, null, GoogleLoginCheck.adapt(listener));
    }
}
