package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.SearchView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.listeners.QuizJsBridge;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The older start's MainActivity from SplashScreen, signed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /** A search shows the server's matches in the shop tab; the assignments tab lists the tests set to the user, one attempted shows as done and ranks its attempts. */
    @Test public void searchAndAssignments() throws Exception {
        AppRun.signedIn("ravi@example.com", "ravi1234");
        // the Light quiz was sent in with no answers (from another device): it shows as done with its result
        AppRun.server("api/updateWithQuizAnswers?resId=50006", WonderPublishApplication.getInstance().getDataManager().getAccessToken());
        AppRun app = AppRun.olderStart().tapText("10").tapText("Done");
        app.tap(R.id.searchIcon).<SearchView>view(R.id.action_filter_search).setQuery("Physics", true);
        AppRun.waitFor(() -> !app.texts().contains("Hindi Stories"));
        assertTrue(app.texts().contains("Physics Basics Class 10"));

        app.<TabLayout>view(R.id.main_bottom_navigation).getTabAt(2).view.performClick();
        AppRun.waitFor(() -> app.texts().contains("0 correct out of 1"));
        app.tapItem(R.id.attemptBtnLayout, "Attempt"); // the Motion quiz, not done yet
        assertEquals(PracticeActivity.class, app.screen.getClass());
        android.webkit.WebView page = app.screen.findViewById(R.id.qawebview);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("The SI unit of speed is") && html.contains("var activityType='assignments'"));
        // the page answers both questions right and submits as its script does for an assignment
        ((QuizJsBridge) shadowOf(page).getJavascriptInterface("JSInterface"))
                .updateAssignmentToServer("[{\"id\":5000201,\"userOption\":\"1\"},{\"id\":5000202,\"userOption\":\"2\"}]", 2, 0, 0, 2, 30, 2f);
        app.settle().screen.onBackPressed();
        app.tapDialog("EXIT"); // the first commit still asks: requestAssignmentParams doesn't mark the test submitted
        TabLayout tabs = app.view(R.id.main_bottom_navigation); // AppRun resumes no screen shown again: the tab is picked anew
        tabs.getTabAt(1).view.performClick();
        tabs.getTabAt(2).view.performClick();
        AppRun.waitFor(() -> app.texts().contains("2 correct out of 2"));
        java.util.ArrayList<android.view.View> rank = new java.util.ArrayList<>();
        app.view(R.id.assignmentRecyclerView).findViewsWithText(rank, "See rank", android.view.View.FIND_VIEWS_WITH_TEXT);
        rank.get(0).performClick(); // the Motion quiz's, the first row
        app.settle().show();
        assertEquals(RankActivity.class, app.screen.getClass());
        assertEquals("ATTEMPTED BY 1 STUDENTS", app.text(R.id.attemptedTxt));
        assertTrue(app.texts().toString(), app.texts().contains("Ravi Kumar"));
    }

    /** The Home tab shows the server's home modules; a book opens its details, "View all" lists the module's books. */
    @Test public void homeModules() throws Exception {
        AppRun.signedIn("ravi@example.com", "ravi1234");
        AppRun app = AppRun.olderStart().tapText("10").tapText("Done");
        app.<TabLayout>view(R.id.main_bottom_navigation).getTabAt(6).view.performClick();
        app.settle().show();
        assertEquals(6, app.<androidx.viewpager.widget.ViewPager>view(R.id.fragmentViewPager).getCurrentItem());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Latest books", "Top school books")));

        app.tapRow("Mathematics Practice Class 10").show(); // in the school row
        assertEquals(ShopBookDetailsActivity.class, app.screen.getClass());
        assertEquals("102", app.screen.getIntent().getStringExtra("bookId"));
        assertEquals("Mathematics Practice Class 10", app.text(R.id.textBookName));

        app.screen.finish();
        app.settle().tapText("View all").show(); // the school row's: the server's School books
        assertEquals(ShowSelectedItemActivity.class, app.screen.getClass());
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Top School Books", "Physics Basics Class 10", "English Grammar Class 9", "Hindi Stories")));
        assertFalse(app.texts().contains("JEE Chemistry Test Series"));
    }
}
