package com.ws.book_details.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.android.whitelabels.AppRun;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import com.ws.shop.ui.ShopBooksFragTest;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A book tapped in the Store shows the server's details, shares its link and takes coupons. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsFragTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Before public void online() { AppRun.online(); }

    @Test
    public void aPaidBookShowsTheServersDetailsAndSharesItsLink() throws Exception {
        AppRun app = ShopBooksFragTest.openBook("asha@example.com", "asha123", "Physics Basics Class 10").show();
        int chapters = AppRun.server("api/eBookDtlForApp?bookId=101", WonderPrefs.getInstance(app.screen).getAccessToken()).getJSONArray("chapters").length();
        assertEquals("₹ 399.0", app.text(R.id.countText));
        assertEquals(chapters + (chapters == 1 ? " Chapter" : " Chapters"), ((TextView) app.screen.findViewById(R.id.chapterCountText)).getText().toString()); // on the Contents tab
        assertEquals("Add to cart", app.text(R.id.titleLabel));

        app.view(R.id.shareCard).performClick(); // the chooser has no component: AppRun.settle would drop it
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            chooser = shadowOf(app.screen).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri link = Uri.parse(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("101", Uri.parse(link.getQueryParameter("link")).getQueryParameter("bookId"));
    }

    /**
     * The code keeps the coupon row hidden after each load (BookDetailsFrag:405) and the code box sits in the coupon
     * panel, which must be closed for a code to be sent (:613); the views are driven as bound. Each code goes on a
     * fresh screen.
     */
    @Test
    public void aTypedCouponLowersThePriceAndAWrongOneIsRefused() throws Exception {
        AppRun app = ShopBooksFragTest.openBook("asha@example.com", "asha123", "Physics Basics Class 10");
        ((EditText) app.screen.findViewById(R.id.searchInput)).setText("STUDY100");
        app.screen.findViewById(R.id.categoryText).performClick();
        app.settle();
        assertEquals("₹ 299.0", app.text(R.id.countText));
        assertEquals("Discount ₹ 100.0", app.text(R.id.discountText));

        app.screen.finish();
        app = ShopBooksFragTest.search(app.settle(), "Physics Basics Class 10", "Physics Basics Class 10").tapItem(R.id.cardTwoId, "Physics Basics Class 10");
        ((EditText) app.screen.findViewById(R.id.searchInput)).setText("NOPE");
        app.screen.findViewById(R.id.categoryText).performClick();
        app.settle();
        assertEquals("Coupon not applicable.", ShadowToast.getTextOfLatestToast());
        assertEquals("₹ 399.0", app.text(R.id.countText));
    }

    /** A related book tapped on the details screen is the one that Add to cart puts in the cart. */
    @Test
    public void addToCartAfterARelatedBookAddsThatBook() throws Exception {
        AppRun app = ShopBooksFragTest.openBook("asha@example.com", "asha123", "Physics Basics Class 10");
        String token = WonderPrefs.getInstance(app.screen).getAccessToken();
        androidx.recyclerview.widget.RecyclerView related = app.view(R.id.relatedList); // the card, the title below it
        for (int i = 0; i < related.getChildCount(); i++)
            if ("Mathematics Practice Class 10".contentEquals(((TextView) related.getChildAt(i).findViewById(R.id.textBookTitle)).getText()))
                related.getChildAt(i).findViewById(R.id.librarybookitemframe).performClick();
        app.settle();
        assertEquals("Add to cart", app.text(R.id.titleLabel));
        app.tap(R.id.titleLabel);
        assertEquals("102", AppRun.server("wsshop/getCartBooks", token).getJSONArray("userCartDetails").getJSONObject(0).getString("bookId"));
    }
}
