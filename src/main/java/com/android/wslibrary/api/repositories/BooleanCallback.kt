/*
 * Bridges a WsResultListener that reports a Boolean to a suspended coroutine. On success the flag
 * goes to the continuation through resumeWithValue, while a failure passes its message and result
 * code to resumeWithError. ShopCartRepository.removeCartItem creates one per call.
 */
package com.android.wslibrary.api.repositories

import com.android.wslibrary.extensions.ContinuationExts.resumeWithError
import com.android.wslibrary.extensions.ContinuationExts.resumeWithValue
import com.android.wslibrary.listeners.WsResultListener
import kotlinx.coroutines.CancellableContinuation

class BooleanCallback(
    private val continuation: CancellableContinuation<Boolean>
) : WsResultListener<Boolean> {
    override fun onWSResultSuccess(response: Boolean, resultCode: Int) {
        onResult(response, resultCode)
    }

    /**
     * Also callable directly, outside the listener path, to resume the waiting coroutine with a
     * given flag.
     */
    fun onResult(success: Boolean, resultCode: Int) {
        continuation.resumeWithValue(success)
    }

    override fun onWSResultFailed(message: String?, resultCode: Int) {
        continuation.resumeWithError(message, resultCode)
    }
}
