package app.bookdetails.repository

import com.ws.book_details.data.models.ApplyCouponsRequest
import com.ws.book_details.data.models.BookDetailsRequest
import com.ws.book_details.data.models.DiscountCouponsRequest
import com.ws.book_details.data.models.RelatedBooksRequest
import com.ws.commons.NetworkResult

/**
 * Fetches book details, related books and coupon data; each result carries a String payload in
 * NetworkResult.
 */
interface BookDetailsRepository {
    suspend fun fetchDiscountCoupons(request: DiscountCouponsRequest): NetworkResult<String>
    suspend fun fetchBookDetails(request: BookDetailsRequest): NetworkResult<String>
    suspend fun fetchRelatedBooks(request: RelatedBooksRequest): NetworkResult<String>
    suspend fun applyCoupons(request: ApplyCouponsRequest): NetworkResult<String>
}
