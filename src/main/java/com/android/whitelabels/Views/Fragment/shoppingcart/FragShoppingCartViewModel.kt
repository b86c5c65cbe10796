/*
 * Holds the shopping cart's books and their price summary as LiveData for a screen to observe.
 * getBookList loads the books from the repository on the IO dispatcher, works out each book's
 * discount percent, publishes the list and then recomputes the totals through calculatePriceData.
 * applyDiscount and deleteBook publish an edited copy of the current list and recompute prices. A
 * deletion takes effect only after the repository reports success. createShoppingCartId sends the
 * current list to the repository. Both LiveData fields are written from viewModelScope coroutines
 * on the main thread, so the dispatcher switches wrap only the repository calls and the
 * computations.
 */
package com.android.whitelabels.Views.Fragment.shoppingcart

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.whitelabels.Model.PriceData
import com.android.wslibrary.api.repositories.ShopCartRepository
import com.android.wslibrary.library.BookService
import com.android.wslibrary.models.cart.CartBook
import com.ws.commons.DataResponse
import com.ws.commons.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FragShoppingCartViewModel : ViewModel() {

    /**
     * The repository is built on first use, so a ViewModel that never loads or changes the cart
     * never creates a BookService.
     */
    private val cartRepo by lazy {
        ShopCartRepository(bookService = BookService())
    }

    private val _cartBooks = MutableLiveData<DataResponse<List<CartBook>>>()
    val cartBooks: LiveData<DataResponse<List<CartBook>>>
        get() = _cartBooks

    private val _priceData = MutableLiveData<PriceData>()
    val priceData: LiveData<PriceData>
        get() = _priceData


    /**
     * Same totals as calculatePriceData, but with isNewDiscountAdded set so observers can tell a
     * discount was just applied.
     */
    private fun addDiscount(books: List<CartBook>) {
        calculatePriceData(books, true)
    }

    /**
     * An emptied cart publishes a default PriceData instead of summing nothing.
     */
    private fun removeDiscount(books: List<CartBook>) {
        if (books.isEmpty()) {
            _priceData.value = PriceData()
        } else
            calculatePriceData(books)
    }

    fun applyDiscount(book: CartBook) = viewModelScope.launch {
        val responseList = _cartBooks.value
        val oldList = _cartBooks.value?.data?.toMutableList() ?: return@launch

        // Matching is by equals, so a book absent from the list leaves both the list and the
        // prices untouched.
        val index = oldList.indexOf(book)
        if (index != -1) {
            oldList[index] = book.copy(isDiscountApplied = true)
            _cartBooks.value = responseList?.copy(data = oldList)
            addDiscount(oldList)
        }
    }

    fun getTotalBooks(): Int = _cartBooks.value?.data?.size ?: 0

    fun getTotalPayablePrice(): Double? = _priceData.value?.totalDiscountedPrice

    /**
     * Runs in its own coroutine and returns its Job. Example: books priced 200 and 100, with only
     * the second discounted by 30, give totalPrice 300, totalDiscount 30 and totalDiscountedPrice
     * 270.
     */
    fun calculatePriceData(
        books: List<CartBook>,
        isNewDiscountAdded: Boolean = false
    ) = viewModelScope.launch {
        val priceData = withContext(Dispatchers.IO) {
            var totalPrice = 0.0
            var totalDiscount = 0.0

            for (book in books) {
                totalPrice += book.bookPrice
                totalDiscount += if (book.isDiscountApplied) book.discountValue else 0.0
            }
            val totalDiscountedPrice = totalPrice - totalDiscount

            PriceData(totalPrice, totalDiscountedPrice, totalDiscount, isNewDiscountAdded)
        }
        _priceData.value = priceData
    }

    suspend fun createShoppingCartId(): String {
        val items = _cartBooks.value?.data ?: emptyList()

        // An empty cart never reaches the repository and yields "".
        if (items.isEmpty()) return ""

        val result = try {
            withContext(Dispatchers.IO) {
                cartRepo.createCartId(items)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                e.printStackTrace()
                Log.e("ApiCalls", "Call error: ${e.localizedMessage}", e.cause)
            }
            null
        }

        // An exception, or a null from getOrNull, also ends as "", so callers cannot tell a
        // failure from an empty cart.
        return result?.getOrNull() ?: ""
    }

    fun deleteBook(book: CartBook) = viewModelScope.launch {
        val responseList = _cartBooks.value
        val oldList = _cartBooks.value?.data?.toMutableList() ?: return@launch

        val index = oldList.indexOf(book)
        if (index == -1) return@launch

        // Observers see LOADING with no data while the call runs; responseList and oldList are
        // kept so the old list can be restored.
        _cartBooks.value = DataResponse(Status.LOADING)

        val deletedSuccessfully = try {
            withContext(Dispatchers.IO) {
                cartRepo.removeCartItem(book.bookId)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                e.printStackTrace()
                Log.e("ApiCalls", "Call error: ${e.localizedMessage}", e.cause)
            }
            null
        }

        // A thrown error (null) or a false reply restores the old list, marked SUCCESSFUL, with
        // its prices unchanged.
        if (deletedSuccessfully == null || !deletedSuccessfully) {
            _cartBooks.value = responseList?.copy(responseType = Status.SUCCESSFUL, data = oldList)
            calculatePriceData(oldList)
            return@launch
        }

        oldList.remove(book)

        _cartBooks.value = responseList?.copy(responseType = Status.SUCCESSFUL, data = oldList)
        removeDiscount(oldList)
    }

    fun getBookAt(i: Int): CartBook? {
        val responseList = _cartBooks.value?.data ?: emptyList()

        // Returns null for an empty list or an index at or beyond its size.
        if (responseList.isNotEmpty() && i < responseList.size) return responseList[i]

        return null
    }

    fun getBookList() = viewModelScope.launch {
        try {
            _cartBooks.value = DataResponse(Status.LOADING)

            val apiResponse = try {
                withContext(Dispatchers.IO) {
                    cartRepo.getCartBooks()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    e.printStackTrace()
                    Log.e("ApiCalls", "Call error: ${e.localizedMessage}", e.cause)
                }
                null
            } ?: run {
                _cartBooks.value =
                    DataResponse(
                        Status.ERROR
                    )
                return@launch
            }

            val list = withContext(Dispatchers.IO) {
                apiResponse.userCartDetails.map { book ->
                    val discountPercent = if (book.discountValue > 0.0)
                        (book.discountValue / book.bookPrice * 100).toFloat()
                    else
                        0.0f

                    val finalDiscount = if (discountPercent >= 100.0f) 0.0f else discountPercent
                    book.copy(discountPercent = finalDiscount)
                }
            }

            _cartBooks.value = DataResponse(Status.SUCCESSFUL, list)

            // Totals are computed only after the new list is published.
            calculatePriceData(list)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
