/*
 * Decides whether a parsed expiry date has been reached, treating a missing date or any failure as
 * not expired.
 */
package com.android.wslibrary.extensions

import android.util.Log
import org.joda.time.Days
import org.joda.time.LocalDate

internal object BookExpiryChecker {
    @JvmStatic
    fun isExpired(date: LocalDate?): Boolean {
        return try {
            if (date == null) return false
            val currentDate = LocalDate()
            val daysDiff = Days.daysBetween(currentDate, date).days
            // Today and earlier count as expired: yesterday gives -1, today gives 0, tomorrow
            // gives 1.
            daysDiff <= 0
        } catch (e: Exception) {
            Log.e("LocalDateExts", "isBookExpired: ", e)
            false
        }
    }
}
