/*
 * Receives the outcome of extracting video URLs from a YouTube link: an integer-keyed URL map, or
 * an error text.
 */
package com.android.whitelabels.listeners;

import java.util.HashMap;

public interface ExtractorListener {
    void onExtractorSuccess(int headerResId, HashMap<Integer, String> extractedVideoUrl, String youtubeLink);
    void onExtractorError(int headerResId, String error, String youtubeLink);
}
