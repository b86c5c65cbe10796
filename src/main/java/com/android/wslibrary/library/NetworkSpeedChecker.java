/*
 * Checks connection speed by sampling bandwidth while one request to the server runs, and only
 * sends the response on to the caller when the measured quality is not POOR.
 */
package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.listeners.WsResultListener;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import org.json.JSONObject;

/**
 * Measures the connection while one small call to the server runs: a POOR bandwidth class fails
 * with -1 ("slow"), any other answer succeeds.
 */
public class NetworkSpeedChecker {
    public void checkSpeed(WSResultListener listener) {
        // Sampling starts before the request is sent so that the response's download is included
        // in the measurement.
        DeviceBandwidthSampler.getInstance().startSampling();
        Requests.send(0, "api/checkConnection", null, null, new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                // Sampling is stopped before the quality is read, so the reading covers only this
                // call.
                DeviceBandwidthSampler.getInstance().stopSampling();
                // A POOR result turns a successful response into a failure, and the response is
                // dropped.
                if (ConnectionClassManager.getInstance().getCurrentBandwidthQuality() == ConnectionQuality.POOR) {
                    listener.onWSResultFailed("slow", -1);
                } else {
                    listener.onWSResultSuccess(response, resultCode);
                }
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
                // Sampling is also stopped on failure so the sampler is not left running.
                DeviceBandwidthSampler.getInstance().stopSampling();
                listener.onWSResultFailed(message, resultCode);
            }
        });
    }
}
