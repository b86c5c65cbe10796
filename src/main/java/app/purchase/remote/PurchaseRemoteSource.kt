/*
 * Suspending calls to buy a book, add a free book to the library, or check a purchase, each
 * yielding a Result2 of String.
 */
package app.purchase.remote

import com.ws.commons.Result2
import com.ws.purchase.data.models.BuyBookRequest

interface PurchaseRemoteSource {
    suspend fun buyBook(request: BuyBookRequest): Result2<String>
    suspend fun addFreeBookToLibrary(bookId: String): Result2<String>
    suspend fun isBookPurchased(bookId: String): Result2<String>
}
