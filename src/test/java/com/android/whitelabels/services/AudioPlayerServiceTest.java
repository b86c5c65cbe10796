/*
 * Walks a granted book's chapter audio from the offline refusal, through download into the app's
 * external Audio folder, to playback in AudioPlayerService, and then to stopping it from the row
 * and from sign-out. Robolectric only records service starts, so the test builds each service
 * itself from the intent the app last started; the started helper finds that intent by draining
 * the application's queue of started services. The same ServiceController is kept after the loop
 * so the final stop can be delivered to the service that is already playing.
 */
package com.android.whitelabels.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import com.android.whitelabels.AppRun;
import com.arihant.publication.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import stub.server.StubServer;

/** A chapter's uploaded audio is downloaded from the server, then plays from its file in the foreground audio service; signing out stops it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerServiceTest {
    /**
     * The fresh install keeps downloaded files and player state from leaking between tests.
     */
    @Rule public final TestRule install = AppRun.freshInstall();

    @Test
    public void uploadedAudioIsDownloadedThenPlaysAndSignOutStopsIt() throws Exception {
        // Granting book 101 to the user puts it in My Library, so its chapters can be opened.
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123").tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Light");
        ConnectivityManager network = app.screen.getSystemService(ConnectivityManager.class);
        // The real network info is kept so it can be restored after the offline check; setting it
        // to null makes the app see no connection.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null); // offline, LISTEN NOW says so
        app.chapterRow("Light audio").findViewById(R.id.btnActionPrimary).performClick();
        // The offline message is shown asynchronously, so the test polls for it.
        AppRun.waitFor(() -> app.texts().contains("No network available."));
        shadowOf(network).setActiveNetworkInfo(online);

        ServiceController<AudioPlayerService> controller = null;
        // Each pair is a chapter row's name and the resource id that names its downloaded file,
        // Audio/<id>.mp3.
        for (String[] audio : new String[][]{{"Mirror audio", "50041"}, {"Light audio", "50022"}}) {
            app.tapInRow(audio[0], R.id.btnActionPrimary).tapDialog("DOWNLOAD");
            // The confirmed DOWNLOAD starts VideoDownloadService, which also fetches audio; with
            // action null, started takes its last start of any action, and one startCommand runs
            // it.
            Robolectric.buildService(VideoDownloadService.class, started(VideoDownloadService.class, null)).create().startCommand(0, 1);
            File file = new File(app.screen.getExternalFilesDir(null), "Audio/" + audio[1] + ".mp3");
            // The download finishes off the main thread, so the test waits for the file to exist.
            AppRun.waitFor(file::exists);
            app.settle();
            // Reading the first four bytes checks that the stored content is the server's file.
            assertEquals("RIFF", new String(Files.readAllBytes(file.toPath()), 0, 4)); // the server's file
            // After the loop the controller holds the service from the last pass, which the
            // sign-out stop is later sent to.
            controller = Robolectric.buildService(AudioPlayerService.class, started(AudioPlayerService.class, "Start_Service")).create().startCommand(0, 1);
            // The player's media item points at the local file, not a remote address.
            assertEquals(Uri.fromFile(file), controller.get().exoPlayer.getCurrentMediaItem().localConfiguration.uri);
            assertTrue(AudioPlayerService.playerActive && controller.get().exoPlayer.getPlayWhenReady());
            // Idling the main looper lets the foreground notification be posted before its title
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(audio[0], shadowOf(controller.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        // No AUDIO_ERROR broadcast was sent during either playback.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "AUDIO_ERROR".equals(i.getAction())));
        // on the device now, it plays at once
        app.tapInRow("Mirror audio", R.id.btnActionPrimary);
        // Once the audio is on the device, a row tap starts the player service directly with the
        // stored path in "videoUrl".
        assertTrue(started(AudioPlayerService.class, "Start_Service").getStringExtra("videoUrl").endsWith("/Audio/50041.mp3"));
        // its button now offers the stop, and its tap sends it
        assertEquals("STOP AUDIO", ((android.widget.TextView) app.chapterRow("Mirror audio").findViewById(R.id.btnActionPrimary)).getText().toString());
        // A second tap on the same row sends the stop, and started fails if no Stop_Service intent
        // was made.
        app.tapInRow("Mirror audio", R.id.btnActionPrimary);
        started(AudioPlayerService.class, "Stop_Service");

        // signing out from the main screen's drawer sends the stop
        app.screen.finish();
        // Finishing back through the chapter screens reaches the main screen, whose drawer holds
        // the logout row.
        app.settle().screen.finish();
        app.settle().drawer().tap(R.id.logoutLayout);
        // Confirming the sign-out dialog triggers the stop.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        // The sign-out's stop intent is delivered to the running service with a new start id, as
        // the system would deliver it.
        controller.withIntent(started(AudioPlayerService.class, "Stop_Service")).startCommand(0, 2);
        assertFalse(AudioPlayerService.playerActive);
        // The service both clears playerActive and stops itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    /** The intent of this service (with this action, when one is given) that the app started last. */
    private static Intent started(Class<?> service, String action) {
        // Every queued start is consumed, including ones that do not match, so a later call sees
        // only services started after this one. The last match wins, and an action of null matches
        // any action.
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if ((action == null || action.equals(i.getAction())) && i.getComponent().getClassName().equals(service.getName())) found = i;
        // The failure message names the service and action that were looked for.
        assertTrue(service.getSimpleName() + " " + action, found != null);
        return found;
    }
}
