package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

/**
 * Asks whether the server answers at all, to tell a slow call from a lost connection.
 */
public class ApiCallRequest {
    public void checkConnection(WSResultListener listener) {
        Requests.send(0, "api/checkConnection", null, null, Requests.adapt(listener));
    }
}
