/*
 * Holds banner state as a StateFlow of DataResponse that starts as LOADING with no data.
 * getBannersList fetches banners from the repository in the ViewModel's scope and publishes
 * loading, then success or failure, to that flow.
 */
package com.android.whitelabels.Views.Fragment.homeFragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ws.commons.DataResponse
import com.ws.commons.Result2
import com.ws.commons.Status
import com.ws.commons.models.BannersResponse
import com.ws.shop.data.models.BannersRequest
import com.ws.shop.data.repositories.ShopBooksRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeFragmentNewViewModel(private val shopBooksRepository: ShopBooksRepository) : ViewModel() {
    private val _bannersList = MutableStateFlow(DataResponse<BannersResponse>(Status.LOADING, null, null))
    val bannersList: StateFlow<DataResponse<BannersResponse>> = _bannersList.asStateFlow()


    /**
     * Returns the launched Job, which is cancelled along with viewModelScope.
     */
    fun getBannersList(bannersRequest: BannersRequest) = viewModelScope.launch {
        // Keeps the previous banners while reloading, so observers can go on showing them.
        _bannersList.emit(DataResponse(Status.LOADING, _bannersList.value.data, null))
        when (val result = shopBooksRepository.getBannersList(bannersRequest)) {
            is Result2.Success -> {
                _bannersList.emit(DataResponse(Status.SUCCESSFUL, result.data, null))
            }
            is Result2.Failure -> {
                // On failure the data is cleared to null, and the status comes from the exception,
                // which is also passed along.
                _bannersList.emit(DataResponse(Status.fromException(result.exception), null, result.exception))
            }
        }
    }

}
