/*
 * Carries a coupon reply: a list of manual coupon discounts and a status string.
 */
package com.ws.book_details.data.models

import com.ws.commons.models.BookDiscounts
import java.io.Serializable

data class ApplyCouponResponse (
    var manualCoupons: List<BookDiscounts>,
    var status: String
): Serializable
