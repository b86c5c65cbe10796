/*
 * Suspending contract for fetching or posting a NetworkRequest, with a string result wrapped in
 * Result2.
 */
package com.ws.networking

import com.ws.commons.Result2

interface RequestService {
    suspend fun fetch(request: NetworkRequest): Result2<String>
    suspend fun post(request: NetworkRequest): Result2<String>
}
