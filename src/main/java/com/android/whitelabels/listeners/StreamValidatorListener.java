/*
 * Receives the response code from a stream validation request.
 */
package com.android.whitelabels.listeners;

public interface StreamValidatorListener {
   void onWSStreamValidatorResponse(int responseCode);
}
