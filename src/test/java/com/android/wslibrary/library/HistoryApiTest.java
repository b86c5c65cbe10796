/*
 * Checks that HistoryApi and YoutubeUrlApi reach the stub server, after a fresh server start and
 * sign-in before each test. Saved watch history is read back from the server's record in
 * MediaEndpoints.current. The YouTube links are checked by a get, a post and another get for the
 * same resource, each awaited through a shared listener.
 */
package com.android.wslibrary.library;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.android.wslibrary.SignedIn;
import com.android.wslibrary.listeners.WSResultListener;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.MediaEndpoints;
import stub.server.StubServer;

/** Watch history and the server's copy of extracted YouTube links. */
@RunWith(RobolectricTestRunner.class)
public class HistoryApiTest {
    /**
     * Each test starts without the previous test's global Koin context.
     */
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @Before public void signIn() throws Exception { SignedIn.signIn(RuntimeEnvironment.getApplication()); }
    @AfterClass public static void down() { StubServer.stop(); }

    @Test
    public void historyReachesServer() throws Exception {
        // Of the many fields sent, only the resource name and the duration are checked on the
        // server side.
        new HistoryApi().saveHistory("101", "1011", "Reference Videos", "Motion video", "1000", "5000", "4", "1", "", "",
                "ytMotion01", "0", "", "");
        // The history is posted asynchronously, so the test waits until the server has recorded an
        // entry.
        SignedIn.await(() -> !MediaEndpoints.current.history.isEmpty());
        assertEquals("Motion video", MediaEndpoints.current.history.get(0).get("resName"));
        assertEquals("4", MediaEndpoints.current.history.get(0).get("duration"));
    }

    @Test
    public void youtubeLinksKeptPerResource() throws Exception {
        String[] got = new String[1];
        // On success optString turns a missing youtubeUrl into an empty string; on failure the
        // slot holds "failed " and the code, so either way the wait ends.
        WSResultListener l = new WSResultListener() {
            @Override public void onWSResultSuccess(JSONObject json, int code) { got[0] = json.optString("youtubeUrl"); }
            @Override public void onWSResultFailed(String error, int code) { got[0] = "failed " + code; }
        };
        new YoutubeUrlApi().getYoutubeUrls("50003", l);
        SignedIn.await(() -> got[0] != null);
        // Before anything is posted, the resource has no stored links.
        assertEquals("", got[0]);
        // The slot is cleared before each request so the wait that follows is for that request's
        // answer.
        got[0] = null;
        new YoutubeUrlApi().postYoutubeUrls("50003", "720~http://a~~360~http://b", l);
        SignedIn.await(() -> got[0] != null);
        got[0] = null;
        new YoutubeUrlApi().getYoutubeUrls("50003", l);
        SignedIn.await(() -> got[0] != null);
        // The posted string comes back unchanged.
        assertEquals("720~http://a~~360~http://b", got[0]);
    }
}
