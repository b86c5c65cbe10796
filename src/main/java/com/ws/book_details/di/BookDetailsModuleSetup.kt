/*
 * Registers the book details feature with Koin and sets up the modules it relies on. init loads
 * one module built from the given ModuleData, then runs the deeplink, access code, purchase and
 * networking setups in that order. Koin resolves the module's definitions lazily. So dependencies
 * such as the JSON parser, token provider or Android context only need to be registered before an
 * instance is first requested.
 */
package com.ws.book_details.di

import app.bookdetails.network.BookDetailsRequestFactory
import app.bookdetails.network.BookDetailsRequestFactoryImpl
import app.bookdetails.repository.BookDetailsRepository as BookDetailsRemoteRepository
import app.bookdetails.repository.BookDetailsRepositoryImpl as BookDetailsRemoteRepositoryImpl
import com.ws.access_code.di.AccessCodeModuleSetup
import com.ws.book_details.data.repositories.BookDetailsRepository
import com.ws.book_details.data.repositories.BookDetailsRepositoryImpl
import com.ws.book_details.ui.BookDetailsFragViewModel
import com.ws.book_details.ui.adapters.CouponListAdapter
import com.ws.book_details.ui.adapters.RelatedBooksAdapter
import com.ws.commons.models.ModuleData
import com.ws.deeplink.di.DeeplinkModuleSetup
import com.ws.networking.config.NetworkConfigFactory
import com.ws.networking.di.NetworkingModuleSetup
import com.ws.purchase.di.PurchaseModuleSetup
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module
import org.koin.dsl.module

object BookDetailsModuleSetup {

  @JvmStatic
  fun init(moduleData: ModuleData) {
    loadKoinModules(
      createModule(
        moduleData
      )
    )
    DeeplinkModuleSetup.setup(
      moduleData
    )

    AccessCodeModuleSetup.loadModule(
      moduleData = moduleData
    )
    PurchaseModuleSetup.install(moduleData)
    NetworkingModuleSetup.loadModules()
  }

  private fun createModule(moduleData: ModuleData): Module {
    val module = module {
      // The view model receives the local BookDetailsRepository bound below, not the remote one.
      viewModel { BookDetailsFragViewModel(bookDetailsRepository = get()) }
      // factory creates a new adapter with an empty list for every injection, so screens never
      // share adapter contents.
      factory {
        RelatedBooksAdapter(
          relatedBooks = ArrayList(),
          flavorConfig = get()
        )
      }
      factory {
        CouponListAdapter(
          couponsList = ArrayList(),
          applyedCoupon = String(),
          mContext = get()
        )
      }

      /**
       * book_detail Repository
       * */
      factory<BookDetailsRepository> { BookDetailsRepositoryImpl(service = get(), jsonParser = get()) }
      // Two repository interfaces share one name, and the import aliases keep the remote one apart
      // from the local one.
      factory<BookDetailsRemoteRepository> { BookDetailsRemoteRepositoryImpl(requests = get(), networking = get()) }
      factory<BookDetailsRequestFactory> {
        BookDetailsRequestFactoryImpl(
          tokenProvider = get(),
          networkConfig = get()
        )
      }
      // single builds the network config once per Koin context, on first request, from the
      // moduleData captured by this closure.
      single {
        NetworkConfigFactory(
          context = get(),
          data = moduleData
        ).createConfig()
      }

    }
    return module
  }
}
