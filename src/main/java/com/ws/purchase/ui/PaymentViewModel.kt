package com.ws.purchase.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ws.commons.DataResponse
import com.ws.commons.Result2
import com.ws.commons.Status
import com.ws.commons.exceptions.NoInternetException
import com.ws.purchase.data.models.AddFreeBookResponse
import com.ws.purchase.data.models.BuyBookRequest
import com.ws.purchase.data.models.PurchaseBookResponse
import com.ws.purchase.data.repositories.PurchaseRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the purchase feature.
 * @property repository The repository to interact with purchase data.
 */
class PaymentViewModel(
    private val repository: PurchaseRepository
) : ViewModel() {

    /**
     * UNKNOWN marks that no purchase has been attempted yet, so observers can tell it apart from
     * LOADING.
     */
    private val _purchaseBook = MutableStateFlow<DataResponse<PurchaseBookResponse>>(
        DataResponse(responseType = Status.UNKNOWN)
    )

    // State flow to observe the purchase book state.
    val purchaseBookState: StateFlow<DataResponse<PurchaseBookResponse>> = _purchaseBook

    private val _addFreeBookToLibrary = MutableStateFlow<DataResponse<AddFreeBookResponse>>(
        DataResponse(responseType = Status.UNKNOWN)
    )

    // State flow to observe the add free book to library state.
    val addFreeBookState: StateFlow<DataResponse<AddFreeBookResponse>> = _addFreeBookToLibrary

    /**
     * Adds a free book to the user's library.
     * @param bookId The ID of the book to add.
     */
    fun addFreeBookToLibrary(bookId: String): Job = viewModelScope.launch {
        // Unlike buyBook, no LOADING is emitted. The state keeps its previous value until the
        // repository returns.
        val freeBookResult = repository.addFreeBookToLibrary(bookId)

        // A Result2 that is neither Success nor Failure emits nothing and leaves the state
        // unchanged.
        if (freeBookResult is Result2.Success) {
            _addFreeBookToLibrary.emit(
                DataResponse(
                    responseType = Status.SUCCESSFUL,
                    data = freeBookResult.data
                )
            )
        } else if (freeBookResult is Result2.Failure) {
            // NoInternetException maps to HTTP_UNAVAILABLE so the UI can show offline handling.
            // Every other exception becomes ERROR, and the exception is kept in error.
            _addFreeBookToLibrary.emit(
                DataResponse(
                    responseType = if (freeBookResult.exception is NoInternetException) Status.HTTP_UNAVAILABLE else Status.ERROR,
                    error = freeBookResult.exception
                )
            )
        }
    }

    /**
     * Initiates the purchase of a book.
     * @param buyBookRequest The request object containing book purchase details.
     */
    fun buyBook(buyBookRequest: BuyBookRequest): Job = viewModelScope.launch {
        // LOADING is emitted before the request starts, so observers see progress while
        // purchaseBook suspends.
        _purchaseBook.emit(
            DataResponse(responseType = Status.LOADING)
        )

        val purchaseBookResult = repository.purchaseBook(buyBookRequest)

        if (purchaseBookResult is Result2.Success) {
            _purchaseBook.emit(
                DataResponse(
                    responseType = Status.SUCCESSFUL,
                    data = purchaseBookResult.data
                )
            )
        } else if (purchaseBookResult is Result2.Failure) {
            _purchaseBook.emit(
                DataResponse(
                    responseType = if (purchaseBookResult.exception is NoInternetException) Status.HTTP_UNAVAILABLE else Status.ERROR,
                    error = purchaseBookResult.exception
                )
            )
        }
    }

    /**
     * This bypasses the state flows: the caller supplies the coroutine and receives the Result2
     * directly.
     */
    suspend fun isBookAlreadyPurchased(bookId: String): Result2<Boolean> {
        return repository.isBookAlreadyPurchased(bookId)
    }
}
