package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls for the work set to the user by an institute.
 */
public class HomeRepository {

    /** An assignment's questions: {results:[...]}. */
    public void getAssignmentDetails(String quizId, String resId, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("quizId", quizId);
        params.put("resId", resId);
        Requests.send(0, "api/getAssignmentDetails", params, null, Requests.adapt(listener));
    }
}
