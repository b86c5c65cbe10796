// Stand-in for Firebase Crashlytics (not served by any registry): crash reports are written to the
// log instead of being sent. Only the members the app calls.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void recordException(Throwable e) { Log.e("Crashlytics", "recorded", e); }

    public void log(String message) { Log.i("Crashlytics", message); }

    public void setUserId(String id) { Log.i("Crashlytics", "user " + id); }

    public void setCustomKey(String key, String value) { Log.i("Crashlytics", key + "=" + value); }

    public void setCustomKey(String key, int value) { setCustomKey(key, String.valueOf(value)); }
}
