/*
 * Plays one local video file with ExoPlayer, starting as soon as it is prepared. onCreate resolves
 * the file, sets the title and builds the player, and onDestroy releases it; the player field is
 * what links the two.
 */
package com.android.whitelabels.Views.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.wslibrary.models.ChapterElementsModel;
import com.arihant.publication.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;

/**
 * Plays a downloaded video offline: "videoPath" names the file in the app's .Videos folder (or is a
 * full path), "chapterDetail" gives its title.
 */
public class CustomPlayerActivity extends AppCompatActivity {
    ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_offline_player);
        String videoPath = getIntent().getStringExtra("videoPath");
        File file = new File(videoPath == null ? "" : videoPath);
        // A relative path, such as a bare file name like "lesson.mp4", is resolved against the
        // app's external files directory in its .Videos subfolder; an absolute path is used as is.
        if (!file.isAbsolute()) file = new File(getExternalFilesDir(null) + "/.Videos/", videoPath);
        ChapterElementsModel chapter = getIntent().getParcelableExtra("chapterDetail");
        ((TextView) findViewById(R.id.offlineVideoTitle)).setText(chapter != null ? chapter.getResName() : file.getName());
        player = new ExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.offlineVideoView)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
        // Play-when-ready is set before prepare, so playback begins on its own once the media is
        // ready.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
