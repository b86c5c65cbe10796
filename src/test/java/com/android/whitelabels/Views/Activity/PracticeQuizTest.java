package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.listeners.QuizJsBridge;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.server.StubServer;

/** A chapter's quiz opened from the library loads its page, the page's answers go through the bridge and the server marks them; the chapter's score button reviews them. */
@RunWith(RobolectricTestRunner.class)
public class PracticeQuizTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test
    public void answersSubmittedFromThePageAreMarkedByTheServer() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Motion")
                .tapInRow("Motion quiz", R.id.feedActivityNameTxt); // PRACTICE
        WebView page = app.screen.findViewById(R.id.qawebview);
        assertEquals("file:///android_asset/prepJoyGame.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/prepJoyGame.html"); // the page has loaded
        String data = shadowOf(page).getLastLoadedUrl();
        assertTrue(data, data.startsWith("javascript:receiveData(") && data.contains("The SI unit of speed is") && data.contains("\"quizId\":\"50002\""));
        // the page answers the first question right, the second wrong, and submits as its script does
        QuizJsBridge bridge = (QuizJsBridge) shadowOf(page).getJavascriptInterface("JSInterface");
        bridge.sendToServer("[{\"id\":5000201,\"userOption\":\"1\"},{\"id\":5000202,\"userOption\":\"3\"}]", 1, 1, 0, 2, 40, 1f);
        app.settle();
        AppRun.waitFor(() -> rank().contains("\"userScore\":\"1\""));
        assertTrue(rank(), rank().contains("\"totalParticipants\":1"));
        // Back on the chapter, the quiz's score button opens its score review with this attempt
        app.screen.onBackPressed();
        app.settle().tapText("SCORE").show();
        assertEquals(ScoreReviewActivity.class, app.screen.getClass());
        String review = shadowOf((WebView) app.screen.findViewById(R.id.scorereviewwebview)).getLastLoadDataWithBaseURL().data;
        assertTrue(review, review.contains("\"quizScores\":[{\"score\":1,\"correctAnswers\":1,\"wrongAnswers\":1"));
    }

    private static String rank() {
        try {
            return AppRun.server("api/getUserTestRank?resId=50002", WonderPrefs.getInstance(RuntimeEnvironment.getApplication()).getAccessToken()).toString();
        } catch (Exception e) { return e.toString(); }
    }
}
