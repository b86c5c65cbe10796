/*
 * Gathers a full book details reply into one Serializable object, including its resources and
 * chapter list.
 */
package com.ws.book_details.data.models

import java.io.Serializable

/**
 * Fields typed Any accept any value and must be cast before use, and every field except bookDesc,
 * bookId, coverImage, listPrice, publisherName and AuthorName must be supplied.
 */
data class BookDetailsResponse(

        var bookDesc: String? = null,

        var bookId: Int = 0,

        var bookLangauge: String,

        var bookResources: List<BookResource>,

        var bookType: String,

        var buylink1: Any,

        var buylink2: Any,

        var chapters: List<BookChapterItem>,

        var coverImage: String? = null,

        var inLibrary: Boolean,

        var isbn: String,

        var listPrice: Double = 0.0,

        var price: Double,

        var rating: Any,

        var rating1: Any,

        var rating2: Any,

        var showDiscount: String,

        var status: String,

        var testTypeBook: Any,

        var title: String,

        var publisherName: String? = null,

        var totalMcqs: Int,

        var AuthorName: String? = null
) : Serializable
