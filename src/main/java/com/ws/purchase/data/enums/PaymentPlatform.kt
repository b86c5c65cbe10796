/*
 * Pairs the single payment platform constant with its string value.
 */
package com.ws.purchase.data.enums

enum class PaymentPlatform(val value: String) {
    MOBILE("mobile"),
}
