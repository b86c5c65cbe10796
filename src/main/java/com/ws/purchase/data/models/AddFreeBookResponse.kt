/*
 * Holds the parsed free-book reply: book type and status strings.
 */
package com.ws.purchase.data.models

import java.io.Serializable

data class AddFreeBookResponse(
    val bookType: String, val status: String
) : Serializable
