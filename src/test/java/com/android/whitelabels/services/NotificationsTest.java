package com.android.whitelabels.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.MainActivity;
import com.android.whitelabels.Views.Activity.NotificationDetailsActivity;
import com.android.whitelabels.WonderPublishApplication;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.server.StubServer;

/**
 * J11 from the start: the server's notifications for the user's books and batches (not another book's) are stored,
 * posted and counted on the badge; a dismissed one lowers it; the list opens one in full; a "delete" push removes one.
 * The flavour has no notification tab or bell on LandingActivity, so the screen that hosts the list is the older
 * start's MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Before public void start() throws Exception {
        StubServer.start(8089);
        WonderPublishApplication.getInstance().updateSession(false, "nil");
    }

    @After public void stop() {
        StubServer.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test public void serverNotificationsListDetailsDismissAndDeletePush() throws Exception {
        AppRun.signedIn("meera@example.com", "meera123");
        Intent splash = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.android.whitelabels.Views.Activity.SplashScreen");
        AppRun app = AppRun.open(splash).tapText("10").tapText("Done");
        assertEquals(MainActivity.class, app.screen.getClass());
        NotificationManager nm = app.screen.getSystemService(NotificationManager.class);
        assertEquals(3, shadowOf(nm).size());
        assertEquals("3", app.text(R.id.tabBadgeTxt));

        shadowOf(nm).getAllNotifications().get(0).deleteIntent.send(); // the user swipes one away
        app.settle();
        assertEquals("2", app.text(R.id.tabBadgeTxt));

        TabLayout tabs = app.view(R.id.main_bottom_navigation);
        tabs.getTabAt(5).view.performClick();
        app.settle().show();
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("Holiday notice", "New chapter added", "Test on Friday")));
        assertFalse(shown.contains("Physics errata"));

        tapListRow(app, "Test on Friday");
        assertEquals(NotificationDetailsActivity.class, app.screen.getClass());
        assertEquals("Class 10 A writes a test on Friday.", app.text(R.id.notificationBody));
        app.tap(R.id.notificationBack);

        Bundle push = new Bundle(); // the server withdraws notification 1, as the host delivers a data message
        push.putString("messageType", "delete");
        push.putString("id", "1");
        Robolectric.buildService(WSFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        app.settle();
        assertFalse(app.texts().contains("Holiday notice"));
        assertTrue(app.texts().contains("Test on Friday"));
    }

    /** A tap on a list row as the finger gives it (the list reads touches, not clicks). */
    private static void tapListRow(AppRun app, String text) throws Exception {
        RecyclerView list = app.view(R.id.notificationRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!has(row, text)) continue;
            float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            app.settle();
            return;
        }
        fail("no row " + text);
    }

    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (has(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
