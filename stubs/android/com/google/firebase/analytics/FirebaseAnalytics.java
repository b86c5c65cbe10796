// Stand-in for Firebase Analytics (not served by any registry): events are written to the log
// instead of being sent. Only the members the app calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) { return INSTANCE; }

    public void logEvent(String name, Bundle params) { Log.i("Analytics", name + " " + params); }

    public static final class Event {
        public static final String LOGIN = "login", SEARCH = "search", SELECT_CONTENT = "select_content", SHARE = "share";
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type", ITEM_ID = "item_id", ITEM_NAME = "item_name",
                SEARCH_TERM = "search_term", SIGN_UP_METHOD = "method";
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) { Log.i("Analytics", "collection " + enabled); }

    public void setUserProperty(String name, String value) { Log.i("Analytics", name + "=" + value); }
}
