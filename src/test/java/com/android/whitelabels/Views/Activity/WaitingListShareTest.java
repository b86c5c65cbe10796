package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

/** The waiting list (J23) and a link shared into a book (J24), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WaitingListShareTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Before public void start() throws Exception {
        AppRun.libraryOnThisApp(); // Robolectric makes a new application (and database) per test
    }

    private static int queued(AppRun app) throws Exception {
        return AppRun.server("api/getLibraryConfig", WonderPrefs.getInstance(app.screen).getAccessToken()).getJSONArray("QueueBooks").length();
    }

    /** J23: a batch book with no licence left joins the waiting list once; the list shows it and takes it off. */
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

    /** J24: text shared into the app lists the user's books; the link is saved to the one picked. */
    @Test public void aSharedLinkIsSavedToThePickedBook() throws Exception {
        AppRun.signedIn("meera@example.com", "meera123").tapText("My Library"); // the library's fetch keeps her books on the device
        AppRun app = share("https://example.org/rivers").show();
        assertTrue(app.texts().containsAll(List.of("Share to a book", "JEE Chemistry Test Series", "Mathematics Practice Class 10", "English Grammar Class 9", "Hindi Stories")));
        app.tapRow("Hindi Stories");
        assertEquals("Link saved to Hindi Stories", ShadowToast.getTextOfLatestToast());
        assertTrue(app.screen.isFinishing());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.screen.getDatabasePath("WonderLibraryUserDB").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT chapterId FROM ReferenceLinkTable WHERE rescLink = 'https://example.org/rivers'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("105", c.getString(0));
        }
    }

    /** A user without books is told so and the share screen closes. */
    @Test public void withNoBooksTheShareScreenCloses() throws Exception {
        AppRun.signedIn("9000000002", "ravi123");
        assertTrue(share("https://example.org/rivers").screen.isFinishing());
        assertEquals("No books in your library", ShadowToast.getTextOfLatestToast());
    }
}
