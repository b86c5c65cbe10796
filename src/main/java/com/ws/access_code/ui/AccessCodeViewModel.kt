/*
 * Gives the UI a suspend call that validates an access code request by delegating straight to the
 * repository and returning its Result2 unchanged.
 */
package com.ws.access_code.ui

import androidx.lifecycle.ViewModel
import com.ws.access_code.data.model.AccessCodeRequest
import com.ws.access_code.data.model.AccessCodeResponse
import com.ws.access_code.data.repositories.AccessCodeRepository
import com.ws.commons.Result2

class AccessCodeViewModel(
    private val accessCodeRepository: AccessCodeRepository
) : ViewModel() {

    /**
     * Must be called from a coroutine because the repository call suspends.
     */
    suspend fun requestAccessCode(request: AccessCodeRequest): Result2<AccessCodeResponse> {
        return accessCodeRepository.validateAccessCode(request)
    }
}
