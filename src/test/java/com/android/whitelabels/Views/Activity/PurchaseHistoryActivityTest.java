package com.android.whitelabels.Views.Activity;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static com.arihant.publication.ShopUiTestEnv.call;
import static com.arihant.publication.ShopUiTestEnv.text;
import static com.arihant.publication.ShopUiTestEnv.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.arihant.publication.R;
import com.arihant.publication.ShopUiTestEnv;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.server.StubServer;

/** J20: the drawer's purchase history lists what this user bought on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryActivityTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @AfterClass public static void stop() { StubServer.stop(); }
    @Before public void app() throws Exception { ShopUiTestEnv.startApp(); }

    private static PurchaseHistoryActivity open() {
        return Robolectric.buildActivity(PurchaseHistoryActivity.class, new Intent().putExtra("SHOW_NEW_HEADER", true)).setup().get();
    }

    @Test
    public void listsTheUsersPaidAndFreeBooks() throws Exception {
        ShopUiTestEnv.signIn("asha@example.com", "asha123");
        StubServer.confirmPayment("pay_H1", 39900);
        call("api/appPurchase?bookId=101&razorpay_payment_id=pay_H1");
        call("api/addFreeBookToLibrary?bookId=103");

        RecyclerView list = open().findViewById(R.id.purchaseHistoryList);
        waitFor(() -> list.getAdapter().getItemCount() == 3); // one date header, two books
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        View newest = list.findViewHolderForAdapterPosition(1).itemView, older = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("English Grammar Class 9", text(newest, R.id.bookTitleTxt));
        assertEquals("Free Book", text(newest, R.id.paymentIdTxt));
        assertEquals("Physics Basics Class 10", text(older, R.id.bookTitleTxt));
        assertEquals("pay_H1", text(older, R.id.paymentIdTxt));
    }

    @Test
    public void aUserWhoBoughtNothingSeesSo() throws Exception {
        ShopUiTestEnv.signIn("9000000002", "ravi123");
        call("api/addFreeBookToLibrary?bookId=103"); // bought by ravi...
        ShopUiTestEnv.signIn("asha@example.com", "asha123"); // ...not by asha
        PurchaseHistoryActivity screen = open();
        waitFor(() -> screen.findViewById(R.id.emptyHistoryText).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.purchaseHistoryList)).getAdapter().getItemCount());
    }
}
