package com.ws.book_details.ui;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static com.arihant.publication.ShopUiTestEnv.call;
import static com.arihant.publication.ShopUiTestEnv.text;
import static com.arihant.publication.ShopUiTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.arihant.publication.R;
import com.arihant.publication.ShopUiTestEnv;
import com.ws.book_details.data.models.BookDetails;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubServer;

/**
 * J14/J15: a book's details, primary button, share and coupons against the stand-in server. The app hosts
 * BookDetailsFrag in BookDetailsAct, which waits for the start/main areas' classes, so a plain activity hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsFragTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    public static class Host extends AppCompatActivity implements BookDetailsFrag.BookDetailsListener {
        final List<String> calls = new ArrayList<>();
        @Override protected void onCreate(Bundle b) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(b);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.fragContainer);
            setContentView(root);
            BookDetails book = (BookDetails) getIntent().getSerializableExtra("bookDetails");
            getSupportFragmentManager().beginTransaction().add(R.id.fragContainer, BookDetailsFrag.Companion.newInstance(book)).commitNow();
        }
        @Override public void onBackButtonPressed() {}
        @Override public void onAddBookToLibrary(String bookId, String amount, String discountId) { calls.add("library " + bookId + " " + amount + " " + discountId); }
        @Override public void onAddToCart(BookDetails book) { calls.add("cart " + book.getBookId()); }
        @Override public void onBindCartIcon(FrameLayout view) {}
        @Override public void onOpenInLibrary(String bookId) {}
        @Override public void onPreviewBook(String bookId) {}
        @Override public void onBookDetailsChanged(BookDetails book) {}
    }

    @AfterClass public static void stop() { StubServer.stop(); }
    @Before public void app() throws Exception { ShopUiTestEnv.startApp(); ShopUiTestEnv.signIn("asha@example.com", "asha123"); }

    /** As the shop's tap opens it: BookDetailsAct's intent with the tapped book. */
    private static Host open(int bookId) throws Exception {
        Intent intent = new Intent().putExtra("bookDetails", new BookDetails(bookId));
        Host host = Robolectric.buildActivity(Host.class, intent).setup().get();
        waitFor(() -> !text(host.getWindow().getDecorView(), R.id.titleLabel).isEmpty());
        return host;
    }

    @Test
    public void paidBookShowsTheServersDetailsAndGoesToTheCart() throws Exception {
        Host host = open(101);
        View page = host.getWindow().getDecorView();
        int chapters = call("api/eBookDtlForApp?bookId=101").getJSONArray("chapters").length();
        assertEquals("₹ 399.0", text(page, R.id.countText));
        assertEquals(chapters + (chapters == 1 ? " Chapter" : " Chapters"), text(page, R.id.chapterCountText));
        assertEquals("Add to cart", text(page, R.id.titleLabel));

        page.findViewById(R.id.titleLabel).performClick();
        assertEquals("cart 101", host.calls.get(0));
    }

    @Test
    public void freeBookIsAddedToTheLibraryAtNoCost() throws Exception {
        Host host = open(103);
        View page = host.getWindow().getDecorView();
        assertEquals("Add to library", text(page, R.id.titleLabel));
        page.findViewById(R.id.titleLabel).performClick();
        assertEquals("library 103 0.0 ", host.calls.get(0));
    }

    @Test
    public void shareHandsTheBooksLinkToTheChooser() throws Exception {
        Host host = open(101);
        host.getWindow().getDecorView().findViewById(R.id.shareCard).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri link = Uri.parse(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("101", Uri.parse(link.getQueryParameter("link")).getQueryParameter("bookId"));
    }

    /**
     * The code keeps the coupon row hidden after each load (BookDetailsFrag:405) and page.xml puts the code box in
     * the coupon panel, which must be closed for a code to be sent (:613); the views are driven as bound. Each code
     * goes on a fresh screen: the frag re-adds its observer on every click (:607), which replays the last answer.
     */
    @Test
    public void aTypedCouponLowersThePriceAndAWrongOneIsRefused() throws Exception {
        View page = open(101).getWindow().getDecorView();
        ((EditText) page.findViewById(R.id.searchInput)).setText("STUDY100");
        page.findViewById(R.id.categoryText).performClick();
        waitFor(() -> text(page, R.id.countText).equals("₹ 299.0"));
        assertEquals("Discount ₹ 100.0", text(page, R.id.discountText));

        View again = open(101).getWindow().getDecorView();
        ((EditText) again.findViewById(R.id.searchInput)).setText("NOPE");
        again.findViewById(R.id.categoryText).performClick();
        waitFor(() -> "Coupon not applicable.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("₹ 399.0", text(again, R.id.countText));
    }
}
