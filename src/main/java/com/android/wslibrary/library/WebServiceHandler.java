package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves a flash-card study set the user made in a chapter.
 */
public class WebServiceHandler {

    /**
     * Posts the set's fields as form fields (title, studySetResId "-1" for a new set, the terms and
     * definitions) with the number of cards; success holds the set's resId.
     */
    public void createStudySet(String chapterId, HashMap<String, String> fields, int totalItems,
                               WSResultListener listener) {
        Map<String, String> params = new HashMap<>(fields);
        params.put("chapterId", chapterId);
        params.put("totalItems", String.valueOf(totalItems));
        Requests.send(1, "api/createStudySet", params, null, Requests.adapt(listener));
    }
}
