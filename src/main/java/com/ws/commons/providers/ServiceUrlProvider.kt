/*
 * Exposes primary, secondary and tertiary service URLs as read-only strings.
 */
package com.ws.commons.providers

interface ServiceUrlProvider {
    val primaryUrl: String
    val secondaryUrl: String
    val tertiaryUrl: String
}
