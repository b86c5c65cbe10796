/*
 * Holds one shop book's fields as a value type with generated equals, hashCode and copy; only
 * imageUrl can be reassigned, and Serializable allows Java serialization.
 */
package com.ws.commons.models

import java.io.Serializable

data class ShopBookData(
    val bookType: String,
    val coverImage: String?,
    val grade: String?,
    val id: Int,
    val language: String?,
    val level: String?,
    val listPrice: Double,
    val offerPrice: Double,
    val publisher: String,
    val publisherId: Int,
    val subject: String,
    val syllabus: String,
    val title: String,
    var imageUrl: String?
) : Serializable
