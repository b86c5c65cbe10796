package com.android.whitelabels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.android.whitelabels.Views.Activity.AuthenticationActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.koin.core.context.GlobalContext;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

/** The start: the stand-in server, then the launcher as a user opens it, followed until the app rests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void stopKoin() {
        // Koin's global context would otherwise still be running when the next test's application
        // starts it.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Before
    public void signedOut() {
        // Marks the session signed out, so the launcher routes to sign-in.
        WonderPublishApplication.getInstance().updateSession(false, "nil");
    }

    @Test
    public void launcherRestsOnSignIn() throws Exception {
        AppRun app = AppRun.launcher().show();

        // Confirms Robolectric created the app's own application class, so its start-up code ran.
        assertSame(WonderPublishApplication.getInstance(), RuntimeEnvironment.getApplication());
        assertEquals(AuthenticationActivity.class, app.screen.getClass());
    }
}
