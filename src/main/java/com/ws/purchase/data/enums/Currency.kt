/*
 * Declares the only supported currency, with its code as value.
 */
package com.ws.purchase.data.enums

enum class Currency(val value: String) {
    INR(value = "INR")
}
