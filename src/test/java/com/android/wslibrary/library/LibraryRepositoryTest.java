/*
 * Tests the library rules through LibraryRepository, ChapterRepository and ChapterDetailsProcess
 * against the stub server on port 8089. Before each test, signedIn clears the library's singletons
 * by reflection, initialises them for the current Robolectric application and stores a login
 * token. The call, libraryBooks and call2 helpers wrap listener callbacks in wait, which idles the
 * main looper until an answer arrives or 10 s pass; the callers then assert on the answer's type.
 * Tests switch accounts mid-test by storing another account's token in WonderPrefs, so the
 * repository acts as a different user on the same server.
 */
package com.android.wslibrary.library;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.process.BookPackageGrouper;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.server.StubServer;

/** The library rules the screens rest on, through LibraryRepository against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRepositoryTest {
    /**
     * Each test starts without the previous test's global Koin context.
     */
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    /**
     * JUnit builds a new instance per test, so each test gets its own repository.
     */
    private final LibraryRepository repo = new LibraryRepository();

    /**
     * The server is stopped only once, after the last test.
     */
    @AfterClass public static void stopServer() { StubServer.stop(); }

    @Before public void signIn() throws Exception {
        // The server is started fresh on the port that signedIn points the library at.
        StubServer.start(8089);
        signedIn(RuntimeEnvironment.getApplication(), "meera@example.com", "meera123");
    }

    /** The library's singletons made again for this test's application, signed in as the user. */
    public static void signedIn(android.content.Context app, String user, String password) throws Exception {
        // Nulling each class's static "instance" field makes the next init or getInstance build it
        // for this test's application instead of reusing one from an earlier test. A class without
        // that field makes this throw.
        for (Class<?> c : new Class<?>[]{Wonderslate.class, com.android.wslibrary.net.HttpClient2.class, WonderPrefs.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // serverUrl is set after init, so the local server address is the one in use.
        Wonderslate.init(app, "27");
        Wonderslate.serverUrl = "http://127.0.0.1:8089/";
        WonderPrefs.getInstance(app).updateAccessToken(token(user, password));
    }

    /**
     * token posts the login as JSON and returns the access_token from the reply; a failed login
     * makes the JSON read throw.
     */
    public static String token(String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            o.write(new JSONObject().put("username", user).put("password", password).toString().getBytes("UTF-8"));
        }
        // With the \A delimiter, the Scanner reads the whole response body as one token.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next()).getString("access_token");
        }
    }

    /** Runs the call and waits (up to 10 s, idling the main looper) for its answer. */
    public static JSONObject call(java.util.function.Consumer<WSResultListener> request) {
        // A failure is stored as "failed " plus the code, so the instanceof assert fails and shows
        // that text.
        Object[] out = new Object[1];
        request.accept(new WSResultListener() {
            @Override public void onWSResultSuccess(JSONObject json, int code) { out[0] = json; }
            @Override public void onWSResultFailed(String error, int code) { out[0] = "failed " + code; }
        });
        wait(out);
        assertTrue(String.valueOf(out[0]), out[0] instanceof JSONObject);
        return (JSONObject) out[0];
    }

    /**
     * wait stops on an answer or after 10 s without failing on its own; its callers decide what an
     * empty slot means.
     */
    public static void wait(Object[] out) {
        long end = System.currentTimeMillis() + 10000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // An interrupt is rethrown unchecked so that callers such as call do not need a throws
            // clause.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private List<WonderBook> libraryBooks() {
        Object[] out = new Object[1];
        // fetchLibraryBooks takes its own list listener, so it cannot go through call.
        repo.fetchLibraryBooks(true, new WSBookResultListener() {
            @Override public void onWSBookResultSuccess(List<WonderBook> books, int code) { out[0] = books; }
            @Override public void onWSBookResultFailed(String error, int code) { out[0] = "failed " + code; }
        });
        wait(out);
        assertTrue(String.valueOf(out[0]), out[0] instanceof List);
        // The cast is unchecked; the instanceof List check above only confirms that the callback
        // delivered a list.
        return (List<WonderBook>) out[0];
    }

    private static List<String> ids(List<WonderBook> books) {
        List<String> ids = new ArrayList<>();
        for (WonderBook b : books) ids.add(b.getID());
        return ids;
    }

    @Test
    public void packageBookHoldsItsChildrenAndTheyAreNotListedAlone() throws Exception {
        // Package book 104 lists itself first and then children 102 and 103, which no longer
        // appear at the top level; 105 has no children.
        List<WonderBook> grouped = BookPackageGrouper.groupBooksByPackage(libraryBooks());
        assertEquals(List.of("104", "105"), ids(grouped));
        assertEquals(List.of("104", "102", "103"), ids(grouped.get(0).getPackageBook()));
        assertTrue(grouped.get(1).getPackageBook().isEmpty());
    }

    @Test
    public void noLicenceLeftLeadsToTheWaitingListAndAReturnHandsTheLicenceOn() throws Exception {
        // Adding the same book twice for the same batch is reported, not repeated.
        assertEquals("added", call(l -> repo.addBookToCurrentlyReading("101", "311", l)).getString("message"));
        assertEquals("Book already exists", call(l -> repo.addBookToCurrentlyReading("101", "311", l)).getString("message"));
        // While the first user holds the book, the second account is told no licence is left.
        WonderPrefs.getInstance(RuntimeEnvironment.getApplication()).updateAccessToken(token("9000000002", "ravi123"));
        assertEquals("No license left", call(l -> repo.addBookToCurrentlyReading("101", "311", l)).getString("message"));
        // The waiting-list check offers place 1 in the queue; once the book is queued, the same
        // check answers "Already Exist".
        JSONObject position = call(l -> repo.getWaitingListPosition("101", "311", "31", l));
        assertEquals("addToQueue", position.getString("message"));
        assertEquals(1, position.getInt("queuePosition"));
        call(l -> repo.addBookToQueue("101", "311", l));
        assertEquals("Already Exist", call(l -> repo.getWaitingListPosition("101", "311", "31", l)).getString("booksQueueDtl"));
        // getBooksInQueue takes only the listener, so a method reference fits call.
        assertEquals("101", call(repo::getBooksInQueue).getJSONArray("QueueBooks").getJSONObject(0).getString("id"));

        WonderPrefs.getInstance(RuntimeEnvironment.getApplication()).updateAccessToken(token("meera@example.com", "meera123"));
        // After the first user returns the book, the second account's queue is empty and the book
        // shows among the batch's last-read books: the licence has been handed on.
        assertEquals("OK", call(l -> repo.returnBook("101", "311", l)).getString("status"));
        WonderPrefs.getInstance(RuntimeEnvironment.getApplication()).updateAccessToken(token("9000000002", "ravi123"));
        assertEquals(0, call(repo::getBooksInQueue).getJSONArray("QueueBooks").length());
        assertEquals("101", call(l -> repo.fetchInstituteBooks("311", "1", l)).getJSONArray("lastReadBooksForInstitute").getJSONObject(0).getString("bookId"));
    }

    @Test
    public void removeFromQueueEmptiesTheWaitingList() throws Exception {
        // The test uses a second book here so that queueing book 101 starts from a known state.
        call(l -> repo.addBookToCurrentlyReading("102", "311", l));
        call(l -> repo.addBookToQueue("101", "311", l));
        assertEquals(1, call(repo::getBooksInQueue).getJSONArray("QueueBooks").length());
        // This call answers with "Ok" in that case, unlike the "OK" of the other calls.
        assertEquals("Ok", call(l -> repo.removeFromQueue("101", "311", l)).optString("status"));
        assertEquals(0, call(repo::getBooksInQueue).getJSONArray("QueueBooks").length());
    }

    @Test
    public void removedBookLeavesTheServerLibraryAndTheStoredBooks() throws Exception {
        // Removing the book deletes it both from the server's library and from the local database,
        // while other stored books remain.
        assertTrue(ids(libraryBooks()).contains("105"));
        assertNotNull(storedBook("105"));
        assertEquals("OK", call(l -> repo.removeBook("105", l)).optString("status"));
        assertFalse(ids(libraryBooks()).contains("105"));
        assertNull(storedBook("105"));
        assertNotNull(storedBook("104"));
    }

    private static WonderBook storedBook(String id) {
        // The local database is opened by name for each lookup and closed in finally, even when
        // getBook throws.
        UserDatabase db = new UserDatabase(RuntimeEnvironment.getApplication(), "WonderLibraryUserDB");
        db.open();
        try { return db.getBook(id); } finally { db.close(); }
    }

    @Test
    public void institutesOfTheUserAndOfTheCallersAddress() {
        // An empty address returns the user's own institutes.
        JSONObject mine = call(l -> repo.fetchInstitutes("", l));
        assertEquals("Hill School Library", mine.optJSONArray("institutes").optJSONObject(0).optString("name"));
        WonderPrefs.getInstance(RuntimeEnvironment.getApplication()).updateAccessToken(tokenQuietly("asha@example.com", "asha123"));
        // For an account with none, "institutes" comes back as text rather than an array, hence
        // optString.
        assertEquals("Nothing present", call(l -> repo.fetchInstitutes("", l)).optString("institutes"));
        // Passing the loopback address returns the institute found for that address, with batch
        // 311.
        assertEquals(311, call(l -> repo.fetchInstitutes("127.0.0.1", l)).optJSONArray("institutes").optJSONObject(0).optInt("batchId"));
    }

    @Test
    public void chapterListAndChapterResourcesOfAnOwnedBook() throws Exception {
        // getChapters fills this book object in place, which the later title and parse checks read
        // from.
        WonderBook book = new WonderBook("102", "Mathematics Practice Class 10", "");
        JSONObject list = call(l -> new ChapterRepository().getChapters("102", false, book, true, l));
        assertEquals("1021", list.getJSONArray("chapters").getJSONObject(0).getString("chapterId"));
        assertEquals("Quadratic Equations", book.getChapters().get(0).getTitle());
        Object[] out = new Object[1];
        // The details callback has its own interface, so the test waits on it directly;
        // parseChapterData then attaches quizzes and web references to the first chapter.
        new ChapterDetailsProcess().getChapterDetails("102", 0, "1021", false, book, true, new ChapterDetailsProcess.ChapterDetailsCallback() {
            @Override public void onWSChapterCallBack(JSONObject response, com.android.wslibrary.models.UserBookCollection c, int code) { out[0] = response; }
            @Override public void onWSChapterFailedCallBack(String message, int code) { out[0] = "failed " + code; }
        });
        wait(out);
        com.android.wslibrary.process.BookInfoParser.parseChapterData(book, book.getChapters().get(0), (JSONObject) out[0]);
        assertEquals(1, book.getChapters().get(0).getQuizList().size());
        assertEquals("https://web.example/quadratics", book.getChapters().get(0).getAllWebRef().get(0).getReference());
        // a chapter (not a preview) of a book the user does not have is refused
        assertTrue(call2(l -> new ChapterDetailsProcess().getChapterDetails("101", 1, "1012", false, null, true, l)).contains("403"));
    }

    /**
     * call2 collapses the outcome to "ok" or "failed " plus the code, so callers can check the
     * status code by text.
     */
    private static String call2(java.util.function.Consumer<ChapterDetailsProcess.ChapterDetailsCallback> request) {
        Object[] out = new Object[1];
        request.accept(new ChapterDetailsProcess.ChapterDetailsCallback() {
            @Override public void onWSChapterCallBack(JSONObject response, com.android.wslibrary.models.UserBookCollection c, int code) { out[0] = "ok"; }
            @Override public void onWSChapterFailedCallBack(String message, int code) { out[0] = "failed " + code; }
        });
        wait(out);
        return String.valueOf(out[0]);
    }

    /**
     * tokenQuietly wraps token's checked exception so it can be used inside a test method that
     * declares no throws.
     */
    private static String tokenQuietly(String u, String p) {
        try { return token(u, p); } catch (Exception e) { throw new RuntimeException(e); }
    }
}
