package com.android.whitelabels.Views;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the parts of the server's answers that come either as JSON or as JSON text.
 */
public class ServerResponseProcessingEngine {

    /** The array under key, whether the answer holds it as an array or as its text; empty when absent. */
    public static JSONArray getJsonArray(JSONObject response, String key) {
        if (response == null) return new JSONArray();
        JSONArray array = response.optJSONArray(key);
        if (array != null) return array;
        try {
            return new JSONArray(response.optString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
