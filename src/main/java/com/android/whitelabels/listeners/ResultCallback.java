/*
 * Generic callback that delivers a typed result or an exception, plus interim status text.
 */
package com.android.whitelabels.listeners;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onFailure(Exception e);
    void updateStatus(String latestStatus);
}
