/*
 * Walks the test generator's steps in order against StubServer on port 8089, signed in as one user
 * through LibraryRepositoryTest.signedIn. Each step's ids come from the one before: books, then
 * the chapters of those books, then the types and levels for chapter 1021, then the generated
 * questions. It also checks the last-read list, and each request waits for its answer through
 * LibraryRepositoryTest.call.
 */
package com.android.wslibrary.library;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static com.android.wslibrary.library.LibraryRepositoryTest.call;
import static org.junit.Assert.assertEquals;

import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.wslibrary.models.TestChapter;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.server.StubServer;

/** The test generator's steps (books, chapters, types, levels, questions) and the last-read list, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TestGeneratorApiTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    private final TestQuizTypesApi api = new TestQuizTypesApi();

    @AfterClass public static void stopServer() { StubServer.stop(); }

    @Before public void signIn() throws Exception {
        // Started before every test and stopped once, after the class.
        StubServer.start(8089);
        LibraryRepositoryTest.signedIn(RuntimeEnvironment.getApplication(), "meera@example.com", "meera123");
    }

    @Test
    public void questionsComeOnlyFromTheChosenChaptersOfTheUsersBooks() throws Exception {
        JSONArray books = call(api::getTestBooks).getJSONArray("books");
        // ids joins values with bare commas, whereas the keySet check below uses the map's own
        // toString, which puts ", " between items.
        assertEquals("[104,102]", ids(books, "id"));
        Map<String, List<TestChapter>> chapters = ServerResponseProcessingEngine.processTestChapterListResponse(call(l -> api.getTestChapters("104,102", l)));
        assertEquals("[104, 102]", chapters.keySet().toString());
        assertEquals("1021", chapters.get("102").get(0).getId());
        String type = ServerResponseProcessingEngine.processTestQuizTypesResponse(call(l -> api.getTypes("1021", l))).get(0);
        assertEquals("Multiple Choice Questions", type);
        JSONObject levels = call(l -> api.getLevels("1021", type, l));
        assertEquals(List.of("Easy"), ServerResponseProcessingEngine.processTestQuizLevelsResponse(levels));
        assertEquals("2", levels.getJSONArray("results").getJSONObject(0).getString("count"));

        // Three chapter ids are sent, but only 1021 comes back in chaptersList, and its two
        // questions fill results.
        JSONObject test = call(l -> api.requestTestGenerator("1021,1041,1011", type, "Easy", "2", l));
        assertEquals(2, test.getJSONArray("results").length());
        assertEquals("[1021]", ids(test.getJSONArray("chaptersList"), "chapterId"));
        assertEquals("Yes", test.getJSONArray("results").getJSONObject(0).getString("ans1"));
    }

    @Test
    public void lastReadBooksListTheLatestFirst() throws Exception {
        // Books are opened as 102, 104, then 102 again. The list names 102 once, first, followed
        // by 104, and the empty resourceId sent for 102 comes back as "0".
        call(l -> new LibraryApi().updateChapterAccess("102", "1021", "", l));
        call(l -> new LibraryApi().updateChapterAccess("104", "1041", "50010", l));
        call(l -> new LibraryApi().updateChapterAccess("102", "1021", "", l));
        JSONArray read = call(l -> new LastReadBooksApi().fetchLastReadBooks(l)).getJSONArray("lastReadBooks");
        assertEquals("[102,104]", ids(read, "bookId"));
        assertEquals("0", read.getJSONObject(0).getString("resourceId"));
    }

    /**
     * Builds a bracketed, comma-joined string of one key from each item; an empty list gives "[]".
     */
    private static String ids(JSONArray list, String key) throws Exception {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.length(); i++) b.append(i == 0 ? "" : ",").append(list.getJSONObject(i).getString(key));
        return b.append("]").toString();
    }
}
