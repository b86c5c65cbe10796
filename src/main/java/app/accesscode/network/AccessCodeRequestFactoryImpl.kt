/*
 * Builds the access-code validation request, putting the code under bookCode and taking the
 * service, site id and current token from the injected config and provider.
 */
package app.accesscode.network

import com.ws.access_code.data.model.AccessCodeRequest
import com.ws.commons.models.NetworkConfig
import com.ws.commons.providers.ValueProvider
import com.ws.networking.NetworkRequest

class AccessCodeRequestFactoryImpl(
    private val tokenProvider: ValueProvider,
    private val networkConfig: NetworkConfig
) : AccessCodeRequestFactory {

    override fun createRequest(request: AccessCodeRequest): NetworkRequest {
        val body = hashMapOf(
            "bookCode" to request.accessCode
        )
        // Book-level validation only when a book id is given
        if (!request.bookId.isBlank()) {
            // A blank or whitespace-only bookId skips these two entries, leaving only bookCode;
            // bookLevel is sent as the text true.
            body.plusAssign("bookId" to request.bookId)
            body.plusAssign("bookLevel" to "true")
        }
        return NetworkRequest(
            networkConfig.service,
            "wsshop/bookCdValidate",
            networkConfig.siteId,
            tokenProvider.value,
            body
        )
    }
}
