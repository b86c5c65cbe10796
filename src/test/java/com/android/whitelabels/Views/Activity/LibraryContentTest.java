package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Spinner;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.WonderPublishApplication;
import com.arihant.publication.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import stub.server.StubServer;

/** LibraryActivity's "My Content" of a chapter (dashboard's "My Books" tile): its quiz, notes and video rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class LibraryContentTest {
    @Before public void start() throws Exception {
        StubServer.start(8089);
        WonderPublishApplication.getInstance().updateSession(false, "nil");
        AppRun.libraryOnThisApp();
    }

    @After public void stop() {
        StubServer.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Signs in, opens My Books from the dashboard and shows the Motion chapter's content. */
    private static AppRun motion() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapRow("Dashboard").tapRow("My Books").tap(R.id.TxtMyContent);
        Spinner books = app.view(R.id.booksSpinner);
        for (int i = 0; i < books.getCount(); i++) if ("Physics Basics Class 10".equals(books.getItemAtPosition(i))) books.setSelection(i);
        app.settle().<Spinner>view(R.id.typeSpinner).setSelection(1); // Motion
        return app.settle();
    }

    @Test public void practiceNowOpensTheQuiz() throws Exception {
        AppRun app = motion().tapText("PRACTICE NOW").show();
        assertEquals(PracticeActivity.class, app.screen.getClass());
        WebView page = app.screen.findViewById(R.id.qawebview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("The SI unit of speed is"));
    }

    @Test public void notesRowOpensTheReader() throws Exception {
        AppRun app = motion().tapRow("Motion notes").show();
        assertEquals(ReadChapterActivity.class, app.screen.getClass());
        assertEquals("Motion notes", app.text(R.id.screenTitle));
        assertTrue(shadowOf((WebView) app.view(R.id.screenWebView)).getLastLoadedUrl().endsWith("api/getNotesHtml?resId=50001"));
    }

    @Test public void videoRowOpensThePlayer() throws Exception {
        AppRun app = motion().tapRow("Motion video").show();
        assertEquals(CustomMediaPlayer.class, app.screen.getClass());
        assertTrue(app.texts().contains("Motion video"));
    }
}
