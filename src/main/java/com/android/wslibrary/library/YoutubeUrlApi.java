package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The stream links extracted for a video resource, kept on the server so other devices need not
 * extract them again.
 */
public class YoutubeUrlApi {
    public void getYoutubeUrls(String resId, WSResultListener listener) {
        Requests.send(0, "api/getYoutubeUrls", Collections.singletonMap("resId", resId), null,
                Requests.adapt(listener));
    }

    /** urls: the extracted links as JSON text. */
    public void postYoutubeUrls(String resId, String urls, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("resId", resId);
        params.put("urls", urls);
        Requests.send(1, "api/saveYoutubeUrls", params, null, Requests.adapt(listener));
    }
}
