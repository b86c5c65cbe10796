package com.android.whitelabels.Views.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.Views.Activity.HRBookContentActivity;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Activity.WSMyToDoActivity;
import com.arihant.publication.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import stub.server.StubServer;

/** A chapter's resource row (HRAllElementsFragment in the chapter screen) put on the to-do list shows under the dashboard's To-do List. */
@RunWith(RobolectricTestRunner.class)
public class HRAllElementsToDoTest {
    @Before public void up() throws Exception { StubServer.start(8089); WonderPublishApplication.getInstance().updateSession(false, "nil"); }
    @After public void down() { StubServer.stop(); GlobalContext.INSTANCE.stopKoin(); }

    @Test
    public void chapterRowAddedToToDoIsListed() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Light");
        assertEquals(HRBookContentActivity.class, app.screen.getClass());
        android.widget.ListView list = app.view(R.id.screenList);
        AppRun.waitFor(() -> list.getCount() > 1);
        list.setSelection(list.getCount() - 1); // scrolled down to the chapter's rows with their actions
        AppRun.waitFor(() -> row(app, "Light notes") != null);
        app.show();
        row(app, "Light notes").findViewById(R.id.lnAddToDo).performClick();
        AppRun.waitFor(() -> app.texts().contains("Successfully added Light notes to your To-do"));
        while (!(app.screen instanceof LandingActivity)) { app.screen.finish(); app.settle(); }
        app.tapRow("Dashboard").tapRow("To-do List").show();
        assertEquals(WSMyToDoActivity.class, app.screen.getClass());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(app.texts().toString(), app.texts().contains("Light notes (" + today + ")"));
    }

    /** The fragment's row that shows this resource name. */
    static View row(AppRun app, String name) {
        RecyclerView rows = app.view(R.id.newsFeedRecyclerView);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.feedInfoTxt)).getText())) return rows.getChildAt(i);
        return null;
    }
}
