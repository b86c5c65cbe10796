/*
 * Holds a book details screen's state in four independent read-only state flows: the book's
 * details, its related books, its discount coupons and the result of applying a coupon. Each
 * public method launches a coroutine in the view model's scope. That coroutine first republishes
 * loading status with the flow's last data, then asks the repository and publishes either a
 * successful result or a status derived from the exception.
 */
package com.ws.book_details.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ws.book_details.data.models.ApplyCouponResponse
import com.ws.book_details.data.models.ApplyCouponsRequest
import com.ws.book_details.data.models.BookDetailsRequest
import com.ws.book_details.data.models.BookDetailsResponse
import com.ws.book_details.data.models.DiscountCouponResponse
import com.ws.book_details.data.models.DiscountCouponsRequest
import com.ws.book_details.data.models.RelatedBooksRequest
import com.ws.book_details.data.models.RelatedBooksResponse
import com.ws.book_details.data.repositories.BookDetailsRepository
import com.ws.commons.DataResponse
import com.ws.commons.Result2
import com.ws.commons.Status

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BookDetailsFragViewModel(private val bookDetailsRepository: BookDetailsRepository) : ViewModel() {

    /**
     * Starts as loading with no data, so observers see loading before getBooksDetails is first
     * called.
     */
    private val bookDetailsFlow = MutableStateFlow<DataResponse<BookDetailsResponse>>(
        DataResponse(Status.LOADING)
    )
    val bookDetails = bookDetailsFlow.asStateFlow()
    private val relatedBooksFlow = MutableStateFlow<DataResponse<RelatedBooksResponse>>(DataResponse(
        Status.LOADING))
    val relatedBooks = relatedBooksFlow.asStateFlow()

    private val discountCouponsFlow = MutableStateFlow<DataResponse<DiscountCouponResponse>>(DataResponse(
        Status.LOADING))
    val discountCoupons = discountCouponsFlow.asStateFlow()
    private val applyCouponFlow = MutableStateFlow<DataResponse<ApplyCouponResponse>>(DataResponse(
        Status.LOADING))
    val applyCouponResult = applyCouponFlow.asStateFlow()

    /**
     * Returns the launched job. Earlier calls are not cancelled, so when requests overlap,
     * whichever finishes last sets the final state. On failure the response carries only status
     * and error, dropping the data kept while loading.
     */
    fun applyCoupon(applyCouponsRequest: ApplyCouponsRequest) = viewModelScope.launch {
        // Keeps the last data so a retry can still show earlier content while loading.
        applyCouponFlow.emit(DataResponse(Status.LOADING, applyCouponResult.value.data))
        when (val response = bookDetailsRepository.applyCoupon(applyCouponsRequest)) {
            is Result2.Failure -> applyCouponFlow.emit(
                DataResponse(Status.fromException(response.exception),
                error = response.exception))
            is Result2.Success -> applyCouponFlow.emit(DataResponse(Status.SUCCESSFUL,
                response.data))
        }
    }
    /**
     * Unlike the other methods, runs on the IO dispatcher. On failure it keeps the previous
     * details beside the error, so a failed refresh after a success still has the old details to
     * show.
     */
    fun getBooksDetails(bookDetailsRequest: BookDetailsRequest) = viewModelScope.launch(Dispatchers.IO) {
        bookDetailsFlow.emit(DataResponse(Status.LOADING, bookDetails.value.data))
        when (val response = bookDetailsRepository.getBookDetails(bookDetailsRequest)) {
            is Result2.Failure -> bookDetailsFlow.emit(
                DataResponse(Status.fromException(response.exception), bookDetails.value.data,
                        response.exception)
            )
            is Result2.Success -> bookDetailsFlow.emit(DataResponse(Status.SUCCESSFUL, response.data))
        }
    }

    fun getDiscountCoupons(discountCouponsRequest: DiscountCouponsRequest)
    = viewModelScope.launch {
        discountCouponsFlow.emit(DataResponse(Status.LOADING, discountCouponsFlow.value.data))
        // As in applyCoupon, a failure replaces any kept coupons with an error-only response.
        when (val response = bookDetailsRepository.getDiscountCoupons(discountCouponsRequest)) {
            is Result2.Failure -> discountCouponsFlow.emit(
                DataResponse(Status.fromException(response.exception),
                error = response.exception))
            is Result2.Success -> discountCouponsFlow.emit(DataResponse(Status.SUCCESSFUL, response.data))
        }
    }

    fun getRelatedBooks(relatedBooksRequest: RelatedBooksRequest)
    = viewModelScope.launch {
        relatedBooksFlow.emit(DataResponse(Status.LOADING, relatedBooksFlow.value.data))
        when (val response = bookDetailsRepository.getRelatedBooks(relatedBooksRequest)) {
            is Result2.Failure -> relatedBooksFlow.emit(DataResponse(Status.fromException(response.exception),
                error = response.exception))
            is Result2.Success -> relatedBooksFlow.emit(DataResponse(Status.SUCCESSFUL, response.data))
        }
    }

    companion object
}
