/*
 * Carries a list of book discounts together with a status string.
 */
package com.ws.book_details.data.models

import com.ws.commons.models.BookDiscounts
import java.io.Serializable

data class DiscountCouponResponse (
    var bookDiscounts: List<BookDiscounts>,
    var status: String
): Serializable
