/*
 * Exposes base, image, API and web URLs as read-only strings.
 */
package com.ws.commons.providers

interface UrlProvider {
    val baseUrl: String
    val imageUrl: String
    val apiUrl: String
    val webUrl: String
}
