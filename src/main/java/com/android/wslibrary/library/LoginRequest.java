package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Sign-in and sign-out with the server.
 */
public class LoginRequest {

    /** Signs in with {username, password}; success holds the session's access_token. A wrong pair fails with 401. */
    public static void login(JSONObject credentials, WSResultListener listener) {
        Requests.send(1, "api/login", null, credentials, Requests.adapt(listener));
    }

    /** Asks whether {username} has an account: status "userExists" when it has. */
    public static void checkUser(JSONObject params, WSResultListener listener) {
        Requests.send(1, "api/checkUserExist", null, params, Requests.adapt(listener));
    }

    /** Ends the session of this token on the server. */
    public void logout(String token, WSResultListener listener) {
        Requests.send(0, "api/logout", Collections.singletonMap("token", token), null,
                Requests.adapt(listener));
    }
}
