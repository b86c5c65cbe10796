package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.WonderPublishApplication;
import com.arihant.publication.R;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;

import stub.server.MediaEndpoints;

/** The dashboard's Doubts opens the board page; its "ask" opens the ask screen, the doubt is posted and listed; its "answer" answers it. */
@RunWith(RobolectricTestRunner.class)
public class WSAskDoubtsActivityTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /** The board page the WebView loaded, as the server gives it now. */
    private static String page(AppRun app) throws Exception {
        return new String(new URL(shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl()).openStream().readAllBytes());
    }

    /** Taps the page's button that makes this JSInterface call: the same call, on the object the fragment gave the WebView. */
    private static AppRun pageTap(AppRun app, String call) throws Exception {
        Matcher m = Pattern.compile("JSInterface\\." + call + "\\(([^)]*)\\)").matcher(page(app));
        assertTrue(call + " on the board", m.find());
        Object[] args = m.group(1).isEmpty() ? new Object[0] : m.group(1).replace("'", "").split(",");
        Object js = shadowOf((WebView) app.view(R.id.webView)).getJavascriptInterface("JSInterface");
        for (Method method : js.getClass().getMethods())
            if (method.getName().equals(call)) { method.setAccessible(true); method.invoke(js, args); }
        return app.settle();
    }

    @Test
    public void askOnTheBoardThenAnswerIt() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapRow("Dashboard").tap(R.id.Doubts);
        assertEquals(DashboardDoubts.class, app.screen.getClass());
        assertTrue(shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl().endsWith("discussion/discussionBoard?tokenId="
                + WonderPublishApplication.getInstance().getDataManager().getAccessToken() + "&appType=android"));

        pageTap(app, "openQuestionEvent").type(R.id.editText_question, "Why is the sky blue?").tap(R.id.button_next);
        app.<Spinner>view(R.id.spinner_doubt_grade).setSelection(1);
        String grade = app.<Spinner>view(R.id.spinner_doubt_grade).getSelectedItem().toString();
        app.tap(R.id.button_submit).show();
        assertEquals(DashboardDoubts.class, app.screen.getClass());
        assertEquals(grade, MediaEndpoints.current.doubts.values().iterator().next().get("grade").getAsString());

        app.screen.finish(); // back on the dashboard, the board opens anew
        String board = page(app.settle().tap(R.id.Doubts));
        assertTrue(board, board.contains("Why is the sky blue?") && board.contains("· 0 answers"));
        pageTap(app, "openAnswerEvent");
        assertEquals("Why is the sky blue?", app.text(R.id.textview_question));
        app.type(R.id.editText_answer, "Scattering of light.").tap(R.id.button_next_answer);
        assertEquals(DashboardDoubts.class, app.screen.getClass());
        assertTrue(page(app).contains("· 1 answers"));
    }

    /** A photo taken with the camera icon is attached (the camera writes it where the screen asked and answers with no data) and posted with the doubt. */
    @Test
    public void aPhotoTakenWithTheCameraIsAttached() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapRow("Dashboard").tap(R.id.Doubts);
        pageTap(app, "openQuestionEvent").type(R.id.editText_question, "What is this circuit?").tap(R.id.image_camera);
        Intent capture = shadowOf(app.screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(app.screen).receiveResult(capture, Activity.RESULT_OK, null);
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(View.VISIBLE, app.settle().screen.findViewById(R.id.frame_image_layout).getVisibility());
        assertEquals(String.valueOf(photo), app.text(R.id.editText_image));

        byte[] shot = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 7, 0, 42}; // what the camera wrote there
        shadowOf(app.screen.getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream(shot));
        app.tap(R.id.button_next).tap(R.id.button_submit);
        assertEquals(java.util.Base64.getEncoder().encodeToString(shot), MediaEndpoints.current.doubts.values().iterator().next().get("image").getAsString());
    }
}
