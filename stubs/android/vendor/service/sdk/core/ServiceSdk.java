// Stand-in for vendor.service.sdk.core.ServiceSdk, an outside SDK that no registry serves (the app
// starts it with a placeholder token): it only keeps what it was started with.
package vendor.service.sdk.core;

import android.content.Context;

public final class ServiceSdk {
    private static Context context;
    private static String appToken;

    private ServiceSdk() {
    }

    public static synchronized void init(Context appContext, String token) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        appToken = token;
    }
}
