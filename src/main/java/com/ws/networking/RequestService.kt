package com.ws.networking

import com.ws.commons.DataResult

interface RequestService {
    /**
     * The payload type allows a successful result with no body.
     */
    suspend fun fetch(request: NetworkRequest): DataResult<String?>
    suspend fun post(request: NetworkRequest): DataResult<String?>
}
