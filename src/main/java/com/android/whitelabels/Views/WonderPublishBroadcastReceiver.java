package com.android.whitelabels.Views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the content service's local broadcasts to the screen that made it: the intent's action
 * names the job, its "status" extra the result.
 */
public class WonderPublishBroadcastReceiver extends BroadcastReceiver {

    public interface updateActivityMethods {
        void handleStatus(String job, Integer status);

        void handleStatusIntent(Intent intent);
    }

    private final updateActivityMethods activity;

    public WonderPublishBroadcastReceiver(updateActivityMethods activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleStatus(intent.getAction(), intent.getIntExtra("status", -1));
        activity.handleStatusIntent(intent);
    }
}
