package com.arihant.publication;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.android.whitelabels.data.AccessTokenProvider;
import com.android.whitelabels.data.AppConfig;
import com.android.whitelabels.data.CoverUrlProvider;
import com.android.whitelabels.data.FeatureFlags;
import com.android.whitelabels.data.HtmlTextExtractor;
import com.android.whitelabels.data.UserInfoProvider;
import com.android.whitelabels.data.UserLevelProvider;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.net.ApiConfig;
import com.ws.book_details.di.BookDetailsModuleSetup;
import com.ws.commons.enums.Flavor;
import com.ws.commons.enums.Server;
import com.ws.commons.models.ModuleData;
import com.ws.commons.models.NetworkConfig;
import com.ws.commons.providers.BookCoverUrlResolver;
import com.ws.commons.providers.ChatUrlProvider;
import com.ws.commons.providers.FlagProvider;
import com.ws.commons.providers.PathResolver;
import com.ws.commons.providers.ServiceUrlProvider;
import com.ws.commons.providers.UrlProvider;
import com.ws.commons.providers.ValueProvider;
import com.ws.purchase.di.PurchaseModuleSetup;
import com.ws.shop.di.ShopBooksModuleSetup;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import kotlin.jvm.JvmClassMappingKt;
import org.json.JSONObject;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.DefaultContextExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stub.server.StubServer;

/**
 * What the app's Application and KoinSetup do at start, done by hand for
 * tests that open a screen directly (the shop, cart and purchase tests go through the app's start now): the stand-in server on the port of the app's service URL, the data
 * layer (Wonderslate), the same Koin definitions and feature modules, and a signed-in user.
 */
public final class ShopUiTestEnv {
    private ShopUiTestEnv() {}

    public static Context context() { return RuntimeEnvironment.getApplication(); }

    private static String server;

    /**
     * The stand-in server, fresh from its seed, on a free port (other test runs share this machine); then the app's
     * start: data layer and dependency injection, as WonderPublishApplication and KoinSetup do it, with the service URL
     * (the service_* strings, 127.0.0.1) set to that port.
     */
    public static void startApp() throws Exception {
        Context context = context();
        server = "http://127.0.0.1:" + StubServer.start(0) + "/";
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class); // the device is online
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        Field instance = Wonderslate.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // each test has a new Application
        Wonderslate.init(context, "3");
        Wonderslate.getInstance().configure(Flavor.ARIHANT);
        Wonderslate.serverUrl = server;
        ApiConfig.configure(server);
        DefaultContextExtKt.stopKoin();
        KoinApplication app = KoinApplication.Companion.init();
        KoinExtKt.androidContext(app, context);
        DefaultContextExtKt.startKoin(app);
        WonderPrefs prefs = WonderPrefs.getInstance(context);
        Module m = new Module(false);
        def(m, ValueProvider.class, true, s -> new AccessTokenProvider(prefs));
        def(m, ChatUrlProvider.class, false, s -> new UserLevelProvider(prefs));
        def(m, ServiceUrlProvider.class, false, s -> new UserInfoProvider(prefs));
        def(m, BookCoverUrlResolver.class, false, s -> new CoverUrlProvider(s.get(JvmClassMappingKt.getKotlinClass(NetworkConfig.class), null, null)));
        def(m, FlagProvider.class, false, s -> new FeatureFlags());
        def(m, UrlProvider.class, false, s -> new AppConfig());
        def(m, PathResolver.class, true, s -> new HtmlTextExtractor());
        def(m, WonderPrefs.class, true, s -> prefs);
        DefaultContextExtKt.loadKoinModules(m);
        ModuleData data = new ModuleData(Flavor.ARIHANT, Server.LIVE, "");
        PurchaseModuleSetup.install(data);
        ShopBooksModuleSetup.loadModules(data);
        BookDetailsModuleSetup.init(data);
        Module port = new Module(false);
        def(port, NetworkConfig.class, true, s -> new NetworkConfig(Server.LIVE, "3", server, server, server, server, server, server, server, server));
        DefaultContextExtKt.loadKoinModules(port);
    }

    private static <T> void def(Module m, Class<T> type, boolean single, Function<Scope, T> make) {
        BeanDefinition<T> d = new BeanDefinition<>(ScopeRegistry.Companion.getRootScopeQualifier(), JvmClassMappingKt.getKotlinClass(type),
                null, (scope, params) -> make.apply(scope), single ? Kind.Singleton : Kind.Factory, Collections.emptyList());
        m.indexPrimaryType(single ? new SingleInstanceFactory<>(d) : new FactoryInstanceFactory<>(d));
    }

    /** Signs in on the server as the app's sign-in screen does and keeps the token where the app reads it. */
    public static String signIn(String user, String password) throws Exception {
        String token = call("api/login?username=" + user + "&password=" + password).getString("access_token");
        WonderPrefs prefs = WonderPrefs.getInstance(context());
        prefs.updateAccessToken(token);
        prefs.setUserLevelPref("School"); // the level and syllabus the user picked after signing up
        prefs.setUserSyllabusPref(Collections.singletonList("CBSE"));
        return token;
    }

    /** A direct call to the stand-in server (set-up and checks of the server's state only). */
    public static JSONObject call(String pathAndQuery) throws Exception {
        String token = WonderPrefs.getInstance(context()).getAccessToken();
        HttpURLConnection c = (HttpURLConnection) new URL(server + pathAndQuery).openConnection();
        if (token != null && !"nil".equals(token)) c.setRequestProperty("X-Auth-Token", token);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper until the condition holds (Volley answers on real threads), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the screen's own delays pass too
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out waiting for the screen");
    }
}
