package com.ws.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.book_details.BookDetailsAct;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;

/** The Store tab of the main screen lists, filters and searches the stand-in server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ShopBooksFragTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Before public void online() { AppRun.online(); }

    /** Signed in, on the Store tab, the user searches the title and picks the suggestion. */
    public static AppRun search(AppRun app, String text, String suggestion) throws Exception {
        AutoCompleteTextView search = app.tapText("Store").view(R.id.searchInputId);
        search.setText("");
        for (char c : text.toCharArray()) { search.append(String.valueOf(c)); app.settle(); } // typed key by key, each answer in before the next key
        assertEquals(suggestion, search.getAdapter().getItem(0));
        search.setListSelection(0); // the first suggestion of the dropdown
        search.performCompletion();
        return app.settle();
    }

    /** Signed in, the user finds the book in the Store and taps it: its details screen. */
    public static AppRun openBook(String user, String password, String title) throws Exception {
        AppRun app = search(AppRun.signedIn(user, password), title, title).tapItem(R.id.cardTwoId, title);
        assertEquals(BookDetailsAct.class, app.screen.getClass());
        return app;
    }

    static int count(AppRun app, String query, int page) throws Exception {
        return AppRun.server("wonderpublish/getNewBooksList?pageNo=" + page + query, WonderPrefs.getInstance(app.screen).getAccessToken()).getJSONArray("books").length();
    }

    @Test
    public void theStoreListsTheServersBooksAndALevelFilterNarrowsThem() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("Store").show();
        RecyclerView list = app.view(R.id.listViewId);
        int all = count(app, "", 0);
        assertEquals(all, list.getAdapter().getItemCount());
        list.scrollToPosition(all - 1); // scrolled to the end: the next page joins the list
        assertEquals(all + count(app, "", 1), app.settle().<RecyclerView>view(R.id.listViewId).getAdapter().getItemCount());

        Spinner level = app.view(R.id.spinnerTwoId);
        for (int i = 0; i < level.getAdapter().getCount(); i++) if ("Competitive Exams".equals(level.getAdapter().getItem(i))) level.setSelection(i);
        app.settle();
        int competitive = count(app, "&level=Competitive%20Exams", 0);
        assertTrue(competitive < all);
        assertEquals(competitive, list.getAdapter().getItemCount());
        assertTrue(app.texts().contains("JEE Chemistry Test Series"));
    }

    @Test
    public void aPickedSuggestionShowsTheFoundBooks() throws Exception {
        AppRun app = search(AppRun.signedIn("asha@example.com", "asha123"), "Hind", "Hindi Stories");
        assertEquals(1, ((RecyclerView) app.view(R.id.listViewId)).getAdapter().getItemCount());
        assertTrue(app.texts().contains("Hindi Stories"));
        app.tap(R.id.button_clear_filter); // the toolbar's Clear: the whole store again, from its first book
        assertEquals(count(app, "", 0), ((RecyclerView) app.view(R.id.listViewId)).getAdapter().getItemCount());
        assertTrue(app.texts().contains("Physics Basics Class 10"));
    }
}
