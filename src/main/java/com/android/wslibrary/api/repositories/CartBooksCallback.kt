/*
 * Resumes a suspended cart-books request from listener callbacks. A successful response, which may
 * be null, goes to resumeWithValue, and a failure forwards its message and result code to
 * resumeWithError. ShopCartRepository.getCartBooks creates one per call.
 */
package com.android.wslibrary.api.repositories

import com.android.wslibrary.extensions.ContinuationExts.resumeWithError
import com.android.wslibrary.extensions.ContinuationExts.resumeWithValue
import com.android.wslibrary.listeners.WsResultListener
import com.android.wslibrary.models.cart.CartBooksResponse
import kotlinx.coroutines.CancellableContinuation

class CartBooksCallback(
    private val continuation: CancellableContinuation<CartBooksResponse?>
): WsResultListener<CartBooksResponse?> {
    override fun onWSResultSuccess(response: CartBooksResponse?, resultCode: Int) {
        continuation.resumeWithValue(response)
    }

    override fun onWSResultFailed(message: String?, resultCode: Int) {
        continuation.resumeWithError(message, resultCode)
    }
}
