/*
 * Builds the book-detail requests, each a NetworkRequest with the configured service, a fixed
 * endpoint path, the site id, a token and a map of string parameters. Details and related-books
 * requests carry the provider's token, while the two coupon requests pass an empty token.
 */
package app.bookdetails.network

import com.ws.book_details.data.models.ApplyCouponsRequest
import com.ws.book_details.data.models.BookDetailsRequest
import com.ws.book_details.data.models.DiscountCouponsRequest
import com.ws.book_details.data.models.RelatedBooksRequest
import com.ws.commons.models.NetworkConfig
import com.ws.commons.providers.ValueProvider
import com.ws.networking.NetworkRequest

class BookDetailsRequestFactoryImpl(
    private val tokenProvider: ValueProvider,
    private val networkConfig: NetworkConfig
) : BookDetailsRequestFactory {

    override fun createBookDetailsRequest(request: BookDetailsRequest): NetworkRequest {
        val url = hashMapOf(
            "bookId" to request.bookId
        )
        return NetworkRequest(
            networkConfig.service,
            "api/eBookDtlForApp",
            networkConfig.siteId,
            tokenProvider.value,
            url
        )
    }

    override fun createApplyCouponsRequest(request: ApplyCouponsRequest): NetworkRequest {
        // Both values go in as given, and the coupon text is neither trimmed nor checked here.
        val url = hashMapOf(
            "bookId" to request.bookId,
            "coupon" to request.coupon
        )
        return NetworkRequest(
            networkConfig.service,
            "admin/checkManualCoupon",
            networkConfig.siteId,
            "",
            url
        )
    }

    override fun createRelatedBooksRequest(request: RelatedBooksRequest): NetworkRequest {
        // The Boolean betterSellers field is sent as the text true or false under the key
        // bestSellers.
        val url = hashMapOf(
            "bookId" to request.bookId,
            "bestSellers" to request.betterSellers.toString()
        )
        return NetworkRequest(
            networkConfig.service,
            "wsshop/getRelatedBooks",
            networkConfig.siteId,
            tokenProvider.value,
            url
        )
    }

    override fun createDiscountCouponsRequest(request: DiscountCouponsRequest): NetworkRequest {
        // Only bookId is sent, because the discount lookup takes no coupon.
        val url = hashMapOf(
            "bookId" to request.bookId
        )
        return NetworkRequest(
            networkConfig.service,
            "admin/getBookDiscount",
            networkConfig.siteId,
            "",
            url
        )
    }

}
