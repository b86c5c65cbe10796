/*
 * Registers the networking singletons in Koin, so one shared queue helper, JSON parser,
 * connectivity checker and request service are built lazily and wired to each other.
 */
package com.ws.networking.di

import com.ws.networking.JsonParser
import com.ws.networking.RequestService
import com.ws.networking.connection.ConnectionChecker
import com.ws.networking.connection.NetworkConnectionChecker
import com.ws.networking.gson.GsonParser
import com.ws.networking.volley.VolleyHelper
import com.ws.networking.volley.VolleyNetworkImpl
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

internal object NetworkingModuleSetup {

    private val networkingModule = module {
        single { VolleyHelper(get()) }
        // Each get() resolves from Koin, so this service receives the VolleyHelper and
        // ConnectionChecker bound in this same module.
        single <RequestService> { VolleyNetworkImpl(get(), get()) }
        single <JsonParser> { GsonParser() }
        single <ConnectionChecker> { NetworkConnectionChecker(get()) }
    }

    /**
     * Koin must already be started, since loadKoinModules adds to an existing context.
     */
    fun loadModules() {
        loadKoinModules(networkingModule)
    }
}
