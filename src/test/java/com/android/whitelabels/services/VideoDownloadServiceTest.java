/*
 * Covers chapter video downloads done by VideoDownloadService, whose reports arrive as local
 * broadcasts: progress on "video_download_progress" and final outcomes on
 * "video_download_service_receiver". The receivers registered before each test collect these into
 * two lists. run builds the service on an intent and blocks until an outcome arrives, while
 * startedFromMenu drives a row's menu and picks the service start it made out of Robolectric's
 * started-service queue. The main test then reads the stored files through the older start's
 * downloads tab, and a second test covers a missing video and a cancel.
 */
package com.android.whitelabels.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.widget.ListView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.whitelabels.AppRun;
import com.android.whitelabels.Views.Activity.CustomPlayerActivity;
import com.arihant.publication.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.server.StubServer;

/** A chapter video downloaded from the server into the app's storage with progress, then listed, played offline and
 *  deleted from the downloads tab; the refusals. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadServiceTest {
    /**
     * A fresh install keeps each test's downloaded files separate.
     */
    @Rule public final TestRule install = AppRun.freshInstall();

    /**
     * Each test gets new lists because JUnit builds a new instance per test; outcomes acts as a
     * queue that run consumes from the front.
     */
    private final List<Intent> progress = new ArrayList<>(), outcomes = new ArrayList<>();

    @Before public void up() throws Exception {
        // The receivers are registered before any service runs, so the first progress report is
        // not missed.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { progress.add(i); }
        }, new IntentFilter("video_download_progress"));
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { outcomes.add(i); }
        }, new IntentFilter("video_download_service_receiver"));
    }

    /** Runs the service on this start intent until it reports its outcome. */
    private Intent run(Intent intent) throws Exception {
        // A single startCommand is enough; the outcome may come later from another thread, which
        // is why the test polls for it.
        Robolectric.buildService(VideoDownloadService.class, intent).create().startCommand(0, 1);
        AppRun.waitFor(() -> !outcomes.isEmpty());
        // Removing the outcome means the next run waits for its own result rather than reading
        // this one.
        return outcomes.remove(0);
    }

    /** The row menu's Download, confirmed: the service start it makes. */
    private static Intent startedFromMenu(AppRun app, String row) throws Exception {
        // The download is reached through the row's overflow menu and confirmed in a dialog.
        app.tapInRow(row, R.id.optionMenuImgView).tapPopup("Download").tapDialog("DOWNLOAD");
        // A one-element array lets the lambda hand out the intent it found.
        Intent[] start = new Intent[1];
        // Each poll consumes one queued start, skipping starts of other services, until a
        // VideoDownloadService start shows up.
        AppRun.waitFor(() -> (start[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && start[0].getComponent().getClassName().equals(VideoDownloadService.class.getName()));
        return start[0];
    }

    @Test
    public void chapterVideoIsStoredWithProgressAndListedPlayedDeletedInDownloads() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Motion");
        Intent done = run(startedFromMenu(app, "Motion video"));
        // The test expects 1 as the result of a completed download.
        assertEquals(1, done.getIntExtra("result", 0));
        File file = new File(done.getStringExtra("filepath"));
        // The file goes into the .Videos folder under a name built from ids, and the downloads
        // list shows that name as the row title.
        assertEquals(".Videos/101_1011_50003.mp4", file.getParentFile().getName() + "/" + file.getName());
        // The last progress report reads 100.
        assertEquals(100, progress.get(progress.size() - 1).getIntExtra("current_percentage", 0));

        // The second download is started only after the first has reported its outcome.
        app.screen.finish(); // once it has ended, another chapter's video downloads too
        Intent light = startedFromMenu(app.settle().tapRow("Light"), "Light video");
        // The start intent carries the stream URL the server gives for the Light chapter's video.
        assertEquals("http://127.0.0.1:8089/stream/yt-ytLight0001-720.mp4", light.getStringExtra("urlpath"));
        File lightFile = new File(run(light).getStringExtra("filepath"));

        // the older start's downloads tab lists both, plays one offline; Select, a tick and Delete remove the ticked one
        AppRun main = AppRun.olderStart().tapText("10").tapText("Done");
        // Tab 4 of the main navigation is the downloads tab here.
        main.<TabLayout>view(R.id.main_bottom_navigation).getTabAt(4).view.performClick();
        // The list is kept so its count can be checked again after the delete.
        ListView list = main.settle().view(R.id.downloadedVideoList);
        assertEquals(2, list.getCount());
        // Rows are labelled with the file name and size; tapping one opens CustomPlayerActivity
        // playing that file.
        Player player = ((PlayerView) main.tapRow("101_1011_50003  (8.0 kB)").screen.findViewById(R.id.offlineVideoView)).getPlayer();
        assertEquals(CustomPlayerActivity.class, main.screen.getClass());
        assertEquals(Uri.fromFile(file), player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(player.getPlayWhenReady());
        main.screen.finish();
        // Pressing back while in selection mode leaves the selection, so the screen stays open and
        // the list returns to no choice mode.
        main.settle().tapText("Select").screen.onBackPressed(); // back leaves the selection, not the screen
        assertFalse(main.screen.isFinishing());
        assertEquals(ListView.CHOICE_MODE_NONE, list.getChoiceMode());
        main.tapText("Select").tapRow("101_1011_50003  (8.0 kB)");
        // With a row ticked, the title button turns into Delete.
        assertEquals("Delete", main.text(R.id.notifTitleText));
        main.tapText("Delete").show();
        // Only the ticked file is removed from the list and the disk, and the button goes back to
        // Select.
        assertEquals(1, list.getCount());
        assertFalse(file.exists());
        assertTrue(lightFile.exists());
        assertEquals("Select", main.text(R.id.notifTitleText));
    }

    @Test
    public void goneVideoAndCancel() throws Exception {
        // The base intent has no urlpath. The missing-video run uses a copy, so setting the cancel
        // action later does not touch that run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadService.class).putExtra("download_service_id", "50003").putExtra("filename", "gone");
        // A URL the server does not have gives the result -111.
        assertEquals(-111, run(new Intent(intent).putExtra("urlpath", "http://127.0.0.1:8089/media/NoSuchVideo")).getIntExtra("result", 0));
        Intent canceled = run(intent.setAction("cancel"));
        // A cancel reports 3 and returns the id passed as download_service_id under "resourceId".
        assertEquals(3, canceled.getIntExtra("result", 0));
        assertEquals("50003", canceled.getStringExtra("resourceId"));
    }
}
