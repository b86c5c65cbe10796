package com.android.whitelabels.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.android.whitelabels.data.AppConfig;
import com.android.whitelabels.listeners.LinkGenerationListener;
import com.ws.commons.enums.Flavor;
import com.ws.commons.enums.Server;
import com.ws.commons.models.ModuleData;
import com.ws.commons.providers.UrlProvider;
import com.ws.deeplink.di.DeeplinkModuleSetup;

import java.util.Collections;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.registry.ScopeRegistry;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J43, links out: a book's share link built by the app's deep-link module, carrying the book and its type. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkCreatorTest {
    @After public void stop() { GlobalContext.INSTANCE.stopKoin(); }

    @Test
    public void bookShareLinkCarriesBook() {
        KoinApplication koin = KoinApplication.Companion.init();
        KoinExtKt.androidContext(koin, RuntimeEnvironment.getApplication());
        GlobalContext.INSTANCE.startKoin(koin);
        Module urls = new Module(false);
        urls.indexPrimaryType(new SingleInstanceFactory<>(new BeanDefinition<UrlProvider>(ScopeRegistry.Companion.getRootScopeQualifier(),
                JvmClassMappingKt.getKotlinClass(UrlProvider.class), null, (scope, params) -> new AppConfig(), Kind.Singleton,
                Collections.emptyList())));
        GlobalContext.INSTANCE.loadKoinModules(urls, false);
        DeeplinkModuleSetup.setup(new ModuleData(Flavor.ARIHANT, Server.LIVE, ""));

        Object[] out = new Object[1];
        new DeepLinkCreator(RuntimeEnvironment.getApplication(), "101", "BOOKDETAILS", true, "Physics Basics Class 10",
                "Motion, force and light", "http://127.0.0.1/cover.png").generateLink(new LinkGenerationListener() {
            @Override public void onLinkGenerationComplete(Uri link) { out[0] = link; }
            @Override public void onLinkGenerationFailure(String error) { out[0] = error; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Uri link = (Uri) out[0];
        Uri target = Uri.parse(link.getQueryParameter("link"));
        assertEquals("101", target.getQueryParameter("bookId"));
        assertEquals("BOOKDETAILS", target.getQueryParameter("resType"));
        assertEquals("Physics Basics Class 10", link.getQueryParameter("st"));
        assertTrue(link.toString().startsWith(new AppConfig().getApiUrl()));
    }
}
