package com.android.wslibrary.listeners;

import org.json.JSONObject;

/**
 * Outcome of a server call whose answer is a JSON object; the int is the HTTP status (or -1 when
 * the answer could not be read).
 */
public interface WSResultListener {
    void onWSResultSuccess(JSONObject jsonObject, int responseCode);

    void onWSResultFailed(String error, int responseCode);
}
