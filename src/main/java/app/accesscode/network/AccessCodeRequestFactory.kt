/*
 * Declares how an AccessCodeRequest is turned into a NetworkRequest.
 */
package app.accesscode.network

import com.ws.access_code.data.model.AccessCodeRequest
import com.ws.networking.NetworkRequest

interface AccessCodeRequestFactory {
    fun createRequest(request: AccessCodeRequest): NetworkRequest
}
