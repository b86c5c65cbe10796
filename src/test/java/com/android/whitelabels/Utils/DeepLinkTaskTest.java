package com.android.whitelabels.Utils;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.android.whitelabels.listeners.ResultCallback;
import com.android.wslibrary.SignedIn;
import com.android.wslibrary.Wonderslate;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** J43: a shared link resolved into the resource type the landing screen routes on. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTaskTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @Before public void signIn() throws Exception { SignedIn.signIn(RuntimeEnvironment.getApplication()); }
    @AfterClass public static void down() { StubServer.stop(); }

    private static Object resolve(String link) throws Exception {
        Object[] out = new Object[1];
        new DeepLinkTask(RuntimeEnvironment.getApplication(), Uri.parse(link), new ResultCallback<DeepLinkResource>() {
            @Override public void onSuccess(DeepLinkResource r) { out[0] = r == null ? "none" : r; }
            @Override public void onFailure(Exception e) { out[0] = e; }
            @Override public void updateStatus(String s) {}
        }).execute();
        SignedIn.await(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void eachLinkResolvesToItsType() throws Exception {
        DeepLinkResource book = (DeepLinkResource) resolve(Wonderslate.serverUrl + "wonderpublish/bookdtl?siteName=books&bookId=101&resType=BOOKDETAILS&resPaid=true");
        assertEquals("BOOKDETAILS", book.getResType());
        assertEquals("101", book.getBookId());
        String[][] cases = {{"50001", "Notes"}, {"50002", "Multiple Choice Questions"}, {"50003", "Reference Videos"}};
        for (String[] c : cases) {
            DeepLinkResource r = (DeepLinkResource) resolve(Wonderslate.serverUrl + "x?bookId=101&resId=" + c[0]);
            assertEquals(c[1], r.getResType());
            assertEquals("1011", r.getChapterId());
        }
        assertTrue(resolve(Wonderslate.serverUrl + "x?bookId=101&resId=999") instanceof Exception);
        assertEquals("none", resolve(Wonderslate.serverUrl + "x?bookId=101"));
    }
}
