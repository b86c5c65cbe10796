package com.android.wslibrary.listeners;

/**
 * Outcome of a server call that only tells whether it worked.
 */
public interface WSBoolResultListener {
    void onWSResultSuccess(boolean data, int responseCode);

    void onWSResultFailed(String error, int responseCode);
}
