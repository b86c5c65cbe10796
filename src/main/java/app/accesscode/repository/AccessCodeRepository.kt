/*
 * Contract for validating an access code, returning a Result2 with a String payload.
 */
package app.accesscode.repository

import com.ws.access_code.data.model.AccessCodeRequest
import com.ws.commons.Result2

interface AccessCodeRepository {

    suspend fun validateAccessCode(request: AccessCodeRequest): Result2<String>
}
