package com.android.whitelabels.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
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
import com.android.whitelabels.Views.Activity.ReadChapterActivity;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.*;

/** Notifications from the start. The flavour shows no notification tab or bell on LandingActivity: the list is the older start's MainActivity tab. */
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

        push("messageType", "delete", "id", "1"); // the server withdraws notification 1
        assertFalse(app.settle().texts().contains("Holiday notice"));
        assertTrue(app.texts().contains("Test on Friday"));
    }

    /** The publisher's new notifications, fetched by the notifications page's Refresh, are posted to the tray; a tap on one opens
     *  that one's details. (Making the page clears the tray, and it may be made after the start's own fetch: the test sends new ones.) */
    @Test public void trayNotificationOpensItsOwnDetails() throws Exception {
        AppRun.signedIn("meera@example.com", "meera123");
        AppRun app = AppRun.olderStart().tapText("10").tapText("Done");
        stub.server.StubServer.sendNotification(5, "Library closed", "The library is closed on Sunday.");
        stub.server.StubServer.sendNotification(6, "Test on Monday", "Class 10 B writes a test on Monday.");
        app.<TabLayout>view(R.id.main_bottom_navigation).getTabAt(5).view.performClick();
        app.settle().tap(R.id.notifTitleText); // Refresh
        NotificationManager notifications = app.screen.getSystemService(NotificationManager.class);
        // the books, then the notifications, load off the main thread
        AppRun.waitFor(() -> shadowOf(notifications).getAllNotifications().stream().map(n -> n.extras.getString(Notification.EXTRA_TITLE))
                .collect(java.util.stream.Collectors.toList()).containsAll(List.of("Library closed", "Test on Monday")));
        List<Notification> tray = shadowOf(notifications).getAllNotifications();
        for (String[] shown : new String[][]{{"Test on Monday", "Class 10 B writes a test on Monday."}, {"Library closed", "The library is closed on Sunday."}}) {
            tray.stream().filter(n -> shown[0].equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get().contentIntent.send();
            assertEquals(NotificationDetailsActivity.class, app.settle().show().screen.getClass());
            assertEquals(shown[1], app.text(R.id.notificationBody));
            app.tap(R.id.notificationBack);
        }
    }

    /** A message for one user, sent to another user's mobile, is not shown to a user whose mobile the app has not stored. */
    @Test public void aSingleUserMessageForAnotherUserIsNotShown() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        com.android.wslibrary.data.WonderPrefs.getInstance(app.screen).setUserMobile(""); // as after a sign-up by email (SignUpFragment)
        org.json.JSONObject message = new org.json.JSONObject().put("messageType", "singleuser").put("sendTo", "9000000003")
                .put("notificationId", "77").put("title", "For Meera").put("body", "Your test is on Friday.");
        Robolectric.buildService(WSFirebaseMessagingService.class).create().get().routeNotification(message, "", "", app.screen);
        List<Notification> tray = shadowOf(app.screen.getSystemService(NotificationManager.class)).getAllNotifications();
        assertFalse(tray.stream().anyMatch(n -> "For Meera".equals(n.extras.getString(Notification.EXTRA_TITLE))));
    }

    /** A data message (key, value, ...) as the host hands it to the service. */
    private static void push(String... data) {
        Bundle push = new Bundle();
        for (int i = 0; i < data.length; i += 2) push.putString(data[i], data[i + 1]);
        Robolectric.buildService(WSFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
    }

    /** The home's Current affairs tile lists the current-affairs resources the server pushed (none yet: it says so); one opens in the reader. */
    @Test public void pushedCurrentAffairsAreListedAndOpen() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        app.<TabLayout>view(R.id.bottom_navigation_tabLayout).getTabAt(4).view.performClick(); // eBooks: the home tiles
        app.settle().tap(R.id.layout_current_affairs);
        assertTrue(app.texts().contains("Nothing here yet."));
        app.screen.finish();
        // the service reads the data map's text as JSON, so a value holding '/' or '=' comes quoted
        for (String[] res : new String[][]{{"60001", "Budget 2026 in brief"}, {"60002", "Monsoon arrives early"}})
            push("messageType", "resourceUpdated", "resType", "currentaffairs", "resId", res[0], "resName", res[1], "resLink", "\"api/getNotesHtml?resId=" + res[0] + "\"");
        List<String> shown = app.settle().tap(R.id.layout_current_affairs).show().texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("Budget 2026 in brief", "Monsoon arrives early")));
        assertFalse(shown.contains("Nothing here yet."));
        app.tapRow("Monsoon arrives early").show();
        assertEquals(ReadChapterActivity.class, app.screen.getClass());
        assertEquals("Monsoon arrives early", app.text(R.id.screenTitle));
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) app.view(R.id.screenWebView)).getLastLoadedUrl().endsWith("api/getNotesHtml?resId=60002"));
    }
}
