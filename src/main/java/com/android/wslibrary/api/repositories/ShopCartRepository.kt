/*
 * Exposes BookService cart operations as suspend functions. Each call suspends through
 * suspendCancellableCoroutine, wraps the continuation in a matching callback and hands it to the
 * service. The coroutine resumes once that callback reports success or failure.
 */
package com.android.wslibrary.api.repositories

import com.android.wslibrary.library.BookService
import com.android.wslibrary.models.cart.CartBook
import com.android.wslibrary.models.cart.CartBooksResponse
import kotlinx.coroutines.suspendCancellableCoroutine

class ShopCartRepository(
    private val bookService: BookService
) {
    suspend fun getCartBooks(): CartBooksResponse? = suspendCancellableCoroutine {
        bookService.getCartBooks(CartBooksCallback(it))
    }

    suspend fun createCartId(books: List<CartBook>): Result<String> = suspendCancellableCoroutine {
        bookService.createCartId(books, CreateCartIdCallback(it))
    }

    suspend fun removeCartItem(bookId: Int): Boolean = suspendCancellableCoroutine {
        // The service takes the book ID as a string, so the Int is converted here.
        bookService.removeCartItem(bookId.toString(), BooleanCallback(it))

    }
}
