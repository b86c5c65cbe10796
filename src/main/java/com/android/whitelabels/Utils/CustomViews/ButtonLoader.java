/*
 * Switches a button and its progress view between the loading and idle states.
 */
package com.android.whitelabels.Utils.CustomViews;

import android.view.View;

/** Swaps a button for its progress spinner while a request runs. */
public class ButtonLoader {
    private final View button;
    private final View progress;

    public ButtonLoader(View button, View progress) {
        this.button = button;
        this.progress = progress;
    }

    public void showLoading() {
        button.setEnabled(false);
        // INVISIBLE, not GONE, keeps the button's space, so the surrounding layout does not shift
        // while loading.
        button.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        button.setEnabled(true);
        button.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }
}
