/*
 * Holds the parsed purchase reply: chapter count, poNo and status.
 */
package com.ws.purchase.data.models

import java.io.Serializable

data class PurchaseBookResponse(
    val noOfChapters: Int,
    val poNo: Int,
    val status: String
) : Serializable
