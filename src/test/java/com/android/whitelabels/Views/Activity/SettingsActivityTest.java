/*
 * Opens Settings from the main screen's drawer and checks three things: change-password validation
 * and its effect on server login, the open source libraries screen, and sign-out from the settings
 * row and from the drawer. The settings helper also asserts that SettingsActivity came up. signOut
 * serves both sign-out paths; it must be called while the logout question is the latest alert
 * dialog. It reads the access token first, so the server can be asked afterwards whether that
 * token still works.
 */
package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.whitelabels.AppRun;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings opened from the main screen's drawer: change password, open source libraries, sign out (from settings and from the drawer). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /**
     * Signs in, opens the drawer and taps its settings row; every test except the drawer sign-out
     * starts here.
     */
    private static AppRun settings(String user, String password) throws Exception {
        AppRun app = AppRun.signedIn(user, password).drawer().tap(R.id.settingsLayout);
        assertEquals(SettingsActivity.class, app.screen.getClass());
        return app;
    }

    /** Answers the sign-out question with YES and checks that the user is signed out here and on the server. */
    private static void signOut(AppRun app) throws Exception {
        // Read before YES is pressed, because sign-out sets the stored token to "nil" and the
        // server check needs the old one.
        String token = WonderPrefs.getInstance(app.screen).getAccessToken();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All downloaded data will be cleared from this device\nAre you sure you want to logout?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals(AuthenticationActivity.class, app.screen.getClass());
        assertEquals("nil", WonderPrefs.getInstance(app.screen).getAccessToken());
        // A 401 for the old token shows that the session ended on the server, not only on the
        // device.
        assertEquals(401, AppRun.serverStatus("api/getUserDetails", token));
    }

    @Test
    public void changesThePasswordOnTheServer() throws Exception {
        AppRun app = settings("9000000002", "ravi123").tap(R.id.changepasswordtext);
        assertEquals(ChangePasswordActivity.class, app.screen.getClass());

        // New and repeat passwords differ, so submit is refused on the form with the no-match
        // error on the repeat field.
        app.type(R.id.oldPasswordInputTxt, "ravi123").type(R.id.newPasswordInputTxt, "newpass1").type(R.id.repeatPasswordInputTxt, "newpass2").tap(R.id.submitBtn);
        assertEquals(app.screen.getString(R.string.change_pass_no_match), app.<TextInputLayout>view(R.id.repeatPasswordLayout).getError().toString());

        // The new passwords now match but the old one is wrong: the screen stays open and the
        // server still refuses the new password, so nothing changed.
        app.type(R.id.oldPasswordInputTxt, "wrong1").type(R.id.repeatPasswordInputTxt, "newpass1").tap(R.id.submitBtn);
        assertEquals(ChangePasswordActivity.class, app.screen.getClass());
        assertEquals(401, AppRun.serverStatus("api/login?username=9000000002&password=newpass1", ""));

        // With the right old password the change goes through: the toast, a successful server
        // login with the new password, and a return to settings.
        app.type(R.id.oldPasswordInputTxt, "ravi123").tap(R.id.submitBtn);
        assertEquals("Password updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(200, AppRun.serverStatus("api/login?username=9000000002&password=newpass1", ""));
        assertEquals(SettingsActivity.class, app.screen.getClass());
    }

    @Test
    public void opensTheLibrariesAndSignsOut() throws Exception {
        AppRun app = settings("asha@example.com", "asha123").tap(R.id.opensourcelicensetext);
        assertEquals(LibrariesUsedActivity.class, app.screen.getClass());
        // Back from the libraries screen returns to settings, where the logout row is tapped next.
        app.screen.onBackPressed();
        app.settle();
        signOut(app.tap(R.id.logouttext));
    }

    @Test
    public void signsOutFromTheDrawer() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").drawer().tap(R.id.logoutLayout);
        signOut(app);
    }
}
