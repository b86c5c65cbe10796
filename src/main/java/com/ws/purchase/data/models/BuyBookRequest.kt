/*
 * Describes a book purchase: only bookId, paymentId and amount must be given, and the rest default
 * to INR, a plain book, the mobile platform and an empty discountId.
 */
package com.ws.purchase.data.models

import com.ws.purchase.data.enums.BookType
import com.ws.purchase.data.enums.Currency
import com.ws.purchase.data.enums.PaymentPlatform
import java.io.Serializable

data class BuyBookRequest(
    val bookId: String,
    val paymentId: String,
    val amount: String,
    val currency: Currency = Currency.INR,
    val bookType: BookType = BookType.BOOK,
    val paymentPlatform: PaymentPlatform = PaymentPlatform.MOBILE,
    val discountId: String = ""
) : Serializable
