/*
 * Registers the shop books feature's Koin bindings at runtime, then loads the networking module it
 * needs. The view model, adapter, repository, requests and remote API are factories, rebuilt on
 * each lookup, while the network config is a single built from ModuleData.
 */
package com.ws.shop.di

import app.shop.network.ShopRequests
import app.shop.network.ShopRequestsImpl
import app.shop.remote.ShopRemoteApi
import app.shop.remote.ShopRemoteApiImpl
import com.ws.commons.models.ModuleData
import com.ws.networking.config.NetworkConfigFactory
import com.ws.networking.di.NetworkingModuleSetup
import com.ws.shop.data.repositories.ShopBooksRepository
import com.ws.shop.data.repositories.ShopBooksRepositoryImpl
import com.ws.shop.ui.LatestBooksAdapter2
import com.ws.shop.ui.ShopBooksViewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object ShopBooksModuleSetup {

    /**
     * Load dynamic module
     */
    @JvmStatic
    fun loadModules(moduleData: ModuleData) {
        // Koin resolves lazily, so the networking module only has to load before any of these
        // types is requested.
        loadKoinModules(createModules(moduleData))
        // Load needed dependencies module.
        NetworkingModuleSetup.loadModules()
    }

    private fun createModules(moduleData: ModuleData) = module {
        // Book store view model
        factory { ShopBooksViewModel(get()) }

        // The book store adapter, started with a new empty list
        factory { LatestBooksAdapter2(ArrayList(), get()) }

        // Shop books repository
        factory<ShopBooksRepository> { ShopBooksRepositoryImpl(get(), get(), get()) }

        // Store requests
        factory<ShopRequests> { ShopRequestsImpl(get(), get()) }

        factory<ShopRemoteApi> { ShopRemoteApiImpl(get(), get()) }

        // Binds the concrete type separately, so resolving it and resolving ShopRemoteApi give
        // different instances.
        factory { ShopRemoteApiImpl(get(), get()) }

        // Built once, on first request, from the captured moduleData.
        single { NetworkConfigFactory(get(), moduleData).createConfig() }
    }
}
