/*
 * Implements the request service by checking connectivity, then suspending the caller until Volley
 * delivers the result through the continuation handed to the request. GET and POST follow the same
 * path and differ only in the method. An offline device and any exception, including one resumed
 * from a Volley error, come back as Result2.Failure rather than being thrown.
 */
package com.ws.networking.volley

import com.android.volley.Request
import com.ws.commons.Result2
import com.ws.commons.exceptions.NoInternetException
import com.ws.networking.NetworkRequest
import com.ws.networking.RequestService
import com.ws.networking.connection.ConnectionChecker
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

internal class VolleyNetworkImpl(private val volleyHelper: VolleyHelper, private val connectionChecker: ConnectionChecker): RequestService {
    override suspend fun fetch(request: NetworkRequest):Result2<String> = try {

        if (connectionChecker.isConnected()) {
            // Suspends until VolleyJsonRequest resumes this continuation from its success or error
            // listener.
            suspendCancellableCoroutine { response: CancellableContinuation<Result2<String>> ->
                volleyHelper.addToRequestQueue(
                    VolleyJsonRequest(
                        url = request.getUrlWithParams(),
                        continuation = response,
                        token = request.token,
                        body = request.body,
                        method = Request.Method.GET
                    )
                )
            }
        } else throw NoInternetException("No internet connection found, device is offline.")

    } catch (error: Exception) {
        // Catches both the offline NoInternetException and the exception a Volley error resumes
        // with, wrapping either one as a Failure.
        Result2.Failure(error)
    }

    /**
     * Same flow as fetch, but the request goes out as POST with the request body.
     */
    override suspend fun post(request: NetworkRequest): Result2<String> = try {
        if (connectionChecker.isConnected()) {
            suspendCancellableCoroutine { response: CancellableContinuation<Result2<String>> ->
                volleyHelper.addToRequestQueue(
                    VolleyJsonRequest(
                        method = Request.Method.POST,
                        continuation = response,
                        url = request.getUrlWithParams(),
                        token = request.token,
                        body = request.body
                    )
                )
            }
        } else throw NoInternetException("No internet connection found, device is offline.")
    }catch (e: Exception) {
        Result2.Failure(e)
    }

}
