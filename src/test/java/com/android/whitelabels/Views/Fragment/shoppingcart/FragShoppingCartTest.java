/*
 * Drives the app from a fresh install through the store into the shopping cart, checking the cart
 * screen's title count, rows, total and deletions against the cart count the stub server reports.
 * addToCart is the shared step: it searches the store for a title, opens that book's details and
 * taps its primary button, which the tests expect to land on ActShoppingCart. Each test signs in,
 * then reads the access token from WonderPrefs to ask the server directly, so the checks cover the
 * server's cart and not only what the screen shows.
 */
package com.android.whitelabels.Views.Fragment.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.ActShoppingCart;
import com.android.whitelabels.Views.book_details.BookDetailsAct;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import com.ws.shop.ui.ShopBooksFragTest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stub.server.StubServer;

/** "Add to cart" on a book's details opens the cart, which lists, totals and removes the server's cart items. */
@RunWith(RobolectricTestRunner.class)
public class FragShoppingCartTest {
    /**
     * Each test starts from a new install, so cart state and stored prefs from one test do not
     * reach the next.
     */
    @Rule public final TestRule install = AppRun.freshInstall();

    @Before public void online() { AppRun.online(); }

    /** From the Store: the book's details, then its primary button. */
    public static AppRun addToCart(AppRun app, String title) throws Exception {
        // The title serves as both the search query and the row to look for; tapping that row's
        // card opens the book's details. The assert makes sure the primary button is the add
        // action before it is tapped.
        app = ShopBooksFragTest.search(app, title, title).tapItem(R.id.cardTwoId, title);
        assertEquals("Add to cart", app.text(R.id.titleLabel));
        return app.tap(R.id.titleLabel);
    }

    @Test
    public void theCartListsTotalsAndRemovesTheLastItem() throws Exception {
        // The first add opens the cart at once. Finishing that cart returns to the details, so the
        // second add goes through the store search again.
        AppRun app = addToCart(AppRun.signedIn("asha@example.com", "asha123"), "Physics Basics Class 10");
        assertEquals(ActShoppingCart.class, app.screen.getClass());
        app.screen.finish();
        // settle lets the finish complete first, and show brings the new cart up so its views can
        // be read.
        app = addToCart(app.settle(), "Mathematics Practice Class 10").show();
        assertEquals(ActShoppingCart.class, app.screen.getClass());
        assertEquals("Cart (2)", app.text(R.id.textTitle));
        // Two books plus the info card make three adapter rows.
        assertEquals(3, ((RecyclerView) app.view(R.id.recyclerCartBooks)).getAdapter().getItemCount()); // the books and an info card
        // The discounted total covers both books in the cart.
        assertEquals("₹ 698.00", app.text(R.id.textDiscountedPrice));
        assertTrue(app.texts().contains("Mathematics Practice Class 10"));
        // The finished first cart does not add to the count.
        assertEquals(2, WonderPublishApplication.getActivityCount());

        // Each delete asks for confirmation, so two confirmed deletes empty the cart before show
        // refreshes the title.
        app.tap(R.id.ivCartDelete).tapDialog("Yes").tap(R.id.ivCartDelete).tapDialog("Yes").show();
        String token = WonderPrefs.getInstance(app.screen).getAccessToken();
        // The server's own count confirms that the deletes reached it, not just the list.
        assertEquals(0, AppRun.server("wsshop/getCartCount", token).getInt("count"));
        assertEquals("Cart (0)", app.text(R.id.textTitle));
    }

    @Test
    public void aBookAlreadyInTheCartIsNotAddedAgain() throws Exception {
        AppRun app = addToCart(AppRun.signedIn("asha@example.com", "asha123"), "Physics Basics Class 10");
        app.screen.finish();
        // The details screen still offers the add, but the cart stays at one entry both on screen
        // and on the server.
        app = addToCart(app.settle(), "Physics Basics Class 10"); // "Already exist": the cart opens again
        assertEquals(ActShoppingCart.class, app.screen.getClass());
        assertEquals("Cart (1)", app.text(R.id.textTitle));
        String token = WonderPrefs.getInstance(app.screen).getAccessToken();
        assertEquals(1, AppRun.server("wsshop/getCartCount", token).getInt("count"));
    }

    @Test
    public void theStoresAddToCartRefusesABookAlreadyBought() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        String token = WonderPrefs.getInstance(app.screen).getAccessToken();
        // Paying for book 101 through the API beforehand makes the book owned before the store is
        // opened.
        StubServer.confirmPayment("pay_O1", 39900);
        AppRun.server("api/appPurchase?bookId=101&razorpay_payment_id=pay_O1", token);
        // This tap is on the store row's own add-to-cart button, not the one on the details
        // screen.
        ShopBooksFragTest.search(app, "Physics Basics Class 10", "Physics Basics Class 10").tap(R.id.btnShopAddToCart);
        // The refusal appears as a dialog message, and no cart is opened.
        assertEquals("This eBook is already purchased", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, AppRun.server("wsshop/getCartCount", token).getInt("count"));
    }
}
