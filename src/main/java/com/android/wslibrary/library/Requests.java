/*
 * Builds a URL from an endpoint and its query values, sends it through the HttpClient2 instance
 * tied to the app's context, and turns the answer into exactly one listener call. send holds the
 * whole path. adapt lets callers that hold the older non-generic WSResultListener use send: the
 * wrapper forwards each call unchanged.
 */
package com.android.wslibrary.library;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.listeners.WsResultListener;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.net.HttpClient2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The library's calls that answer with a JSON object: a 200 answer that parses goes to success,
 * anything else to failure with the answer's text and status.
 */
public final class Requests {
    private Requests() {
    }

    public static void send(int method, String endpoint, Map<String, String> params, JSONObject body,
                     WsResultListener<JSONObject> listener) {
        String url = ApiConfig.getInstance().buildUrlWithParams(endpoint, params);
        HttpClient2.getInstance(Wonderslate.getInstance().getContext()).sendRequest(method, url, body,
                new HttpClient2.ResponseHandler() {
                    @Override
                    public void onErrorResponse(String error, int errorCode) {
                        // Transport errors pass the handler's text and code through unchanged.
                        listener.onWSResultFailed(error, errorCode);
                    }

                    @Override
                    public void onSuccessResponse(String response, int statusCode, boolean cachedResponse) {
                        // Any other status, 201 or 304 included, fails with the raw body as the
                        // message; the cached flag plays no part in the choice.
                        if (statusCode != 200) {
                            listener.onWSResultFailed(response, statusCode);
                            return;
                        }
                        try {
                            // A 200 body that is not a JSON object, such as an array or an HTML
                            // page, fails with code -1, and the body is lost.
                            listener.onWSResultSuccess(new JSONObject(response), statusCode);
                        } catch (JSONException e) {
                            listener.onWSResultFailed("JSON Exception", -1);
                        }
                    }
                });
    }

    /** Hands a WSResultListener the JSON answer. */
    public static WsResultListener<JSONObject> adapt(WSResultListener listener) {
        return new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                listener.onWSResultSuccess(response, resultCode);
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
                listener.onWSResultFailed(message, resultCode);
            }
        };
    }
}
