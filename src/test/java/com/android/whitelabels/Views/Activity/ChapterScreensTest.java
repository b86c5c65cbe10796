/*
 * Walks from sign-in through My Library to a book's chapters with AppRun's tap helpers, then
 * checks what each chapter resource opens. Notes open the reader, a quiz's practice control opens
 * PracticeActivity, a web link opens a WebView and a video opens CustomMediaPlayer.
 * StubServer.grant gives the user the books before sign-in. RevisionActivity is started directly
 * with a quiz id. The views helper reads a resource's view count through its own authenticated
 * request.
 */
package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.android.whitelabels.AppRun;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.server.StubServer;

/** A book's chapter reached from the library lists its resources from the server and opens each as its type routes it. */
@RunWith(RobolectricTestRunner.class)
public class ChapterScreensTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test
    public void chapterListsItsResourcesAndQuizRevisesWithAnswers() throws Exception {
        // The grant comes before sign-in, so the book is already in the user's library when it
        // loads.
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Light");
        HRBookContentActivity chapter = (HRBookContentActivity) app.screen;
        assertFalse(chapter.findViewById(R.id.button_Add_to_lib).isShown()); // the shop's add-to-library tab stays hidden
        // The quiz row's secondary label reads LEARN. The revision screen is then opened directly
        // below rather than by tapping this row.
        assertEquals("LEARN", ((TextView) app.chapterRow("Light quiz").findViewById(R.id.secondActivityTxt)).getText().toString());
        assertEquals("true", chapter.isBookHasQuiz());

        // The intent carries only quizId and title, so the questions shown must come from the
        // server, hence the wait for an adapter.
        Intent rev = new Intent(chapter, RevisionActivity.class);
        rev.putExtra("quizId", "50006");
        rev.putExtra("title", "Light quiz");
        RevisionActivity revision = Robolectric.buildActivity(RevisionActivity.class, rev).setup().get();
        ListView questions = revision.findViewById(R.id.screenList);
        // Waits, within AppRun.waitFor's limit, until the list has an adapter before reading its
        // first item.
        AppRun.waitFor(() -> questions.getAdapter() != null);
        assertTrue(questions.getAdapter().getItem(0).toString().endsWith("reflection"));
    }

    @Test
    public void notesQuizAndWebLinkOpenTheirScreensAndViewsAreRecorded() throws Exception {
        StubServer.grant("asha@example.com", 101);
        StubServer.grant("asha@example.com", 102);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Motion");
        assertFalse(app.screen.findViewById(R.id.button_Add_to_lib).isShown());
        assertEquals(ReadChapterActivity.class, app.tapRow("Motion notes").screen.getClass());
        // Finishing the reader and settling brings back the chapter list, so the quiz row's
        // practice control can be tapped.
        app.screen.finish();
        assertEquals(PracticeActivity.class, app.settle().tapInRow("Motion quiz", R.id.feedActivityNameTxt).screen.getClass()); // PRACTICE
        // The practice screen gets quiz 50002, while the view count below is read for notes
        // resource 50001, the one opened first.
        assertEquals("50002", app.screen.getIntent().getStringExtra("quizId"));
        // the app's views plus this call of our own
        assertTrue(views("50001").contains("\"views\":2"));

        // These finish-and-settle steps back out three screens to the list where the second book's
        // row can be tapped.
        app.screen.finish();
        app.settle().screen.finish();
        app.settle().screen.finish();
        // The web link row is tapped on its container view, lnlContainer, as the video row is
        // below.
        app.settle().tapRow("Mathematics Practice Class 10").tapRow("Quadratic Equations").tapInRow("Worked solutions", R.id.lnlContainer);
        assertEquals(WebLinkResourceWebView.class, app.screen.getClass());
        assertEquals("https://web.example/quadratics", shadowOf((WebView) app.screen.findViewById(R.id.webLinkWebView)).getLastLoadedUrl());
    }

    @Test
    public void chapterVideoOpensTheAppsOwnPlayer() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Motion")
                .tapInRow("Motion video", R.id.lnlContainer);
        assertEquals(CustomMediaPlayer.class, app.screen.getClass());
        // resLink carries the YouTube id, and chapterDetail carries the parcelled row, whose
        // resName must match the row tapped.
        assertEquals("ytMotion01", app.screen.getIntent().getStringExtra("resLink"));
        assertEquals("Motion video", ((com.android.wslibrary.models.ChapterElementsModel) app.screen.getIntent().getParcelableExtra("chapterDetail")).getResName());
        // its YouTube stream resolved through the outside-hosts setting, on the stand-in server
        assertTrue(((CustomMediaPlayer) app.screen).player.getCurrentMediaItem().localConfiguration.uri.toString().startsWith("http://127.0.0.1:8089/stream/yt-ytMotion01-"));
        ((CustomMediaPlayer) app.screen).player.seekTo(500);
        // JW Player's and Vimeo's files too, their hosts pointed at the stand-in server by the outside-hosts setting
        for (String[] kind : new String[][]{{"Motion on JW Player", "jw-AbCd1234-"}, {"Light on Vimeo", "vimeo-76979871-"}}) {
            app.screen.onBackPressed(); // keeps the place watched and the watch history
            app.settle();
            // On every pass, the first history entry on the media endpoint is still the YouTube
            // video, and its 500 ms position stays in the resume prefs.
            assertEquals("Motion video", stub.server.MediaEndpoints.current.history.get(0).get("resName"));
            assertTrue(WonderPrefs.getInstance(app.screen).getVideoResumePosition().contains("ytMotion01=500"));
            app.tapInRow(kind[0], R.id.lnlContainer);
            // The current media item's URI shows where the stream was resolved; each kind's
            // expected prefix includes its own source id.
            String uri = ((CustomMediaPlayer) app.screen).player.getCurrentMediaItem().localConfiguration.uri.toString();
            assertTrue(uri, uri.startsWith("http://127.0.0.1:8089/stream/" + kind[1]));
        }
    }

    /**
     * Returns the raw response body unparsed, so the caller matches the view count as text.
     */
    private static String views(String resId) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8089/api/updateResourceView?resId=" + resId).openConnection();
        c.setRequestProperty("X-Auth-Token", WonderPrefs.getInstance(RuntimeEnvironment.getApplication()).getAccessToken());
        return new String(c.getInputStream().readAllBytes());
    }
}
