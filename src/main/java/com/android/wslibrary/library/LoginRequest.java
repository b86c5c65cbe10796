package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.Collections;

/**
 * Sign-in and sign-out with the server.
 */
public class LoginRequest {

    /** Ends the session of this token on the server. */
    public void logout(String token, WSResultListener listener) {
        Requests.send(0, "api/logout", Collections.singletonMap("token", token), null,
                GoogleLoginCheck.adapt(listener));
    }
}
