package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import stub.server.StubServer;

/** J37: a chapter's YouTube video (not the custom player's) plays in the embedded player page with its VideoInterface bridge. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test
    public void chapterYoutubeVideoPlaysInTheEmbeddedPlayer() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Light")
                .tapRow("Light video (Reference Videos)").show();
        assertEquals(VideoPlayerActivity.class, app.screen.getClass());
        assertEquals("Light video", app.<Toolbar>view(R.id.videoToolbar).getTitle().toString());
        WebView page = app.view(R.id.videoWebView);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("src=\"https://www.youtube.com/embed/ytLight0001?enablejsapi=1&rel=0&controls=0\""));
        assertTrue(html.contains("var bottomLogo=false"));
        // the page's full-screen button calls the bridge, which turns the screen to landscape
        ((VideoPlayerActivity.VideoInterface) shadowOf(page).getJavascriptInterface("VideoInterface")).videoFullscreenClicked();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.screen.getRequestedOrientation());
    }
}
