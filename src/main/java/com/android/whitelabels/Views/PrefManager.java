package com.android.whitelabels.Views;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own small preference file: the push device id (the FCM token) the device registers with.
 */
public class PrefManager {
    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ws_pref_manager", Context.MODE_PRIVATE);
    }

    public String getDeviceID() {
        return prefs.getString("deviceID", "");
    }

    public void setDeviceID(String deviceID) {
        prefs.edit().putString("deviceID", deviceID).apply();
    }
}
