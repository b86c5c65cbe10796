package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.content.Context;
import androidx.test.platform.app.InstrumentationRegistry;
import com.android.whitelabels.AppRun;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The older start's in-app update: Play's app-update API answered by the library's own fake. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityUpdateTest.PlayUpdates.class)
public class MainActivityUpdateTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /** Play hands the app the library's fake update manager. */
    @Implements(AppUpdateManagerFactory.class)
    public static class PlayUpdates {
        static FakeAppUpdateManager fake;
        @Implementation protected static AppUpdateManager create(Context context) { return fake; }
    }

    @Before public void start() throws Exception {
        PlayUpdates.fake = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
    }

    /** An update on Play starts its immediate flow as the main screen opens; once refused, coming back to the app does not ask again (only an update in progress is resumed). */
    @Test public void updateFromTheStart() throws Exception {
        FakeAppUpdateManager play = PlayUpdates.fake;
        AppRun.signedIn("ravi@example.com", "ravi1234");
        play.setUpdateAvailable(2, AppUpdateType.IMMEDIATE); // published while the newer start's main screen is open
        AppRun app = AppRun.olderStart().tapText("10").tapText("Done");
        assertEquals(MainActivity.class, app.screen.getClass());
        assertTrue(play.isImmediateFlowVisible());

        play.userRejectsUpdate();
        Instrumentation os = InstrumentationRegistry.getInstrumentation(); // the user leaves the app and comes back
        os.callActivityOnPause(app.screen);
        os.callActivityOnResume(app.screen);
        app.settle();
        assertFalse(play.isImmediateFlowVisible());
    }
}
