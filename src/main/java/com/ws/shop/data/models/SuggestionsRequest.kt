package com.ws.shop.data.models

import java.io.Serializable

/**
 * The text typed in the shop's search box; sent as the query of discover/searchList.
 */
data class SuggestionsRequest(
    val query: String
): Serializable
