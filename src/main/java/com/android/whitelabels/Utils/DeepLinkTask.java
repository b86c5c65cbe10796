/*
 * Resolves a link's query parameters into a DeepLinkResource on a new thread and reports the
 * result through the callback on that same thread. resolve copies the known parameters in, then
 * branches on resType. BOOKDETAILS and CHAPTERLIST fetch api/getBookDetails for title, cover and
 * publisher, AUDIOLINK returns at once, and any other type fetches api/getResourceDetails by
 * resId. Both fetches go through get, which adds the stored access token.
 */
package com.android.whitelabels.Utils;

import android.content.Context;
import android.net.Uri;

import com.android.whitelabels.listeners.ResultCallback;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.net.ApiConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a shared link (bookId, resType and for a chapter resource its resId) into the resource it
 * opens. Book, chapter-list and audio links are answered from the link itself; any other resource is
 * asked of the server (api/getResourceDetails). Runs on its own thread and calls back there.
 */
public class DeepLinkTask {
    private final Context context;
    private final Uri link;
    private final ResultCallback<DeepLinkResource> callback;

    public DeepLinkTask(Context context, Uri link, ResultCallback<DeepLinkResource> callback) {
        this.context = context;
        this.link = link;
        this.callback = callback;
    }

    public void execute() {
        // Callbacks run on this background thread, so any UI work in them must be posted to the
        // main thread.
        new Thread(() -> {
            try {
                callback.onSuccess(resolve());
            } catch (Exception e) {
                // Any failure lands here: a bad response, unreadable JSON, a missing setter, or
                // even an exception thrown by onSuccess itself.
                callback.onFailure(e);
            }
        }).start();
    }

    private DeepLinkResource resolve() throws Exception {
        DeepLinkResource r = new DeepLinkResource();
        r.setDeepLink(link.toString());
        r.setUriString(link.toString());
        for (String name : new String[]{"bookId", "chapterId", "resId", "resType", "chapterIndex", "chapterName", "fromScreen"}) {
            String value = link.getQueryParameter(name);
            // The setter name comes from the parameter name, for example "chapterIndex" gives
            // setChapterIndex; a parameter absent from the link leaves its field "".
            if (value != null) DeepLinkResource.class.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1),
                    String.class).invoke(r, value);
        }
        // getResType is never null, so this switch cannot throw on a missing resType; an unknown
        // or empty type falls through to the server lookup.
        switch (r.getResType()) {
            case "BOOKDETAILS":
            case "CHAPTERLIST":
                // the book details screen is opened with the book's title, cover and publisher id
                Map<String, String> book = new HashMap<>();
                book.put("bookId", r.getBookId());
                JSONObject b = new JSONObject(get(ApiConfig.getInstance().buildUrlWithParams("api/getBookDetails", book)));
                r.setBookTitle(b.optString("title"));
                r.setCoverImage(b.optString("coverImage"));
                r.setPublisher(b.optString("publisher"));
                r.setPublisherId(b.optString("publisherId"));
                return r;
            case "AUDIOLINK":
                return r;
        }
        // Without a resId nothing can be looked up, and execute then passes null to onSuccess.
        if (r.getResId().isEmpty()) return null;
        callback.updateStatus("Fetching resource...");
        Map<String, String> params = new HashMap<>();
        params.put("resId", r.getResId());
        JSONObject res = new JSONObject(get(ApiConfig.getInstance().buildUrlWithParams("api/getResourceDetails", params)));
        r.setResType(res.optString("resType"));
        r.setResSubType(res.optString("videoPlayer")); // a video's player ("custom": the app's own), which LandingActivity routes on
        r.setResLink(res.optString("resLink"));
        r.setResName(res.optString("resName"));
        r.setBookId(res.optString("bookId"));
        r.setBookTitle(res.optString("bookTitle"));
        r.setChapterId(res.optString("chapterId"));
        r.setTestStartDate(res.optString("testStartDate"));
        r.setTestEndDate(res.optString("testEndDate"));
        r.setVideoPlayer(res.optString("videoPlayer"));
        r.setIsEbook(res.optString("isEbook"));
        r.setBookLanguage(res.optString("bookLanguage"));
        r.setResJson(res.toString());
        r.setAnnotationJson(res.toString());
        r.setQuizJson(res.toString());
        return r;
    }

    private String get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String token = WonderPrefs.getInstance(context).getAccessToken();
        // The header is sent only for a non-null token other than the text "nil".
        if (token != null && !token.equals("nil")) c.setRequestProperty("X-Auth-Token", token);
        // Any status other than 200 becomes an IOException; try-with-resources accepts the null
        // resource, and finally disconnects on every path.
        try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : null) {
            if (in == null) throw new IOException("The linked resource could not be found.");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
