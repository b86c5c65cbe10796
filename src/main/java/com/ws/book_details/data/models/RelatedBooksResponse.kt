/*
 * Carries a list of shop books, an eBooksUrl string and a status string.
 */
package com.ws.book_details.data.models

import com.ws.commons.models.ShopBookData
import java.io.Serializable

data class RelatedBooksResponse (
    var books: List<ShopBookData>,
    var eBooksUrl: String,
    var status: String
): Serializable
