/*
 * A suspending contract that checks an access code and gives the parsed answer or a failure as
 * Result2.
 */
package com.ws.access_code.data.repositories

import com.ws.access_code.data.model.AccessCodeRequest
import com.ws.access_code.data.model.AccessCodeResponse
import com.ws.commons.Result2

interface AccessCodeRepository {
    suspend fun validateAccessCode(request: AccessCodeRequest): Result2<AccessCodeResponse>
}
