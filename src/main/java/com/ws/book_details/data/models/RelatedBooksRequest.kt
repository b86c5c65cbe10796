/*
 * Holds a book id string and a betterSellers flag that defaults to false.
 */
package com.ws.book_details.data.models

import java.io.Serializable

data class RelatedBooksRequest(val bookId: String, val betterSellers: Boolean = false): Serializable
