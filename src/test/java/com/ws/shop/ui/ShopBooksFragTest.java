package com.ws.shop.ui;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static com.arihant.publication.ShopUiTestEnv.call;
import static com.arihant.publication.ShopUiTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.arihant.publication.R;
import com.arihant.publication.ShopUiTestEnv;
import com.ws.commons.models.ShopBookData;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.server.StubServer;

/**
 * J12/J13: the shop grid, its filters and search against the stand-in server. The app hosts ShopBooksFrag in
 * LandingActivity (main-screen area, not in the build yet), so a plain activity hosts it here.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopBooksFragTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    public static class Host extends AppCompatActivity implements ShopBooksFrag.Listener {
        final List<ShopBookData> clicked = new ArrayList<>();
        @Override protected void onCreate(Bundle b) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(b);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.container);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ShopBooksFrag()).commitNow();
        }
        @Override public void onBookItemClicked(ShopBookData book) { clicked.add(book); }
        @Override public void onBannerClicked(String bookId) {}
        @Override public void onAddToCart(ShopBookData book) {}
        @Override public void onShopBooksListUpdated(List<ShopBookData> shopBooks) {}
    }

    @AfterClass public static void stop() { StubServer.stop(); }
    @Before public void app() throws Exception { ShopUiTestEnv.startApp(); ShopUiTestEnv.signIn("asha@example.com", "asha123"); }

    @Test
    public void browseShowsTheServersBooksAndALevelFilterNarrowsThem() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = host.findViewById(R.id.listViewId);
        int all = call("wonderpublish/getNewBooksList?pageNo=0").getJSONArray("books").length();
        waitFor(() -> list.getAdapter().getItemCount() == all);

        Spinner level = host.findViewById(R.id.spinnerTwoId);
        waitFor(() -> level.getAdapter() != null && level.getAdapter().getCount() > 1);
        int pick = indexOf(level, "Competitive Exams");
        level.setSelection(pick);
        int competitive = call("wonderpublish/getNewBooksList?pageNo=0&level=Competitive%20Exams").getJSONArray("books").length();
        assertTrue(competitive < all);
        waitFor(() -> list.getAdapter().getItemCount() == competitive);

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardTwoId).performClick();
        assertEquals("JEE Chemistry Test Series", host.clicked.get(0).getTitle());
    }

    @Test
    public void typingAsksForSuggestionsAndPickingOneShowsTheFoundBooks() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = host.findViewById(R.id.listViewId);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        AutoCompleteTextView search = host.findViewById(R.id.searchInputId);
        for (char c : "Hind".toCharArray()) search.append(String.valueOf(c)); // typed key by key
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        assertEquals("Hindi Stories", search.getAdapter().getItem(0));

        search.setListSelection(0); // the user picks the first suggestion of the dropdown
        search.performCompletion();
        JSONObject found = call("discover/search?searchString=Hindi%20Stories");
        waitFor(() -> list.getAdapter().getItemCount() == found.optJSONArray("books").length());
    }

    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) if (item.equals(spinner.getAdapter().getItem(i))) return i;
        throw new AssertionError(item + " not offered");
    }
}
