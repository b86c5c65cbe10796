/*
 * Notified with a boolean when visibility changes between shown and hidden.
 */
package com.android.whitelabels.listeners;

public interface VisibilityListener {
    void onVisibilityChanged(boolean isVisible);
}
