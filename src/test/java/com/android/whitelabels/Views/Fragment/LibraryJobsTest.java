package com.android.whitelabels.Views.Fragment;

import static org.junit.Assert.*;

import android.widget.Spinner;
import androidx.viewpager.widget.ViewPager;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.ChaptersListActivity;
import com.android.whitelabels.Views.Activity.MainActivity;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;

/** The library's jobs from the app's start, signed in, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /** The library tab lists the user's books with a package's books inside it, sorts them and opens a book's chapters. */
    @Test public void myLibraryListsSortsAndOpensABook() throws Exception {
        AppRun app = AppRun.signedIn("meera@example.com", "meera123").tapText("My Library");
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.indexOf("JEE Chemistry Test Series") < shown.indexOf("Hindi Stories"));
        assertFalse(shown.contains("Mathematics Practice Class 10")); // inside the JEE package
        app.<Spinner>view(R.id.sortSpinner).setSelection(1); // A - Z
        app.settle();
        shown = app.texts();
        assertTrue(shown.toString(), shown.indexOf("Hindi Stories") < shown.indexOf("JEE Chemistry Test Series"));
        app.tapRow("Hindi Stories").show();
        assertEquals(ChaptersListActivity.class, app.screen.getClass());
    }

    /** The older start routes from SplashScreen to MainActivity, whose tabs open the library and the profile. */
    @Test public void olderStartOpensMainActivityWithItsTabs() throws Exception {
        AppRun.signedIn("meera@example.com", "meera123");
        AppRun app = AppRun.olderStart().tapText("10").tapText("Done").show(); // the course it asks for first
        assertEquals(MainActivity.class, app.screen.getClass());
        assertTrue(app.texts().containsAll(List.of("shop", "library", "assignments", "profile", "video")));
        ViewPager pages = app.view(R.id.fragmentViewPager);
        TabLayout tabs = app.view(R.id.main_bottom_navigation);
        tabs.getTabAt(1).view.performClick(); // library
        app.settle();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(app.texts().contains("Hindi Stories"));
        tabs.getTabAt(3).view.performClick(); // profile
        app.settle();
        assertEquals(3, pages.getCurrentItem());
        assertTrue(app.texts().contains("meera@example.com"));
    }
}
