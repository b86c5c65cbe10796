package com.android.whitelabels.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Broadcast receiver that notifies the app when a notification has been dismissed
 */
public class NotificationDismissBroadcastReceiver extends BroadcastReceiver {
    /**
     * When a notification is dismissed, print a log statement and broadcast the dismiss
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotifDismissReceiver", "Notification was dismissed");
        // Null when the intent had no notificationId extra. It is forwarded unchanged.
        String dismissedId = intent.getStringExtra("notificationId");
        Log.d("NotifDismissReceiver", "Dismissed Notification Id: " + dismissedId);
        // Sent again as notificationDismiss, with the id under dismissedNotifId, for listeners in
        // the app.
        Intent dismissIntent = new Intent("notificationDismiss");
            dismissIntent.putExtra("dismissedNotifId",dismissedId);
        context.sendBroadcast(dismissIntent);
    }
}
