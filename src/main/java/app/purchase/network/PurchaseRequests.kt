/*
 * Factory for the three purchase network requests. Each method only builds a NetworkRequest and
 * leaves sending it to the caller.
 */
package app.purchase.network

import com.ws.networking.NetworkRequest
import com.ws.purchase.data.models.BuyBookRequest

interface PurchaseRequests {
    fun createBuyBookRequest(request: BuyBookRequest): NetworkRequest
    fun createFreeBookRequest(bookId: String): NetworkRequest
    fun createBookPurchasedRequest(bookId: String): NetworkRequest
}
