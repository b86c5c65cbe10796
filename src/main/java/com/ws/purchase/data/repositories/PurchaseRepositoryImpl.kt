/*
 * Implements PurchaseRepository by calling PurchaseRemoteSource and turning each successful raw
 * reply into a typed result. Purchase and free-book replies go through JsonParser into their
 * response classes, while the ownership check reads one boolean field from a JSONObject. Remote
 * failures are returned as they are, and parse errors become Result2.Failure.
 */
package com.ws.purchase.data.repositories

import com.ws.commons.Result2
import com.ws.networking.JsonParser
import com.ws.purchase.data.models.AddFreeBookResponse
import com.ws.purchase.data.models.BuyBookRequest
import com.ws.purchase.data.models.PurchaseBookResponse
import app.purchase.remote.PurchaseRemoteSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class PurchaseRepositoryImpl(
    private val purchaseService: PurchaseRemoteSource, private val jsonParser: JsonParser
) : PurchaseRepository {

    override suspend fun purchaseBook(request: BuyBookRequest): Result2<PurchaseBookResponse> {
        // Switches to Dispatchers.IO for both the remote call and the JSON parse, so neither runs
        // on the caller's dispatcher.
        return withContext(Dispatchers.IO) {
            when (val result = purchaseService.buyBook(request)) {
                is Result2.Success -> {
                    try {
                        Result2.Success(
                            jsonParser.parseObject(
                                result.data, PurchaseBookResponse::class.java
                            )
                        )
                    } catch (exception: Exception) {
                        // Any exception from parsing is wrapped as a failure value here, not just
                        // JSON errors.
                        Result2.Failure(exception)
                    }
                }

                // Failures are passed through unchanged
                is Result2.Failure -> result
            }
        }
    }


    override suspend fun addFreeBookToLibrary(bookId: String): Result2<AddFreeBookResponse> {
        return withContext(Dispatchers.IO) {
            when (val result = purchaseService.addFreeBookToLibrary(bookId)) {
                is Result2.Success -> {
                    try {
                        Result2.Success(
                            jsonParser.parseObject(
                                result.data, AddFreeBookResponse::class.java
                            )
                        )
                    } catch (exception: Exception) {
                        // As in purchaseBook, a parse error comes back as a failure value.
                        Result2.Failure(exception)
                    }
                }

                is Result2.Failure -> result
            }
        }
    }

    override suspend fun isBookAlreadyPurchased(bookId: String): Result2<Boolean> {
        return withContext(Dispatchers.IO) {
            when (val result = purchaseService.isBookPurchased(bookId)) {
                is Result2.Success -> {
                    try {
                        Result2.Success(
                            JSONObject(result.data).optBoolean("bookAlreadyPurchased")
                        )
                    } catch (exception: JSONException) {
                        // Only JSONException is caught, as thrown when result.data is not a JSON
                        // object.
                        Result2.Failure(exception)
                    }
                }

                is Result2.Failure -> result
            }
        }
    }
}
