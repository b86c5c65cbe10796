/*
 * Turns a JSON cart-creation response into a resumed Result<String> carrying the shopping cart ID,
 * for ShopCartRepository.createCartId.
 */
package com.android.wslibrary.api.repositories

import com.android.wslibrary.extensions.ContinuationExts.resumeWithError
import com.android.wslibrary.extensions.ContinuationExts.resumeWithValue
import com.android.wslibrary.listeners.WsResultListener
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject

class CreateCartIdCallback(
    private val continuation: CancellableContinuation<Result<String>>
): WsResultListener<JSONObject> {
    override fun onWSResultSuccess(response: JSONObject, resultCode: Int) {
        // Status is compared with "OK" ignoring case, so "ok" also succeeds. A missing or other
        // status takes the error branch with a fixed message and the result code.
        if ("OK".equals(response.optString("status"), ignoreCase = true)) {
            continuation.resumeWithValue(Result.success(response.optString("shoppingCartId")))
        } else {
            continuation.resumeWithError("Problem while creating cart ID", resultCode)
        }
    }

    override fun onWSResultFailed(message: String?, resultCode: Int) {
        continuation.resumeWithError(message, resultCode)
    }
}
