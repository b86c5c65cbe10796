/*
 * Serializable book listing request. Every filter defaults to empty and pageNo defaults to zero.
 */
package com.ws.shop.data.models

import java.io.Serializable

data class ShopBooksRequest(
    var level :String = "",
    var syllabus :String = "",
    var grade :String ="",
    var subject :String ="",
    var pageNo :Int =0,
    var publisherId: String = "",
): Serializable
