package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stub.server.StubServer;

/** The level, syllabus and grade wizard the main screen opens when the preferences lack them, on the server's book tags. */
@RunWith(RobolectricTestRunner.class)
public class UserPreferenceSelectionActivityTest {
    @Before
    public void freshInstall() throws Exception {
        StubServer.start(8089);
        WonderPublishApplication.getInstance().updateSession(false, "nil");
    }

    @After
    public void stop() {
        StubServer.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void levelSyllabusGradeSaved() throws Exception {
        AppRun home = AppRun.signedIn("asha@example.com", "asha123");
        AppRun app = AppRun.open(new Intent(home.screen, UserPreferenceSelectionActivity.class)
                .putExtra("SHOW_FROM", "level").putExtra("MODE", "set"));

        app.tapText("School").tap(R.id.btn_next).tapText("CBSE").tap(R.id.btn_next).tapText("10").tap(R.id.btn_next);

        WonderPrefs prefs = WonderPrefs.getInstance(app.screen);
        assertEquals("School", prefs.getUserLevelPref());
        assertEquals(Collections.singletonList("CBSE"), prefs.getUserSyllabusPref());
        assertEquals(Collections.singletonList("10"), prefs.getUserGradePref());
        assertEquals(Activity.RESULT_OK, shadowOf(app.screen).getResultCode());
        assertEquals("done", shadowOf(app.screen).getResultIntent().getStringExtra("PRE_STATUS"));
    }
}
