/*
 * Receives extracted URLs keyed by integer together with the list of valid ids.
 */
package com.android.whitelabels.listeners;

import java.util.HashMap;
import java.util.List;

public interface UrlValidatorListener {
    void onUrlValidatorResponse(HashMap<Integer, String> extractedUrls, List<Integer> validIds);
}
