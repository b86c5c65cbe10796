/*
 * Pairs a request status with optional data or an optional error, both of which default to null.
 */
package com.ws.commons

data class DataResponse<RequestData> (
        val responseType: Status,
        val data: RequestData? = null,
        val error: Exception? = null
) {
    override fun toString(): String = "Data(responseType=$responseType, data=$data, error=$error)"
}
