/*
 * Tests the profile editing screen against StubServer, started once on a free port. Before each
 * test it signs in by calling LoginRequest directly and storing the returned token in WonderPrefs.
 * waitFor pumps the main looper in 50 ms steps, so callbacks posted to the main thread run while a
 * test waits. One test loads, edits and saves the profile, then confirms the change in both the
 * prefs and a fresh getUserDetails call. The other checks that a five-digit mobile number is
 * refused and the screen stays open.
 */
package com.android.whitelabels.Views.Activity;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.LoginRequest;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;
import com.ws.commons.enums.Flavor;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** The drawer's profile screen, signed in as the sign-in flow leaves the prefs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EditUserProfileActivityTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    static int port;

    /** A free port: other builds on this machine may hold 8089; the app's server URL is pointed at it after configure. */
    @BeforeClass
    public static void server() throws Exception {
        // Passing 0 leaves the choice of port to start, and the port it returns is the one signIn
        // must use.
        port = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds. Each round idles the main looper first,
        // so queued callbacks and UI updates run before the condition is checked again.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked once more here, so one met on the last pass still passes. On
        // failure, the latest toast text is added to the message.
        assertTrue("timed out; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** Signs in through LoginRequest and keeps the token as the sign-in screen does. */
    static void signIn(String username, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Wonderslate.init(app, "3");
        Wonderslate.getInstance().configure(Flavor.ARIHANT);
        Wonderslate.serverUrl = "http://127.0.0.1:" + port + "/";
        // ApiConfig gets the same URL, so requests built through it also reach the local port.
        ApiConfig.configure(Wonderslate.serverUrl);
        JSONObject[] answer = new JSONObject[1];
        LoginRequest.login(new JSONObject().put("username", username).put("password", password), new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject json, int code) {
                answer[0] = json;
            }

            @Override
            public void onWSResultFailed(String message, int code) {
                // A failed login stores an empty object so the wait still ends. getString then
                // throws JSONException for the missing access_token, failing the setup.
                answer[0] = new JSONObject();
            }
        });
        waitFor(() -> answer[0] != null);
        WonderPrefs.getInstance(app).updateAccessToken(answer[0].getString("access_token"));
    }

    @Before
    public void signedIn() throws Exception {
        signIn("asha@example.com", "asha123");
    }

    @Test
    public void loadsEditsAndSavesTheProfile() throws Exception {
        EditUserProfileActivity activity = Robolectric.buildActivity(EditUserProfileActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.profileName), mobile = activity.findViewById(R.id.profileMobile);
        // Editing starts only after the name loaded from the server appears, so the saved values
        // replace what the screen had fetched.
        waitFor(() -> name.getText().toString().equals("Asha Rao"));
        name.setText("Asha R. Rao");
        mobile.setText("9123456789");
        activity.findViewById(R.id.profileSave).performClick();
        // Finishing is taken as the sign that the save completed. The prefs and a new server read
        // then confirm the change locally and remotely.
        waitFor(activity::isFinishing);
        assertEquals("Asha R. Rao", WonderPrefs.getInstance(activity).getUserName());
        JSONObject[] profile = new JSONObject[1];
        // If this request fails, profile[0] stays null, so the wait below times out and fails the
        // test.
        new RequestQueue().getUserDetails(new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject json, int code) {
                profile[0] = json;
            }

            @Override
            public void onWSResultFailed(String message, int code) {
            }
        });
        waitFor(() -> profile[0] != null);
        assertEquals("Asha R. Rao", profile[0].getString("name"));
        assertEquals("9123456789", profile[0].getString("mobile"));
    }

    @Test
    public void aShortMobileNumberIsRefused() throws Exception {
        EditUserProfileActivity activity = Robolectric.buildActivity(EditUserProfileActivity.class).setup().get();
        EditText mobile = activity.findViewById(R.id.profileMobile);
        // Waits until the loaded profile has filled the mobile field before replacing it with a
        // five-digit number.
        waitFor(() -> mobile.getText().length() > 0);
        mobile.setText("12345");
        activity.findViewById(R.id.profileSave).performClick();
        // One idle lets the click's work run. The field error and an unfinished activity together
        // show the save was rejected.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(mobile.getError());
        assertTrue(!activity.isFinishing());
    }
}
