/*
 * Checks where a chapter's YouTube video opens and how VideoPlayerActivity builds its embedded
 * page. The first test follows the chapter row to an outside ACTION_VIEW intent. Once Robolectric
 * is told to check for an activity able to take that intent, the same row leads to the in-app
 * WebLinkResourceWebView. The other two tests start VideoPlayerActivity directly with the
 * resourceUrl_View and videoTitle extras. They read the HTML it loads with a base URL, checking
 * the embed address and the VideoInterface bridge that turns the screen to landscape.
 */
package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import androidx.appcompat.widget.Toolbar;
import com.android.whitelabels.AppRun;
import com.arihant.publication.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.server.StubServer;

/** A chapter's YouTube video (not the custom player's) goes, from the chapter row, to the YouTube app (with none, the in-app
 *  web view); the embedded player page (the older chapter screen's, BookContentActivity) with its VideoInterface bridge. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test
    public void chapterYoutubeVideoOpensOutsideElseInTheWebView() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Light");
        // Clicking the row's container starts an ACTION_VIEW intent for the watch link, which the
        // test only reads.
        app.chapterRow("Light video").findViewById(R.id.lnlContainer).performClick();
        Intent out = shadowOf(app.screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://www.youtube.com/watch?v=ytLight0001", out.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no YouTube app on the device
        // With activity checks on and no app for the intent, tapping the row again makes the app
        // fall back to its own web view with the same link.
        app.tapRow("Light video").show();
        assertEquals(WebLinkResourceWebView.class, app.screen.getClass());
        assertEquals("http://www.youtube.com/watch?v=ytLight0001", shadowOf((WebView) app.view(R.id.webLinkWebView)).getLastLoadedUrl());
    }

    @Test
    public void embeddedPlayerPageAndItsFullScreenBridge() throws Exception {
        AppRun app = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class) // as BookContentActivity.checkType builds it
                .putExtra("resourceUrl_View", "http://www.youtube.com/watch?v=ytLight0001").putExtra("videoTitle", "Light video"));
        assertEquals("Light video", app.<Toolbar>view(R.id.videoToolbar).getTitle().toString());
        WebView page = app.view(R.id.videoWebView);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The watch link's v value becomes the embed path, with the JavaScript API on, related
        // videos off and player controls hidden.
        assertTrue(html, html.contains("src=\"https://www.youtube.com/embed/ytLight0001?enablejsapi=1&rel=0&controls=0\""));
        assertTrue(html.contains("var bottomLogo=false"));
        // the page's full-screen button calls the bridge, which turns the screen to landscape
        ((VideoPlayerActivity.VideoInterface) shadowOf(page).getJavascriptInterface("VideoInterface")).videoFullscreenClicked();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.screen.getRequestedOrientation());
    }

    @Test
    public void watchLinkWithMoreParametersEmbedsTheVideoAlone() throws Exception {
        // Parameters after v, here a start time, are dropped: the embed address is the same as for
        // the plain link.
        AppRun app = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("resourceUrl_View", "http://www.youtube.com/watch?v=ytLight0001&t=5").putExtra("videoTitle", "Light video"));
        String html = shadowOf((WebView) app.view(R.id.videoWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("src=\"https://www.youtube.com/embed/ytLight0001?enablejsapi=1&rel=0&controls=0\""));
    }
}
