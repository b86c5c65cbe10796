/*
 * Immutable cart totals; every field defaults to zero or false.
 */
package com.android.whitelabels.Model

data class PriceData(
    val totalPrice: Double = 0.0,
    val totalDiscountedPrice: Double = 0.0,
    val totalDiscount: Double = 0.0,
    val isNewDiscountAdded: Boolean = false
)
