/*
 * Mutable cart line with quantity, prices and display details; numbers default to zero.
 */
package com.android.whitelabels.Model

class CartItem {
    var quantity = 0
    var name: String? = null
    var code: String? = null
    var price = 0.0
    var discountedPrice = 0.0
    var imageUrl: String? = null
    var description: String? = null
}
