package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.listeners.WsResultListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's record of the devices a user is signed in on (one device at a time).
 */
public final class GoogleLoginCheck {
    private GoogleLoginCheck() {
    }

    /** Records this device (its push token) for the signed-in user. */
    public static void addLoggedInDevice(String deviceId, boolean isAndroid, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("android", String.valueOf(isAndroid));
        Requests.send(0, "api/addLoggedInDevice", params, null, adapt(listener));
    }

    /** Forgets this device for the signed-in user, as at sign-out. */
    public static void removeDevice(String deviceId, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        Requests.send(0, "api/removeLoggedInDevice", params, null, adapt(listener));
    }

    /** Creates an account from {name, username, password, mobile, email, otp_finished}; success holds access_token. */
    public static void register(JSONObject user, WSResultListener listener) {
        Requests.send(1, "api/register", null, user, adapt(listener));
    }

    /** The signed-in user's notifications: {notifications:[...]}. */
    public static void fetchNotifications(WSResultListener listener) {
        Requests.send(0, "api/getUserNotifications", null, null, adapt(listener));
    }

    static WsResultListener<JSONObject> adapt(WSResultListener listener) {
        return new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                listener.onWSResultSuccess(response, resultCode);
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
                listener.onWSResultFailed(message, resultCode);
            }
        };
    }

    /** Asks whether this username has an account, as LoginRequest.checkUser does. */
    public static void checkUser(String username, WSResultListener listener) {
        LoginRequest.checkUser(new JSONObject(java.util.Collections.singletonMap("username", username)), listener);
    }
}
