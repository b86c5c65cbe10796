/*
 * Serializable publisher name paired with a numeric id that defaults to zero.
 */
package com.ws.shop.data.models

import java.io.Serializable

data class PublisherData (
    var publisher: String,
    var publisherId: Int = 0
): Serializable
