/*
 * Pairs a book id string with a coupon string, and neither has a default.
 */
package com.ws.book_details.data.models

import java.io.Serializable

data class ApplyCouponsRequest(
            val bookId: String,
            val coupon: String) : Serializable
