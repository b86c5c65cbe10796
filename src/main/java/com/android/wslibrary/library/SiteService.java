package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

/**
 * The app's site-wide settings from the server, read at start.
 */
public class SiteService {

    /** Whether the app may go on: {shouldContinue: "yes"|"no", message}. */
    public void checkServerStatus(WSResultListener listener) {
        Requests.send(0, "api/checkServerStatus", null, null, Requests.adapt(listener));
    }

    /** The newest app version: {appVersion: {appVersion, forceUpdate, ...}}. */
    public void checkAppVersion(WSResultListener listener) {
        Requests.send(0, "api/getAppVersion", null, null, Requests.adapt(listener));
    }

    /** The site's master settings. */
    public void getSiteMst(WSResultListener listener) {
        Requests.send(0, "api/getSiteMst", null, null, Requests.adapt(listener));
    }
}
