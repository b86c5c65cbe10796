/*
 * Drives AppRun from the launcher screen through password sign-in, the form's refusals, sign-up
 * with an OTP and OTP login. Results are read from the screen shown and from WonderPrefs, where
 * the access token reads "nil" while nobody is signed in. StubServer supplies the OTP it issued
 * for a number and a site setting that limits sessions.
 */
package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

/** Sign-in, sign-up with OTP and OTP login, from the launcher, on the stand-in server's users. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /**
     * WonderPrefs for the application context, read after each flow to see what the sign-in
     * stored.
     */
    private static WonderPrefs prefs() {
        return WonderPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void emailAndPasswordSignIn() throws Exception {
        AppRun app = AppRun.launcher().type(R.id.etUsername, "asha@example.com").type(R.id.etPass, "asha123").tap(R.id.btnLogin);

        // A successful sign-in lands on NewWelcomeActivity with a token and the server's user name
        // stored.
        assertEquals(NewWelcomeActivity.class, app.screen.getClass());
        assertNotEquals("nil", prefs().getAccessToken());
        assertEquals("Asha Rao", prefs().getUserName());
        assertEquals(UserPreferenceSelectionActivity.class, app.tap(R.id.next_btn).screen.getClass()); // the main screen asks for the missing preferences
    }

    @Test
    public void wrongPasswordShowsTheRefusal() throws Exception {
        AppRun app = AppRun.launcher().type(R.id.etUsername, "9000000002").type(R.id.etPass, "nope").tap(R.id.btnLogin);

        assertEquals(AuthenticationActivity.class, app.screen.getClass());
        assertEquals("Wrong Mobile or Password", app.text(R.id.errorMsg));
        assertEquals("nil", prefs().getAccessToken());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        // The username is checked before the password: an empty form reports the username, and
        // once it is filled the password message appears.
        AppRun app = AppRun.launcher().tap(R.id.btnLogin);
        assertEquals("Please enter Mobile No./Email to continue", app.text(R.id.errorMsg));
        assertEquals("Please enter your password", app.type(R.id.etUsername, "asha@example.com").tap(R.id.btnLogin).text(R.id.errorMsg));
    }

    @Test
    public void signUpWithOtp() throws Exception {
        AppRun app = AppRun.launcher().tap(R.id.btnSignUp)
                .type(R.id.etName, "Meena Das").type(R.id.etContact, "9000000009").type(R.id.etPass, "meena123").tap(R.id.btnRegister);
        // The OTP the server issued for the number, read back from StubServer so the test can type
        // it.
        String otp = StubServer.otpFor("9000000009");

        // Types whichever of two fixed codes differs from the issued OTP, so this attempt is
        // always wrong and must be refused before the right code is tried.
        app.type(R.id.etOtp, otp.equals("000000") ? "111111" : "000000").tap(R.id.btnRegister);
        assertEquals(app.screen.getString(R.string.otp_error_msg), app.text(R.id.errMsg));

        app.type(R.id.etOtp, otp).tap(R.id.btnRegister);
        assertEquals(NewWelcomeActivity.class, app.screen.getClass());
        assertEquals("Meena Das", prefs().getUserName());
    }

    @Test
    public void signUpWithATakenNumberLeavesTheOtpUsable() throws Exception {
        AppRun app = AppRun.launcher().tap(R.id.btnSignUp)
                .type(R.id.etName, "Ravi K").type(R.id.etContact, "9000000002").type(R.id.etPass, "ravi1234").tap(R.id.btnRegister);
        // The correct OTP for a number that already has an account: registration is refused, but
        // the OTP field and the resend button stay usable for another try.
        app.type(R.id.etOtp, StubServer.otpFor("9000000002")).tap(R.id.btnRegister);
        assertEquals("An account exists with given phone number", app.text(R.id.errMsg));
        assertTrue(app.view(R.id.etOtp).isEnabled());
        assertTrue(app.view(R.id.btnResendOtp).isShown());
    }

    @Test
    public void otpLoginAndSessionLimit() throws Exception {
        AppRun app = AppRun.launcher().type(R.id.etUsername, "9000000002").tap(R.id.btnForgotPass);
        app.type(R.id.etOtp, StubServer.otpFor("9000000002")).tap(R.id.btnConfirm);
        assertNotEquals("nil", prefs().getAccessToken());
        assertTrue(app.screen instanceof NewWelcomeActivity);

        // With the site limited to one session and the first login's session still counted, a
        // second OTP login from the launcher must be refused with the limit message and a dialog,
        // and no token is stored.
        StubServer.site("maxSessions", "1");
        WonderPublishApplication.getInstance().updateSession(false, "nil");
        app = AppRun.launcher().type(R.id.etUsername, "9000000002").tap(R.id.btnForgotPass);
        app.type(R.id.etOtp, StubServer.otpFor("9000000002")).tap(R.id.btnConfirm);
        assertEquals(app.screen.getString(R.string.login_limit_desc), app.text(R.id.errMsg));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("nil", prefs().getAccessToken());
    }
}
