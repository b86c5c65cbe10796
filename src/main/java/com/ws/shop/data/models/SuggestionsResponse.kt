/*
 * Serializable holder for search suggestion terms, values and a status.
 */
package com.ws.shop.data.models

import java.io.Serializable

data class SuggestionsResponse(
    val searchList: List<String>,
    val searchValues: List<Any?>,
    val status: String,
) : Serializable
