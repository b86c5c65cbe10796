/*
 * Callback that reports only success or failure of an operation, with no data.
 */
package com.android.whitelabels.listeners;

public interface OutcomeListener {
    void onSuccess();

    void onFailed();
}
