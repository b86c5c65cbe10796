/*
 * Declares JSON parsing into typed objects and lists. The optional block in parseList receives
 * each instance together with its source JSONObject.
 */
package com.ws.networking

import org.json.JSONArray
import org.json.JSONObject

interface JsonParser {
    fun <T> parseObject(json: String, clazz: Class<T>): T

    fun <T> parseList(
        array: JSONArray?,
        clazz: Class<T>,
        block: ((instance: T, jsonObj: JSONObject) -> Unit)? = null
    ): List<T>
}
