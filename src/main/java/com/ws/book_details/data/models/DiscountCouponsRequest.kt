/*
 * Wraps a single book id, which is held as a string.
 */
package com.ws.book_details.data.models

import java.io.Serializable

data class DiscountCouponsRequest(val bookId: String): Serializable
