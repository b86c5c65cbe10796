/*
 * Registers Koin bindings for deeplink creation, built from the given ModuleData, and then loads
 * the networking modules. NetworkConfig is a single, so it is built once. The URI provider and the
 * creator are factories, so each resolution returns a new instance, and both read their
 * dependencies from the same container.
 */
package com.ws.deeplink.di

import app.deeplink.creator.DeeplinkCreator
import app.deeplink.creator.DeeplinkCreatorImpl
import app.deeplink.uri.DeeplinkUriProvider
import app.deeplink.uri.DeeplinkUriProviderImpl
import com.ws.commons.models.ModuleData
import com.ws.commons.models.NetworkConfig
import com.ws.networking.config.NetworkConfigFactory
import com.ws.networking.di.NetworkingModuleSetup
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object DeeplinkModuleSetup {
    private fun createModules(data: ModuleData) = module {
        // As a single, this config is computed lazily on first resolution and then reused. An
        // Android Context must already be resolvable through get().
        single<NetworkConfig> { NetworkConfigFactory(context = get(), data = data).createConfig() }

        factory<DeeplinkUriProvider> { DeeplinkUriProviderImpl(networkConfig = get()) }

        factory<DeeplinkCreator> {
            // the UrlProvider is not declared here, so another loaded module must supply it before a
            // creator is resolved.
            DeeplinkCreatorImpl(uriProvider = get(), deeplinkDataProvider = get())
        }
    }

    @JvmStatic
    fun setup(moduleData: ModuleData) {
        // The module is rebuilt from moduleData on each setup call. Nothing is resolved at load
        // time.
        loadKoinModules(createModules(moduleData))
        NetworkingModuleSetup.loadModules()
    }
}
