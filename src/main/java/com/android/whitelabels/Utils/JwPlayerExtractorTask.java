/*
 * Fetches the media JSON off the main thread through OutsideHosts.get, so the request goes to the
 * routed address, and builds a map from height to file link. onPostExecute then reports to the
 * listener on the main thread. The url and the failure text are kept in fields between the two
 * steps.
 */
package com.android.whitelabels.Utils;

import android.os.AsyncTask;

import com.android.whitelabels.listeners.ExtractorListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Reads a JW Player media entry (cdn.jwplayer.com/v2/media/<id>) and hands over its video files
 * keyed by height, with the entry's title.
 */
public class JwPlayerExtractorTask extends AsyncTask<String, Void, HashMap<Integer, String>> {
    private final ExtractorListener listener;
    private String url, title = "", error;

    public JwPlayerExtractorTask(ExtractorListener listener) {
        this.listener = listener;
    }

    @Override
    protected HashMap<Integer, String> doInBackground(String... urls) {
        url = urls[0];
        HashMap<Integer, String> byHeight = new HashMap<>();
        try {
            JSONObject media = new JSONObject(OutsideHosts.get(url));
            title = media.optString("title");
            JSONArray playlist = media.getJSONArray("playlist");
            for (int i = 0; i < playlist.length(); i++) {
                JSONArray sources = playlist.getJSONObject(i).optJSONArray("sources");
                for (int j = 0; sources != null && j < sources.length(); j++) {
                    JSONObject source = sources.getJSONObject(j);
                    // Sources without a height are skipped, and when a height repeats the first
                    // file in playlist order wins: heights 720, 480, 720 keep the first 720 link.
                    if (source.has("height") && !byHeight.containsKey(source.getInt("height")))
                        byHeight.put(source.getInt("height"), source.getString("file"));
                }
            }
            return byHeight;
        } catch (Exception e) {
            error = e.toString();
            // Null, not an empty map, marks failure; an entry with no usable sources still
            // succeeds with an empty map.
            return null;
        }
    }

    @Override
    protected void onPostExecute(HashMap<Integer, String> byHeight) {
        // Both outcomes pass 1 as the first argument, and an error hands back the requested url.
        if (byHeight == null) listener.onExtractorError(1, error, url);
        else listener.onExtractorSuccess(1, byHeight, title);
    }
}
