package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.WonderPublishApplication;
import com.arihant.publication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Older start: a user picks a course on the course screen MainActivity opens, then gives state and district. */
@RunWith(RobolectricTestRunner.class)
public class CourseStateDistrictTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test public void courseThenStateAndDistrict() throws Exception {
        AppRun.signedIn("nisha@example.com", "nisha123"); // the server knows no state or district for her
        AppRun app = AppRun.olderStart().tapRow("School"); // no course chosen yet: the course screen opens
        RecyclerView syllabi = app.view(R.id.categoriesRecyclerView);
        View cbse = null;
        for (int i = 0; i < syllabi.getChildCount(); i++)
            if ("CBSE".contentEquals(((TextView) syllabi.getChildAt(i).findViewById(R.id.level_title)).getText())) cbse = syllabi.getChildAt(i);
        float x = cbse.getLeft() + cbse.getWidth() / 2f, y = cbse.getTop() + cbse.getHeight() / 2f;
        long t = SystemClock.uptimeMillis(); // a syllabus row answers a touch
        syllabi.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        syllabi.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.settle().tapRow("CBSE 10");
        app.screen.onBackPressed();
        app.settle().tapText("Done");
        assertEquals(MainActivity.class, app.screen.getClass()); // back from the course screen, state and district are asked for
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner state = dialog.findViewById(R.id.stateSpinner), district = dialog.findViewById(R.id.districtSpinner);
        TextView error = dialog.findViewById(R.id.errorTxt);
        dialog.findViewById(R.id.updateBtn).performClick();
        assertEquals("Please select your state", error.getText().toString());
        state.setSelection(2); // Select State, Delhi, Karnataka, Uttar Pradesh
        app.settle();
        dialog.findViewById(R.id.updateBtn).performClick();
        assertEquals("Please select your district", error.getText().toString());
        district.setSelection(3); // Select District, Bengaluru Urban, Mysuru, Udupi
        app.settle();
        dialog.findViewById(R.id.updateBtn).performClick();
        AppRun.waitFor(() -> !dialog.isShowing());
        String token = WonderPublishApplication.getInstance().getDataManager().getAccessToken();
        assertEquals("Karnataka/Udupi", AppRun.server("api/getUserDetails", token).getString("state") + "/" + AppRun.server("api/getUserDetails", token).getString("district"));
        assertEquals("Udupi", WonderPublishApplication.getInstance().getDataManager().getUserDistrict());
    }
}
