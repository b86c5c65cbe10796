// Stand-in for ytextractor's YoutubeStreamExtractor (not served): reads the streams of a YouTube video (link or
// bare id) from the video-info answer of the host named by the system property "ytextractor.host" (default
// https://www.youtube.com/ routed by the app's outside-hosts setting, i.e. the stand-in server) and calls back on the main thread.
package com.naveed.ytextractor;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.naveed.ytextractor.model.YoutubeMedia;
import com.naveed.ytextractor.model.YoutubeMeta;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a video's streams on a newly started thread. The id comes from a bare id, the v query
 * parameter or the last path segment. The host's youtube/videoInfo JSON answer is split into
 * progressive and adaptive stream lists plus three live flags. The result, or an
 * ExtractorException wrapping any caught failure, is posted to the listener on the main thread.
 */
public class YoutubeStreamExtractor {
    public interface ExtractorListner {
        void onExtractionDone(List<YoutubeMedia> progressiveStream, List<YoutubeMedia> adaptiveStream, YoutubeMeta meta);

        void onExtractionGoesWrong(ExtractorException e, String title, String message);
    }

    private final ExtractorListner listener;

    public YoutubeStreamExtractor(ExtractorListner listener) {
        this.listener = listener;
    }

    public void Extract(String videoLink) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String id = videoId(videoLink);
                HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ytextractor.host", com.android.whitelabels.Utils.OutsideHosts.route("https://www.youtube.com/"))
                        + "youtube/videoInfo?v=" + Uri.encode(id)).openConnection();
                if (c.getResponseCode() != 200) throw new ExtractorException("Video not found: " + id);
                String text;
                try (InputStream in = c.getInputStream()) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                JSONObject info = new JSONObject(text);
                List<YoutubeMedia> progressive = list(info.optJSONArray("progressive")), adaptive = list(info.optJSONArray("adaptive"));
                YoutubeMeta meta = new YoutubeMeta(info.optBoolean("isLive"), info.optBoolean("isLiveContent"), info.optBoolean("isLowLatencyLiveStream"));
                main.post(() -> listener.onExtractionDone(progressive, adaptive, meta));
            } catch (Exception e) {
                ExtractorException x = e instanceof ExtractorException ? (ExtractorException) e : new ExtractorException(e.toString());
                main.post(() -> listener.onExtractionGoesWrong(x, "Could not read the video", x.getMessage()));
            }
        }).start();
    }

    private static String videoId(String link) {
        if (!link.contains("/")) return link;
        Uri u = Uri.parse(link);
        return u.getQueryParameter("v") != null ? u.getQueryParameter("v") : u.getLastPathSegment();
    }

    private static List<YoutubeMedia> list(JSONArray a) throws Exception {
        List<YoutubeMedia> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject m = a.getJSONObject(i);
            out.add(new YoutubeMedia(m.getString("url"), m.optString("resolution"), m.optString("kind")));
        }
        return out;
    }
}
