/*
 * Three library modes: only own books, only institute books, or both.
 */
package com.android.whitelabels.enums

enum class LibraryTypes {
    ONLY_MY_BOOKS,
    ONLY_INSTITUTE_BOOKS,
    HYBRID_LIBRARY
}
