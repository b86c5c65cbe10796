/*
 * Declares suspend operations that buy a book, add a free book to the library and check ownership
 * by book id, each returning a Result2 that wraps the typed reply.
 */
package com.ws.purchase.data.repositories

import com.ws.commons.Result2
import com.ws.purchase.data.models.AddFreeBookResponse
import com.ws.purchase.data.models.BuyBookRequest
import com.ws.purchase.data.models.PurchaseBookResponse

interface PurchaseRepository {
    suspend fun purchaseBook(request: BuyBookRequest): Result2<PurchaseBookResponse>

    suspend fun addFreeBookToLibrary(bookId: String): Result2<AddFreeBookResponse>

    suspend fun isBookAlreadyPurchased(bookId: String): Result2<Boolean>
}
