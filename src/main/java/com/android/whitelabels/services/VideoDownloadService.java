package com.android.whitelabels.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Downloads chapter videos for offline viewing. Action "cancelAll" (sign-out) drops every download
 * and stops the service.
 */
public class VideoDownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "cancelAll".equals(intent.getAction())) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
