/*
 * Exposes one read-only string value to its callers.
 */
package com.ws.commons.providers

interface ValueProvider {
    val value: String
}
