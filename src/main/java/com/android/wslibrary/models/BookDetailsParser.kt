/*
 * Converts a JSONObject into a BookDetailsResponse by passing its text to Gson; any exception
 * during mapping gives null instead of propagating.
 */
package com.android.wslibrary.models

import com.google.gson.Gson
import org.json.JSONObject

internal object BookDetailsParser {
    @JvmStatic
    fun parseBookDetails(json: JSONObject): BookDetailsResponse? {
        return try {
            val gson = Gson()
            val jsonObject: BookDetailsResponse =
                gson.fromJson(json.toString(), BookDetailsResponse::class.java)
            jsonObject
        } catch (e: Exception) {
            null
        }
    }
}
