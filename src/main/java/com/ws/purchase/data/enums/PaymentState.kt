/*
 * Lists three payment states: validating, succeeded or failed.
 */
package com.ws.purchase.data.enums

enum class PaymentState {
    VALIDATING,
    SUCCESS,
    FAILED
}
