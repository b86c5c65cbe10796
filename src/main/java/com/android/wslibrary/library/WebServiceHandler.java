package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Study sets made from a chapter's notes: the first call (title, no items) creates the set and
 * answers its resId; the second sends the terms and definitions with studySetResId and their count.
 */
public class WebServiceHandler {

    public void createStudySet(String chapterId, HashMap<String, String> data, int totalItems, WSResultListener listener) {
        Map<String, String> params = new HashMap<>(data);
        params.put("chapterId", chapterId);
        params.put("noOfItems", String.valueOf(totalItems));
        Requests.send(1, "api/createStudySet", params, null, Requests.adapt(listener));
    }

    /** The study sets the user can see (WSFlashCardActivity): sets[{resId,title,keyValues}]. */
    public void getStudySets(WSResultListener listener) {
        Requests.send(0, "api/getStudySets", new HashMap<>(), null, Requests.adapt(listener));
    }
}
