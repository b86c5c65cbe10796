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
import com.naveed.ytextractor.ExtractorException;
import com.naveed.ytextractor.YoutubeStreamExtractor;
import com.naveed.ytextractor.model.YoutubeMedia;
import com.naveed.ytextractor.model.YoutubeMeta;

import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** J36's stream resolution for each video kind, the outside hosts pointed at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideoLinkTasksTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    @Before public void signIn() throws Exception {
        SignedIn.signIn(RuntimeEnvironment.getApplication());
        System.setProperty("ytextractor.host", Wonderslate.serverUrl);
    }
    @AfterClass public static void down() { StubServer.stop(); }

    private static Object[] run(boolean vimeo, String... args) throws Exception {
        Object[] out = new Object[2];
        ExtractorListener l = new ExtractorListener() {
            @Override public void onExtractorSuccess(int m, HashMap<Integer, String> urls, String title) { out[0] = urls; out[1] = title; }
            @Override public void onExtractorError(int m, String error, String link) { out[0] = "error"; out[1] = error; }
        };
        if (vimeo) new VimeoMediaTask(l).execute(args); else new JwPlayerExtractorTask(l).execute(args);
        SignedIn.await(() -> out[0] != null);
        return out;
    }

    @Test
    public void jwPlayerFilesByHeightAndPlayable() throws Exception {
        Object[] out = run(false, "https://cdn.jwplayer.com/v2/media/AbCd1234");
        HashMap<Integer, String> urls = (HashMap<Integer, String>) out[0];
        assertEquals("Motion on JW Player", out[1]);
        assertEquals(3, urls.size());
        byte[] file = new URL(urls.get(360)).openStream().readAllBytes();
        assertEquals("RIFF", new String(file, 0, 4));
        assertEquals("error", run(false, "https://cdn.jwplayer.com/v2/media/Unknown1")[0]);
    }

    @Test
    public void vimeoFilesOrLiveLinkFromPlayerPage() throws Exception {
        HashMap<Integer, String> urls = (HashMap<Integer, String>) run(true, "https://api.vimeo.com/videos/76979871?fields=type,pictures,files,status", "https://vimeo.com/76979871")[0];
        assertTrue(urls.get(720).startsWith(Wonderslate.serverUrl + "stream/"));
        assertTrue(((HashMap<?, ?>) run(true, "https://api.vimeo.com/videos/55500001", "https://vimeo.com/55500001")[0]).isEmpty());
        String[] live = new String[1];
        new VimeoPlayerScraper(new StringResultListener() {
            @Override public void onSuccess(String link) { live[0] = link; }
            @Override public void onError(String error, String raw) { live[0] = "error"; }
        }).execute("https://vimeo.com/55500001");
        SignedIn.await(() -> live[0] != null);
        assertTrue(live[0], live[0].endsWith("live/vimeo-55500001.m3u8"));
    }

    @Test
    public void youtubeStreamsThroughExtractorStandIn() throws Exception {
        Object[] out = new Object[3];
        new YoutubeStreamExtractor(new YoutubeStreamExtractor.ExtractorListner() {
            @Override public void onExtractionDone(List<YoutubeMedia> p, List<YoutubeMedia> a, YoutubeMeta meta) { out[0] = p; out[1] = a; out[2] = meta; }
            @Override public void onExtractionGoesWrong(ExtractorException e, String t, String m) { out[0] = e; }
        }).Extract("https://www.youtube.com/watch?v=ytMotion01");
        SignedIn.await(() -> out[0] != null);
        List<YoutubeMedia> progressive = (List<YoutubeMedia>) out[0];
        assertEquals("720p", progressive.get(0).getResolution());
        assertTrue(progressive.get(0).isMuxed());
    }
}
