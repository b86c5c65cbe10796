/*
 * Checks the home menu's Access code screen against StubServer. Each test starts from a fresh
 * install and online. submit signs in, opens the screen from the menu, types a code and taps
 * submit. Ownership is checked by asking the server's bookPurchased endpoint with the signed-in
 * user's token, not by reading the screen.
 */
package com.ws.access_code.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.AccessCodeAct;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home menu's "Access code" screen sends the typed code to the stand-in server, which alone unlocks a book. */
@RunWith(RobolectricTestRunner.class)
public class AccessCodeDialogTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Before public void online() { AppRun.online(); }

    private static AppRun submit(String code) throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapItem(R.id.item, "Access code");
        // Fails early if the menu item did not open the access-code screen.
        assertEquals(AccessCodeAct.class, app.screen.getClass());
        return app.type(R.id.accessCodeInput, code).tap(R.id.submitButton);
    }

    private static boolean owns(AppRun app, int bookId) throws Exception {
        // Reads the token from WonderPrefs on the current screen, so it reflects whoever submit
        // signed in.
        return AppRun.server("api/bookPurchased?bookId=" + bookId, WonderPrefs.getInstance(app.screen).getAccessToken()).getBoolean("bookAlreadyPurchased");
    }

    @Test
    public void aValidCodeUnlocksItsBookAndTheLibraryShows() throws Exception {
        // Dismissing the success dialog with Continue is what leads back to LandingActivity.
        AppRun app = submit("phy10-aaaa").tapDialog("Continue").show();
        assertEquals(LandingActivity.class, app.screen.getClass());
        assertEquals("My Library", app.texts().get(0));
        assertTrue(owns(app, 101));
    }

    @Test
    public void aCodeTheServerRefusesShowsWhyAndAnEmptyOneIsNotSent() throws Exception {
        // A refused code must leave error text on screen and leave book 101 unowned.
        AppRun app = submit("NOPE-0000").show();
        assertFalse(app.text(R.id.errorText).isEmpty());
        assertFalse(owns(app, 101));

        // Whitespace alone counts as empty: no request is expected, only the toast.
        app.type(R.id.accessCodeInput, "   ").tap(R.id.submitButton);
        assertEquals("Please enter a valid Access Code.", ShadowToast.getTextOfLatestToast());
    }
}
