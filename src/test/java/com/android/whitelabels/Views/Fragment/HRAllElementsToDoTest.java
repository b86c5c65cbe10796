/*
 * Grants book 101 and opens its chapter Light, checking that the chapter's rows appear once and
 * that notes and flashcards each open their own screen. Adding two rows to the to-do list makes
 * them show in the dashboard's To-do List with today's date. The session is then logged out on the
 * server, and a third add must report failure and leave its button enabled. Between stages,
 * screens are finished one at a time back to LandingActivity, where the dashboard and library
 * start.
 */
package com.android.whitelabels.Views.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.HRBookContentActivity;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Activity.ReadChapterActivity;
import com.android.whitelabels.Views.Activity.RevisionActivity;
import com.android.whitelabels.Views.Activity.WSMyToDoActivity;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import stub.server.StubServer;

/** A chapter shown once, as HRAllElementsFragment's rows: a row's tap opens its resource; rows put on the to-do list show under the dashboard's To-do List. */
@RunWith(RobolectricTestRunner.class)
public class HRAllElementsToDoTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /**
     * This is the shared path to the chapter, used at the start and again after returning to the
     * landing screen.
     */
    private static AppRun light(AppRun app) throws Exception {
        return app.tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Light");
    }

    @Test
    public void chapterRowsOpenAndAddedToToDoAreListed() throws Exception {
        // Gives the user book 101 on the server before sign-in, so her library lists Physics
        // Basics Class 10.
        StubServer.grant("asha@example.com", 101);
        AppRun app = light(AppRun.signedIn("asha@example.com", "asha123"));
        assertEquals(HRBookContentActivity.class, app.screen.getClass());
        assertEquals(1, Collections.frequency(app.texts(), "Light notes")); // the chapter once
        assertEquals(ReadChapterActivity.class, app.tapRow("Light notes").screen.getClass());
        app.screen.finish();
        assertEquals(RevisionActivity.class, app.settle().tapRow("Light flashcards").screen.getClass());
        app.screen.finish();
        app.settle();
        // Each add waits for its own success text before the next click, so the second request
        // starts only after the first is answered.
        for (String name : List.of("Light notes", "Light quiz")) {
            app.chapterRow(name).findViewById(R.id.lnAddToDo).performClick();
            AppRun.waitFor(() -> app.texts().contains("Successfully added " + name + " to your To-do"));
        }
        // Finishes the top screen and settles until LandingActivity is on top. If LandingActivity
        // were not below, this would finish every screen in turn.
        while (!(app.screen instanceof LandingActivity)) { app.screen.finish(); app.settle(); }
        app.tapRow("Dashboard").tapRow("To-do List").show();
        assertEquals(WSMyToDoActivity.class, app.screen.getClass());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Light notes (" + today + ")", "Light quiz (" + today + ")")));

        // the session ended on the server: the row says the task was not added, and its button works again
        while (!(app.screen instanceof LandingActivity)) { app.screen.finish(); app.settle(); }
        light(app);
        // Logging out with the current token ends the session on the server while the app still
        // holds that token, so the next add is refused.
        AppRun.server("api/logout", WonderPrefs.getInstance(app.screen).getAccessToken());
        app.chapterRow("Light flashcards").findViewById(R.id.lnAddToDo).performClick();
        AppRun.waitFor(() -> app.texts().contains("Failed while adding Light flashcards to your To-do"));
        // After the failure the button is enabled again, so the row can be added once more.
        assertTrue(app.chapterRow("Light flashcards").findViewById(R.id.lnAddToDo).isEnabled());
    }
}
