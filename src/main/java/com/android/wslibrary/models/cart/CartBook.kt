package com.android.wslibrary.models.cart

/**
 * One book in the user's shopping cart. discountValue is an amount off bookPrice, counted only when
 * isDiscountApplied; discountId names the discount sent back at checkout.
 */
data class CartBook(
    val bookId: Int,
    val bookTitle: String,
    val publisherName: String,
    val bookPrice: Double,
    val bookImg: String,
    val discountValue: Double,
    val couponCode: String?,
    val discountPercent: Float,
    val isDiscountApplied: Boolean,
    val discountId: String = ""
) {
    /** Marks the extra information row the cart list adds after the books. */
    var isInfoType: Boolean = false
}
