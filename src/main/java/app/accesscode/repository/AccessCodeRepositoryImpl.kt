/*
 * Validates an access code in two steps: the factory builds the NetworkRequest, then
 * RequestService posts it and its Result2 is returned unchanged, with no mapping here.
 */
package app.accesscode.repository

import app.accesscode.network.AccessCodeRequestFactory
import com.ws.access_code.data.model.AccessCodeRequest
import com.ws.commons.Result2
import com.ws.networking.RequestService

class AccessCodeRepositoryImpl(
    private val networking: RequestService,
    private val accessCodeRequests: AccessCodeRequestFactory
) : AccessCodeRepository {

    override suspend fun validateAccessCode(request: AccessCodeRequest): Result2<String> {
        val networkRequest = accessCodeRequests.createRequest(request)
        return networking.post(networkRequest)
    }

}
