package com.android.wslibrary.process;

import com.google.gson.Gson;

/**
 * Turns one JSON answer of the server into the app's model of the given class.
 */
public final class WonderPublishingParser {
    private static final Gson GSON = new Gson();

    private WonderPublishingParser() {
    }

    public static <T> T parse(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
