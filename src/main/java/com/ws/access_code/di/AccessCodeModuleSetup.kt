/*
 * Registers the access-code feature's Koin definitions (view model, two repository types, request
 * factory and a shared network config built from the given module data), then loads the networking
 * modules. All of these are needed by the dialog's view model and what it depends on.
 */
package com.ws.access_code.di

import app.accesscode.network.AccessCodeRequestFactory
import app.accesscode.network.AccessCodeRequestFactoryImpl
import app.accesscode.repository.AccessCodeRepository as AccessCodeRemoteRepository
import app.accesscode.repository.AccessCodeRepositoryImpl as AccessCodeRepositoryImpl2
import com.ws.access_code.data.repositories.AccessCodeRepository
import com.ws.access_code.data.repositories.AccessCodeRepositoryImpl
import com.ws.access_code.ui.AccessCodeViewModel
import com.ws.commons.models.ModuleData
import com.ws.commons.models.NetworkConfig
import com.ws.networking.config.NetworkConfigFactory
import com.ws.networking.di.NetworkingModuleSetup
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object AccessCodeModuleSetup {

    /**
     * Koin must already be started, because loadKoinModules adds to the running context. The get()
     * lookups resolve only at injection time, so both module sets just need loading before the
     * dialog first asks for its view model.
     */
    fun loadModule(moduleData: ModuleData) {
        loadKoinModules(createModule(moduleData))
        NetworkingModuleSetup.loadModules()
    }

    /**
     * Repositories and the request factory are built anew on each injection. NetworkConfig is a
     * single, built once from the moduleData captured here.
     */
    private fun createModule(moduleData: ModuleData) = module {
        viewModel { AccessCodeViewModel(get()) }
        factory<AccessCodeRepository> { AccessCodeRepositoryImpl(get(), get()) }
        factory<AccessCodeRemoteRepository> { AccessCodeRepositoryImpl2(get(), get()) }
        factory<AccessCodeRequestFactory> { AccessCodeRequestFactoryImpl(get(), get()) }
        single<NetworkConfig> { NetworkConfigFactory(get(), moduleData).createConfig() }
    }
}
