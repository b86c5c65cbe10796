package com.android.wslibrary.models.cart

/**
 * The server's answer for the user's cart.
 */
data class CartBooksResponse(
    val userCartDetails: List<CartBook>
)
