/*
 * Builds purchase requests against the configured services: buying goes to service1, while the
 * free-library and purchase-check calls go to service3. Every request carries the site id and the
 * token read from the provider when the request is built, so a request built before a token change
 * keeps the old token.
 */
package app.purchase.network

import com.ws.commons.models.NetworkConfig
import com.ws.commons.providers.ValueProvider
import com.ws.networking.NetworkRequest
import com.ws.purchase.data.models.BuyBookRequest

class PurchaseRequestsImpl(
        private val tokenProvider: ValueProvider,
        private val networkConfig: NetworkConfig
) : PurchaseRequests {

    /**
     * The parameters come from the BuyBookRequest. Currency, book type and payment platform are
     * sent as their value fields, and chaptersId is always sent as an empty string.
     */
    override fun createBuyBookRequest(request: BuyBookRequest) = NetworkRequest(
            baseUrl = networkConfig.service1,
            apiEndPoint = "api/appPurchase",
            siteId = networkConfig.siteId,
            token = tokenProvider.value,
            params = hashMapOf(
                    "bookId" to request.bookId,
                    "chaptersId" to "",
                    "amount" to request.amount,
                    "currency" to request.currency.value,
                    "type" to request.bookType.value,
                    "razorpay_payment_id" to request.paymentId,
                    "paymentFrom" to request.paymentPlatform.value,
                    "discountId" to request.discountId
            )
    )

    /**
     * Only the book id is sent. This request and the purchase check below differ only in their
     * endpoint.
     */
    override fun createFreeBookRequest(bookId: String) = NetworkRequest(
            baseUrl = networkConfig.service3,
            apiEndPoint = "api/addFreeBookToLibrary",
            siteId = networkConfig.siteId,
            token = tokenProvider.value,
            params = hashMapOf(
                    "bookId" to bookId
            )
    )

    override fun createBookPurchasedRequest(bookId: String) = NetworkRequest(
            baseUrl = networkConfig.service3,
            apiEndPoint = "api/bookPurchased",
            siteId = networkConfig.siteId,
            token = tokenProvider.value,
            params = hashMapOf(
                    "bookId" to bookId
            )
    )

}
