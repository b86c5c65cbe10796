/*
 * Sets up dependency injection by starting Koin with the Android context and a logger, then
 * registering this app's bindings and handing one ModuleData, built from the build flavor and
 * Server.LIVE, to the purchase, shop and book-details setups. startKoin must run before
 * loadKoinModules, which needs an already started global Koin.
 */
package com.android.whitelabels.di

import android.content.Context
import com.android.whitelabels.Utils.AppFlavorConfig
import com.android.whitelabels.Views.Adapters.NewHomeBannerAdapter
import com.android.whitelabels.Views.Fragment.homeFragment.HomeFragmentNewViewModel
import com.android.whitelabels.data.AccessTokenProvider
import com.android.whitelabels.data.AppConfig
import com.android.whitelabels.data.CoverUrlProvider
import com.android.whitelabels.data.FeatureFlags
import com.android.whitelabels.data.HtmlTextExtractor
import com.android.whitelabels.data.UserInfoProvider
import com.android.whitelabels.data.UserLevelProvider
import com.android.wslibrary.data.WonderPrefs
import com.ws.book_details.di.BookDetailsModuleSetup
import com.ws.commons.enums.Server
import com.ws.commons.models.ModuleData
import com.ws.commons.providers.BookCoverUrlResolver
import com.ws.commons.providers.ChatUrlProvider
import com.ws.commons.providers.FlagProvider
import com.ws.commons.providers.PathResolver
import com.ws.commons.providers.ServiceUrlProvider
import com.ws.commons.providers.UrlProvider
import com.ws.commons.providers.ValueProvider
import com.ws.purchase.di.PurchaseModuleSetup
import com.ws.shop.di.ShopBooksModuleSetup
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.dsl.module

object KoinSetup {

    /**
     * JvmStatic lets Java callers use KoinSetup.configureAndStart directly; call it once per
     * process, because starting Koin a second time throws.
     */
    @JvmStatic
    fun configureAndStart(context: Context) {
        startKoin {
            // DI Context
            androidContext(context)
            androidLogger()
        }

        loadModules()
    }

    private fun loadModules() {
        // The same flavor and server value goes to all three feature setups.
        val data = ModuleData(
            AppFlavorConfig.flavor,
            Server.LIVE
        )

        loadKoinModules(appModules)
        PurchaseModuleSetup.install(data)
        ShopBooksModuleSetup.loadModules(data)
        BookDetailsModuleSetup.init(data)
    }

    /**
     * A single binding hands out one shared instance, while a factory builds a new one on each
     * lookup; each get() resolves a constructor argument from the graph.
     */
    private val appModules = module {
        viewModel { HomeFragmentNewViewModel(get()) }
        factory { NewHomeBannerAdapter(get(), get()) }
        single<ValueProvider> { AccessTokenProvider(get()) }
        factory<ChatUrlProvider> { UserLevelProvider(get()) }
        factory<ServiceUrlProvider> { UserInfoProvider(get()) }
        factory<BookCoverUrlResolver> { CoverUrlProvider(get()) }
        factory<FlagProvider> { FeatureFlags() }
        factory<UrlProvider> { AppConfig() }
        single<PathResolver> { HtmlTextExtractor() }
        single {
            // The get() here resolves the Context registered through androidContext.
            WonderPrefs.getInstance(
                get()
            )
        }
    }
}
