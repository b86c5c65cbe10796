/*
 * Builds a full URL from a base, an endpoint and the receiver's parameter map, with parameters in
 * HashMap iteration order.
 */
package app.extensions

import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

// Adds siteId to the map and appends every entry as a URL-encoded query parameter
fun HashMap<String, String>.buildUrl(baseUrl: String, apiEndPoint: String, siteId: String): String {
    val link = StringBuilder()

    link.append(baseUrl).append(apiEndPoint)
    // A blank siteId is skipped; otherwise it overwrites any existing siteId entry, and the
    // caller's map keeps that change.
    if (!siteId.isBlank()) {
        this += "siteId" to siteId
    }
    var prefix = "?"
    this.keys.forEach { key ->
        try {
            link.append(prefix)
            prefix = "&"
            link.append(key).append("=")
            link.append(URLEncoder.encode(this[key] ?: "null", "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            Log.e("Request", "UnsupportedEncodingException", e)
        }
    }

    return link.toString()
}
