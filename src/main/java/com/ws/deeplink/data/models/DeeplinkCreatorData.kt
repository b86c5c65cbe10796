/*
 * Immutable, Serializable record of one book's details, with the id held as a string.
 */
package com.ws.deeplink.data.models

import java.io.Serializable

data class DeeplinkCreatorData(
    val bookId: String,
    val isPaidBook: Boolean,
    val bookName: String,
    val bookDesc: String,
    val bookCoverImage: String
): Serializable
