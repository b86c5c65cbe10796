/*
 * Each test records purchases on the server through direct API calls, then opens the purchase
 * history from the drawer through history and reads its list. online runs before each test so the
 * screen fetches from the server. row reads a row through its view holder, which exists only for
 * rows that have been laid out.
 */
package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.whitelabels.AppRun;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import stub.server.StubServer;

/** The drawer's purchase history lists what this user bought on the stand-in server, and only that. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryActivityTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Before public void online() { AppRun.online(); }

    private static AppRun history(AppRun app) throws Exception {
        app.tap(R.id.btnBack_hamburger).show(); // a frame drawn moves the drawer open
        app.tap(R.id.historyTxtLayout).show();
        assertEquals(PurchaseHistoryActivity.class, app.screen.getClass());
        return app;
    }

    @Test
    public void listsTheUsersPaidAndFreeBooksNewestFirst() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        String token = WonderPrefs.getInstance(app.screen).getAccessToken();
        // Confirms the payment on the server first, so that appPurchase can cite its id and the
        // paid purchase is recorded.
        StubServer.confirmPayment("pay_H1", 39900);
        AppRun.server("api/appPurchase?bookId=101&razorpay_payment_id=pay_H1", token);
        AppRun.server("api/addFreeBookToLibrary?bookId=103", token);

        RecyclerView list = history(app).view(R.id.purchaseHistoryList);
        assertEquals(3, list.getAdapter().getItemCount()); // one date header, two books
        // Position 0 is the date header. The free book, added last, comes first and shows Free
        // Book where a payment id would go.
        assertEquals("[English Grammar Class 9, Free Book]", row(list, 1));
        list.scrollToPosition(2); // the older one lies below the screen's edge
        app.settle();
        assertEquals("[Physics Basics Class 10, pay_H1]", row(list, 2));
    }

    private static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, so callers scroll
        // and settle before reading one.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return java.util.Arrays.asList(((TextView) item.findViewById(R.id.bookTitleTxt)).getText(), ((TextView) item.findViewById(R.id.paymentIdTxt)).getText()).toString();
    }

    @Test
    public void aUserWhoBoughtNothingSeesSo() throws Exception {
        // A second user signs in by phone number to get a separate token, so the free book added
        // next belongs only to that user.
        String ravi = AppRun.server("api/login?username=9000000002&password=ravi123", "").getString("access_token");
        AppRun.server("api/addFreeBookToLibrary?bookId=103", ravi); // bought by ravi, not by asha
        AppRun app = history(AppRun.signedIn("asha@example.com", "asha123"));
        // The empty text is shown and the adapter holds no rows at all, not even a date header.
        assertEquals(View.VISIBLE, app.screen.findViewById(R.id.emptyHistoryText).getVisibility());
        assertEquals(0, ((RecyclerView) app.screen.findViewById(R.id.purchaseHistoryList)).getAdapter().getItemCount());
    }
}
