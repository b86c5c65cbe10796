/*
 * Pairs each purchase request builder with a send through RequestService. The request is built
 * first and then passed to the networking layer, and that layer's Result2 is returned unchanged.
 */
package app.purchase.remote

import app.purchase.network.PurchaseRequests
import com.ws.commons.Result2
import com.ws.networking.RequestService
import com.ws.purchase.data.models.BuyBookRequest

class PurchaseRemoteSourceImpl(
        private val networking: RequestService,
        private val purchaseRequests: PurchaseRequests
) : PurchaseRemoteSource {

    override suspend fun buyBook(request: BuyBookRequest): Result2<String> = purchaseRequests.createBuyBookRequest(request)
            .run {
                networking.fetch(this)
            }

    override suspend fun addFreeBookToLibrary(bookId: String): Result2<String> = purchaseRequests.createFreeBookRequest(bookId)
            .run {
                networking.fetch(this)
            }

    /**
     * Unlike the other two calls, this one is sent with post rather than fetch.
     */
    override suspend fun isBookPurchased(bookId: String): Result2<String> = purchaseRequests.createBookPurchasedRequest(bookId)
            .run {
                networking.post(this)
            }
}
