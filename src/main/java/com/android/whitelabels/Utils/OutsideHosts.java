package com.android.whitelabels.Utils;

import android.net.Uri;

import com.android.wslibrary.Wonderslate;
import com.arihant.publication.R;

/**
 * Points a link of an outside host (video hosts) at the address set in R.string.outside_hosts_url,
 * keeping its path and query; an empty setting leaves the link as it is.
 */
public final class OutsideHosts {
    private OutsideHosts() {
    }

    public static String route(String url) {
        String to = Wonderslate.getInstance().getContext().getString(R.string.outside_hosts_url);
        if (to.isEmpty() || url == null || url.startsWith(to)) return url;
        Uri u = Uri.parse(url);
        String path = u.getEncodedPath() == null ? "" : u.getEncodedPath().replaceFirst("^/", "");
        return to + path + (u.getEncodedQuery() == null ? "" : "?" + u.getEncodedQuery());
    }

    /** The text answered by a GET of the routed link; throws IOException on an HTTP error. */
    static String get(String url) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(route(url)).openConnection();
        try {
            if (c.getResponseCode() != 200) throw new java.io.IOException("HTTP " + c.getResponseCode());
            try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } finally {
            c.disconnect();
        }
    }
}
