/*
 * Exercises the JW Player and Vimeo stream extractors and the Vimeo player-page scraper against
 * StubServer, signing in before each test. The run helper hides the callback style: it starts one
 * task, waits until its listener writes a two-slot array, and returns that array. On success, slot
 * 0 holds the height-to-URL map and slot 1 the title; on error, slot 0 holds "error" and slot 1
 * the message. The server is stopped once, after all tests.
 */
package com.android.whitelabels.Utils;

import org.junit.After;
import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.android.whitelabels.listeners.ExtractorListener;
import com.android.whitelabels.listeners.StringResultListener;
import com.android.wslibrary.SignedIn;
import com.android.wslibrary.Wonderslate;

import java.net.URL;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** Stream resolution for each video kind, the outside hosts pointed at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideoLinkTasksTest {
    /**
     * Stops the global Koin context after each test, so the next test's sign-in does not find the
     * previous container still running.
     */
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @Before public void signIn() throws Exception {
        SignedIn.signIn(RuntimeEnvironment.getApplication());
    }
    @AfterClass public static void down() { StubServer.stop(); }

    /**
     * vimeo picks VimeoMediaTask, otherwise JwPlayerExtractorTask, and args pass unchanged to
     * execute. A final array is used because the anonymous listener can only capture effectively
     * final locals.
     */
    private static Object[] run(boolean vimeo, String... args) throws Exception {
        Object[] out = new Object[2];
        ExtractorListener l = new ExtractorListener() {
            @Override public void onExtractorSuccess(int m, HashMap<Integer, String> urls, String title) { out[0] = urls; out[1] = title; }
            @Override public void onExtractorError(int m, String error, String link) { out[0] = "error"; out[1] = error; }
        };
        if (vimeo) new VimeoMediaTask(l).execute(args); else new JwPlayerExtractorTask(l).execute(args);
        // Both callbacks write slot 0, so the wait ends on success and on error alike.
        SignedIn.await(() -> out[0] != null);
        return out;
    }

    @Test
    public void jwPlayerFilesByHeightAndPlayable() throws Exception {
        Object[] out = run(false, "https://cdn.jwplayer.com/v2/media/AbCd1234");
        HashMap<Integer, String> urls = (HashMap<Integer, String>) out[0];
        assertEquals("Motion on JW Player", out[1]);
        assertEquals(3, urls.size());
        // 360 is one of the three heights. Its URL is actually fetched and must begin with a RIFF
        // header, so the map points at a readable file and not just at a string.
        byte[] file = new URL(urls.get(360)).openStream().readAllBytes();
        assertEquals("RIFF", new String(file, 0, 4));
        assertEquals("error", run(false, "https://cdn.jwplayer.com/v2/media/Unknown1")[0]);
    }

    @Test
    public void vimeoFilesOrLiveLinkFromPlayerPage() throws Exception {
        HashMap<Integer, String> urls = (HashMap<Integer, String>) run(true, "https://api.vimeo.com/videos/76979871?fields=type,pictures,files,status", "https://vimeo.com/76979871")[0];
        assertTrue(urls.get(720).startsWith(Wonderslate.serverUrl + "stream/"));
        // A video with no files still arrives through the success callback, as an empty map, so
        // its stream has to come from the player page scraped next.
        assertTrue(((HashMap<?, ?>) run(true, "https://api.vimeo.com/videos/55500001", "https://vimeo.com/55500001")[0]).isEmpty());
        String[] live = new String[1];
        new VimeoPlayerScraper(new StringResultListener() {
            @Override public void onSuccess(String link) { live[0] = link; }
            @Override public void onError(String error, String raw) { live[0] = "error"; }
        }).execute("https://vimeo.com/55500001");
        SignedIn.await(() -> live[0] != null);
        assertTrue(live[0], live[0].endsWith("live/vimeo-55500001.m3u8"));
    }
}
