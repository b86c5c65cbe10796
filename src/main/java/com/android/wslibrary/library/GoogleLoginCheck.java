package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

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
        Requests.send(0, "api/addLoggedInDevice", params, null, Requests.adapt(listener));
    }

    /** Forgets this device for the signed-in user, as at sign-out. */
    public static void removeDevice(String deviceId, WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        Requests.send(0, "api/removeLoggedInDevice", params, null, Requests.adapt(listener));
    }

    /** Creates an account from {name, username, password, mobile, email, otp_finished}; success holds access_token. */
    public static void register(JSONObject user, WSResultListener listener) {
        Requests.send(1, "api/register", null, user, Requests.adapt(listener));
    }

    /** The signed-in user's notifications: {notifications:[...]}. */
    public static void fetchNotifications(WSResultListener listener) {
        Requests.send(0, "api/getUserNotifications", null, null, Requests.adapt(listener));
    }

    /** Asks whether this username has an account: status "1" with the account's username when it has. */
    public static void checkUser(String username, WSResultListener listener) {
        Requests.send(1, "api/checkUser", null, new JSONObject(java.util.Collections.singletonMap("username", username)), Requests.adapt(listener));
    }
}
