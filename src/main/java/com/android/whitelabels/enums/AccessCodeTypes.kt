/*
 * The two kinds of access code: institute or book.
 */
package com.android.whitelabels.enums

enum class AccessCodeTypes {
    INSTITUTE, BOOK
}
