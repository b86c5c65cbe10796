/*
 * Opens the dashboard's To-do List while signed in and adds a task through its add screen. It then
 * reopens the list and checks that it shows the task followed by today's date in parentheses.
 */
package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.whitelabels.AppRun;
import com.arihant.publication.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;

/** A task typed in the add screen is listed under the dashboard's To-do List (a chapter row's task: HRAllElementsToDoTest). */
@RunWith(RobolectricTestRunner.class)
public class WSGenerateToDoActivityTest {
    /**
     * The rule from AppRun.freshInstall wraps every test method in this class.
     */
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test
    public void typedTaskIsListed() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        app.tapRow("Dashboard").tapRow("To-do List");
        assertEquals(WSMyToDoActivity.class, app.screen.getClass());

        app.tap(R.id.amtd_ll_add_to_do).type(R.id.todoTaskName, "Revise motion formulas").tap(R.id.todoAddButton);
        assertEquals(WSMyToDoActivity.class, app.screen.getClass());
        // Finishing the list and opening To-do List again from the dashboard makes the list load
        // anew, so the check sees what was saved.
        app.screen.finish();
        app.settle().tapRow("To-do List").show();
        // Locale.US keeps the yyyy-MM-dd digits and pattern the same whatever the device locale
        // is.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The whole list of texts is the failure message, so a miss shows what was on screen.
        assertTrue(app.texts().toString(), app.texts().contains("Revise motion formulas (" + today + ")"));
    }
}
