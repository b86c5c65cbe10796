package com.android.whitelabels.Views;

/**
 * Result codes that the app's requests and broadcasts report.
 */
public interface WonderComponentMessagingInterface {
    /** A request that failed although an answer came. */
    Integer RESULT_STATUS_FAILED = -1;
}
