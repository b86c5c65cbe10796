/*
 * Turns cart books into a JSON body with one entry per book and a running total of what is
 * payable. For each book, the discount amount decides whether the full price or the discounted
 * price is charged.
 */
package com.android.wslibrary.process

import com.android.wslibrary.models.cart.CartBook
import com.ws.commons.utils.isEmptyOrNullString
import org.json.JSONArray
import org.json.JSONObject

object CartJsonBuilder {

        @JvmStatic
        fun buildCartJson(books: List<CartBook>): JSONObject {
            val cartJson = JSONObject()
            val cartData = JSONArray()
            var total = 0.0

            books.forEach { book ->
                val bookObject = JSONObject().apply {
                    // The discount amount is the discountValue text only when a discount is
                    // applied and positive; otherwise it is an empty string.
                    put("discountAmount", discountAmountOf(book))

                    if (discountAmountOf(book).isEmptyOrNullString) {
                        val bookPrice = book.bookPrice
                        total += bookPrice
                        put("payablePrice", bookPrice.toString())
                    } else {
                        val payablePrice = payablePriceOf(book)
                        total += payablePrice
                        put("payablePrice", payablePrice.toString())
                    }
                    put("bookPrice" , book.bookPrice.toString())

                    // discountIdOf returns an empty string when no discount is applied, and the
                    // key is added only when the check on that value passes.
                    if (!discountIdOf(book).isEmptyOrNullString)
                        put("discountId", discountIdOf(book))

                    put("bookId", book.bookId.toString())
                }
                cartData.put(bookObject)
            }

            return cartJson.apply {
                put("cartData", cartData)
                // The total is written as Double text, such as "70.0".
                put("totalPayableAmount", total.toString())
            }
        }

        private fun discountAmountOf(book: CartBook) = if (book.isDiscountApplied) (if (book.discountValue > 0) book.discountValue.toString() else "") else ""

        private fun discountIdOf(book: CartBook) = if (book.isDiscountApplied) book.discountId else ""

        /**
         * A price of 100 with a discount of 30 gives 70; a discount of 100 or more leaves the full
         * 100 payable.
         */
        private fun payablePriceOf(book: CartBook): Double {
            val discountValue = book.discountValue
            val bookPrice = book.bookPrice
            return if (discountValue >= bookPrice)
                bookPrice
            else
                bookPrice - book.discountValue
        }

}
