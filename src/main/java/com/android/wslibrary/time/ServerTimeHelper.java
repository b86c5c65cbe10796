package com.android.wslibrary.time;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.net.HttpClient2;

import org.joda.time.LocalDateTime;
import org.json.JSONObject;

/**
 * The server's clock, for tests and offers that open and close at set times: the difference to the
 * device's clock is fetched from the server ({serverTime: epoch millis}) and added to it.
 */
public final class ServerTimeHelper {

    /** Called on the main thread with the server's current time, or why it could not be had. */
    public interface TimeCallback {
        void onSuccess(LocalDateTime serverTime, int statusCode);

        void onFailed(String message, int errorCode);
    }

    /** True once a server time has arrived; cleared by callers that want a fresh one. */
    public static boolean atsFlag;

    private static ServerTimeHelper instance;
    private volatile long offsetMillis;

    private ServerTimeHelper() {
    }

    public static synchronized ServerTimeHelper getInstance() {
        if (instance == null) instance = new ServerTimeHelper();
        return instance;
    }

    /** The server's time now (the device's until a server time has arrived). */
    public LocalDateTime getCurrentTime() {
        return new LocalDateTime(System.currentTimeMillis() + offsetMillis);
    }

    public boolean isServerTimeValid() {
        return atsFlag;
    }

    /** Fetches the server's time again, telling no one. */
    public void syncServerTime() {
        fetchServerTime(null);
    }

    public void fetchServerTime(TimeCallback callback) {
        String url = ApiConfig.getInstance().buildUrl("api/getServerTime");
        HttpClient2.getInstance(Wonderslate.getInstance().getContext()).sendRequest(0, url, null,
                new HttpClient2.ResponseHandler() {
                    @Override
                    public void onErrorResponse(String error, int errorCode) {
                        if (callback != null) callback.onFailed(error, errorCode);
                    }

                    @Override
                    public void onSuccessResponse(String response, int statusCode, boolean cachedResponse) {
                        long serverMillis;
                        try {
                            serverMillis = new JSONObject(response).getLong("serverTime");
                        } catch (Exception e) {
                            if (callback != null) callback.onFailed("No server time", statusCode);
                            return;
                        }
                        offsetMillis = serverMillis - System.currentTimeMillis();
                        atsFlag = true;
                        if (callback != null) callback.onSuccess(getCurrentTime(), statusCode);
                    }
                });
    }
}
