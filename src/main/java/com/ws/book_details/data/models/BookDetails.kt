/*
 * Holds a book's display details, and only bookId has to be given.
 */
package com.ws.book_details.data.models

import java.io.Serializable

data class BookDetails @JvmOverloads constructor(
    val bookId: Int,
    val bookName: String? = "",
    val coverImage: String? = "",
    val isDeepLinked: Boolean = false,
    val publisherId: Int? = -1,
    val publisherName: String? = "",
    val amount: String = "",
    val desc: String = "",
    val isInstituteBook: Boolean = false,
    val listPrice: String = "",
    val totalMcqs: Int = 0,
    val isbn: String = "",
    val author: String = ""
): Serializable
