/*
 * Returning an empty action map and an empty action list gives the notification manager no custom
 * buttons to build or show, so onCustomAction is left with nothing to handle.
 */
package com.android.whitelabels.Utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The audio player notification's own actions: it adds none to the player's standard ones.
 */
public class PlayerNotificationDescriptor implements PlayerNotificationManager.CustomActionReceiver {

    @Override
    public Map<String, NotificationCompat.Action> createCustomActions(Context context, int instanceId) {
        return Collections.emptyMap();
    }

    @Override
    public List<String> getCustomActions(Player player) {
        return Collections.emptyList();
    }

    @Override
    public void onCustomAction(Player player, String action, Intent intent) {
    }
}
