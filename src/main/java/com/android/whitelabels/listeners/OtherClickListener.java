/*
 * Callback for an "other" option toggled with a Boolean status, or a suggestion chosen by name.
 */
package com.android.whitelabels.listeners;

public interface OtherClickListener {
    void onOtherClicked(Boolean status);

    void onSuggestionClicked(String name);
}
