// Stand-in for the outside service SDK that the app starts with its token (no registry serves it):
// it only records that it was started. Only the members the app calls.
package vendor.service.sdk.core;

import android.content.Context;

public final class ServiceSdk {
    private static String appToken;

    private ServiceSdk() {}

    public static void init(Context context, String token) { appToken = token; }
}
