package com.ws.access_code.ui;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static com.arihant.publication.ShopUiTestEnv.call;
import static com.arihant.publication.ShopUiTestEnv.text;
import static com.arihant.publication.ShopUiTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.arihant.publication.R;
import com.arihant.publication.ShopUiTestEnv;
import com.ws.access_code.data.model.AccessCodeResponse;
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
 * J19: an access code checked by the stand-in server. AccessCodeAct, the app's host, extends BaseActivity (main
 * area, not in the build yet), so a plain activity adds AccessCodeDialog to its container as AccessCodeAct does.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCodeDialogTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    public static class Host extends AppCompatActivity implements AccessCodeDialog.AccessCodeListener {
        final List<AccessCodeResponse> accepted = new ArrayList<>();
        @Override protected void onCreate(Bundle b) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(b);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.container);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(R.id.container, AccessCodeDialog.Companion.newInstance("", false)).commitNow();
        }
        @Override public void onAccessCodeValid(AccessCodeResponse response) { accepted.add(response); }
    }

    @AfterClass public static void stop() { StubServer.stop(); }
    @Before public void app() throws Exception { ShopUiTestEnv.startApp(); ShopUiTestEnv.signIn("asha@example.com", "asha123"); }

    private static Host submit(String code) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ((EditText) host.findViewById(R.id.accessCodeInput)).setText(code);
        host.findViewById(R.id.submitButton).performClick();
        return host;
    }

    private static boolean owns(int bookId) throws Exception {
        return call("api/bookPurchased?bookId=" + bookId).getBoolean("bookAlreadyPurchased");
    }

    @Test
    public void aValidCodeUnlocksItsBook() throws Exception {
        Host host = submit("phy10-aaaa");
        waitFor(() -> !host.accepted.isEmpty());
        assertTrue(owns(101));
    }

    @Test
    public void aCodeTheServerRefusesShowsWhy() throws Exception {
        Host host = submit("NOPE-0000");
        View error = host.findViewById(R.id.errorText);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(text(host.getWindow().getDecorView(), R.id.errorText).isEmpty());
        assertTrue(host.accepted.isEmpty());
        assertFalse(owns(101));
    }

    @Test
    public void anEmptyCodeIsNotSent() throws Exception {
        Host host = submit("   ");
        assertEquals("Please enter a valid Access Code.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, host.findViewById(R.id.errorText).getVisibility());
    }
}
