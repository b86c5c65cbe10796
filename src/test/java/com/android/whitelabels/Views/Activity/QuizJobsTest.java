package com.android.whitelabels.Views.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.dialy_test.act.ActDailyTest;
import com.android.whitelabels.Views.Activity.dialy_test.act.QuizActivity;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubServer;

/** From the app's start: timed test, rank and score review, test series, daily test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizJobsTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    private static String token(AppRun app) { return WonderPrefs.getInstance(app.screen).getAccessToken(); }
    private static String page(AppRun app, int id) { return shadowOf((WebView) app.screen.findViewById(id)).getLastLoadDataWithBaseURL().data; }
    private static final String ONE_RIGHT = "[{\"id\":5001101,\"userOption\":\"2\"},{\"id\":5001102,\"userOption\":\"1\"}]";

    /** Asha's physics book, its chapter of weekly tests. */
    private static AppRun tests() throws Exception {
        StubServer.grant("asha@example.com", 101);
        return AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Weekly tests");
    }

    /** Taps the button of a timed test's row that reads this (TAKE TEST, SHOW RANK). */
    private static AppRun test(AppRun app, String name, String button) throws Exception {
        for (int id : new int[]{R.id.feedActivityNameTxt, R.id.secondActivityTxt})
            if (button.contentEquals(((TextView) app.chapterRow(name).findViewById(id)).getText())) return app.tapInRow(name, id).show();
        throw new AssertionError(name + " offers no " + button);
    }

    /** Inside its window a timed test opens on its instructions, then in the quiz page with its questions. */
    @Test
    public void timedTestOpensOnItsInstructions() throws Exception {
        AppRun app = test(tests(), "Weekly test", "TAKE TEST");
        assertTrue(app.texts().toString(), app.texts().contains("Each right answer gets 4 marks, each wrong one loses 1.") && app.texts().contains("Physics"));
        assertEquals(":\t\t\t2", app.text(R.id.noOfQuestionTxt));
        String page = page(app.tap(R.id.startTestBtnLayout), R.id.qawebview);
        assertTrue(page, page.contains("The SI unit of force is") && page.contains("var tempExamMst={\"noOfQuestions\":2"));
    }

    /** SHOW RANK ranks the attempts the server holds (the score review: PracticeQuizTest). */
    @Test
    public void showRankRanksTheAttempts() throws Exception {
        for (String[] u : new String[][]{{"meera@example.com", "meera123", "[]"}, {"asha@example.com", "asha123", ONE_RIGHT}}) { // as the test page submits
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8089/api/submitTestAnswers?testId=50011").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("X-Auth-Token", AppRun.server("api/login?username=" + u[0] + "&password=" + u[1], "").getString("access_token"));
            c.getOutputStream().write(("{\"timeTaken\":\"90\",\"queData\":" + u[2] + "}").getBytes());
            assertEquals(200, c.getResponseCode());
        }
        AppRun app = test(tests(), "Weekly test", "SHOW RANK");
        assertEquals("1", ((TextView) app.screen.findViewById(R.id.rankTxt)).getText().toString()); // the header's (rows have one too)
        assertEquals("ATTEMPTED BY 2 STUDENTS", app.text(R.id.attemptedTxt));
    }

    /** The test-series screen runs the test's data (TestApi's) and submits the page's answers through TestApi. */
    @Test
    public void testSeriesSubmitsThroughTestApi() throws Exception {
        AppRun home = tests();
        AppRun app = AppRun.open(new Intent(home.screen, TestSeriesActivity.class).putExtra("testName", "Weekly test")
                .putExtra("testData", AppRun.server("api/getTestData?testId=50011", token(home)).toString()));
        assertTrue(page(app, R.id.testWebView).contains("Light travels fastest in"));
        TestSeriesActivity bridge = (TestSeriesActivity) shadowOf((WebView) app.screen.findViewById(R.id.testWebView)).getJavascriptInterface("JSInterface");
        Thread page = new Thread(() -> bridge.submitTest("{\"timeTaken\":\"40\",\"queData\":" + ONE_RIGHT.replace("\"1\"}]", "\"3\"}]") + "}"));
        page.start(); // the page calls in on the bridge's own thread
        page.join();
        AppRun.waitFor(() -> app.screen.isFinishing());
        assertEquals("Submitted Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("2", AppRun.server("api/getUserTestRank?resId=50011", token(app)).getString("userScore"));
    }

    /** The window on the server's clock: a test before its start can't be taken yet, one after its end only ranks; one nobody took has no ranks. */
    @Test
    public void testsOutsideTheirWindowStayClosed() throws Exception {
        AppRun app = tests();
        TextView before = app.chapterRow("Next term test").findViewById(R.id.feedActivityNameTxt);
        assertEquals("STARTS ON : 1-1-2099", before.getText().toString());
        assertFalse(before.isEnabled());
        assertEquals("No participants for this test\nResults won't be declared", test(app, "Last term test", "SHOW RANK").text(R.id.noRankAvailableTxt));
    }

    /** The home tile says "Coming Soon" as written; the menu listener's daily test (onClickMenu(3)) runs exam, test, date, quiz page. */
    @Test
    public void dailyTestFromTheHomeMenu() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("Daily Tests");
        assertEquals("Coming Soon..!", ShadowToast.getTextOfLatestToast());
        ((LandingActivity) app.screen).onClickMenu(3);
        app.settle().tap(R.id.spinnerDailyTestTypes).tapText("JEE").show();
        assertTrue(app.texts().toString(), app.texts().contains("Physics daily") && !app.texts().contains("Maths daily"));
        app.tapText("Physics daily").show().tapText("Test").show();
        WebView page = app.screen.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/prepJoyGame.html");
        String data = shadowOf(page).getLastLoadedUrl();
        assertTrue(data, data.startsWith("javascript:receiveData(") && data.contains("\"testId\":\"7\"") && data.contains("\"quizType\":\"testSeries\""));
        // the page reports a question's issue through its bridge (QuizActivity's private JSInterface)
        Object bridge = shadowOf(page).getJavascriptInterface("JSInterface");
        java.lang.reflect.Method report = bridge.getClass().getMethod("reportQuizIssue", String.class);
        report.setAccessible(true);
        report.invoke(bridge, "{\"questionIssueId\":\"5000201\",\"selectedIssue\":\"Wrong answer\",\"issuetext\":\"Option 2 is right\"}");
        app.settle();
        assertEquals(2, AppRun.server("api/reportQuestionIssue?questionId=0", token(app)).getInt("count")); // the page's report came first
        assertEquals(QuizActivity.class, app.screen.getClass());
    }

    /** Turned while it shows a daily test's dates, the daily-test screen still shows them. */
    @Test
    public void dailyTestKeepsItsDatesWhenTheScreenTurns() throws Exception {
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        ((LandingActivity) app.screen).onClickMenu(3);
        app.settle().tap(R.id.spinnerDailyTestTypes).tapText("JEE").tapText("Physics daily");
        app.screen.recreate();
        app.settle();
        for (Activity turned : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            if (turned instanceof ActDailyTest) app.screen = turned;
        assertTrue(app.settle().show().view(R.id.viewPager1).isShown());
    }
}
