/*
 * Serializable request that holds only the search text for a book query.
 */
package com.ws.shop.data.models

import java.io.Serializable

data class QueryBooksListRequest (
    val searchString: String
): Serializable
