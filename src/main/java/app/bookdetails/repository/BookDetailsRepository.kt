package app.bookdetails.repository

import com.ws.book_details.data.models.ApplyCouponsRequest
import com.ws.book_details.data.models.BookDetailsRequest
import com.ws.book_details.data.models.DiscountCouponsRequest
import com.ws.book_details.data.models.RelatedBooksRequest
import com.ws.commons.Result2

/**
 * Fetches book details, related books and coupon data; each result carries a String payload in
 * Result2.
 */
interface BookDetailsRepository {
    suspend fun fetchDiscountCoupons(request: DiscountCouponsRequest): Result2<String>
    suspend fun fetchBookDetails(request: BookDetailsRequest): Result2<String>
    suspend fun fetchRelatedBooks(request: RelatedBooksRequest): Result2<String>
    suspend fun applyCoupons(request: ApplyCouponsRequest): Result2<String>
}
