package com.android.whitelabels.services;

import org.koin.core.context.GlobalContext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.android.whitelabels.Views.Activity.CustomPlayerActivity;
import com.android.whitelabels.Views.Fragment.DownloadedVideoFragment;
import com.arihant.publication.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.wslibrary.SignedIn;
import com.android.wslibrary.Wonderslate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** J39: a chapter video downloaded from the server into the app's storage, with progress, then listed, played offline and
 *  deleted; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadServiceTest {
    @After public void stopKoin() { GlobalContext.INSTANCE.stopKoin(); }

    private final List<Intent> progress = new ArrayList<>(), outcomes = new ArrayList<>();

    @Before public void up() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignedIn.signIn(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { progress.add(i); }
        }, new IntentFilter("video_download_progress"));
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { outcomes.add(i); }
        }, new IntentFilter("video_download_service_receiver"));
    }
    @After public void down() { StubServer.stop(); }

    private Intent download(String url, String id, String action) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadService.class)
                .putExtra("urlpath", url).putExtra("download_service_id", id).putExtra("filename", "101_1011_" + id).setAction(action);
        Robolectric.buildService(VideoDownloadService.class, intent).create().startCommand(0, 1);
        SignedIn.await(() -> !outcomes.isEmpty());
        return outcomes.get(0);
    }

    @Test
    public void videoIsStoredWithProgress() throws Exception {
        Intent done = download(Wonderslate.serverUrl + "stream/jw-AbCd1234-360.mp4", "50003", null);
        assertEquals(1, done.getIntExtra("result", 0));
        File file = new File(done.getStringExtra("filepath"));
        assertEquals("101_1011_50003.mp4", file.getName());
        assertTrue(file.getParent().endsWith(".Videos"));
        assertEquals(8044, file.length());
        assertEquals(100, progress.get(progress.size() - 1).getIntExtra("current_percentage", 0));

        // the downloads list shows it, plays it offline, and deletes it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DownloadedVideoFragment downloads = new DownloadedVideoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, downloads).commitNow();
        ListView list = host.findViewById(R.id.downloadedVideoList);
        assertEquals(1, list.getCount());
        assertTrue(list.getItemAtPosition(0).toString().startsWith("101_1011_50003"));
        shadowOf(list).performItemClick(0);
        Intent play = shadowOf(host).getNextStartedActivity();
        CustomPlayerActivity screen = Robolectric.buildActivity(CustomPlayerActivity.class, play).setup().get();
        Player player = ((PlayerView) screen.findViewById(R.id.offlineVideoView)).getPlayer();
        assertEquals(Uri.fromFile(file), player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(player.getPlayWhenReady());
        downloads.enableSelection(true);
        list.setItemChecked(0, true);
        downloads.deleteVideos();
        assertEquals(0, list.getCount());
        assertTrue(!file.exists());
    }

    @Test
    public void goneVideoAndCancel() throws Exception {
        assertEquals(-111, download(Wonderslate.serverUrl + "media/NoSuchVideo", "50003", null).getIntExtra("result", 0));
        outcomes.clear();
        Intent canceled = download(null, "50004", "cancel");
        assertEquals(3, canceled.getIntExtra("result", 0));
        assertEquals("50004", canceled.getStringExtra("resourceId"));
    }
}
