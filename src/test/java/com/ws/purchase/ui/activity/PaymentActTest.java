package com.ws.purchase.ui.activity;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static com.arihant.publication.ShopUiTestEnv.call;
import static com.arihant.publication.ShopUiTestEnv.text;
import static com.arihant.publication.ShopUiTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.arihant.publication.R;
import com.arihant.publication.ShopUiTestEnv;
import com.razorpay.Checkout;
import com.ws.purchase.data.models.PaymentDetails;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.server.StubServer;

/** J18: paying for a book or adding a free one through PaymentAct/PaymentFrag, confirmed by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @AfterClass public static void stop() { StubServer.stop(); }
    @Before public void app() throws Exception { ShopUiTestEnv.startApp(); ShopUiTestEnv.signIn("asha@example.com", "asha123"); }

    /** The payment screen as BookDetailsAct's "Add to library"/checkout builds its PaymentDetails. */
    private static View pay(String bookId, String name, String amount) {
        PaymentDetails details = new PaymentDetails(name, bookId, "cover.png", "Sunrise Press", amount, "Arihant Publication",
                R.mipmap.ic_launcher, "#F05A2A", "", com.ws.purchase.data.enums.Currency.INR, "", "", "");
        return Robolectric.buildActivity(PaymentAct.class, new Intent().putExtra("paymentDetails", details)).setup().get()
                .getWindow().getDecorView();
    }

    private static boolean owns(String bookId) throws Exception {
        return call("api/bookPurchased?bookId=" + bookId).getBoolean("bookAlreadyPurchased");
    }

    @Test
    public void aFreeBookGoesToTheLibrary() throws Exception {
        View screen = pay("103", "English Grammar Class 9", "0.0");
        waitFor(() -> text(screen, R.id.titleTextId).equals("Free"));
        assertTrue(owns("103"));
    }

    @Test
    public void anUnpaidCheckoutGrantsNothing() throws Exception {
        View screen = pay("101", "Physics Basics Class 10", "399.0");
        waitFor(() -> text(screen, R.id.messageText).equals("Problem while validating your payment"));
        assertFalse(owns("101"));
    }

    @Test
    public void aPaidCheckoutIsConfirmedByTheServerAndNotSoldAgain() throws Exception {
        Checkout.payNext("pay_T1");                 // the gateway takes the user's payment...
        StubServer.confirmPayment("pay_T1", 39900); // ...and the server learns of it
        View screen = pay("101", "Physics Basics Class 10", "399.0");
        waitFor(() -> text(screen, R.id.authorTextId).equals("Payment Id: pay_T1"));
        assertTrue(owns("101"));

        Checkout.payNext("pay_T2");
        View again = pay("101", "Physics Basics Class 10", "399.0");
        for (int i = 0; i < 20; i++) waitFor(() -> true);
        assertEquals("Getting book details...", text(again, R.id.messageText));
        assertEquals("", text(again, R.id.authorTextId));
        Checkout.payNext(null);
    }
}
