package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.*;

import android.content.Intent;
import androidx.appcompat.widget.SearchView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.WonderPublishApplication;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** J40: the older start's MainActivity from SplashScreen, signed in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before public void start() throws Exception {
        StubServer.start(8089);
        WonderPublishApplication.getInstance().updateSession(false, "nil");
    }

    @After public void stop() {
        StubServer.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    /** A search shows the server's matches in the shop tab; the assignments tab lists the tests set to the user and opens one. */
    @Test public void searchAndAssignments() throws Exception {
        AppRun.signedIn("ravi@example.com", "ravi1234");
        // the Light quiz was sent in with no answers (from another device): it shows as done with its result
        AppRun.server("api/updateWithQuizAnswers?resId=50006", WonderPublishApplication.getInstance().getDataManager().getAccessToken());
        Intent splash = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.android.whitelabels.Views.Activity.SplashScreen");
        AppRun app = AppRun.open(splash).tapText("10").tapText("Done");
        app.tap(R.id.searchIcon).<SearchView>view(R.id.action_filter_search).setQuery("Physics", true);
        AppRun.waitFor(() -> !app.texts().contains("Hindi Stories"));
        assertTrue(app.texts().contains("Physics Basics Class 10"));

        app.<TabLayout>view(R.id.main_bottom_navigation).getTabAt(2).view.performClick();
        AppRun.waitFor(() -> app.texts().contains("0 correct out of 1"));
        app.tapItem(R.id.attemptBtnLayout, "Attempt"); // the Motion quiz, not done yet
        assertEquals(PracticeActivity.class, app.screen.getClass());
        assertEquals("50002", app.screen.getIntent().getStringExtra("quizId"));
    }
}
