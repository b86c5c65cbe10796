// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here): events and
// user properties are kept in memory for the app's process instead of being sent; collection can be turned off.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    public static final class Event {
        public static final String LOGIN = "login", SEARCH = "search", SELECT_CONTENT = "select_content", SHARE = "share";
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type", ITEM_ID = "item_id", ITEM_NAME = "item_name",
                SEARCH_TERM = "search_term", SIGN_UP_METHOD = "method";
    }

    private static FirebaseAnalytics instance;
    private boolean enabled = true;
    /** The events logged so far, name then parameters, while collection is on. */
    public final List<Object[]> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (enabled) events.add(new Object[]{name, params});
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        if (enabled) userProperties.put(name, value);
    }
}
