/*
 * Signals missing connectivity, and Status.fromException turns it into HTTP_UNAVAILABLE; the
 * message defaults to empty.
 */
package com.ws.commons.exceptions

class NoInternetException(message: String = "") : Exception(message)
