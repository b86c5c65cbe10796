/*
 * Callback for a request's stages: started, sent with a JSON object, failed with an error, or
 * detected with a verification ID.
 */
package com.android.whitelabels.listeners;

import org.json.JSONObject;

public interface RequestStatusListener {
    void started();
    void sent(JSONObject object);
    void failed(String error);
    void detected(String verificationID);
}
