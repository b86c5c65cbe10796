/*
 * Bundles book, price, organization branding and buyer fields into one Serializable value; logo is
 * an Int, and the last five fields have defaults, with currency set to INR.
 */
package com.ws.purchase.data.models

import com.ws.purchase.data.enums.Currency
import java.io.Serializable

data class PaymentDetails(
    val bookName: String,
    val bookId: String,
    val coverImage: String,
    val author: String,
    val amount: String,
    val organization: String,
    val logo: Int,
    val themeColor: String,
    val description: String = "",
    val currency: Currency = Currency.INR,
    val discountId: String = "",
    val affiliationContent: String = "",
    val userName: String = ""
) : Serializable
