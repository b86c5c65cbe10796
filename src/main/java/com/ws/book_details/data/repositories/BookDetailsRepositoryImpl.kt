/*
 * Adapts a lower-level service, imported under the alias BookDetailsService, to this package's
 * repository interface. Each method calls one service method. On success it makes sure the
 * payload's list field is present, writes the JSON back to a string and hands that string to
 * JsonParser to build the typed model. A service Failure is returned untouched, and a
 * JSONException raised inside the try becomes a Result2.Failure. The methods keep no state beyond
 * the two injected collaborators, so they can be called in any order.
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
import app.bookdetails.repository.BookDetailsRepository as BookDetailsService
import com.ws.commons.Result2
import com.ws.networking.JsonParser
import app.extensions.getJsonArrayOrEmpty
import org.json.JSONException
import org.json.JSONObject

/**
 * The service supplies raw responses and jsonParser turns the patched JSON text into models. Both
 * are injected and only read.
 */
class BookDetailsRepositoryImpl(
    private val service: BookDetailsService, private val jsonParser: JsonParser
) : com.ws.book_details.data.repositories.BookDetailsRepository {
    override suspend fun getDiscountCoupons(request: DiscountCouponsRequest): Result2<DiscountCouponResponse> {
        // The fetch runs first. Only a Success payload is parsed, so a Failure never reaches the
        // JSON code.
        return when (val response = service.fetchDiscountCoupons(request)) {
            is Result2.Success -> {
                // Only JSONException is caught. Anything else thrown by the helper or by
                // parseObject escapes this suspend function to the caller.
                try {
                    // A payload that is not a valid JSON object makes this constructor throw, and
                    // the catch below turns that into a Failure.
                    val jsonObject = JSONObject(response.data)
                    // Make sure the array field is present before parsing
                    jsonObject.put("bookDiscounts", jsonObject.getJsonArrayOrEmpty("bookDiscounts"))
                    // parseObject takes text, so the patched object is written back out. put has
                    // already replaced any existing "bookDiscounts" value.
                    val jsonResponse = jsonObject.toString()
                    // This local response shadows the service result. From here to the end of the
                    // try, the name means the parsed model.
                    val response: DiscountCouponResponse =
                        jsonParser.parseObject(jsonResponse, DiscountCouponResponse::class.java)
                    Result2.Success(response)
                } catch (e: JSONException) {
                    // The caught exception itself becomes the failure cause.
                    Result2.Failure(e)
                }
            }

            is Result2.Failure -> response
        }
    }

    override suspend fun getBookDetails(request: BookDetailsRequest): Result2<BookDetailsResponse> {
        return when (val response = service.fetchBookDetails(request)) {
            is Result2.Success -> {
                try {
                    val jsonObject = JSONObject(response.data)
                    // Make sure the array fields are present before parsing
                    jsonObject.put("bookResources", jsonObject.getJsonArrayOrEmpty("bookResources"))
                    // Both list fields are handled before serialising. Their order does not
                    // matter, because each put touches a different key.
                    jsonObject.put("chapters", jsonObject.getJsonArrayOrEmpty("chapters"))

                    val jsonResponse = jsonObject.toString()
                    val response: BookDetailsResponse =
                        jsonParser.parseObject(jsonResponse, BookDetailsResponse::class.java)
                    Result2.Success(response)
                } catch (e: JSONException) {
                    Result2.Failure(e)
                }
            }

            is Result2.Failure -> response
        }
    }

    override suspend fun getRelatedBooks(request: RelatedBooksRequest): Result2<RelatedBooksResponse> {
        return when (val response = service.fetchRelatedBooks(request)) {
            is Result2.Success -> {
                try {
                    val jsonObject = JSONObject(response.data)
                    // Make sure the array field is present before parsing
                    jsonObject.put("books", jsonObject.getJsonArrayOrEmpty("books"))
                    // If the helper yields an empty array for a missing key, {"id":1} is written
                    // out here as {"id":1,"books":[]}.
                    val jsonResponse = jsonObject.toString()
                    val response: RelatedBooksResponse =
                        jsonParser.parseObject(jsonResponse, RelatedBooksResponse::class.java)
                    Result2.Success(response)
                } catch (e: JSONException) {
                    Result2.Failure(e)
                }
            }

            is Result2.Failure -> response
        }
    }

    override suspend fun applyCoupon(request: ApplyCouponsRequest): Result2<ApplyCouponResponse> {
        // This follows the same path as the lookups, except the call goes to service.applyCoupons
        // and the guarded field is manualCoupons.
        return when (val response = service.applyCoupons(request)) {
            is Result2.Success -> {
                try {
                    val jsonObject = JSONObject(response.data)
                    // Make sure the array field is present before parsing
                    jsonObject.put("manualCoupons", jsonObject.getJsonArrayOrEmpty("manualCoupons"))
                    val jsonResponse = jsonObject.toString()
                    val response: ApplyCouponResponse =
                        jsonParser.parseObject(jsonResponse, ApplyCouponResponse::class.java)
                    Result2.Success(response)
                } catch (e: JSONException) {
                    // A malformed apply-coupon payload is reported as a Failure, even though the
                    // service call itself succeeded.
                    Result2.Failure(e)
                }
            }

            is Result2.Failure -> response
        }
    }
}
