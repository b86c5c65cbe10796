/*
 * Exercises the store reached from the main screen's eBooks tab. The search helper signs in, opens
 * the store and checks its latest-books list against the server's first page. It then narrows the
 * list to one book with the level spinner, types a query key by key and completes the first
 * suggestion. One test sends the contact form, opens the found book's Contents tab and previews a
 * chapter. The other checks that an owned book offers to open in the library instead of to buy.
 */
package com.android.whitelabels.Views.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.ChaptersListActivity;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The e-book store (main screen's eBooks page, its eBooks tile): books, filter, search, contact form, a book's details and chapters. */
@RunWith(RobolectricTestRunner.class)
public class HREbookNativeFragmentTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /**
     * Runs before each test, so every store request sees the device as online.
     */
    @Before public void online() { AppRun.online(); }

    /** The user taps the tab (a bottom tab, a details tab) titled so. */
    static AppRun tab(AppRun app, int tabs, String title) throws Exception {
        TabLayout t = app.view(tabs);
        // Clicks every tab whose text equals title. With no match nothing is clicked, and the
        // method still settles and returns.
        for (int i = 0; i < t.getTabCount(); i++) if (title.contentEquals(t.getTabAt(i).getText())) t.getTabAt(i).view.performClick();
        return app.settle();
    }

    /** Signed in, the user opens the store and searches: the picked suggestion's books. */
    static AppRun search(String text, String suggestion) throws Exception {
        AppRun app = tab(AppRun.signedIn("asha@example.com", "asha123"), R.id.bottom_navigation_tabLayout, "eBooks").tap(R.id.layout_ebooks);
        // The list's item count must equal the length of the books array the server returns for
        // page 0, so the unfiltered store shows that whole page.
        assertEquals(AppRun.server("wonderpublish/getNewBooksList?pageNo=0", "").getJSONArray("books").length(), ((RecyclerView) app.view(R.id.recyclerLatestBooks)).getAdapter().getItemCount());
        Spinner level = app.view(R.id.levelSpinner);
        for (int i = 0; i < level.getAdapter().getCount(); i++) if ("Competitive Exams".equals(level.getAdapter().getItem(i))) level.setSelection(i, false); // notified once, on layout, as on a device (Robolectric's setSelection(i) notifies twice)
        assertTrue(app.settle().texts().contains("JEE Chemistry Test Series")); // the level's one book
        assertEquals(1, ((RecyclerView) app.view(R.id.recyclerLatestBooks)).getAdapter().getItemCount());
        AutoCompleteTextView box = app.view(R.id.autoCompleteTextView);
        for (char c : text.toCharArray()) box.append(String.valueOf(c)); // typed key by key
        // After settling, the suggestion adapter's first item must be the expected name; for
        // example, "Phys" yields "Physics Basics Class 10".
        assertEquals(suggestion, app.settle().<AutoCompleteTextView>view(R.id.autoCompleteTextView).getAdapter().getItem(0));
        // Selecting row 0 and then performing completion fills the box as a tap on that suggestion
        // would, and the list narrows to that one book.
        box.setListSelection(0);
        box.performCompletion();
        app.settle();
        assertEquals(1, ((RecyclerView) app.view(R.id.recyclerLatestBooks)).getAdapter().getItemCount());
        return app;
    }

    @Test
    public void theStoreFindsABookWhoseDetailsOpenItsChapters() throws Exception {
        // With every field empty, the name is the first field the send button refuses.
        AppRun app = search("Phys", "Physics Basics Class 10").tap(R.id.btnSendEmail);
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        app.type(R.id.editName, "Asha").type(R.id.editEmail, "asha@example.com").tap(R.id.btnSendEmail);
        assertEquals("", app.text(R.id.editEmail)); // sent: the form clears, and the server keeps the request
        // The count is read through a second submission with other details, so 2 means the app's
        // request plus this one.
        assertEquals(2, AppRun.server("wsshop/submitContactForm?name=B&email=b@example.com", "").getInt("requests"));

        // Opens the found row's details and switches to its Contents tab before checking the
        // price, the buy button and the chapter count.
        tab(app.tapRow("Physics Basics Class 10"), R.id.book_details_tab_layout, "Contents").show();
        assertTrue(app.texts().containsAll(List.of("Physics Basics Class 10", "₹399", "BUY NOW", "3 Chapters", "Related eBooks")));
        app.tapText("PREVIEW");
        assertEquals(ChaptersListActivity.class, app.show().screen.getClass());
        assertEquals(List.of("Physics Basics Class 10", "Motion", "Light"), app.texts().subList(0, 3));
        assertTrue(app.tapRow("Motion").texts().toString(), app.texts().contains("Motion notes")); // a preview chapter opens unbought
    }

    @Test
    public void anOwnedBookOffersToOpenNotToBuy() throws Exception {
        // The details of Hindi Stories, a book asha owns, show OPEN IN LIBRARY where BUY NOW would
        // be.
        AppRun app = search("Hind", "Hindi Stories").tapRow("Hindi Stories");
        assertTrue(app.texts().contains("OPEN IN LIBRARY") && !app.texts().contains("BUY NOW"));
        assertEquals(ChaptersListActivity.class, app.tapText("OPEN IN LIBRARY").screen.getClass());
        assertEquals("Hindi Stories", app.text(R.id.textBookName));
    }
}
