package com.android.whitelabels.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import com.android.whitelabels.AppRun;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import stub.server.StubServer;

/** J38: a chapter's audio plays in the foreground audio service from its saved position, and signing out stops it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerServiceTest {
    @Rule public final TestRule install = AppRun.freshInstall();

    private static final String LINK = "https://media.example/stream/light-audio.mp3";

    @Test
    public void chapterAudioPlaysFromItsSavedPositionAndSignOutStopsIt() throws Exception {
        StubServer.grant("asha@example.com", 101);
        AppRun app = AppRun.signedIn("asha@example.com", "asha123");
        WonderPrefs.getInstance(app.screen).saveVideoResumePosition(600L, LINK);
        app.tapText("My Library").tapRow("Physics Basics Class 10").tapRow("Light").tapRow("Light audio (Uploaded Media)");

        Intent start = started("Start_Service");
        ServiceController<AudioPlayerService> controller = Robolectric.buildService(AudioPlayerService.class, start).create().startCommand(0, 1);
        AudioPlayerService service = controller.get();
        assertTrue(AudioPlayerService.playerActive);
        assertEquals("http://127.0.0.1:8089/stream/light-audio.mp3", service.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(600, service.exoPlayer.getCurrentPosition());
        assertTrue(service.exoPlayer.getPlayWhenReady());
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Light audio", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // signing out from the main screen's drawer sends the stop
        app.screen.finish();
        app.settle().screen.finish();
        app.settle().drawer().tap(R.id.logoutLayout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        controller.withIntent(started("Stop_Service")).startCommand(0, 2);
        assertFalse(AudioPlayerService.playerActive);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** A downloaded (uploaded) audio, as the chapter fragments start it, plays from its file in the notification's player and tells the lists to redraw. */
    @Test
    public void uploadedAudioPlaysItsFileAndSendsAudioError() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerService.class).setAction("Start_Service")
                .putExtra("TYPE", "UPLOADED_AUDIO").putExtra("videoUrl", "file:///sdcard/Audio/50022.mp3").putExtra("audioTitle", "Light audio").putExtra("shareAudio", LINK);
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class, start).create().startCommand(0, 1).get();
        assertEquals("file:///sdcard/Audio/50022.mp3", service.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(AudioPlayerService.playerActive);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "AUDIO_ERROR".equals(i.getAction())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Light audio", shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** The audio service intent with this action that the app started last. */
    private static Intent started(String action) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (action.equals(i.getAction()) && i.getComponent().getClassName().equals(AudioPlayerService.class.getName())) found = i;
        assertTrue(action, found != null);
        return found;
    }
}
