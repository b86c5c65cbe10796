/*
 * Exposes the chat endpoint and the socket endpoint as read-only strings.
 */
package com.ws.commons.providers

interface ChatUrlProvider {
    val chatUrl: String
    val socketUrl: String
}
