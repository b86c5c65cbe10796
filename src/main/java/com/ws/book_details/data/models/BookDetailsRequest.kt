package com.ws.book_details.data.models

import java.io.Serializable

/**
 * The book to load, sent as a String like the other book-details requests.
 */
data class BookDetailsRequest(val bookId: String): Serializable
