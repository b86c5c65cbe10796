/*
 * Maps deeplink resource kinds to their string values; book details is the only kind.
 */
package com.ws.deeplink.data.enums

enum class DeeplinkResType(val value: String) {
    BOOK_DETAILS("BOOKDETAILS")
}
