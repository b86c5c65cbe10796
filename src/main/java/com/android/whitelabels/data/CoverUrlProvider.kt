/*
 * Builds a book cover image URL: the request's fields become a parameter map, which buildUrl joins
 * with networkConfig's service1 base, the showProfileImage path and the site ID.
 */
package com.android.whitelabels.data

import app.extensions.buildUrl
import com.ws.commons.models.BookCoverUrlRequest
import com.ws.commons.models.NetworkConfig
import com.ws.commons.providers.BookCoverUrlResolver

class CoverUrlProvider(
    private val networkConfig: NetworkConfig
): BookCoverUrlResolver {
    override fun buildCoverUrl(request: BookCoverUrlRequest): String {
        // A null fileName is sent as an empty value rather than left out.
        val params = hashMapOf(
            "fileName" to (request.fileName ?: ""),
            "id" to request.bookId,
            "type" to request.type,
            "imgType" to request.imgType
        )
        return params.buildUrl(
            networkConfig.service1,
            "funlearn/showProfileImage",
            networkConfig.siteId
        )
    }
}
