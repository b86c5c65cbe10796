package com.android.whitelabels.Views;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own small settings: whether the welcome screens are still to be shown, and this
 * device's push id.
 */
public class PrefManager {
    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = context.getSharedPreferences("app_intro", Context.MODE_PRIVATE);
    }

    public boolean isFirstTimeLaunch() {
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }

    public void setFirstTimeLaunch(boolean firstTime) {
        prefs.edit().putBoolean("IsFirstTimeLaunch", firstTime).apply();
    }

    public String getDeviceID() {
        return prefs.getString("DeviceID", "");
    }

    public void setDeviceID(String deviceId) {
        prefs.edit().putString("DeviceID", deviceId).apply();
    }
}
