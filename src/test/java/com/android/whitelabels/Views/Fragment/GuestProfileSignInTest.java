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
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubServer;

/** A guest on the older start's profile page (MainActivity), the one sign-in screen with these: forgot password (J3), Google (J7). */
@RunWith(RobolectricTestRunner.class)
public class GuestProfileSignInTest {
    @Before public void start() throws Exception { StubServer.start(8089); WonderPublishApplication.getInstance().updateSession(false, "nil"); }
    @After public void stop() { StubServer.stop(); GlobalContext.INSTANCE.stopKoin(); }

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
     *  could not sign in; with an account new to the server, the app registers it and signs in; an email that already has an
     *  account is refused by the server. */
    @Test public void googleSignIn() throws Exception {
        AppRun app = guestProfile();
        AppRun.online();
        answerGoogle(app, null);
        assertEquals("Unable to sign in", ShadowToast.getTextOfLatestToast());

        answerGoogle(app, GoogleSignInAccount.zaa("g-4711", null, "kiran@example.com", "Kiran Shah", null, null, null, 0L, "g", new HashSet<>()));
        AppRun.waitFor(() -> !"nil".equals(WonderPrefs.getInstance(app.screen).getAccessToken()));
        app.settle();
        assertEquals("Kiran Shah", WonderPrefs.getInstance(app.screen).getUserName());
        assertEquals(200, AppRun.serverStatus("api/login?username=kiran@example.com&password=g-4711", ""));

        WonderPublishApplication.getInstance().updateSession(false, "nil");
        answerGoogle(app, GoogleSignInAccount.zaa("g-5", null, "asha@example.com", "Asha", null, null, null, 0L, "g", new HashSet<>()));
        assertEquals("An account already exists with these details.", ShadowToast.getTextOfLatestToast());
        assertEquals("nil", WonderPrefs.getInstance(app.screen).getAccessToken());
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
