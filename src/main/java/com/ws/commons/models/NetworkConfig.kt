/*
 * Holds the site id and service endpoints for one server environment, and every later service
 * field, chat included, defaults to service unless it is passed explicitly.
 */
package com.ws.commons.models

import com.ws.commons.enums.Server
import java.io.Serializable

data class NetworkConfig(
        private val server: Server,
        val siteId: String,
        val service: String,
        val service1: String = service,
        private val service2: String = service,
        val service3: String = service,
        private val service4: String = service,
        private val service5: String = service,
        private val service6: String = service,
        private val chatService: String = service
) : Serializable
