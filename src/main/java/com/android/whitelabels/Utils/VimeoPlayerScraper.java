/*
 * Fetches the player page in the background through the routed address and pulls the first HLS url
 * out of the page text with a regex. The listener hears the result on the main thread.
 */
package com.android.whitelabels.Utils;

import android.os.AsyncTask;

import com.android.whitelabels.listeners.StringResultListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a Vimeo player page (player.vimeo.com/video/<id>) and hands over the HLS link of its live
 * stream, or "" when the page has none.
 */
public class VimeoPlayerScraper extends AsyncTask<String, Void, String> {
    private static final Pattern HLS = Pattern.compile("\"hls\":\\{\"url\":\"([^\"]*)\"");
    private final StringResultListener listener;
    private String error;

    public VimeoPlayerScraper(StringResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... links) {
        try {
            String link = links[0];
            // Only the text after the last '/' is kept, so ".../video/123" and a bare "123" both
            // fetch the player page for 123.
            String page = OutsideHosts.get("https://player.vimeo.com/video/" + link.substring(link.lastIndexOf("/") + 1));
            Matcher m = HLS.matcher(page);
            // The page writes slashes as \/ inside its JSON text; unescaping them gives a usable
            // link.
            return m.find() ? m.group(1).replace("\\/", "/") : "";
        } catch (Exception e) {
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String link) {
        // Null marks failure, and the same error text is passed as both arguments.
        if (link == null) listener.onError(error, error);
        else listener.onSuccess(link);
    }
}
