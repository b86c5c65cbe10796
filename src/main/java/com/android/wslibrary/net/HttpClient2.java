/*
 * Sends each request through one app-wide Volley queue. sendRequest adds a request that carries an
 * optional JSON body and the stored access token as a header, and reads the answer as UTF-8 text.
 * Success and failure reach the ResponseHandler with the HTTP status. The Context of the first
 * getInstance call builds the queue.
 */
package com.android.wslibrary.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.android.wslibrary.data.WonderPrefs;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the library's requests through one Volley queue, with the user's token, and reports the
 * answer text with its HTTP status.
 */
public final class HttpClient2 {

    /** Called on the main thread with the outcome of one request. */
    public interface ResponseHandler {
        /**
         * errorCode is the HTTP status, or -1 when no HTTP response came back.
         */
        void onErrorResponse(String error, int errorCode);

        /**
         * cachedResponse is Volley's notModified flag: true when the server answered 304 and the
         * cached body is reused.
         */
        void onSuccessResponse(String response, int statusCode, boolean cachedResponse);
    }

    private static HttpClient2 instance;
    private final RequestQueue queue;
    private final Context context;

    private HttpClient2(Context context) {
        // The singleton lives as long as the process, so it keeps the application context rather
        // than an Activity when one exists.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.queue = Volley.newRequestQueue(this.context);
    }

    /**
     * Synchronized so that only one queue is ever built; contexts passed to later calls are
     * ignored.
     */
    public static synchronized HttpClient2 getInstance(Context context) {
        if (instance == null) instance = new HttpClient2(context);
        return instance;
    }

    /**
     * @param method Volley's method: 0 GET, 1 POST
     * @param body   sent as the JSON body when not null
     */
    public void sendRequest(int method, String url, Object body, ResponseHandler handler) {
        queue.add(new Request<Answer>(method, url, error -> handler.onErrorResponse(errorText(error), errorCode(error))) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                // Read on every request, so signing in or out affects the next request without a
                // new client.
                String token = WonderPrefs.getInstance(context).getAccessToken();
                // "nil" marks no signed-in user
                if (token != null && !token.equals("nil")) headers.put("X-Auth-Token", token);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // A JSONObject's toString is its JSON text. Volley sends no body with method 0
                // (GET).
                return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            protected Response<Answer> parseNetworkResponse(NetworkResponse response) {
                // Decoded as UTF-8 whatever charset the response headers declare.
                String text = new String(response.data, StandardCharsets.UTF_8);
                return Response.success(new Answer(text, response.statusCode, response.notModified),
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(Answer answer) {
                handler.onSuccessResponse(answer.text, answer.status, answer.cached);
            }
        });
    }

    private static String errorText(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            return new String(error.networkResponse.data, StandardCharsets.UTF_8);
        }
        // Falls back from the server's error body to the message to the class name, so the text is
        // never null.
        return error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
    }

    private static int errorCode(VolleyError error) {
        return error.networkResponse != null ? error.networkResponse.statusCode : -1;
    }

    private static final class Answer {
        final String text;
        final int status;
        final boolean cached;

        Answer(String text, int status, boolean cached) {
            this.text = text;
            this.status = status;
            this.cached = cached;
        }
    }
}
