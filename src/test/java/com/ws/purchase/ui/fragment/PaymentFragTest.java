/*
 * Checks the store's purchase flows against the app's server: a free book added from its details
 * screen, going back from the added screen, a book the server already lists as bought, and a cart
 * checkout through the Razorpay Checkout class. Each test starts from a fresh install and online.
 * Each reaches its screen through the helpers of the shop and cart tests. Ownership is then asked
 * of the server through owns and never read from the app's screens, so a grant counts only once
 * the server records it.
 */
package com.ws.purchase.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Fragment.shoppingcart.FragShoppingCartTest;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import com.razorpay.Checkout;
import com.ws.shop.ui.ShopBooksFragTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubServer;

/** A free book goes to the library; the cart is paid through the gateway and granted only on the server's confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFragTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Before public void online() { AppRun.online(); }
    /**
     * Clears the next checkout result after every test, so a test that sets no payment gets a
     * checkout with nothing set, as the unpaid checkout test expects on its first tap.
     */
    @After public void stop() { Checkout.payNext(null); }

    /**
     * Reads the access token from the current screen on each call, so the check is made as whoever
     * is signed in there; the result is the server's bookAlreadyPurchased flag.
     */
    private static boolean owns(AppRun app, String bookId) throws Exception {
        return AppRun.server("api/bookPurchased?bookId=" + bookId, WonderPrefs.getInstance(app.screen).getAccessToken()).getBoolean("bookAlreadyPurchased");
    }

    @Test
    public void aFreeBookGoesToTheLibrary() throws Exception {
        AppRun app = ShopBooksFragTest.openBook("asha@example.com", "asha123", "English Grammar Class 9");
        assertEquals("Add to library", app.text(R.id.titleLabel));
        app.tap(R.id.titleLabel).show();
        assertEquals("Free", app.text(R.id.titleTextId));
        assertTrue(owns(app, "103"));
    }

    @Test
    public void backFromTheAddedScreenShowsTheBookAgain() throws Exception {
        AppRun app = ShopBooksFragTest.openBook("asha@example.com", "asha123", "English Grammar Class 9");
        app.tap(R.id.titleLabel);
        app.screen.onBackPressed();
        app.settle();
        assertEquals("BookDetailsAct", app.screen.getClass().getSimpleName());
        assertEquals(0, ((androidx.fragment.app.FragmentActivity) app.screen).getSupportFragmentManager().getBackStackEntryCount());
        // The screen's texts are the failure message, so a failed check shows what was on screen.
        assertTrue(app.texts().toString(), app.texts().contains("English Grammar Class 9"));
    }

    @Test
    public void anOwnedBookOpensToReadInsteadOfBeingAddedAgain() throws Exception {
        AppRun app = ShopBooksFragTest.openBook("asha@example.com", "asha123", "Hindi Stories"); // the server says she has it
        assertFalse(app.texts().contains("Add to library"));
        app.tap(R.id.priceContainer); // "Open in library"
        assertEquals(com.android.whitelabels.Views.Activity.ChaptersListActivity.class, app.screen.getClass());
    }

    @Test
    public void anUnpaidCheckoutGrantsNothingAndAPaidOneIsConfirmedByTheServer() throws Exception {
        AppRun app = FragShoppingCartTest.addToCart(AppRun.signedIn("asha@example.com", "asha123"), "Physics Basics Class 10");
        app.tap(R.id.buttonProceedToPay).show();                 // the stand-in gateway answers unpaid
        assertEquals("Payment is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(owns(app, "101"));

        Checkout.payNext("pay_T1");                 // the gateway takes the user's payment...
        // Gateway and server must hold the same payment id; the refused-payment test below sets
        // only the gateway's and expects no grant.
        StubServer.confirmPayment("pay_T1", 39900); // ...and the server learns of it
        app.tap(R.id.buttonProceedToPay).show();
        assertTrue(owns(app, "101"));
        assertEquals(0, WonderPublishApplication.getActivityCount());
    }

    @Test
    public void aPaymentTheServerHasNotSeenIsRefused() throws Exception {
        AppRun app = FragShoppingCartTest.addToCart(AppRun.signedIn("asha@example.com", "asha123"), "Physics Basics Class 10");
        Checkout.payNext("pay_T2"); // the gateway says paid, but no such payment reached the server
        app.tap(R.id.buttonProceedToPay);
        assertEquals("Problem while validating purchase", ShadowToast.getTextOfLatestToast());
        assertFalse(owns(app, "101"));
    }
}
