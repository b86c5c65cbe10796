/*
 * Exposes seven generated string resource ids from the app's R class as constants in the library
 * package, one per server address.
 */
package com.android.wslibrary;

import com.arihant.publication.R;

/**
 * The string resources that hold each server's address, read by Wonderslate.configure.
 */
public final class ResourceIds {
    public static final int devResId = R.string.service_dev;
    public static final int qaResId = R.string.service_qa;
    public static final int stagingResId = R.string.service_staging;
    public static final int publishResId = R.string.service_publish;
    public static final int arihantResId = R.string.service_arihant_live;
    public static final int libwonderResId = R.string.service_ws_live;
    public static final int liveResId = R.string.service_ws_live_comm;

    /**
     * The private constructor stops instances from being made, since the class only holds
     * constants.
     */
    private ResourceIds() {
    }
}
