/*
 * Pairs the single book type constant with its lowercase string value.
 */
package com.ws.purchase.data.enums

enum class BookType(val value: String) {
    BOOK(value = "book"),
}
