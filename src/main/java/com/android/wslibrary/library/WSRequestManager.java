package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in screen's calls: a one-time password to an email or mobile, and the signed-in
 * user's profile.
 */
public class WSRequestManager {

    /** Sends an OTP to the email or the mobile (the other is empty); appCode is the flavour's key, sent as given. */
    public void requestOtp(String email, String mobile, String name, String appCode, Boolean forgotPassword,
                           WSResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("mobile", mobile);
        params.put("name", name);
        params.put("appCode", appCode);
        params.put("forgotPassword", String.valueOf(forgotPassword));
        Requests.send(1, "api/requestOtp", params, null, GoogleLoginCheck.adapt(listener));
    }

    /** The signed-in user's profile. */
    public void fetchUserDetails(WSResultListener listener) {
        new RequestQueue().getUserDetails(listener);
    }
}
