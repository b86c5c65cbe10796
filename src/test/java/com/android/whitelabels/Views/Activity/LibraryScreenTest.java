package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.wslibrary.database.UserDatabase;
import com.arihant.publication.R;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** LibraryActivity opened from the dashboard's tiles (My Books, an institute's "Default" batch), signed in from the app's start, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreenTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Before public void start() throws Exception {
        AppRun.libraryOnThisApp();
    }

    /** Signs the user in from the launcher, then opens the library from the dashboard's "My Books" tile. */
    private static AppRun myBooks(String user, String password) throws Exception {
        return AppRun.signedIn(user, password).tapRow("Dashboard").tapRow("My Books");
    }

    /** A deleted book leaves the server, the DB and the grid; a book's chapter lists its resources. */
    @Test public void myBooksDeleteABookAndListAChaptersResources() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = myBooks("asha@example.com", "asha123");
        UserDatabase db = new UserDatabase(app.screen, "WonderLibraryUserDB");
        db.open();
        assertNotNull(db.getBook("105"));
        rowMenu(app.view(R.id.EbookRecyclerView), "Hindi Stories");
        app.tapDialog("DELETE");
        assertFalse(app.texts().contains("Hindi Stories"));
        assertNull(db.getBook("105"));
        assertFalse(AppRun.server("api/getLibraryBooks", token("asha@example.com", "asha123")).toString().contains("Hindi Stories"));

        assertTrue(motion(app).texts().containsAll(java.util.List.of("Motion notes", "Motion quiz", "PRACTICE NOW", "Motion video")));
    }

    /** My Content: the book Physics Basics Class 10, its chapter Motion. */
    private static AppRun motion(AppRun app) throws Exception {
        pick(app.tap(R.id.TxtMyContent), R.id.booksSpinner, "Physics Basics Class 10").<Spinner>view(R.id.typeSpinner).setSelection(1); // Motion
        return app.settle();
    }

    /** Picks the spinner's entry that reads this text. */
    private static AppRun pick(AppRun app, int spinner, String text) throws Exception {
        Spinner s = app.view(spinner);
        for (int i = 0; i < s.getCount(); i++) if (text.equals(s.getItemAtPosition(i))) s.setSelection(i);
        return app.settle();
    }

    /** 20.4: the toolbar's Search narrows the grid of the layout the dashboard opens to the titles holding the text, in any case. */
    @Test public void searchFiltersTheBooks() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = myBooks("asha@example.com", "asha123").tapText("Search").type(androidx.appcompat.R.id.search_src_text, "PHY").settle();
        assertTrue(app.texts().contains("Physics Basics Class 10"));
        assertFalse(app.texts().contains("Hindi Stories"));
    }

    /** 20.5: after a sort, My Content loads the book picked, not the one now at its old place. */
    @Test public void myContentLoadsThePickedBookAfterASort() throws Exception {
        StubServer.grant("asha@example.com", 101);
        StubServer.grant("asha@example.com", 103);
        AppRun app = pick(myBooks("asha@example.com", "asha123"), R.id.sortSpinner, "A - Z(Title)");
        pick(app.tap(R.id.TxtMyContent), R.id.booksSpinner, "English Grammar Class 9");
        assertEquals("Tenses", app.<Spinner>view(R.id.typeSpinner).getItemAtPosition(1));
    }

    /** 20.6: a section opened to read tells the server, and the Last Read sort then puts its book first. */
    @Test public void aBookReadLastSortsFirst() throws Exception {
        AppRun app = motion().tapRow("Motion notes");
        assertEquals(101, AppRun.server("api/getLastReadBooks", token("asha@example.com", "asha123")).getJSONArray("lastReadBooks").getJSONObject(0).getInt("bookId"));
        app.screen.finish();
        app.settle().screen.finish(); // back on the dashboard
        List<String> shown = pick(app.settle().tapRow("My Books"), R.id.sortSpinner, "Last Read").texts();
        assertTrue(shown.toString(), shown.indexOf("Physics Basics Class 10") < shown.indexOf("Hindi Stories"));
    }

    private static AppRun motion() throws Exception {
        StubServer.grant("asha@example.com", 101);
        return motion(myBooks("asha@example.com", "asha123"));
    }

    /** My Content's quiz, notes and video rows open their screens. */
    @Test public void practiceNowOpensTheQuiz() throws Exception {
        AppRun app = motion().tapText("PRACTICE NOW").show();
        assertEquals(PracticeActivity.class, app.screen.getClass());
        android.webkit.WebView page = app.screen.findViewById(R.id.qawebview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("The SI unit of speed is"));
    }

    @Test public void notesRowOpensTheReader() throws Exception {
        AppRun app = motion().tapRow("Motion notes").show();
        assertEquals(ReadChapterActivity.class, app.screen.getClass());
        assertEquals("Motion notes", app.text(R.id.screenTitle));
        assertTrue(shadowOf((android.webkit.WebView) app.view(R.id.screenWebView)).getLastLoadedUrl().endsWith("api/getNotesHtml?resId=50001"));
    }

    @Test public void videoRowOpensThePlayer() throws Exception {
        AppRun app = motion().tapRow("Motion video").show();
        assertEquals(CustomMediaPlayer.class, app.screen.getClass());
        assertTrue(app.texts().contains("Motion video"));
    }

    /** Institute: the batch is found by the device's address; a book whose licence is taken goes to the waiting list, a read one is returned. */
    @Test public void instituteBookWithNoLicenceLeftGoesToTheWaitingListAndAReadBookIsReturned() throws Exception {
        String ravi = token("9000000002", "ravi123");
        assertEquals("added", AppRun.server("api/getBookBatchInfo?bookId=101&batchId=311", ravi).getString("message")); // the one licence
        AppRun app = AppRun.signedIn("meera@example.com", "meera123").tapRow("Dashboard").tapRow("Hill School Library"); // the institute's tile
        assertEquals("311", app.screen.getIntent().getStringExtra("InstitutionBatchId"));
        String meera = token("meera@example.com", "meera123");
        app.tapRow("Physics Basics Class 10");
        assertTrue(app.texts().contains("Hey! This book is already issued to another student."));
        app.tap(R.id.dialog_button_positive);
        assertTrue(app.texts().contains("Your Book is added to the Waiting list."));
        assertTrue(AppRun.server("api/getLibraryConfig", meera).toString().contains("Physics Basics Class 10"));

        app.tapRow("Mathematics Practice Class 10").show();
        assertTrue(app.texts().contains("Your Book has been added to Your Currently Reading"));
        assertTrue(AppRun.server("api/getBatchPage?batchId=311&pageNo=1", meera).toString().contains("\"bookId\":102"));
        rowMenu(app.view(R.id.recentRead_RecyclerView), "Mathematics Practice Class 10");
        app.tapDialog("RETURN").show();
        assertFalse(AppRun.server("api/getBatchPage?batchId=311&pageNo=1", meera).toString().contains("\"bookId\":102"));
    }

    /** Two books -> a chapter of each -> type (one, picked for the user) -> number of questions; the quiz page holds the server's questions, and the server marks its answers. */
    @Test public void testGeneratorMakesATestFromTheChosenChapters() throws Exception {
        AppRun app = myBooks("meera@example.com", "meera123").tap(R.id.TxtMyContent).tapText("Test from several books");
        touchRow(app.view(R.id.testgenbooklist), "JEE Chemistry Test Series");
        touchRow(app.view(R.id.testgenbooklist), "Mathematics Practice Class 10");
        app.settle().tap(R.id.testgenbooksnext).tapText("Mock Test 1 (1)").tapText("Quadratic Equations (2)").tap(R.id.testgenchaptersnext).tap(R.id.testgenMCQnext);
        app.type(R.id.testgennumqsinput, "2").tap(R.id.testgennumqsgenerate).show();
        assertEquals(PracticeActivity.class, app.screen.getClass());
        android.webkit.WebView page = app.screen.findViewById(R.id.qawebview);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Avogadro") && html.contains("The roots of x^2 - 4 = 0 are") && !html.contains("discriminant"));
        // the page answers Avogadro right, the roots wrong, and submits as its script does
        ((com.android.whitelabels.listeners.QuizJsBridge) shadowOf(page).getJavascriptInterface("JSInterface"))
                .sendToServer("[{\"id\":5001001,\"userOption\":\"1\"},{\"id\":5000701,\"userOption\":\"2\"}]", 2, 0, 0, 2, 30, 2f);
        AppRun.waitFor(() -> StubServer.generatedTests("meera@example.com").contains("\"score\":1,\"correctAnswers\":1,\"wrongAnswers\":1"));
        assertEquals("Result - Test Generator", ((PracticeActivity) app.show().screen).getSupportActionBar().getTitle().toString());
    }

    private static String token(String user, String password) throws Exception {
        return AppRun.server("api/login?username=" + user + "&password=" + password, "").getString("access_token");
    }

    /** Opens the menu of the grid row showing this title and picks its one item. */
    private static void rowMenu(RecyclerView list, String title) {
        row(list, title).findViewById(R.id.imageViewMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
    }

    /** Touches the row showing this text (lists that take taps through a touch listener). */
    private static void touchRow(RecyclerView list, String text) {
        View row = row(list, text);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
