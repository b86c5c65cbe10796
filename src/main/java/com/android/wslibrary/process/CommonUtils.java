package com.android.wslibrary.process;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

/**
 * Small checks shared by the app's screens.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** Whether a service of this class is running in the app's process. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) return true;
        }
        return false;
    }
}
