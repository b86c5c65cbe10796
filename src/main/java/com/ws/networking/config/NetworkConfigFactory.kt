/*
 * Builds the NetworkConfig for a module by taking flavor and server from ModuleData. The service
 * address comes from a string resource chosen by server. Only the LIVE server also branches on
 * flavor, and only there can an unsupported combination fail.
 */
package com.ws.networking.config

import android.content.Context
import com.ws.commons.enums.Flavor
import com.ws.commons.enums.Server
import com.ws.commons.models.ModuleData
import com.ws.commons.models.NetworkConfig
import com.ws.networking.R

class NetworkConfigFactory(private val context: Context, private val data: ModuleData) {
    fun createConfig(): NetworkConfig {
        // Destructuring uses ModuleData's component1 and component2, so this relies on flavor and
        // server being its first two properties, in that order.
        val (flavor: Flavor, server: Server) = data
        val siteId = flavor.siteId

        // Used as an expression over the Server enum, this when must be exhaustive, so adding a
        // Server constant will not compile until it is handled here.
        return when (server) {
            // For every non-LIVE server the service is the same for all flavors; only siteId
            // differs.
            Server.DEV -> {
                NetworkConfig(
                    server = server,
                    siteId = siteId,
                    service = context.getString(R.string.service_dev)
                )
            }

            Server.QA -> {
                NetworkConfig(
                    server = server,
                    siteId = siteId,
                    service = context.getString(R.string.service_qa)
                )
            }

            Server.STAGING -> {
                NetworkConfig(
                    server = server,
                    siteId = siteId,
                    service = context.getString(R.string.service_staging)
                )
            }

            Server.PUBLISH -> {
                NetworkConfig(
                    server = server,
                    siteId = siteId,
                    service = context.getString(R.string.service_publish)
                )
            }

            Server.LIVE -> {
                // This inner when has an else branch, so a new flavor still compiles but fails at
                // runtime, and only on LIVE.
                when (flavor) {
                    Flavor.ARIHANT -> {
                        NetworkConfig(
                            server = server,
                            siteId = siteId,
                            service = context.getString(R.string.service_arihant_live)
                        )
                    }

                    // Only this branch sets service1. The other configs leave it at whatever
                    // NetworkConfig defaults to.
                    Flavor.LIBWONDER -> {
                        NetworkConfig(
                            server = server,
                            siteId = siteId,
                            service = context.getString(R.string.service_ws_live),
                            service1 = context.getString(R.string.service_ws_live_comm)
                        )
                    }
                    else -> {
                        // For example, a flavor other than ARIHANT or LIBWONDER throws here with
                        // Server.LIVE, yet builds a config with Server.QA.
                        throw IllegalArgumentException("Invalid flavor type: $flavor, add a case for handling $flavor.")
                    }
                }
            }
        }
    }
}
