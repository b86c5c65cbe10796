/*
 * Abstracts a yes/no connectivity check that callers query before sending requests.
 */
package com.ws.networking.connection

interface ConnectionChecker {
    fun isConnected():Boolean
}
