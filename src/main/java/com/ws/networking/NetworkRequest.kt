/*
 * Holds the parts of a network request: token, JSON body and query params. The full URL is
 * assembled on demand by buildUrl from the base URL, endpoint, site id and params.
 */
package com.ws.networking

import app.extensions.buildUrl
import java.io.Serializable
import org.json.JSONObject

data class NetworkRequest(
    private val baseUrl: String,
    private val apiEndPoint: String,
    private val siteId: String,
    val token: String,
    private val params: HashMap<String, String> = HashMap(),
    val body: JSONObject = JSONObject()
) : Serializable {
    fun getUrlWithParams(): String {
        return params.buildUrl(baseUrl = baseUrl, apiEndPoint = apiEndPoint, siteId = siteId)
    }
}
