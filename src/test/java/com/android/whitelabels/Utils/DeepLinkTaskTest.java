package com.android.whitelabels.Utils;

import com.android.wslibrary.data.WonderPrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.AuthenticationActivity;
import com.android.whitelabels.Views.Activity.CustomMediaPlayer;
import com.android.whitelabels.Views.Activity.HRBookContentActivity;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Activity.NewSplashScreen;
import com.android.whitelabels.Views.Activity.PracticeActivity;
import com.android.whitelabels.Views.Activity.ReadChapterActivity;
import com.android.whitelabels.Views.PrefManager;
import com.android.whitelabels.Views.book_details.BookDetailsAct;
import com.android.wslibrary.Wonderslate;
import com.arihant.publication.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.server.StubServer;

/** A shared link opened into the app is resolved by DeepLinkTask and routed to its screen (a chapter row's share makes one); a guest is sent to sign in. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTaskTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    /** The prefs object outlives the test's application (one per process on a device): the stored link must not reach the next test. */
    @After public void down() { WonderPrefs.getInstance(RuntimeEnvironment.getApplication()).clearAll(); }

    /** Opens the app from a share link (as the link host hands it over) whose deep link is this server path. */
    private static Class<?> follow(String path) throws Exception {
        return open(path).screen.getClass();
    }

    private static AppRun open(String path) throws Exception {
        Uri share = Uri.parse("https://share.example/?link=" + Uri.encode(Wonderslate.serverUrl + path));
        return AppRun.open(new Intent(Intent.ACTION_VIEW, share).setClass(RuntimeEnvironment.getApplication(), NewSplashScreen.class));
    }

    @Test
    public void eachLinkOpensItsScreen() throws Exception {
        AppRun.signedIn("asha@example.com", "asha123");
        assertEquals(BookDetailsAct.class, follow("wonderpublish/bookdtl?siteName=books&bookId=101&resType=BOOKDETAILS&resPaid=true"));
        assertEquals(ReadChapterActivity.class, follow("resource?bookId=101&chapterId=1011&resId=50001&resType=Notes"));
        // a notification's deep link
        assertEquals(ReadChapterActivity.class, AppRun.open(new Intent(RuntimeEnvironment.getApplication(), NewSplashScreen.class)
                .putExtra("notifDeepLink", Wonderslate.serverUrl + "resource?bookId=101&chapterId=1012&resId=50004&resType=Notes")).screen.getClass());
        // a resource the server doesn't know: the book's details need a publisher the link lacks, so the main screen stays
        assertEquals(LandingActivity.class, follow("resource?bookId=102&resId=999&resType=Notes"));
    }

    /** Taps the share of this chapter row and opens the link that its chooser carries. */
    private static AppRun openShared(AppRun app, String row) throws Exception {
        app.chapterRow(row).findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the short link is made, the chooser started (read before AppRun.settle drops it)
        Intent chooser = shadowOf(app.screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        return AppRun.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), NewSplashScreen.class));
    }

    /** A chapter row's share: through a chooser, a link that the app opens again at that resource; flash cards offer none. */
    @Test
    public void aSharedChapterResourceOpensAgain() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Light");
        assertFalse(app.chapterRow("Light flashcards").findViewById(R.id.btnShare).isShown());
        for (Object[] row : new Object[][]{{"Light notes", ReadChapterActivity.class, WhitelabelApplication.resIdKey, "50004"},
                {"Light quiz", PracticeActivity.class, "quizId", "50006"}}) {
            Activity opened = openShared(app, (String) row[0]).screen;
            assertEquals(row[1], opened.getClass());
            assertEquals(row[3], opened.getIntent().getStringExtra((String) row[2]));
        }
    }

    /** An uploaded audio row's share: a link that opens the audio's chapter again (as the audio player's AUDIOLINK does). */
    @Test
    public void aSharedAudioOpensItsChapter() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Light");
        for (String audio : new String[]{"Light audio", "Mirror audio"}) {
            AppRun opened = openShared(app, audio);
            assertEquals(HRBookContentActivity.class, opened.screen.getClass());
            assertEquals("1012", opened.screen.getIntent().getStringExtra("deepLinkedChapterId"));
            assertEquals("Light", opened.screen.getIntent().getStringExtra("chapterName"));
            assertTrue(opened.chapterRow(audio).isShown());
            opened.show();
        }
    }

    /** An audio link that leaves out its chapter index (the player then starts at the first chapter) opens its chapter too. */
    @Test
    public void anAudioLinkWithoutChapterIndexOpensItsChapter() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun.signedIn("asha@example.com", "asha123");
        AppRun opened = AppRun.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://listen.example?bookId=101&chapterId=1012&resType=AUDIOLINK&chapterName=Light"))
                .setClass(RuntimeEnvironment.getApplication(), NewSplashScreen.class));
        assertEquals(HRBookContentActivity.class, opened.screen.getClass());
        assertEquals("1012", opened.screen.getIntent().getStringExtra("deepLinkedChapterId"));
    }

    /** A flash-card set's link opens no screen of its own: the main screen stays, not covered by the link's loading dialog. */
    @Test
    public void aFlashCardLinkLeavesTheMainScreenFree() throws Exception {
        AppRun.signedIn("asha@example.com", "asha123");
        assertEquals(LandingActivity.class, follow("resource?bookId=101&chapterId=1012&resId=50005&resType=KeyValues"));
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertFalse(latest != null && latest.isShowing());
    }

    /** A quiz's shared link and a quiz notification open the quiz (in shop view) with its questions, as its chapter row's PRACTICE does. */
    @Test
    public void quizLinksShowTheirQuestions() throws Exception {
        AppRun.signedIn("asha@example.com", "asha123");
        for (String[] quiz : new String[][]{{"1012", "50006", "The angle of incidence equals"}, {"1011", "50002", "The SI unit of speed is"}}) {
            String link = "resource?bookId=101&chapterId=" + quiz[0] + "&resId=" + quiz[1] + "&resType=Multiple%20Choice%20Questions";
            AppRun app = quiz[1].equals("50006") ? open(link) // a shared link, then a notification's deep link
                    : AppRun.open(new Intent(RuntimeEnvironment.getApplication(), NewSplashScreen.class).putExtra("notifDeepLink", Wonderslate.serverUrl + link));
            assertEquals(PracticeActivity.class, app.screen.getClass());
            android.webkit.WebView page = app.view(R.id.qawebview);
            shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/prepJoyGame.html"); // the page has loaded
            String data = shadowOf(page).getLastLoadedUrl();
            assertTrue(data, data.startsWith("javascript:receiveData(") && data.contains(quiz[2]) && data.contains("\"quizId\":\"" + quiz[1] + "\""));
            assertFalse(app.show().texts().toString(), app.texts().toString().contains("problem"));
        }
    }

    /** A chapter video's link opens the app's own player with that video, as its chapter row does (the server's videoPlayer "custom"). */
    @Test
    public void videoLinkOpensTheAppsOwnPlayer() throws Exception {
        AppRun.signedIn("asha@example.com", "asha123");
        for (String[] video : new String[][]{{"50003", "Motion video", "yt-ytMotion01-"}, {"50024", "Light on Vimeo", "vimeo-76979871-"}}) {
            AppRun app = open("resource?bookId=101&resId=" + video[0] + "&resType=Reference%20Videos").show();
            assertEquals(CustomMediaPlayer.class, app.screen.getClass());
            assertTrue(app.texts().contains(video[1]));
            String uri = app.<com.google.android.exoplayer2.ui.PlayerView>view(com.arihant.publication.R.id.video_view).getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
            assertTrue(uri, uri.startsWith("http://127.0.0.1:8089/stream/" + video[2]));
        }
    }

    @Test
    public void guestIsSentToSignIn() throws Exception {
        AppRun.launcher();
        assertEquals(AuthenticationActivity.class, follow("resource?bookId=101&chapterId=1011&resId=50001&resType=Notes"));
    }

    @Test
    public void returningGuestSignsInAndReadsTheNotificationsResource() throws Exception {
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false); // the app was started before
        AppRun app = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), NewSplashScreen.class)
                .putExtra("notifDeepLink", Wonderslate.serverUrl + "resource?bookId=101&chapterId=1012&resId=50004&resType=Notes"));
        assertEquals(AuthenticationActivity.class, app.screen.getClass());
        app.type(R.id.etUsername, "asha@example.com").type(R.id.etPass, "asha123").tap(R.id.btnLogin).preferences("School", "CBSE", "10");
        assertEquals(ReadChapterActivity.class, app.screen.getClass());
    }
}
