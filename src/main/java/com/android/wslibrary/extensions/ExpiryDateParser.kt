/*
 * Turns an expiry string into a Joda LocalDate, returning null for null, empty or unparsable
 * input.
 */
package com.android.wslibrary.extensions

import android.util.Log
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

internal object ExpiryDateParser {
    @JvmStatic
    fun parseExpiryDate(expiryDate: String?): LocalDate? {
        return try {
            if (expiryDate.isNullOrEmpty()) return null
            // Only the text before the first space is parsed, so a trailing time part is dropped
            // before matching yyyy-MM-dd.
            val modifiedDateText = expiryDate.split(" ")[0]
            DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(modifiedDateText)
        } catch (e: Exception) {
            Log.e("StringExts", "toLocalDateOrNull: ")
            null
        }
    }
}
