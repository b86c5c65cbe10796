/*
 * Describes one book discount, where the coupon code may be null and the percentage is private.
 */
package com.ws.commons.models

import java.io.Serializable

data class BookDiscounts(
        val discountValue: String,
        val discountId: String,
        private val discountPercentage: Int,
        val couponCode: String?
) : Serializable
