/*
 * Builds a book cover URL from a request, and may return null instead of a URL.
 */
package com.ws.commons.providers

import com.ws.commons.models.BookCoverUrlRequest

interface BookCoverUrlResolver {
    fun buildCoverUrl(request: BookCoverUrlRequest): String?
}
