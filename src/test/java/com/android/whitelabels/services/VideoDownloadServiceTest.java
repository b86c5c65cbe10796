package com.android.whitelabels.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.CustomPlayerActivity;
import com.android.whitelabels.Views.Fragment.DownloadedVideoFragment;
import com.android.whitelabels.WonderPublishApplication;
import com.arihant.publication.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** J39: a chapter video downloaded from the server into the app's storage, with progress, then listed, played offline and
 *  deleted from the downloads tab; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadServiceTest {
    private static final String SERVER = "http://127.0.0.1:8089/";
    private final List<Intent> progress = new ArrayList<>(), outcomes = new ArrayList<>();

    @Before public void up() throws Exception {
        StubServer.start(8089);
        WonderPublishApplication.getInstance().updateSession(false, "nil");
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { progress.add(i); }
        }, new IntentFilter("video_download_progress"));
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { outcomes.add(i); }
        }, new IntentFilter("video_download_service_receiver"));
    }
    @After public void down() { StubServer.stop(); GlobalContext.INSTANCE.stopKoin(); }

    /** Runs the service on this start intent until it reports its outcome. */
    private Intent run(Intent intent) throws Exception {
        Robolectric.buildService(VideoDownloadService.class, intent).create().startCommand(0, 1);
        AppRun.waitFor(() -> !outcomes.isEmpty());
        return outcomes.get(0);
    }

    private Intent download(String url, String id, String action) throws Exception {
        return run(new Intent(RuntimeEnvironment.getApplication(), VideoDownloadService.class)
                .putExtra("urlpath", url).putExtra("download_service_id", id).putExtra("filename", "101_1011_" + id).setAction(action));
    }

    @Test
    public void chapterVideoIsStoredWithProgressAndListedPlayedDeletedInDownloads() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Motion");
        ListView rows = app.view(R.id.screenList);
        assertEquals("Motion video (Reference Videos)", rows.getItemAtPosition(2));
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2); // long press
        Intent[] start = new Intent[1];
        AppRun.waitFor(() -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && start[0].getComponent().getClassName().equals(VideoDownloadService.class.getName()));
        assertEquals(SERVER + "stream/yt-ytMotion01-720.mp4", start[0].getStringExtra("urlpath"));
        Intent done = run(start[0]);
        assertEquals(1, done.getIntExtra("result", 0));
        File file = new File(done.getStringExtra("filepath"));
        assertEquals("101_1011_50003.mp4", file.getName());
        assertTrue(file.getParent().endsWith(".Videos"));
        assertEquals(100, progress.get(progress.size() - 1).getIntExtra("current_percentage", 0));

        // the older start's downloads tab lists it, plays it offline, and deletes it
        AppRun main = AppRun.open(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.android.whitelabels.Views.Activity.SplashScreen"))
                .tapText("10").tapText("Done");
        main.<TabLayout>view(R.id.main_bottom_navigation).getTabAt(4).view.performClick();
        ListView list = main.settle().show().view(R.id.downloadedVideoList);
        assertEquals(1, list.getCount());
        assertTrue(list.getItemAtPosition(0).toString().startsWith("101_1011_50003"));
        DownloadedVideoFragment downloads = null;
        main.tapRow(list.getItemAtPosition(0).toString());
        assertEquals(CustomPlayerActivity.class, main.screen.getClass());
        Player player = ((PlayerView) main.screen.findViewById(R.id.offlineVideoView)).getPlayer();
        assertEquals(Uri.fromFile(file), player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(player.getPlayWhenReady());
        main.screen.finish();
        main.settle();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main.screen).getSupportFragmentManager().getFragments())
            if (f instanceof DownloadedVideoFragment) downloads = (DownloadedVideoFragment) f;
        downloads.enableSelection(true);
        list.setItemChecked(0, true);
        downloads.deleteVideos();
        assertEquals(0, list.getCount());
        assertTrue(!file.exists());
    }

    @Test
    public void goneVideoAndCancel() throws Exception {
        assertEquals(-111, download(SERVER + "media/NoSuchVideo", "50003", null).getIntExtra("result", 0));
        outcomes.clear();
        Intent canceled = download(null, "50004", "cancel");
        assertEquals(3, canceled.getIntExtra("result", 0));
        assertEquals("50004", canceled.getStringExtra("resourceId"));
    }
}
