/*
 * Serializable response that bundles books, their tags and publishers with the nullable grade,
 * level, subject and syllabus values, a publisher id and a status.
 */
package com.ws.shop.data.models

import com.ws.commons.models.ShopBookData
import java.io.Serializable

data class LatestBooksResponse (
    val bookTags: List<BookTagData>,
    val books: List<ShopBookData>,
    val grade: String?,
    val level: String?,
    val publisherId: String,
    val publishers: List<PublisherData>,
    val status: String,
    val subject: String?,
    val syllabus: String?
): Serializable
