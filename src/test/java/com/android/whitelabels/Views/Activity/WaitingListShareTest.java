package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The waiting list and a link shared into a book, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WaitingListShareTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Before public void start() throws Exception {
        AppRun.libraryOnThisApp(); // Robolectric makes a new application (and database) per test
    }

    private static int queued(AppRun app) throws Exception {
        return AppRun.server("api/getLibraryConfig", WonderPrefs.getInstance(app.screen).getAccessToken()).getJSONArray("QueueBooks").length();
    }

    /** A batch book with no licence left joins the waiting list once; the list shows it and takes it off. */
    @Test public void aBookWithNoLicenceLeftWaitsUntilTakenOffTheList() throws Exception {
        AppRun app = AppRun.signedIn("meera@example.com", "meera123").tapRow("Dashboard").tapRow("Hill School Library"); // the institute's tile
        app.tapRow("English Grammar Class 9"); // no licence of it left in the batch
        assertTrue(app.texts().toString(), app.texts().toString().contains("Your waiting number #1"));
        app.tapText("Add book to Waiting list");
        app.<RecyclerView>view(R.id.EbookRecyclerView).findViewHolderForAdapterPosition(2).itemView.performClick(); // again
        AppRun.waitFor(() -> app.texts().contains("This book is already present in your waiting list."));
        app.tapText("Check Waiting List").show();
        assertEquals(List.of("My Waiting List", "English Grammar Class 9"), app.texts().subList(0, 2));
        assertEquals(1, queued(app));
        app.view(R.id.imageViewMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0)); // "Remove from waiting list"
        assertTrue(app.settle().texts().contains("Your waiting list is empty."));
        assertEquals(0, queued(app));
    }

    private static AppRun share(String text) throws Exception {
        return AppRun.open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .setClassName(RuntimeEnvironment.getApplication(), NewSplashScreen.class.getName()));
    }

    /** Text shared into the app lists the user's books; the links saved to the one picked show on its chapter screen, with the
     *  chapter's own web links: each opens and shares; a saved one (only) is deleted, from the device too. */
    @Test public void sharedLinksShowOnThePickedBooksChapter() throws Exception {
        stub.server.StubServer.grant("asha@example.com", 101);
        stub.server.StubServer.grant("asha@example.com", 102);
        AppRun library = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library"); // its fetch keeps her books on the device
        for (String link : List.of("https://example.org/algebra", "https://example.org/roots")) {
            AppRun app = share(link).show();
            assertEquals(List.of("Share to a book", "Physics Basics Class 10", "Mathematics Practice Class 10"), app.texts().subList(0, 3));
            app.tapRow("Mathematics Practice Class 10");
            assertEquals("Link saved to Mathematics Practice Class 10", ShadowToast.getTextOfLatestToast());
            assertTrue(app.screen.isFinishing());
        }
        AppRun app = library.tapRow("Mathematics Practice Class 10").tapRow("Quadratic Equations").show();
        RecyclerView links = (RecyclerView) app.<ViewGroup>view(R.id.webLinksContainer).getChildAt(0);
        assertEquals(List.of("Worked solutions", "Open", "Share", "https://example.org/algebra", "Open", "Share", "Delete",
                "https://example.org/roots", "Open", "Share", "Delete"), texts(links));
        links.getChildAt(1).findViewById(R.id.qaexercisepractise).performClick();
        assertEquals("https://example.org/algebra", shadowOf((WebView) app.settle().view(R.id.webLinkWebView)).getLastLoadedUrl());
        app.screen.finish();
        app.settle();
        assertTrue(texts((ViewGroup) links.getChildAt(1)).contains("Seen"));
        links.getChildAt(2).findViewById(R.id.showshareview).performClick();
        assertEquals("https://example.org/roots", ((Intent) shadowOf(app.screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        links.getChildAt(1).findViewById(R.id.showdeleteview).performClick();
        app.settle();
        assertEquals(List.of("Worked solutions", "Open", "Share", "https://example.org/roots", "Open", "Share", "Delete"), texts(links));
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.screen.getDatabasePath("WonderLibraryUserDB").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT rescLink FROM ReferenceLinkTable WHERE chapterId = '102'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("https://example.org/roots", c.getString(0));
            assertFalse(c.moveToNext());
        }
    }

    private static List<String> texts(ViewGroup list) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), out);
        return out;
    }

    private static void collect(android.view.View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** A user without books is told so and the share screen closes. */
    @Test public void withNoBooksTheShareScreenCloses() throws Exception {
        AppRun.signedIn("9000000002", "ravi123");
        assertTrue(share("https://example.org/rivers").screen.isFinishing());
        assertEquals("No books in your library", ShadowToast.getTextOfLatestToast());
    }
}
