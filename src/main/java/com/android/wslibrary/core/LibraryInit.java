package com.android.wslibrary.core;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Process-wide set-up of the library, run once at app start before Wonderslate.init: the server's
 * session cookies are kept for the app's own HTTP connections.
 */
public final class LibraryInit {
    private static boolean done;

    private LibraryInit() {
    }

    public static synchronized void init() {
        if (done) return;
        done = true;
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
    }
}
