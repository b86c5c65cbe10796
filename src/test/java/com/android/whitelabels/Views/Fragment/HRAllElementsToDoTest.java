package com.android.whitelabels.Views.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.HRBookContentActivity;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Activity.WSMyToDoActivity;
import com.android.whitelabels.services.VideoDownloadService;
import com.arihant.publication.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.server.StubServer;

/** A chapter's resource rows (HRAllElementsFragment below the chapter screen's list): one put on the to-do list shows under the dashboard's To-do List; an uploaded audio is downloaded before it plays. */
@RunWith(RobolectricTestRunner.class)
public class HRAllElementsToDoTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test
    public void chapterRowAddedToToDoIsListed() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Light");
        assertEquals(HRBookContentActivity.class, app.screen.getClass());
        chapterRow(app, "Light notes").findViewById(R.id.lnAddToDo).performClick();
        AppRun.waitFor(() -> app.texts().contains("Successfully added Light notes to your To-do"));
        while (!(app.screen instanceof LandingActivity)) { app.screen.finish(); app.settle(); }
        app.tapRow("Dashboard").tapRow("To-do List").show();
        assertEquals(WSMyToDoActivity.class, app.screen.getClass());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(app.texts().toString(), app.texts().contains("Light notes (" + today + ")"));
    }

    @Test
    public void uploadedAudioNotOnTheDeviceIsDownloadedFirst() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Light");
        TextView listen = chapterRow(app, "Light audio").findViewById(R.id.btnActionPrimary);
        assertEquals("LISTEN NOW", listen.getText().toString());
        listen.performClick();
        app.settle().tapDialog("DOWNLOAD");
        Intent started;
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !VideoDownloadService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started != null);
    }

    /** Scrolls the chapter screen down to its resource rows (the fragment below the list) and to the row of this resource. */
    static View chapterRow(AppRun app, String name) throws Exception {
        ListView list = app.view(R.id.screenList);
        AppRun.waitFor(() -> list.getCount() > 1);
        list.setSelection(list.getCount() - 1);
        app.settle();
        RecyclerView rows = app.view(R.id.newsFeedRecyclerView);
        for (int at = 0; row(app, name) == null && at < rows.getAdapter().getItemCount(); at++) {
            rows.scrollToPosition(at);
            app.settle();
        }
        return row(app, name);
    }

    /** The fragment's shown row with this resource name. */
    static View row(AppRun app, String name) {
        RecyclerView rows = app.view(R.id.newsFeedRecyclerView);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.feedInfoTxt)).getText())) return rows.getChildAt(i);
        return null;
    }
}
