package com.ws.purchase.di

import android.content.Context
import app.purchase.network.PurchaseRequests
import app.purchase.network.PurchaseRequestsImpl
import app.purchase.remote.PurchaseRemoteSource
import app.purchase.remote.PurchaseRemoteSourceImpl
import com.ws.commons.models.ModuleData
import com.ws.commons.models.NetworkConfig
import com.ws.commons.providers.ValueProvider
import com.ws.networking.JsonParser
import com.ws.networking.RequestService
import com.ws.networking.config.NetworkConfigFactory
import com.ws.networking.di.NetworkingModuleSetup
import com.ws.purchase.data.repositories.PurchaseRepository
import com.ws.purchase.data.repositories.PurchaseRepositoryImpl
import com.ws.purchase.ui.PaymentViewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

/**
 * Manages the setup and initialization of the Koin dependency injection module for the purchase feature.
 */
object PurchaseModuleSetup {

    /**
     * Installs the purchase module dependencies into the Koin context.
     * @param moduleData The module data containing configuration.
     */
    @JvmStatic
    fun install(moduleData: ModuleData) {
        // Koin resolves a definition only when an instance is requested, so this module can be
        // loaded before the networking modules that supply RequestService and JsonParser, as long
        // as nothing is injected in between.
        loadKoinModules(createPurchaseModule(moduleData))
        NetworkingModuleSetup.loadModules()
    }

    /**
     * Creates a Koin module with all purchase-related dependencies.
     * @param moduleData The module data containing configuration.
     * @return The created Koin module.
     */
    private fun createPurchaseModule(moduleData: ModuleData) = module {

        // ViewModels
        factory {
            // factory builds a new PaymentViewModel on every resolution, so two callers never
            // share state flows.
            PaymentViewModel(get<PurchaseRepository>())
        }

        // Data Sources
        factory<PurchaseRemoteSource> {
            PurchaseRemoteSourceImpl(
                get<RequestService>(),
                get<PurchaseRequests>()
            )
        }

        // Repositories
        factory<PurchaseRepository> {
            PurchaseRepositoryImpl(
                get<PurchaseRemoteSource>(),
                get<JsonParser>()
            )
        }

        // Network Requests
        factory<PurchaseRequests> {
            PurchaseRequestsImpl(
                get<ValueProvider>(),
                get<NetworkConfig>()
            )
        }

        // Network Config
        single<NetworkConfig> {
            // single builds the config once, on first request, from the moduleData captured at
            // install time. Every PurchaseRequestsImpl then reuses that instance.
            NetworkConfigFactory(
                context = get<Context>(),
                data = moduleData
            ).createConfig()
        }
    }

}
