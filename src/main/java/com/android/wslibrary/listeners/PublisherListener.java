package com.android.wslibrary.listeners;

/**
 * Outcome of the publisher access check: whether the user has access and the publisher's logo URL
 * ("" when none).
 */
public interface PublisherListener {
    void onWSResultSuccess(boolean isPublisher, String logoUrl, int responseCode);

    void onWSResultFailed(String error, int responseCode);
}
