package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.dialy_test.act.ActDailyTest;
import com.android.whitelabels.Views.Activity.dialy_test.act.QuizActivity;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubServer;

/** J32-J35 from the app's start: timed test, rank and score review, test series, daily test. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class QuizJobsTest {
    @Before public void up() throws Exception { StubServer.start(8089); WonderPublishApplication.getInstance().updateSession(false, "nil"); }
    @After public void down() { StubServer.stop(); GlobalContext.INSTANCE.stopKoin(); }

    private static String token(AppRun app) { return WonderPrefs.getInstance(app.screen).getAccessToken(); }

    /** Asha's physics book, its chapter of weekly tests. */
    private static AppRun tests() throws Exception {
        StubServer.grant("asha@example.com", 101);
        return AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Weekly tests");
    }

    /** Taps a timed test's row and one of the actions it offers (0 TAKE TEST, 1 SHOW RANK). */
    private static AppRun test(AppRun app, String name, int action) throws Exception {
        app.tapRow(name + " (Multiple Choice Questions)");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        return app.settle().show();
    }

    /** An attempt at the weekly test sent to the server as the test pages send it. */
    private static void attempt(String user, String password, String queData) throws Exception {
        String token = AppRun.server("api/login?username=" + user + "&password=" + password, "").getString("access_token");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8089/api/submitTestAnswers?testId=50011").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("X-Auth-Token", token);
        c.getOutputStream().write(("{\"timeTaken\":\"90\",\"queData\":" + queData + "}").getBytes());
        assertEquals(200, c.getResponseCode());
    }

    /** J32: a timed test inside its window opens on its instructions, then in the quiz page with its questions. */
    @Test
    public void timedTestOpensOnItsInstructions() throws Exception {
        AppRun app = test(tests(), "Weekly test", 0);
        assertEquals(TestInstructionActivity.class, app.screen.getClass());
        assertTrue(app.texts().toString(), app.texts().contains("Each right answer gets 4 marks, each wrong one loses 1.") && app.texts().contains("Physics"));
        assertEquals(":\t\t\t2", app.text(R.id.noOfQuestionTxt));
        app.tap(R.id.startTestBtnLayout).show();
        assertEquals(PracticeActivity.class, app.screen.getClass());
        String page = shadowOf((WebView) app.screen.findViewById(R.id.qawebview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("The SI unit of force is") && page.contains("var tempExamMst={\"noOfQuestions\":2"));
    }

    /** J33: SHOW RANK on the timed test ranks the attempts the server holds; the score review shows the user's history. */
    @Test
    public void rankAndScoreReview() throws Exception {
        attempt("meera@example.com", "meera123", "[]");
        attempt("asha@example.com", "asha123", "[{\"id\":5001101,\"userOption\":\"2\"},{\"id\":5001102,\"userOption\":\"1\"}]");
        AppRun app = test(tests(), "Weekly test", 1);
        assertEquals(RankActivity.class, app.screen.getClass());
        assertEquals(AppRun.server("api/getUserTestRank?resId=50011", token(app)).toString(), "1", ((android.widget.TextView) app.screen.findViewById(R.id.rankTxt)).getText().toString()); // the header's (rows have rankTxt too)
        assertEquals("ATTEMPTED BY 2 STUDENTS", app.text(R.id.attemptedTxt));
        // the chapter test row's score button (BookChapterTestAdapter) opens the review
        AppRun review = AppRun.open(new android.content.Intent(app.screen, ScoreReviewActivity.class).putExtra("activityType", "Multiple Choice Questions")
                .putExtra("bookId", "104").putExtra("chapterid", 0).putExtra("resId", "50011").putExtra("quizId", "50011")).show();
        String html = shadowOf((WebView) review.screen.findViewById(R.id.scorereviewwebview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("\"quizScores\":[{\"score\":1,\"correctAnswers\":1,\"wrongAnswers\":1"));
    }

    /** J34: the test-series screen runs the test's data (TestApi's) and submits the page's answers through TestApi. */
    @Test
    public void testSeriesSubmitsThroughTestApi() throws Exception {
        AppRun home = tests();
        String data = AppRun.server("api/getTestData?testId=50011", token(home)).toString();
        AppRun app = AppRun.open(new android.content.Intent(home.screen, TestSeriesActivity.class).putExtra("testData", data).putExtra("testName", "Weekly test"));
        WebView page = app.screen.findViewById(R.id.testWebView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Light travels fastest in"));
        ((TestSeriesActivity) shadowOf(page).getJavascriptInterface("JSInterface"))
                .submitTest("{\"timeTaken\":\"40\",\"queData\":[{\"id\":5001101,\"userOption\":\"2\"},{\"id\":5001102,\"userOption\":\"3\"}]}");
        AppRun.waitFor(() -> app.screen.isFinishing());
        assertEquals("Submitted Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("2", AppRun.server("api/getUserTestRank?resId=50011", token(app)).getString("userScore"));
    }

    /** The window on the server's clock: a test before its start and one after its end stay closed; a test nobody took has no ranks. */
    @Test
    public void testsOutsideTheirWindowStayClosed() throws Exception {
        AppRun app = test(tests(), "Next term test", 0);
        assertEquals("Cannot start test before time.", app.text(R.id.screenMessage));
        test(app, "Last term test", 0);
        assertEquals("This test has expired", app.text(R.id.screenMessage));
        assertTrue(app.screen instanceof BookContentActivity);
        test(app, "Last term test", 1);
        assertEquals("No participants for this test\nResults won't be declared", app.text(R.id.noRankAvailableTxt));
    }

    /** J35: the home tile says "Coming Soon" as written; the menu listener's daily test (onClickMenu(3)) runs exam -> test -> date -> quiz page. */
    @Test
    public void dailyTestFromTheHomeMenu() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("Daily Tests");
        assertEquals("Coming Soon..!", ShadowToast.getTextOfLatestToast());
        ((LandingActivity) app.screen).onClickMenu(3);
        app.settle().tap(R.id.spinnerDailyTestTypes).tapText("JEE").show();
        assertEquals(ActDailyTest.class, app.screen.getClass());
        assertTrue(app.texts().toString(), app.texts().contains("Physics daily") && !app.texts().contains("Maths daily"));
        app.tapText("Physics daily").show().tapText("Test").show();
        assertEquals(QuizActivity.class, app.screen.getClass());
        WebView page = app.screen.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/prepJoyGame.html");
        String data = shadowOf(page).getLastLoadedUrl();
        assertTrue(data, data.startsWith("javascript:receiveData(") && data.contains("\"testId\":\"7\"") && data.contains("\"quizType\":\"testSeries\""));
        // the page reports a question's issue through its bridge
        Object bridge = shadowOf(page).getJavascriptInterface("JSInterface");
        java.lang.reflect.Method report = bridge.getClass().getMethod("reportQuizIssue", String.class);
        report.setAccessible(true);
        report.invoke(bridge, "{\"questionIssueId\":\"5000201\",\"selectedIssue\":\"Wrong answer\",\"issuetext\":\"Option 2 is right\"}");
        app.settle();
        assertEquals(2, AppRun.server("api/reportQuestionIssue?questionId=0", token(app)).getInt("count")); // the page's report is the first the server holds
    }
}
