/*
 * Drives a forced sign-out end to end under Robolectric. A signed-in AppRun session gets two
 * Logout data messages through the app's messaging service. After each one, the test checks the
 * screen, the stored prefs and the server's answer for the old token. The first push carries the
 * session's own token and must leave the landing screen in place. The second carries a different
 * token and is expected to end the session everywhere.
 */
package com.android.whitelabels.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.AuthenticationActivity;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.data.WonderPrefs;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A forced sign-out (a "Logout" push from a sign-in elsewhere starts SignOutHelper): the server session ends, local data goes, sign-in shows why. */
@RunWith(RobolectricTestRunner.class)
public class SignOutHelperTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test
    public void forcedSignOut() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        assertEquals(LandingActivity.class, app.screen.getClass());
        String token = WonderPrefs.getInstance(app.screen).getAccessToken();
        // A 200 here shows the token is live on the server before any push, so the 401 at the end
        // comes from the sign-out and not from a bad token.
        assertEquals(200, AppRun.serverStatus("api/getUserDetails", token));

        logoutPush(token); // this session's own sign-in: nothing happens
        // Settling runs any work the own-token push queued, so a wrong reaction to it would
        // already have changed the screen.
        assertEquals(LandingActivity.class, app.settle().screen.getClass());
        logoutPush("token-of-another-device");
        app.settle();

        assertEquals(AuthenticationActivity.class, app.screen.getClass());
        assertTrue(app.texts().contains("You are logged out because you have logged in from another device."));
        // After the wipe the prefs report "nil" for the token and an empty user name, rather than
        // the signed-in values read earlier.
        assertEquals("nil", WonderPrefs.getInstance(app.screen).getAccessToken());
        assertEquals("", WonderPrefs.getInstance(app.screen).getUserName());
        assertEquals(401, AppRun.serverStatus("api/getUserDetails", token));
    }

    /** The server's "Logout" data message, as the host hands it to the app's messaging service. */
    private static void logoutPush(String token) {
        Bundle push = new Bundle();
        push.putString("messageType", "Logout");
        push.putString("authenticationTokenString", token);
        // Each push builds and creates a new service instance, so no service state carries from
        // the first call to the second.
        Robolectric.buildService(WSFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
    }
}
