/*
 * Covers the landing screen reached by signing in through AppRun. It checks the pager's five tabs
 * and greeting, and that each drawer and header entry opens its screen and returns. It also checks
 * the context extras given to onNewIntent that switch pages, back from a non-home page, the dialer
 * fallback, the rooted-device dialog and the offline banner. The opens helper taps a view, checks
 * the screen class, backs out and checks the landing screen again. Native graphics mode applies to
 * the whole class.
 */
package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.whitelabels.AppRun;
import com.arihant.publication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen after sign-in: its tabs, the drawer's and header's screens, the page contexts and back, the root check, the offline banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandingActivityTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /** Taps the view, checks the screen it opens, and comes back to the main screen. */
    private static void opens(AppRun app, int id, Class<?> screen) throws Exception {
        app.tap(id);
        assertEquals(screen, app.screen.getClass());
        // Back is pressed on the opened screen, and settle lets its finish complete before the
        // class is checked again.
        app.screen.onBackPressed();
        app.settle();
        assertEquals(LandingActivity.class, app.screen.getClass());
    }

    @Test
    public void tabsDrawerAndPages() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").show();
        LandingActivity landing = (LandingActivity) app.screen;
        ViewPager pager = app.view(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount()); // Home, Store, My Library, Dashboard, eBooks (the home tiles)
        assertEquals("Store", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("Hi, Asha Rao", app.text(R.id.pageTitle));
        // No dialog of any kind has been shown, so on an ordinary device sign-in reaches the tabs
        // without a prompt.
        assertTrue(ShadowDialog.getLatestDialog() == null);

        opens(app, R.id.flCart, ActShoppingCart.class);
        app.drawer();
        opens(app, R.id.settingsLayout, SettingsActivity.class);
        opens(app, R.id.historyTxtLayout, PurchaseHistoryActivity.class);
        // A 4096-byte file in the external files directory gives the storage screen something to
        // count, so its figure differs before and after clearing.
        java.nio.file.Files.write(new java.io.File(app.screen.getExternalFilesDir(null), "video.mp4").toPath(), new byte[4096]); // a download
        app.tap(R.id.manageStorageLayout);
        assertEquals(ManageStorageActivity.class, app.screen.getClass());
        String before = app.text(R.id.storageUsed);
        // After Clear the label reads 0 B; the next check proves the earlier figure was not
        // already that.
        assertEquals("Downloads and cache: 0 B", app.tap(R.id.storageClear).text(R.id.storageUsed));
        assertNotEquals(before, app.text(R.id.storageUsed));
        app.tap(R.id.storageBack);
        assertEquals(LandingActivity.class, app.screen.getClass());
        opens(app, R.id.imageView_avatar, EditUserProfileActivity.class);
        app.tap(R.id.contactUsLayout);
        // Contact us adds a fragment tagged contactUs to the landing screen instead of starting an
        // activity, so the fragment manager is checked rather than the screen class.
        assertNotNull(landing.getSupportFragmentManager().findFragmentByTag("contactUs"));
        app.drawer().view(R.id.inviteTxtLayout).performClick(); // the share chooser names no screen: read it before AppRun.settle drops it
        // The started intent is the share chooser, and the invite text sits in the intent it wraps
        // under EXTRA_INTENT.
        Intent invite = shadowOf(app.screen).getNextStartedActivity();
        assertEquals(app.screen.getString(R.string.invitestring), ((Intent) invite.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // navigate_to_ebook selects page 1, the Store tab by the titles checked above. Back from
        // there returns to page 0 instead of finishing.
        landing.onNewIntent(new Intent().putExtra("context", "navigate_to_ebook"));
        assertEquals(1, pager.getCurrentItem());
        landing.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(landing.isFinishing());
        app.tapText("My Library");
        // Tapping My Library selects page 2, and navigate_to_home then brings page 0 back.
        assertEquals(2, pager.getCurrentItem());
        landing.onNewIntent(new Intent().putExtra("context", "navigate_to_home"));
        assertEquals(0, pager.getCurrentItem());

        app.tap(R.id.userPrefs);
        assertEquals(UserPreferenceSelectionActivity.class, app.screen.getClass());
        // The preferences screen is expected to receive the MODE extra set to change.
        assertEquals("change", app.screen.getIntent().getStringExtra("MODE"));
    }

    @Test
    public void supportCallOnADeviceWithoutADialerSaysSo() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").drawer().tap(R.id.contactUsLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetBtnCall).performClick();
        app.settle();
        // With this on, Robolectric's startActivity throws ActivityNotFoundException when no
        // activity resolves the intent, as on a device without a dialer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app on this device answers ACTION_DIAL
        // Item 0 of the call dialog is clicked after the check is turned on, so the dial attempt
        // fails, the toast appears and the landing screen stays.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        app.settle();
        assertEquals("Calling not supported on this device.", ShadowToast.getTextOfLatestToast());
        assertEquals(LandingActivity.class, app.screen.getClass());
    }

    @Test
    public void rootedDeviceIsStoppedAndLostConnectionShowsTheBanner() throws Exception {
        // The tag is set before sign-in, so it is already in place when the landing screen starts.
        ShadowBuild.setTags("test-keys");
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        androidx.appcompat.app.AlertDialog rooted = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rooted.isShowing());
        assertTrue(((TextView) rooted.findViewById(android.R.id.message)).getText().toString().contains("rooted device"));
        // The warning cannot be cancelled, so the user has no way to dismiss it and carry on.
        assertFalse(shadowOf(rooted).isCancelable());

        ConnectivityManager cm = (ConnectivityManager) app.screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity-change broadcast lets the screen's receiver
        // find the device offline and show the banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.screen.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        app.settle();
        assertEquals(View.VISIBLE, app.screen.findViewById(R.id.noConnectionLayout).getVisibility());
        assertEquals(app.screen.getString(R.string.internet_connection_offline_text), app.text(R.id.errorTxt));
    }
}
