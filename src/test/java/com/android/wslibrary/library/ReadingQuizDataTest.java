/*
 * Checks quiz and daily-test data end to end: it signs in through the app's login call, plants
 * finished-quiz rows in the local UpdateWithQuizAnswers table, and lets SendPostRequest upload
 * them. It then reads the server's marking, ranks and stored answers back through the app's own
 * repository calls. init clears the Wonderslate and HttpClient2 singletons, re-creates them for
 * Flavor.ARIHANT, and starts StubServer at most once per class. Both call and finishQuiz drive the
 * asynchronous work by idling the Robolectric main looper until a result arrives or ten seconds
 * pass. Within one test the server keeps every upload, so the order of signIn and finishQuiz calls
 * decides whose attempt is whose.
 */
package com.android.wslibrary.library;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.android.whitelabels.Views.SendPostRequest;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.DatabaseHelper;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.net.HttpClient2;
import com.ws.commons.enums.Flavor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.server.StubServer;

/**
 * A chapter's notes and the study sets made from them; quiz answers as the quiz page leaves them (a row in UpdateWithQuizAnswers, written as QuizJsBridge writes it)
 * synced by SendPostRequest, then marked, ranked and shown back by the server through the app's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingQuizDataTest {
    /**
     * Stops the global Koin context after each test so none of it carries over into the next test.
     */
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    private Context ctx;

    /**
     * Static so StubServer is started once for the whole class; down stops it after the last test.
     */
    private static boolean serving;

    /** On the port of the app's configured server URL; other runs on this machine may hold it for a while. */
    private static void serve() throws Exception {
        if (serving) return;
        // Binding is retried once a second, for at most 121 tries (i from 0 to 120), before the
        // BindException is rethrown; any other exception ends the loop at once.
        for (int i = 0; ; i++) {
            try { StubServer.start(android.net.Uri.parse(Wonderslate.serverUrl).getPort()); serving = true; return; }
            catch (java.net.BindException e) { if (i == 120) throw e; Thread.sleep(1000); }
        }
    }
    @AfterClass public static void down() { StubServer.stop(); }

    @Before
    public void init() throws Exception {
        // Nulls each static "instance" field so the init calls below build fresh objects for this
        // test's application instead of reusing ones from an earlier test.
        for (Class<?> c : new Class<?>[]{Wonderslate.class, HttpClient2.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        ctx = RuntimeEnvironment.getApplication();
        Wonderslate.init(ctx, "3");
        Wonderslate.getInstance().configure(Flavor.ARIHANT);
        // serve reads the port from Wonderslate.serverUrl, so it runs only after init and
        // configure.
        serve();
    }

    /** Signs in through the app's login call and keeps the token as the app does. */
    private void signIn(String user, String password) throws Exception {
        // call turns a failed login into an AssertionError, so a wrong password fails the test
        // here rather than later.
        JSONObject r = call(l -> LoginRequest.login(json("username", user, "password", password), l));
        // Signing in again overwrites this token, so every call after a second signIn in the same
        // test goes out as the second user.
        WonderPrefs.getInstance(ctx).updateAccessToken(r.getString("access_token"));
    }

    /** One finished quiz as the page reports it: the counts are the page's own, answers are "1".."4" or "". */
    private void finishQuiz(int correctClaimed, String... options) throws Exception {
        JSONArray que = new JSONArray();
        // Question ids are built from the quiz id: with two options they are 5000201 and 5000202.
        for (int i = 0; i < options.length; i++) que.put(json("id", 50002 * 100 + i + 1, "userOption", options[i]));
        // correctAnswers and score both take the page's claimed count, while wrong and skipped
        // stay 0; the later test expects the server to ignore these and mark the answers itself
        // (claimed 2, scored 0).
        JSONObject quiz = json("quizId", 50002, "timeTaken", 30, "noOfQuestions", options.length, "correctAnswers", correctClaimed,
                "wrongAnswers", 0, "skipped", 0, "score", correctClaimed, "takenAt", "16/12/2026 10:00:00", "queData", que);
        SQLiteDatabase db = new DatabaseHelper(ctx).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("quizId", "50002");
        v.put("quizData", quiz.toString());
        db.insert("UpdateWithQuizAnswers", null, v);
        db.close();
        // After the upload starts, the main looper is idled every 50 ms until the table is empty
        // or ten seconds pass.
        new SendPostRequest(ctx).execute();
        for (long end = System.currentTimeMillis() + 10000; pending() > 0 && System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idle();
        // An emptied table is taken as the server having accepted every stored row.
        assertEquals("the server took the stored answers", 0, pending());
    }

    /**
     * Opens its own helper and closes the database on each call, so it can be polled repeatedly
     * while SendPostRequest runs.
     */
    private int pending() {
        SQLiteDatabase db = new DatabaseHelper(ctx).getReadableDatabase();
        try (android.database.Cursor c = db.rawQuery("SELECT count(*) FROM UpdateWithQuizAnswers", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void quizFromServerCarriesQuestionsAndTheRightOption() throws Exception {
        signIn("asha@example.com", "asha123");
        // The server marks the right option with "Yes" in its ans field and leaves the other ans
        // fields empty, as the asserts on ans1 and ans2 show.
        JSONObject r = call(l -> new BookRepository().getQuizDetails(null, "50002", true, false, l));
        JSONObject q = r.getJSONArray("results").getJSONObject(0);
        assertEquals("The SI unit of speed is", q.getString("ps"));
        assertEquals("m/s", q.getString("op1"));
        assertEquals("Yes", q.getString("ans1"));
        assertEquals("", q.getString("ans2"));
    }

    /**
     * Trace: Ravi answers option 1 and skips, scoring 1. Asha first answers option 2 and scores 0
     * with 1 wrong, then re-attempts with option 1 and scores 1. Her history lists both attempts,
     * but the rank uses only the first, so Ravi ranks first and Asha second.
     */
    @Test
    public void storedAnswersAreMarkedByTheServerRankedAndShownBack() throws Exception {
        signIn("9000000002", "ravi123");
        finishQuiz(1, "1", "");                 // one right, one skipped
        signIn("asha@example.com", "asha123");
        finishQuiz(2, "2", "");                 // claims 2 right, has none
        finishQuiz(2, "1", "");                 // re-attempt: in the history, not in the rank

        JSONObject history = call(l -> new RequestQueue().getQuizScoreHistory("50002", l));
        JSONArray scores = history.getJSONArray("quizScores");
        assertEquals(2, scores.length());
        assertEquals(0, scores.getJSONObject(0).getInt("score"));
        assertEquals(1, scores.getJSONObject(0).getInt("wrongAnswers"));
        assertEquals(1, scores.getJSONObject(1).getInt("score"));

        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", "101");
        JSONObject rank = call(l -> new LibraryRepository().fetchUserTestRank(map, l));
        assertEquals("ok", rank.getString("status"));
        JSONArray ranks = rank.getJSONArray("testRanks");
        assertEquals("Ravi Kumar", ranks.getJSONObject(0).getString("name"));
        assertEquals("Asha Rao", ranks.getJSONObject(1).getString("name"));
        assertEquals("2", rank.getString("userRank"));

        // The quizRecorderId and resId from the rank response point at Asha's ranked first
        // attempt, which is why its recorded answer is "2" and it comes back with both questions.
        JSONObject result = call(l -> new QuizRepository().fetchQuizResult(rank.getString("quizRecorderId"), rank.getString("resId"), l));
        JSONArray answers = new JSONArray(new JSONObject(result.getString("quizRecorder")).getString("userAnswers"));
        assertEquals("2", answers.getJSONObject(0).getString("userOption"));
        assertEquals(2, result.getJSONArray("results").length());
    }

    /**
     * Book 104 has no recorded attempt for this user, so the server answers with a status starting
     * "No ranks" rather than a failure.
     */
    @Test
    public void rankBeforeAnyAttemptIsRefusedPolitely() throws Exception {
        signIn("asha@example.com", "asha123");
        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", "104");
        assertTrue(call(l -> new BookService().fetchTestRank(map, l)).getString("status").startsWith("No ranks"));
    }

    /**
     * The date calls return yyyy-MM-dd strings, which compare correctly as plain strings, while
     * getDailyTestQuiz takes dd-MM-yyyy. On 14-12-2026 there are two questions; on 01-01-2030,
     * after latestDate, there are none.
     */
    @Test
    public void dailyTestsByChosenExamAndNoQuizBeforeItsDate() throws Exception {
        signIn("asha@example.com", "asha123");
        assertEquals(2, call(l -> new RequestQueue().fetchDailyTestTypes(l)).getJSONArray("dailyTestTypes").length());
        JSONArray jee = call(l -> new RequestQueue().fetchDailyTestSubjects("JEE", l)).getJSONArray("dailyTests");
        assertEquals(1, jee.length());
        assertEquals("Physics daily", jee.getJSONObject(0).getString("testName"));
        JSONObject dates = call(l -> new RequestQueue().getDailyTestDates("7", l));
        assertEquals("2026-12-14", dates.getString("startingDate"));
        assertTrue(dates.getString("latestDate").compareTo("2030-01-01") < 0);
        assertEquals(2, call(l -> new RequestQueue().getDailyTestQuiz("7", "14-12-2026", l)).getJSONArray("results").length());
        assertEquals(0, call(l -> new RequestQueue().getDailyTestQuiz("7", "01-01-2030", l)).getJSONArray("results").length());
    }

    /**
     * A single-method interface, so each request can be written as a lambda that receives the
     * listener.
     */
    interface Call { void send(WSResultListener l) throws Exception; }

    /**
     * Either callback fills one AtomicReference. A failure is stored as "code error" text and
     * rethrown as an AssertionError, and no callback within ten seconds fails the "no answer"
     * assert.
     */
    private static JSONObject call(Call request) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        request.send(new WSResultListener() {
            @Override public void onWSResultSuccess(JSONObject o, int code) { out.set(o); }
            @Override public void onWSResultFailed(String error, int code) { out.set(code + " " + error); }
        });
        for (long end = System.currentTimeMillis() + 10000; out.get() == null && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no answer", out.get());
        if (!(out.get() instanceof JSONObject)) throw new AssertionError(out.get());
        return (JSONObject) out.get();
    }

    /**
     * Takes alternating keys and values: an odd count throws ArrayIndexOutOfBoundsException, and a
     * key that is not a String throws ClassCastException.
     */
    private static JSONObject json(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
}
