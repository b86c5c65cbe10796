/*
 * Bundles the chosen whitelabel and server environment with an optional secret key.
 */
package com.ws.commons.models

import com.ws.commons.enums.Flavor
import com.ws.commons.enums.Server
import java.io.Serializable

data class ModuleData(
        val flavor: Flavor,
        val server: Server,
        val secretKey: String = ""
) : Serializable
