/*
 * Declares the suspend contract that the book details code uses to load discount coupons, book
 * details and related books, and to apply a coupon. Each call returns a Result2 of the matching
 * response model.
 */
package com.ws.book_details.data.repositories

import com.ws.book_details.data.models.ApplyCouponResponse
import com.ws.book_details.data.models.ApplyCouponsRequest
import com.ws.book_details.data.models.BookDetailsRequest
import com.ws.book_details.data.models.BookDetailsResponse
import com.ws.book_details.data.models.DiscountCouponResponse
import com.ws.book_details.data.models.DiscountCouponsRequest
import com.ws.book_details.data.models.RelatedBooksRequest
import com.ws.book_details.data.models.RelatedBooksResponse
import com.ws.commons.Result2

/**
 * BookDetailsRepositoryImpl in this package implements this interface. It works over a separate
 * service type that has the same simple name.
 */
interface BookDetailsRepository {
    suspend fun getDiscountCoupons(request: DiscountCouponsRequest): Result2<DiscountCouponResponse>
    suspend fun getBookDetails(request: BookDetailsRequest): Result2<BookDetailsResponse>
    suspend fun getRelatedBooks(request: RelatedBooksRequest): Result2<RelatedBooksResponse>
    suspend fun applyCoupon(request: ApplyCouponsRequest): Result2<ApplyCouponResponse>
}
