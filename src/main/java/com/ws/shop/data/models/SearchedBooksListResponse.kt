/*
 * Serializable search result holding books, their tags, a search flag defaulting to false, the
 * server time and a status.
 */
package com.ws.shop.data.models

import com.ws.commons.models.ShopBookData
import java.io.Serializable

data class SearchedBooksListResponse (
    var books: List<ShopBookData>,
    var booksTag: List<BookTagData>,
    var search: Boolean = false,
    var serverTime: String,
    var status: String
): Serializable
