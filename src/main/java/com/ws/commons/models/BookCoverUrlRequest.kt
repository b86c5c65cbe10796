/*
 * Is the input for BookCoverUrlResolver, where fileName may be null and type and imgType default
 * to "books" and "passport".
 */
package com.ws.commons.models

import java.io.Serializable

data class BookCoverUrlRequest(
        val fileName: String?,
        val bookId: String,
        val type: String = "books",
        val imgType: String = "passport"
) : Serializable
