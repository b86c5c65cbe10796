/*
 * Builds a share link for book 101 with DeepLinkCreator and idles the main looper so the
 * listener's result is stored. It then checks three things: the outer link starts with the
 * configured API URL, its st parameter carries the title, and its nested link parameter carries
 * bookId and resType. Koin is stopped after the test.
 */
package com.android.whitelabels.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.android.whitelabels.data.AppConfig;
import com.android.whitelabels.listeners.LinkGenerationListener;



import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Links out: a book's share link built by the deep-link module the app's start loads, carrying the book and its type. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkCreatorTest {
    @After public void stop() { GlobalContext.INSTANCE.stopKoin(); }

    @Test
    public void bookShareLinkCarriesBook() {

        // The one-slot array lets the anonymous listener store either the Uri or the failure
        // message; a failure leaves a String, and the Uri cast below then throws.
        Object[] out = new Object[1];
        new DeepLinkCreator(RuntimeEnvironment.getApplication(), "101", "BOOKDETAILS", true, "Physics Basics Class 10",
                "Motion, force and light", "http://127.0.0.1/cover.png").generateLink(new LinkGenerationListener() {
            @Override public void onLinkGenerationComplete(Uri link) { out[0] = link; }
            @Override public void onLinkGenerationFailure(String error) { out[0] = error; }
        });
        // Runs whatever is posted to the main looper, so a result delivered there is in out[0]
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Uri link = (Uri) out[0];
        // The nested target arrives encoded in the link parameter; getQueryParameter decodes it so
        // it parses as its own Uri.
        Uri target = Uri.parse(link.getQueryParameter("link"));
        assertEquals("101", target.getQueryParameter("bookId"));
        assertEquals("BOOKDETAILS", target.getQueryParameter("resType"));
        assertEquals("Physics Basics Class 10", link.getQueryParameter("st"));
        assertTrue(link.toString().startsWith(new AppConfig().getApiUrl()));
    }
}
