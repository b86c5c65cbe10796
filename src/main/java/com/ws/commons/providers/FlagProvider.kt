/*
 * Exposes a single read-only on or off flag to its callers.
 */
package com.ws.commons.providers

interface FlagProvider {
    val isEnabled: Boolean
}
