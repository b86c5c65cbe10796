/*
 * JSON helpers: forEachJsonObject hands each array entry to a block, getJsonArray parses the
 * string under a key and treats a missing or empty value as [], and getJsonArrayOrEmpty maps any
 * parse failure to an empty array.
 */
package app.extensions

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal fun JSONArray.forEachJsonObject(block: (JSONObject) -> Unit) {
    if (length() != 0) {
        for (i in 0 until this.length()) {
            block(this.optJSONObject(i))
        }
    }
}

@Throws(JSONException::class)
internal fun JSONObject.getJsonArray(key: String): JSONArray {
    val array = optString(key).run { if (isEmpty()) "[]" else this }
    return JSONArray(array)
}

internal fun JSONObject.getJsonArrayOrEmpty(key: String): JSONArray {
    return try {
        getJsonArray(key)
    } catch (e: Exception) {
        JSONArray()
    }
}
