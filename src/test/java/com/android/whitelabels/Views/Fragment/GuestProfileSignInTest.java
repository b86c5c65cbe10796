package com.android.whitelabels.Views.Fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.ForgotPasswordActivity;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.tabs.TabLayout;
import java.util.HashSet;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubServer;

/** A guest on the older start's profile page (MainActivity), the one sign-in screen with these: forgot password, Google. */
@RunWith(RobolectricTestRunner.class)
public class GuestProfileSignInTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    private static AppRun guestProfile() throws Exception {
        AppRun.launcher();
        WonderPrefs.getInstance(RuntimeEnvironment.getApplication()).setUserGradePref(List.of("10")); // a course the guest chose before
        AppRun app = AppRun.olderStart().tapText("Done");
        app.<TabLayout>view(R.id.main_bottom_navigation).getTabAt(3).view.performClick(); // profile
        return app.settle();
    }

    /** An empty field is refused, an unknown email told so, a known one sent its reset. */
    @Test public void forgotPassword() throws Exception {
        AppRun app = guestProfile().tapText("Forgot password?");
        assertEquals(ForgotPasswordActivity.class, app.screen.getClass());
        assertEquals("Please enter valid email", String.valueOf(app.tap(R.id.passresetbtn).<EditText>view(R.id.forgotpassemailedittext).getError()));
        app.type(R.id.forgotpassemailedittext, "nobody@example.com").tap(R.id.passresetbtn);
        assertTrue(app.texts().contains("No account is registered with this email."));
        app.type(R.id.forgotpassemailedittext, "asha@example.com").tap(R.id.passresetbtn);
        assertTrue(app.texts().contains("Password reset details have been sent to you."));
        assertNotNull(StubServer.otpFor("asha@example.com"));
    }

    /** The Google card asks Google's sign-in screen (no Play services here: the test answers for it). Backed out, the app says it
     *  could not sign in; an account new to the server is registered as "Google" + its email and signed in, and signs in again
     *  later; its email typed into the profile's login is told to use Google. */
    @Test public void googleSignIn() throws Exception {
        AppRun app = guestProfile();
        AppRun.online();
        answerGoogle(app, null);
        assertEquals("Unable to sign in", ShadowToast.getTextOfLatestToast());

        GoogleSignInAccount kiran = GoogleSignInAccount.zaa("g-4711", null, "kiran@example.com", "Kiran Shah", null, null, null, 0L, "g", new HashSet<>());
        for (int time = 1; time <= 2; time++) {
            if (time == 2) { // signed out, the same account signs in again
                WonderPublishApplication.getInstance().updateSession(false, "nil");
                app = guestProfile();
            }
            answerGoogle(app, kiran);
            AppRun.waitFor(() -> !"nil".equals(WonderPrefs.getInstance(RuntimeEnvironment.getApplication()).getAccessToken()));
            assertEquals("Kiran Shah", WonderPrefs.getInstance(app.settle().screen).getUserName());
        }
        TabLayout tabs = app.view(R.id.main_bottom_navigation); // the profile page shows the account once it is opened again
        tabs.getTabAt(0).view.performClick();
        tabs.getTabAt(3).view.performClick();
        assertEquals("Kiran Shah", app.settle().text(R.id.usernametext));
        assertEquals(200, AppRun.serverStatus("api/login?username=Googlekiran@example.com&password=g-4711", ""));

        WonderPublishApplication.getInstance().updateSession(false, "nil");
        guestProfile().type(R.id.loginemailedittext, "kiran@example.com").type(R.id.loginpassedittext, "secret1").tap(R.id.loginbtn);
        assertEquals("Please use Google login for this email Id", ShadowToast.getTextOfLatestToast());
    }

    /** The profile's own login: a wrong password is refused, the right one shows the user's profile. */
    @Test public void profileLogin() throws Exception {
        AppRun app = guestProfile().type(R.id.loginemailedittext, "asha@example.com").type(R.id.loginpassedittext, "wrong1").tap(R.id.loginbtn);
        assertEquals("Wrong User name or Password", ShadowToast.getTextOfLatestToast());
        app.type(R.id.loginpassedittext, "asha123").tap(R.id.loginbtn);
        assertEquals("Asha Rao", app.text(R.id.usernametext));
    }

    /** Taps the Google card and answers the sign-in screen it starts: with the account, or backed out. */
    private static void answerGoogle(AppRun app, GoogleSignInAccount account) throws Exception {
        app.view(R.id.googleCardView).performClick();
        Intent google = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(google.getComponent().getClassName().endsWith("SignInHubActivity"));
        shadowOf(app.screen).receiveResult(google, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                account == null ? null : new Intent().putExtra("googleSignInAccount", account));
        app.settle();
    }
}
