/*
 * Implements BookDetailsRepository by pairing each call with one factory method: the factory
 * builds the NetworkRequest and RequestService posts it, returning its Result2 unchanged. All four
 * calls, fetches included, go out through post, and no result is cached or transformed here.
 */
package app.bookdetails.repository

import app.bookdetails.network.BookDetailsRequestFactory
import com.ws.book_details.data.models.ApplyCouponsRequest
import com.ws.book_details.data.models.BookDetailsRequest
import com.ws.book_details.data.models.DiscountCouponsRequest
import com.ws.book_details.data.models.RelatedBooksRequest
import com.ws.commons.Result2
import com.ws.networking.RequestService

class BookDetailsRepositoryImpl(
    private val requests: BookDetailsRequestFactory,
    private val networking: RequestService
) : BookDetailsRepository {

    override suspend fun fetchDiscountCoupons(request: DiscountCouponsRequest): Result2<String> {
        val networkRequest = requests.createDiscountCouponsRequest(request)
        return networking.post(networkRequest)
    }

    override suspend fun fetchBookDetails(request: BookDetailsRequest): Result2<String> {
        val networkRequest = requests.createBookDetailsRequest(request)
        return networking.post(networkRequest)
    }

    override suspend fun fetchRelatedBooks(request: RelatedBooksRequest): Result2<String> {
        val networkRequest = requests.createRelatedBooksRequest(request)
        return networking.post(networkRequest)
    }

    /**
     * Applying a coupon uses the same single post as the fetches, and nothing is stored here, so
     * repeating the call sends the request again.
     */
    override suspend fun applyCoupons(request: ApplyCouponsRequest): Result2<String> {
        val networkRequest = requests.createApplyCouponsRequest(request)
        return networking.post(networkRequest)
    }
}
