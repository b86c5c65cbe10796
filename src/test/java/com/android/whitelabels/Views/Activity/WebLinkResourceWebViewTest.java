/*
 * Starts WebLinkResourceWebView directly with the three extras a chapter screen puts on its
 * intent. It checks the URL the web view loads and the action-bar title picked from the kind
 * extra: "webref" gives "Web link" and "videos" gives "Video". Koin is stopped after each test
 * because starting it again while one is running fails.
 */
package com.android.whitelabels.Views.Activity;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import androidx.appcompat.app.AppCompatActivity;
import com.arihant.publication.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chapter's web link opens in the app with the intent the chapter screens build. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkResourceWebViewTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    /**
     * Builds the intent and runs the activity through setup (create, start, resume), so its views
     * and action bar exist when it is returned.
     */
    private static AppCompatActivity open(String url, String kind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebLinkResourceWebView.class);
        intent.putExtra("resourceUrl_View", url);
        intent.putExtra("shopView", false);
        intent.putExtra("intent", kind);
        return Robolectric.buildActivity(WebLinkResourceWebView.class, intent).setup().get();
    }

    @Test
    public void webLinkAndVideoPagesOpenInside() {
        AppCompatActivity link = open("http://127.0.0.1:8089/links/motion", "webref");
        assertEquals("http://127.0.0.1:8089/links/motion", shadowOf((WebView) link.findViewById(R.id.webLinkWebView)).getLastLoadedUrl());
        assertEquals("Web link", link.getSupportActionBar().getTitle());
        // For the video kind only the title is checked, not the loaded URL.
        AppCompatActivity video = open("http://www.youtube.com/watch?v=abc", "videos");
        assertEquals("Video", video.getSupportActionBar().getTitle());
    }
}
