/*
 * Callback for a two-way choice, told either accept or reject.
 */
package com.android.whitelabels.listeners;

public interface ActionCallback {
    void onAccept();

    void onReject();
}
