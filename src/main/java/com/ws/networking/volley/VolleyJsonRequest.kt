/*
 * Bridges a Volley string request to a coroutine continuation: a response resumes it with success
 * and a Volley error resumes it with an exception carrying a short message. Every request declares
 * JSON headers and a JSON body, and adds the auth token unless the token is the marker value.
 */
package com.ws.networking.volley

import com.android.volley.ClientError
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.ws.commons.Result2
import org.json.JSONObject
import kotlin.coroutines.Continuation

internal class VolleyJsonRequest(
    url: String,
    continuation: Continuation<Result2<String>>,
    private val token: String,
    private val body: JSONObject?,
    method: Int
) : StringRequest(method, url, {
    onSuccess(continuation, it)
}, {
    onError(continuation, it)
}) {

    // A null body is sent as an empty JSON object rather than as no bytes.
    override fun getBody(): ByteArray =
        body?.toString()?.toByteArray() ?: JSONObject().toString().toByteArray()

    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["Accept"] = "application/json"
        headers["Accept-Charset"] = Charsets.UTF_8.name()
        headers["Content-Type"] = "application/json"
        // "nil" marks a request sent without an auth token
        if (token != "nil")
            headers["X-Auth-Token"] = token
        return headers
    }

    override fun getBodyContentType(): String = "application/json"

    companion object {
        private fun onSuccess(
            continuation: Continuation<Result2<String>>,
            response: String?
        ) =
            continuation.resumeWith(Result.success(Result2.Success(response ?: "")))

        private fun onError(
            continuation: Continuation<Result2<String>>,
            volleyError: VolleyError
        ) {

            val networkResponse = volleyError.networkResponse

            // Only the error type picks the message; for example a ServerError with no network
            // response falls through to the generic text.
            val errorText = when {
                volleyError is ClientError -> "internal server error"
                volleyError is ServerError && networkResponse != null -> "server not responding "
                volleyError is NoConnectionError -> "could not reach server"
                else -> "something went wrong"
            }

            // Resuming with a failure makes the suspended caller throw this exception at its
            // suspension point.
            continuation.resumeWith(Result.failure(Exception(errorText)))

        }
    }
}
