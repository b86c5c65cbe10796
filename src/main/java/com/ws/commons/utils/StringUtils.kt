/*
 * Adds extension checks that treat empty text, zeros or the text "null" as absent values.
 */
package com.ws.commons.utils

val String.isEmptyOrNullString: Boolean
    get() = isEmpty() || equals("null", ignoreCase = true)

val String.isZeroOrEmpty: Boolean
    get() = isEmpty() || this == "0" || this == "0.0" || this == "null"

/**
 * A null or blank receiver returns true for any query; otherwise this is a plain case-sensitive
 * contains check.
 */
fun String?.containsSubstring(queryString: String): Boolean = isNullOrBlank() || contains(queryString)
