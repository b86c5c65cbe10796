/*
 * Each test sets site values on the server before AppRun.launcher starts the app, so the splash
 * screen reads them on its first request and picks a route. The routes checked are the issue
 * panel, the force-update screen and the paths for a signed-in user. The last test also changes
 * stored prefs between launches to steer the route.
 */
package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.PrefManager;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** The splash screen's gates: the server's switch, the force update, and its routes for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class NewSplashScreenTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test
    public void serverStopShowsIssuePanelWithOfflineWay() throws Exception {
        // With shouldContinue set to no, the splash screen stops on its issue panel and shows the
        // server's message. The offline button still leads on to authentication.
        StubServer.site("shouldContinue", "no");
        StubServer.site("message", "Down for maintenance");
        AppRun app = AppRun.launcher();

        assertEquals(NewSplashScreen.class, app.screen.getClass());
        assertEquals(View.VISIBLE, app.screen.findViewById(R.id.layout_server_issue).getVisibility());
        assertEquals("Down for maintenance", app.text(R.id.textView_server_message));
        assertEquals(AuthenticationActivity.class, app.tap(R.id.button_offline).screen.getClass());
    }

    @Test
    public void newVersionOpensForceUpdate() throws Exception {
        // A server version of 11.0 opens the force-update screen. With forceUpdate true, the
        // not-now button is hidden, so the update can't be skipped.
        StubServer.site("appVersion", "11.0");
        StubServer.site("forceUpdate", "true");
        AppRun app = AppRun.launcher();

        assertEquals(ForceUpdateActivity.class, app.screen.getClass());
        assertEquals(View.GONE, app.screen.findViewById(R.id.notNowBtnFrameLayout).getVisibility());
    }

    @Test
    public void passwordToSetAfterMigrationThenFirstLaunchWelcome() throws Exception {
        AppRun.signedIn("asha@example.com", "asha123");
        WonderPrefs prefs = WonderPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Clearing this flag sends a signed-in user to set a password instead of the landing
        // screen.
        prefs.setMigrationPasswordSet(false);
        AppRun app = AppRun.launcher();
        assertEquals(SetPasswordActivity.class, app.screen.getClass());

        app.type(R.id.newpassedittext, "asha456").type(R.id.confirmpassedittext, "asha456").tap(R.id.continuebtn);
        assertEquals(LandingActivity.class, app.screen.getClass());
        assertEquals(true, prefs.isMigrationPasswordSet());
        // A 200 from login with the new password shows the change reached the server.
        assertEquals(200, AppRun.serverStatus("api/login?username=asha@example.com&password=asha456", ""));

        // On a later launch, the first-time flag routes to the welcome screen ahead of the landing
        // screen.
        new PrefManager(app.screen).setFirstTimeLaunch(true);
        assertEquals(NewWelcomeActivity.class, AppRun.launcher().screen.getClass());
    }
}
