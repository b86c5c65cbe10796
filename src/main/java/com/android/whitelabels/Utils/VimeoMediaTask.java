package com.android.whitelabels.Utils;

import android.os.AsyncTask;

import com.android.whitelabels.listeners.ExtractorListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Reads a Vimeo video from its API link (api.vimeo.com/videos/<id>) and hands over its files keyed
 * by height; a live event has no files, so the map is empty. Parameters: the API link and the
 * resource link.
 */
public class VimeoMediaTask extends AsyncTask<String, Void, HashMap<Integer, String>> {
    private final ExtractorListener listener;
    private String resLink, name = "", error;

    public VimeoMediaTask(ExtractorListener listener) {
        this.listener = listener;
    }

    @Override
    protected HashMap<Integer, String> doInBackground(String... links) {
        resLink = links.length > 1 ? links[1] : links[0];
        HashMap<Integer, String> byHeight = new HashMap<>();
        try {
            JSONObject video = new JSONObject(OutsideHosts.get(links[0]));
            name = video.optString("name");
            JSONArray files = video.optJSONArray("files");
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                if (file.has("height") && file.has("link")) byHeight.put(file.getInt("height"), file.getString("link"));
            }
            return byHeight;
        } catch (Exception e) {
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(HashMap<Integer, String> byHeight) {
        if (byHeight == null) listener.onExtractorError(1, error, resLink);
        else listener.onExtractorSuccess(1, byHeight, name);
    }
}
