/*
 * Turns JSON into model objects with Gson, either a single object from a string or a list from an
 * array of objects, with an optional per-item hook.
 */
package com.ws.networking.gson

import android.util.Log
import app.extensions.forEachJsonObject
import com.google.gson.Gson
import com.ws.networking.JsonParser
import org.json.JSONArray
import org.json.JSONObject

internal class GsonParser:JsonParser {
    override fun <T> parseList(
        array: JSONArray?,
        listItemClassType: Class<T>,
        item: ((T, JSONObject) -> Unit)?
    ): List<T> {
        // A null array yields an empty list, and any element that fails to parse is logged and
        // skipped, so the list can be shorter than the array.
        val result = mutableListOf<T>()
        try {
            array?.forEachJsonObject { jsonObject ->
                try {
                    jsonObject?.let {
                        val model = Gson().fromJson<T>(it.toString(), listItemClassType)
                        // The hook sees each parsed model beside its raw JSON object before the
                        // model is added, so it can set fields from the source.
                        item?.invoke(model, it)
                        result.add(model)
                    }

                } catch (e: Exception) {
                    Log.e(TAG, "parseList: ", e)
                }

            }

        } catch (e: Exception) {
            Log.e(TAG, "parseList: ", e)

        }
        return result
    }

    override fun <T> parseObject(
        json: String,
        classType: Class<T>
    ): T {

        // Parse errors are not caught here and reach the caller.
        return Gson().fromJson(json, classType)
    }

    companion object {
        private const val TAG = "GsonParser"
    }
}
