/*
 * Fetches and saves the stream links for one resource id. Both calls put their values on the URL
 * through Requests, send no body, and hand the JSON answer to the caller's listener.
 */
package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;


import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's copy of the stream links extracted for a YouTube resource ("720~url~~480~url").
 */
public class YoutubeUrlApi {

    public void getYoutubeUrls(String resId, WSResultListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("resId", resId);
        Requests.send(0, "resources/getYoutubeUrls", params, null, Requests.adapt(listener));
    }

    public void postYoutubeUrls(String resId, String youtubeUrls, WSResultListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("resId", resId);
        // The packed link string goes as given, with no check of its format.
        params.put("youtubeUrl", youtubeUrls);
        Requests.send(1, "resources/saveYoutubeUrls", params, null, Requests.adapt(listener));
    }

}
