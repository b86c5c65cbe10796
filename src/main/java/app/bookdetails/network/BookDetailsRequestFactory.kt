/*
 * Contract for building the four book-detail NetworkRequests: details, coupon application, related
 * books and discount coupons. Each method maps one request model to one request, which
 * BookDetailsRepositoryImpl then posts.
 */
package app.bookdetails.network

import com.ws.book_details.data.models.ApplyCouponsRequest
import com.ws.book_details.data.models.BookDetailsRequest
import com.ws.book_details.data.models.DiscountCouponsRequest
import com.ws.book_details.data.models.RelatedBooksRequest
import com.ws.networking.NetworkRequest

interface BookDetailsRequestFactory {
    fun createBookDetailsRequest(request: BookDetailsRequest): NetworkRequest
    fun createApplyCouponsRequest(request: ApplyCouponsRequest): NetworkRequest
    fun createRelatedBooksRequest(request: RelatedBooksRequest): NetworkRequest
    fun createDiscountCouponsRequest(request: DiscountCouponsRequest): NetworkRequest
}
