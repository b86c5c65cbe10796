package com.android.wslibrary.listeners;

/**
 * Outcome of a server call whose answer is already turned into a T.
 */
public interface WsResultListener<T> {
    void onWSResultSuccess(T response, int resultCode);

    void onWSResultFailed(String message, int resultCode);
}
