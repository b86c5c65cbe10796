package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

/**
 * Asks the server whether it answers at all, for a screen whose call is taking long: success means
 * the server is up (the call is just slow), failure that the connection is poor.
 */
public class ApiCallRequest {

    public void checkConnection(WSResultListener listener) {
        Requests.send(0, "api/checkConnection", null, null, GoogleLoginCheck.adapt(listener));
    }
}
