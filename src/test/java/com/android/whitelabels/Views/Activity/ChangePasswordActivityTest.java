package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.WonderPublishApplication;
import com.arihant.publication.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Changing the password of the signed-in user on the server; the form's own checks and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    @Before
    public void freshInstall() throws Exception {
        StubServer.start(8089);
        WonderPublishApplication.getInstance().updateSession(false, "nil");
    }

    @After
    public void stop() {
        StubServer.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void changesThePasswordOnTheServer() throws Exception {
        AppRun home = AppRun.signedIn("9000000002", "ravi123");
        AppRun app = AppRun.open(new Intent(home.screen, ChangePasswordActivity.class));

        app.type(R.id.oldPasswordInputTxt, "ravi123").type(R.id.newPasswordInputTxt, "newpass1").type(R.id.repeatPasswordInputTxt, "newpass2").tap(R.id.submitBtn);
        assertEquals(app.screen.getString(R.string.change_pass_no_match), app.<TextInputLayout>view(R.id.repeatPasswordLayout).getError().toString());

        app.type(R.id.oldPasswordInputTxt, "wrong1").type(R.id.repeatPasswordInputTxt, "newpass1").tap(R.id.submitBtn);
        assertEquals(ChangePasswordActivity.class, app.screen.getClass());
        assertEquals(401, AppRun.serverStatus("api/login?username=9000000002&password=newpass1", ""));

        app.type(R.id.oldPasswordInputTxt, "ravi123").tap(R.id.submitBtn);
        assertEquals("Password updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(200, AppRun.serverStatus("api/login?username=9000000002&password=newpass1", ""));
    }
}
