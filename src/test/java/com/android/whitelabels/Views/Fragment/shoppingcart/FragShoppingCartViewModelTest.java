package com.android.whitelabels.Views.Fragment.shoppingcart;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static com.arihant.publication.ShopUiTestEnv.call;
import static com.arihant.publication.ShopUiTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.wslibrary.library.BookService;
import com.android.wslibrary.library.PurchaseService;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.listeners.WsResultListener;
import com.arihant.publication.ShopUiTestEnv;
import com.ws.commons.Status;
import java.util.ArrayList;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.server.StubServer;

/**
 * J17: the cart as the book screens fill it (BookService.addToCart) and as the cart screen reads, totals, empties
 * and checks it out (FragShoppingCartViewModel). FragShoppingCart/ActShoppingCart wait for WonderPublishApplication
 * and LandingActivity (start/main areas), so the screen's view model is driven here.
 */
@RunWith(RobolectricTestRunner.class)
public class FragShoppingCartViewModelTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @AfterClass public static void stop() { StubServer.stop(); }
    @Before public void app() throws Exception { ShopUiTestEnv.startApp(); ShopUiTestEnv.signIn("asha@example.com", "asha123"); }

    private static String addToCart(String bookId) throws Exception {
        List<String> status = new ArrayList<>();
        new BookService().addToCart(bookId, new WsResultListener<JSONObject>() {
            @Override public void onWSResultSuccess(JSONObject data, int code) { status.add(data.optString("status")); }
            @Override public void onWSResultFailed(String message, int code) { status.add("failed " + code); }
        });
        waitFor(() -> !status.isEmpty());
        return status.get(0);
    }

    private static String checkout(String cartId, String paymentId) throws Exception {
        List<String> status = new ArrayList<>();
        new PurchaseService().verifyPurchase(cartId, "", "", "1198.00", "INR", paymentId, "book", "mobile", "", new WSResultListener() {
            @Override public void onWSResultSuccess(JSONObject data, int code) { status.add(data.optString("status")); }
            @Override public void onWSResultFailed(String message, int code) { status.add("failed " + code); }
        });
        waitFor(() -> !status.isEmpty());
        return status.get(0);
    }

    @Test
    public void addingTwiceOrAnOwnedBookIsRefusedAndTheLastItemCanBeRemoved() throws Exception {
        assertEquals("OK", addToCart("101"));
        assertEquals("Already exist", addToCart("101"));
        assertEquals("Book already purchased", addToCart("105"));
        FragShoppingCartViewModel vm = new FragShoppingCartViewModel();
        vm.getBookList();
        waitFor(() -> vm.getTotalBooks() == 1);

        vm.deleteBook(vm.getBookAt(0));
        waitFor(() -> vm.getCartBooks().getValue().getResponseType() == Status.SUCCESSFUL && vm.getTotalBooks() == 0);
        waitFor(() -> vm.getPriceData().getValue().getTotalPrice() == 0);
        assertEquals(0, call("wsshop/getCartCount").getInt("count"));
    }

    @Test
    public void theCartListsTotalsAndIsPaidOnlyWithTheServersConfirmation() throws Exception {
        addToCart("101");
        addToCart("104");
        FragShoppingCartViewModel vm = new FragShoppingCartViewModel();
        vm.getBookList();
        waitFor(() -> vm.getTotalBooks() == 2 && vm.getTotalPayablePrice() != null);
        assertEquals(399 + 799, vm.getPriceData().getValue().getTotalPrice(), 0.001);

        List<Object> cartId = new ArrayList<>();
        vm.createShoppingCartId(new Continuation<String>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            @Override public void resumeWith(Object result) { cartId.add(result); }
        });
        waitFor(() -> !cartId.isEmpty());
        String id = (String) cartId.get(0);
        assertFalse(id.isEmpty());

        // checkout as ActShoppingCart.validatePayment sends it: refused until the gateway's payment reaches the server
        assertEquals("failed 402", checkout(id, "pay_C1"));
        assertFalse(call("api/bookPurchased?bookId=104").getBoolean("bookAlreadyPurchased"));
        StubServer.confirmPayment("pay_C1", (399 + 799) * 100);
        assertEquals("OK", checkout(id, "pay_C1"));
        assertTrue(call("api/bookPurchased?bookId=104").getBoolean("bookAlreadyPurchased"));
        assertEquals(0, call("wsshop/getCartCount").getInt("count"));
    }
}
