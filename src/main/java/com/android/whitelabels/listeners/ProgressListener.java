/*
 * Callback for a task's progress: started, then success or failure with an error text.
 */
package com.android.whitelabels.listeners;

public interface ProgressListener {
    void started();
    void success();
    void failed(String error);
}
