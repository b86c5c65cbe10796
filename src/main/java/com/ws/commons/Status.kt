/*
 * Lists request states and derives one of them from a thrown exception.
 */
package com.ws.commons

import com.ws.commons.exceptions.NoInternetException

enum class Status {
    UNKNOWN,
    SUCCESSFUL,
    ERROR,
    LOADING,
    HTTP_UNAVAILABLE;

    companion object {
        /**
         * A NoInternetException, or any subclass of it, maps to HTTP_UNAVAILABLE, and every other
         * exception maps to ERROR.
         */
        fun fromException(exception: Exception): Status = when (exception) {
            is NoInternetException -> HTTP_UNAVAILABLE
            else -> ERROR
        }
    }
}
