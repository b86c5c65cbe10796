/*
 * Receives a generated short link as a Uri, or an error message on failure.
 */
package com.android.whitelabels.listeners;

import android.net.Uri;

public interface LinkGenerationListener {
    void onLinkGenerationComplete(Uri shortLink);
    void onLinkGenerationFailure(String error);
}
