package com.android.whitelabels.services;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.Utils.NotificationDismissBroadcastReceiver;
import com.android.whitelabels.Views.Activity.MainActivity;
import com.android.whitelabels.Views.Activity.NotificationDetailsActivity;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.*;

/** J11 from the start. The flavour shows no notification tab or bell on LandingActivity: the list is the older start's MainActivity tab. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /** The server's notifications for the user's books and batches (not another book's) are stored and counted on the badge; a dismissed
     *  one lowers the badge; the list opens one in full; a "delete" push removes one. */
    @Test public void serverNotificationsListDetailsDismissAndDeletePush() throws Exception {
        AppRun.signedIn("meera@example.com", "meera123");
        AppRun app = AppRun.olderStart().tapText("10").tapText("Done");
        assertEquals(MainActivity.class, app.screen.getClass());
        assertEquals("3", app.text(R.id.tabBadgeTxt));
        // the user swipes one away: the system sends the notification's delete intent (the list page clears posted ones as it shows)
        app.screen.sendBroadcast(new Intent(app.screen, NotificationDismissBroadcastReceiver.class).putExtra("notificationId", "2"));
        assertEquals("2", app.settle().text(R.id.tabBadgeTxt));

        app.<TabLayout>view(R.id.main_bottom_navigation).getTabAt(5).view.performClick();
        List<String> shown = app.settle().show().texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("Holiday notice", "New chapter added", "Test on Friday")));
        assertFalse(shown.contains("Physics errata"));
        RecyclerView list = app.view(R.id.notificationRecyclerView); // its rows read touches, not clicks
        View row = list.getChildAt(0);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(NotificationDetailsActivity.class, app.settle().screen.getClass());
        assertEquals("Class 10 A writes a test on Friday.", app.text(R.id.notificationBody)); // the newest first
        app.tap(R.id.notificationBack);

        Bundle push = new Bundle(); // the server withdraws notification 1: a data message as the host hands it to the service
        push.putString("messageType", "delete");
        push.putString("id", "1");
        Robolectric.buildService(WSFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        assertFalse(app.settle().texts().contains("Holiday notice"));
        assertTrue(app.texts().contains("Test on Friday"));
    }
}
