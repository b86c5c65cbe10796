/*
 * Receives a string result, or an error message together with the raw response.
 */
package com.android.whitelabels.listeners;

public interface StringResultListener {
    void onSuccess(String result);
    void onError(String error, String rawResponse);
}
