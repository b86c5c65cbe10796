package com.android.wslibrary.process;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

/**
 * Small checks on the app's own state.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** Whether a service of this class of the app is running now. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) return true;
        }
        return false;
    }
}
