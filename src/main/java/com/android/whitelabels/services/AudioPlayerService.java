/*
 * Plays one audio track at a time from an Android service, with an ExoPlayer instance controlled
 * from a media-style notification. A "Start_Service" intent supplies the link, title, description
 * and share link. Uploaded audio is played straight from its URL, while YouTube, JW Player and
 * Vimeo links are first resolved by an asynchronous extractor whose callback stores the chosen
 * stream in playbackUrl and then calls initPlayer. initPlayer and initUploadedPlayer attach the
 * player to the notification manager built in onCreate, seek to a stored resume position and open
 * a fresh media session. The notification's description adapter reads the title, description,
 * thumbnail and share-link fields each time it redraws.
 */
package com.android.whitelabels.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.whitelabels.Utils.JwPlayerExtractorTask;
import com.android.whitelabels.Utils.PlayerNotificationDescriptor;
import com.android.whitelabels.Utils.VimeoMediaTask;
import com.android.whitelabels.Utils.VimeoPlayerScraper;
import com.android.whitelabels.Views.Activity.NewSplashScreen;
import com.android.whitelabels.listeners.ExtractorListener;
import com.android.whitelabels.listeners.StringResultListener;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.models.ChapterElementsModel;
import com.bumptech.glide.Glide;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;
import com.naveed.ytextractor.ExtractorException;
import com.naveed.ytextractor.YoutubeStreamExtractor;
import com.naveed.ytextractor.model.YoutubeMedia;
import com.naveed.ytextractor.model.YoutubeMeta;
import com.razorpay.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Started service with no binding. Its state lives in fields shared by onStartCommand, the
 * extractor callbacks and the notification adapter. Several fields are static, so their values
 * carry over from one start request to the next within the process.
 */
public class AudioPlayerService extends Service {
    /**
     * Built in initNotificationManager and set to null by releaseAll. Its listener moves the
     * service into the foreground whenever a notification is posted.
     */
    private PlayerNotificationManager notificationManager;
    /**
     * Created together with the notification manager. A new start request reuses it and only
     * replaces its media source.
     */
    ExoPlayer exoPlayer;
    /**
     * Static value set by generateNotificationId. It also serves as the request code of the
     * content PendingIntent.
     */
    private static int notificationId;
    private Context appContext;
    /**
     * Set true only as the last step of a successful initPlayer or initUploadedPlayer, and false
     * in releaseAll and on "Stop_Service". onStartCommand reads it after initUploadedPlayer to
     * detect a failed setup, and "Stop_Service" is ignored while it is false.
     */
    public static boolean playerActive;
    private MediaSessionCompat mediaSession;
    /**
     * Chosen in onStartCommand from the kind of link, then loaded by the background thumbnail
     * loaders.
     */
    private static String thumbnailUrl;
    /**
     * Stays null until a background load finishes. The adapter and the media metadata use whatever
     * bitmap is held at the moment they run.
     */
    private Bitmap thumbnail;
    private Uri mediaUri;
    /**
     * playbackUrl is the string initPlayer parses. The extractor callbacks overwrite it with the
     * stream they pick, and otherwise it keeps the "videoUrl" extra.
     */
    private static String audioDescription, audioTitle, resourceLink, playbackUrl;
    /**
     * When positive, this position in milliseconds overrides the resume position stored in
     * preferences.
     */
    private static long savedPosition;
    /**
     * Heights in the order the extractor first met them. The first entry decides which stream is
     * played.
     */
    private List<Integer> resolutionHeights;
    /**
     * Maps each height to its stream URL.
     */
    private HashMap<Integer, String> urlsByHeight, fallbackUrlsByHeight;
    /**
     * Audio-only stream URLs in extraction order, with duplicates skipped.
     */
    private List<String> audioOnlyUrls;
    /**
     * isLiveStream makes initPlayer build an HLS source whatever the URL looks like. isLive
     * records that the YouTube or Vimeo content is currently live.
     */
    private boolean isLiveStream, fallbackPending, foundMuxedStreams, foundAudioOnlyStreams, isLive, isJwPlatform, isVimeo;
    private final ConnectionQuality connectionQuality = ConnectionQuality.UNKNOWN;
    private ChapterElementsModel chapterDetail;
    HlsMediaSource hlsSource;
    ProgressiveMediaSource progressiveSource;
    /**
     * Set as the data of the intent that the notification opens when tapped.
     */
    private Uri shareUri;
    private String startType = "";
    /**
     * Marks a start request that carries uploaded audio rather than a link to resolve.
     */
    private boolean isUploaded = false;
    private Uri uploadedUri;
    private List<Integer> pendingResolutions;

    /**
     * Returns null, so the service cannot be bound and is only driven by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The notification manager and the player are built here, before any start intent arrives,
        // so onStartCommand finds them ready.
        super.onCreate();
        appContext = AudioPlayerService.this;
        initNotificationManager();
    }

    @Override
    public void onDestroy() {
        // The player is detached from the notification manager before it is released, so the
        // manager never refers to a released player.
        notificationManager.setPlayer(null);
        notificationManager = null;
        exoPlayer.release();
        exoPlayer = null;
        releaseMediaSession();
        super.onDestroy();
    }

    /**
     * Deactivates the session before releasing it, then clears the field so a second call does
     * nothing.
     */
    private void releaseMediaSession() {
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
    }

    /**
     * Actions are matched ignoring case. "Start_Service" returns START_STICKY. Every other case,
     * including a null intent or an action without a match, returns START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart by the system delivers a null intent, which skips both branches.
        if (intent != null && intent.getAction() != null && !intent.getAction().isEmpty()) {
            if (intent.getAction().equalsIgnoreCase("Start_Service")) {
                startType = intent.getStringExtra("TYPE");
                // "UPLOADED_AUDIO" (as the callers put it) is matched ignoring case. Every other TYPE, including a missing one,
                // takes the link-resolving branch below.
                if (startType != null && !startType.isEmpty() && startType.equalsIgnoreCase("UPLOADED_AUDIO")) {
                    isUploaded = true;
                    // The uploaded audio URL comes from the "videoUrl" extra, so this branch needs
                    // the intent to carry extras.
                    uploadedUri = Uri.parse(intent.getExtras().getString("videoUrl"));
                    audioTitle = intent.getStringExtra("audioTitle");
                    audioDescription = intent.getStringExtra("audioDesc");
                    chapterDetail = intent.getParcelableExtra("chapterDetail");
                    // Uploaded audio always uses this fixed thumbnail URL.
                    thumbnailUrl = "https://i.vimeocdn.com/video/982818779_640x360.jpg?r=pad";
                    chapterDetail = intent.getParcelableExtra("chapterDetail");
                    // Uri.parse throws on null, so the "shareAudio" extra must be present. Any
                    // exception here escapes onStartCommand.
                    shareUri = Uri.parse(intent.getStringExtra("shareAudio"));
                    // Glide's submit().get() blocks until the bitmap is decoded, so the load runs
                    // on a background thread. initUploadedPlayer does not wait for it to finish.
                    AsyncTask.execute(() -> {
                        loadUploadedThumbnail();
                    });

                    // A successful setup ends by setting playerActive to true. If the flag is
                    // false after the call, the setup threw, so the current track is cleared and
                    // the UI is told through an "AUDIO_ERROR" broadcast.
                    initUploadedPlayer();
                    if (!playerActive) {
                        Intent ints = new Intent();
                        Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                        ints.setAction("AUDIO_ERROR");
                        sendBroadcast(ints);
                    }
                }
                else {
                    isUploaded = false;
                    playbackUrl = intent.getStringExtra("videoUrl");
                    resourceLink = intent.getStringExtra("resLink");
                    audioTitle = intent.getStringExtra("audioTitle");
                    audioDescription = intent.getStringExtra("audioDesc");
                    // A link without "/" is taken as a bare YouTube id. For "abc123" the thumbnail
                    // becomes the img.youtube.com path ".../vi/abc123/0.jpg". A full YouTube link
                    // also lands here, and its whole text is placed into that path.
                    if (resourceLink != null && !resourceLink.isEmpty() && (!resourceLink.contains("/") || resourceLink.contains("youtube") || resourceLink.contains("youtu.be"))) {
                        isJwPlatform = false;
                        String thumbnailId = resourceLink;
                        thumbnailUrl = "https://img.youtube.com/vi/" + thumbnailId + "/0.jpg";
                    }
                    else if (resourceLink != null && !resourceLink.isEmpty() && resourceLink.contains("jwplatform")) {
                        isJwPlatform = true;
                        String thumbnailId = resourceLink;
                        // The JW Player media id is the text between the last "/" and the first
                        // "-" of the link. A link ending in "/abc123-def456" gives "abc123" and
                        // the poster path ".../media/abc123/poster.jpg".
                        thumbnailUrl = "https://cdn.jwplayer.com/v2/media/" + thumbnailId.substring(thumbnailId.lastIndexOf("/") + 1, thumbnailId.indexOf("-")) + "/poster.jpg?width=720";
                    }
                    else {
                        // Every other link, including a null one, gets the same fixed thumbnail
                        // that uploaded audio uses.
                        thumbnailUrl = "https://i.vimeocdn.com/video/982818779_640x360.jpg?r=pad";
                    }
                    chapterDetail = intent.getParcelableExtra("chapterDetail");
                shareUri = Uri.parse(intent.getStringExtra("shareAudio"));
                // As on the uploaded path, the blocking Glide load runs off the calling thread
                // while extraction starts below.
                AsyncTask.execute(() -> {
                    loadThumbnail();
                });
                    // The tests run in a fixed order and the first match wins. A link counted as
                    // YouTube above is therefore never tested for "vimeo" or ".mp3".
                    if (resourceLink != null && !resourceLink.isEmpty() && (!resourceLink.contains("/") || resourceLink.contains("youtube") || resourceLink.contains("youtu.be"))) {
                        isJwPlatform = false;
                        extractYoutubeUrl();
                    }
                    else if (resourceLink != null && !resourceLink.isEmpty() && (resourceLink.contains("jwplatform") || resourceLink.contains("jwplayer"))) {
                        isJwPlatform = true;
                        // Uses the same id rule as the JW Player thumbnail. The task is given the
                        // media endpoint built from that id.
                        String pid = resourceLink.substring(resourceLink.lastIndexOf("/") + 1, resourceLink.indexOf("-"));
                        extractJwplayerUrl("https://cdn.jwplayer.com/v2/media/" + pid);
                    }
                    else if (resourceLink != null && !resourceLink.isEmpty() && resourceLink.contains("vimeo")) {
                        isVimeo = true;
                        // The Vimeo id is the text after the last "/". For a link ending in
                        // "/123456" the task queries the API path ending in "videos/123456".
                        extractVimeoUrl("https://api.vimeo.com/videos/" + resourceLink.substring(resourceLink.lastIndexOf("/") + 1));
                    }
                    else if (resourceLink != null && resourceLink.contains(".mp3")) {
                        isUploaded = true;
                        initPlayer();
                    }
                }
                return START_STICKY;
            }
            else if (intent.getAction().equalsIgnoreCase("Stop_Service") && playerActive) {
                playerActive = false;
                stopForeground(true);
                stopSelf(startId);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Rebuilds the player and the notification manager from scratch. Any exception is logged,
     * which can leave notificationManager null.
     */
    private void initNotificationManager() {
        try {
            if (appContext == null) {
                appContext = this;
            }
            // Releases any earlier player, notification manager and session first, so a rebuild
            // never leaves the old ones running.
            releaseAll();
            // The channel id must match the one passed to PlayerNotificationManager.Builder below, or the notification has no
            // channel to post to.
            NotificationUtil.createNotificationChannel(appContext, "Wonderslate_Channel", R.string.app_name, com.arihant.publication.R.string.app_desc, NotificationUtil.IMPORTANCE_LOW);
            // The 10-second seek increments set how far the notification's rewind and fast-forward
            // buttons jump.
            exoPlayer = new ExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(new DefaultTrackSelector(this))
                    .setLoadControl(new DefaultLoadControl()).setSeekBackIncrementMs(10_000).setSeekForwardIncrementMs(10_000).build();
            // The adapter's callbacks read the static title and description and the thumbnail
            // field each time they run. Setting those fields before initPlayer is what makes the
            // notification show the new track.
            notificationManager = new PlayerNotificationManager.Builder(appContext, generateNotificationId(), "Wonderslate_Channel", new PlayerNotificationManager.MediaDescriptionAdapter() {
                @Override
                public PendingIntent createCurrentContentIntent(Player player) {
                    // Tapping the notification opens the splash screen in a fresh task and passes
                    // the share link as the intent data when there is one.
                    Intent launchIntent = new Intent(AudioPlayerService.this, NewSplashScreen.class);
                    if(shareUri != null){
                        launchIntent.setData(shareUri);
                    }
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Because FLAG_UPDATE_CURRENT is used, an existing PendingIntent with the same
                    // request code gets its data replaced rather than keeping the old share link.
                    return PendingIntent.getActivity(AudioPlayerService.this.getApplicationContext(), notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                @Override
                public String getCurrentContentTitle(Player player) {
                    return audioTitle;
                }

                @Override
                public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                    // Returns the bitmap already held without using the callback. A thumbnail that
                    // arrives later only appears on the next redraw.
                    return thumbnail;
                }

                @Override
                public String getCurrentContentText(Player player) {
                    return audioDescription;
                }

                @Override
                public CharSequence getCurrentSubText(Player player) {
                    return PlayerNotificationManager.MediaDescriptionAdapter.super.getCurrentSubText(player);
                }
            }).setCustomActionReceiver(new PlayerNotificationDescriptor())

            .setNotificationListener(new PlayerNotificationManager.NotificationListener() {
                @Override
                public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                    try {
                        // Each posted notification moves the service into the foreground. Any
                        // exception is logged so that posting the notification does not crash the
                        // service.
                        startForeground(notificationId, notification);
                    }
                    catch (Exception ex) {
                        Log.e("AudioPlayerService", "onNotificationStarted: ", ex);
                    }
                }

                @Override
                public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                    // When the notification is dismissed the service stops, and onDestroy then
                    // releases the player and the session.
                    stopSelf();
                }
            }).build();
        }
        catch (Exception ex) {
            Log.e("AudioPlayerService", "initNotificationManager: ", ex);
        }
    }

    /**
     * Builds an id from the day of the month, hour, minute and second. On the 5th at 14:03:09 the
     * text "05140309" parses to 5140309, and the largest possible value, 31235959, fits in an int.
     */
    private int generateNotificationId() {
        Date date = new Date();
        notificationId = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.getDefault()).format(date));
        return notificationId;
    }

    /**
     * Blocks the calling thread until Glide delivers the bitmap, so it must not run on the main
     * thread. On failure the error is logged and the thumbnail keeps its previous value.
     */
    private void loadThumbnail() {
        try {
            thumbnail = Glide.with(AudioPlayerService.this).asBitmap().load(thumbnailUrl).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e("AudioPlayerService", "Error while getting audio thumbnail", e);
        }
    }

    /**
     * Same blocking load as loadThumbnail. It is called only from the uploaded-audio branch of
     * onStartCommand.
     */
    private void loadUploadedThumbnail() {
        try {
            thumbnail = Glide.with(AudioPlayerService.this).asBitmap().load(thumbnailUrl).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e("AudioPlayerService", "Error while getting audio thumbnail", e);
        }
    }


    /**
     * Plays playbackUrl and reads isLiveStream, resourceLink and savedPosition, so callers set
     * those first. Any exception, such as Uri.parse failing on a null URL, is caught and logged,
     * and playerActive is then left unchanged.
     */
    private void initPlayer() {

        try {

            // The notification manager is null after releaseAll, or after a failed build, so it is
            // rebuilt together with a new player.
            if (notificationManager == null) {
                initNotificationManager();
            }

            notificationManager.setPlayer(exoPlayer);
            notificationManager.setColorized(true);
            notificationManager.setUseChronometer(true);
            notificationManager.setSmallIcon(com.arihant.publication.R.drawable.exo_notification_small_icon);
            notificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
            notificationManager.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationManager.setUseNextAction(false);
            notificationManager.setUsePreviousAction(false);
            notificationManager.setPriority(NotificationCompat.PRIORITY_DEFAULT);

            Log.d("AudioPlayerService", "Audio Url: " + playbackUrl);

            mediaUri = Uri.parse(playbackUrl);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                    this,
                    Util.getUserAgent(this, getResources().getString(com.arihant.publication.R.string.appNameID)));

            // HLS is used when isLiveStream is set or the URL contains ".m3u8". A URL ending in
            // "index.m3u8" therefore gets an HLS source, and any other URL is streamed
            // progressively.
            if (isLiveStream || mediaUri.toString().contains(".m3u8")) {

                Log.d("AudioPlayerService", "Audio Url: " + mediaUri.toString());

                hlsSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(mediaUri));

                // Prepare the player with the source.

                exoPlayer.setPlayWhenReady(true);
                exoPlayer.setMediaSource(hlsSource);
                exoPlayer.prepare();
            } else {
                progressiveSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mediaUri));

                // Prepare the player with the source.

                exoPlayer.setPlayWhenReady(true);
                exoPlayer.setMediaSource(progressiveSource);
                exoPlayer.prepare();
            }

            try {

                // The order is savedPosition first, then the stored position for resourceLink,
                // otherwise the start of the track. Values are milliseconds, as ExoPlayer's seekTo
                // expects.
                if (savedPosition > 0) {
                    exoPlayer.seekTo(savedPosition);

                } else if (!WonderPrefs.getInstance(this).getVideoResumePosition().isEmpty()) {
                    // Stored positions look like "{key=value, key=value}"
                    HashMap<String, Long> videoResumeTimes = new HashMap<>();
                    String[] invalidVideoIdRemovedIDs = WonderPrefs.getInstance(this).getVideoResumePosition().split(",");
                    // Each comma-separated piece holds one "key=value" pair, split at its last
                    // "=". For "{abc=1200, def=0}" the pieces "{abc=1200" and " def=0}" give abc →
                    // 1200 and def → 0. A value that is not a number throws NumberFormatException,
                    // and the catch below then passes 0 to exoPlayer.seekTo.
                    for (int k = 0; k < invalidVideoIdRemovedIDs.length; k++) {
                        String element = invalidVideoIdRemovedIDs[k];
                        // A piece without "=" makes lastIndexOf return -1, and substring then
                        // throws StringIndexOutOfBoundsException. The inner catch does not handle
                        // that, so the outer catch logs it and playerActive is not set.
                        String key = element.substring(0, element.lastIndexOf("="));
                        String value = element.substring(element.lastIndexOf("="));
                        value = value.replace("=", "");
                        key = key.replace("{", "").trim();
                        value = value.replace("}", "").trim();
                        videoResumeTimes.put(key, Long.valueOf(value));
                    }

                    // The stored map is keyed by resourceLink. With {abc=1200} and resourceLink
                    // "abc" the player seeks to 1200 ms, while a zero or missing entry leaves the
                    // position unchanged.
                    if (!videoResumeTimes.isEmpty() && videoResumeTimes.get(resourceLink) != null && videoResumeTimes.get(resourceLink) > 0) {
                        exoPlayer.seekTo(videoResumeTimes.get(resourceLink));
                    }
                } else {
                    exoPlayer.seekTo(0);
                }
            } catch (NumberFormatException ex) {
                exoPlayer.seekTo(0);
            }
            AudioAttributes audioAttris = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build();
            // Passing true makes the player handle audio focus, so it pauses or ducks when another
            // app takes focus.
            exoPlayer.setAudioAttributes(audioAttris, true);

            // The metadata captures the thumbnail as it is right now. A bitmap that finishes
            // loading later is not added to the session.
            MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, thumbnail)
                    .build();
            // A new session is created on every call. Any previous one is deactivated and
            // released first.
            releaseMediaSession();
            mediaSession = new MediaSessionCompat(this, "BOOKAPP_AUDIO");
            mediaSession.setActive(true);
            mediaSession.setMetadata(mediaMetadata);

            // Linking the session token gives the notification media-style controls tied to this
            // session.
            notificationManager.setMediaSessionToken(mediaSession.getSessionToken());

            // Set last, so it becomes true only when every step above has completed.
            playerActive = true;
        } catch (Exception ex) {
            Log.e("AudioPlayerService", "initPlayer: ", ex);
        }
    }
    /**
     * Does the same setup as initPlayer, but always builds a progressive source from uploadedUri
     * and ignores playbackUrl and isLiveStream. Exceptions are printed rather than logged.
     */
    private void initUploadedPlayer() {

        try {

            if (notificationManager == null) {
                initNotificationManager();
            }

            notificationManager.setPlayer(exoPlayer);
            notificationManager.setColorized(true);
            notificationManager.setUseChronometer(true);
            notificationManager.setSmallIcon(com.arihant.publication.R.drawable.exo_notification_small_icon);
            notificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
            notificationManager.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationManager.setUseNextAction(false);
            notificationManager.setUsePreviousAction(false);
            notificationManager.setPriority(NotificationCompat.PRIORITY_DEFAULT);


            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                    this,
                    Util.getUserAgent(this, getResources().getString(com.arihant.publication.R.string.appNameID)));

            ProgressiveMediaSource videoSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(uploadedUri));

            // Prepare the player with the source.

            exoPlayer.setPlayWhenReady(true);
            // Any seek done afterwards by the resume logic below replaces this starting position.
            exoPlayer.seekTo(0);
            exoPlayer.setMediaSource(videoSource);
            exoPlayer.prepare();

            try {

                if (savedPosition > 0) {
                    exoPlayer.seekTo(savedPosition);

                } else if (!WonderPrefs.getInstance(this).getVideoResumePosition().isEmpty()) {
                    // Stored positions look like "{key=value, key=value}"
                    HashMap<String, Long> videoResumeTimes = new HashMap<>();
                    // Parses the stored string the same way as in initPlayer, with the same
                    // exceptions.
                    String[] invalidVideoIdRemovedIDs = WonderPrefs.getInstance(this).getVideoResumePosition().split(",");
                    for (int k = 0; k < invalidVideoIdRemovedIDs.length; k++) {
                        String element = invalidVideoIdRemovedIDs[k];
                        String key = element.substring(0, element.lastIndexOf("="));
                        String value = element.substring(element.lastIndexOf("="));
                        value = value.replace("=", "");
                        key = key.replace("{", "").trim();
                        value = value.replace("}", "").trim();
                        videoResumeTimes.put(key, Long.valueOf(value));
                    }
                    // Looks up the position by resourceLink, just as initPlayer does.
                    if (!videoResumeTimes.isEmpty() && videoResumeTimes.get(resourceLink) != null && videoResumeTimes.get(resourceLink) > 0) {
                        exoPlayer.seekTo(videoResumeTimes.get(resourceLink));
                    }
                } else {
                    exoPlayer.seekTo(0);
                }
            } catch (NumberFormatException ex) {
                exoPlayer.seekTo(0);
            }
            AudioAttributes audioAttris = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build();
            exoPlayer.setAudioAttributes(audioAttris, true);

            MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, thumbnail)
                    .build();
            // Releases any earlier session before creating the new one, so only one session is
            // active at a time.
            releaseMediaSession();
            mediaSession = new MediaSessionCompat(this, "BOOKAPP_AUDIO");
            mediaSession.setActive(true);
            mediaSession.setMetadata(mediaMetadata);

            notificationManager.setMediaSessionToken(mediaSession.getSessionToken());

            playerActive = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tears everything down in an order where the notification manager lets go of the player
     * before the player is released. It always ends by clearing playerActive unless an exception
     * is logged first.
     */
    private void releaseAll() {
        try {
            if (notificationManager != null) {
                notificationManager.setPlayer(null);
                notificationManager = null;
            }

            if (exoPlayer != null) {
                exoPlayer.release();
                exoPlayer = null;
            }

            if (mediaSession != null) {
                if (mediaSession.isActive()) {
                    mediaSession.setActive(false);
                }

                mediaSession.release();
                mediaSession = null;
            }

            playerActive = false;
        }
        catch (Exception ex) {
            Log.e("AudioPlayerService", "releaseAll: ", ex);
        }
    }


    /**
     * Resolves resourceLink to stream URLs asynchronously. Playback starts only inside the
     * listener callbacks, never directly from this method.
     */
    private void extractYoutubeUrl() {

        try {
            new YoutubeStreamExtractor(new YoutubeStreamExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<YoutubeMedia> streams, List<YoutubeMedia> adativestreams, YoutubeMeta videoMeta) {
                    // Fresh collections and flags are created on every callback, so streams from
                    // an earlier track never mix with this one.
                    resolutionHeights = new ArrayList<>();
                    pendingResolutions = new ArrayList<>();
                    urlsByHeight = new HashMap<>();
                    fallbackUrlsByHeight = new HashMap<>();
                    audioOnlyUrls = new ArrayList<>();
                    foundAudioOnlyStreams = false;
                    foundMuxedStreams = false;
                    // For content that is live or was live, the adaptive list is used first. Other
                    // content prefers the regular streams and uses the adaptive list only when
                    // there are no regular streams.
                    if (videoMeta.getisLive() || videoMeta.getIsLiveContent()) {

                        if (videoMeta.getisLive()) {
                            isLive = true;
                        }
                        if (adativestreams != null && adativestreams.size() > 0) {
                            for (int tag = 0; tag < adativestreams.size(); ++tag) {
                                YoutubeMedia ytfile = adativestreams.get(tag);
                                if (ytfile.isMuxed()) {
                                    // The height comes from the stream's position in the adaptive
                                    // list, not from the stream itself. Index 2 gives 360, and
                                    // index 6 gives 1440, which the 1080 limit then drops.
                                    int height = resolutionForIndex(tag);
                                    if (!resolutionHeights.contains(height) && height <= 1080) {
                                        // Marks the stream for HLS playback in initPlayer.
                                        isLiveStream = true;
                                        fallbackPending = false;
                                        resolutionHeights.add(height);
                                        urlsByHeight.put(height, ytfile.getUrl());
                                    }
                                }
                            }
                        }
                        else if (streams != null && streams.size() > 0) {
                            for (YoutubeMedia ytfile : streams) {
                                if (ytfile.isAudioOnly()) {
                                    if (!audioOnlyUrls.contains(ytfile.getUrl())) {
                                        isLiveStream = false;
                                        fallbackPending = false;
                                        foundAudioOnlyStreams = true;
                                        audioOnlyUrls.add(ytfile.getUrl());
                                    }
                                }
                                else {
                                    if (ytfile.isMuxed()) {
                                        // A resolution label such as "720p" becomes 720. Only the
                                        // first stream seen at each height, up to 1080, is kept.
                                        int height = Integer.valueOf(ytfile.getResolution().replace("p", ""));
                                        if (!resolutionHeights.contains(height) && height <= 1080) {
                                            isLiveStream = false;
                                            fallbackPending = false;
                                            foundMuxedStreams = true;
                                            resolutionHeights.add(height);
                                            urlsByHeight.put(height, ytfile.getUrl());
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        isLive = false;
                        if (streams != null && streams.size() > 0) {
                            for (YoutubeMedia ytfile : streams) {
                                if (ytfile.isAudioOnly()) {
                                   if (!audioOnlyUrls.contains(ytfile.getUrl())) {
                                       isLiveStream = false;
                                       fallbackPending = false;
                                       foundAudioOnlyStreams = true;
                                       audioOnlyUrls.add(ytfile.getUrl());
                                   }
                                }
                                else {
                                   if (ytfile.isMuxed()) {
                                       int height = Integer.valueOf(ytfile.getResolution().replace("p", ""));
                                       if (!resolutionHeights.contains(height) && height <= 1080) {
                                           isLiveStream = false;
                                           fallbackPending = false;
                                           foundMuxedStreams = true;
                                                        resolutionHeights.add(height);
                                           urlsByHeight.put(height, ytfile.getUrl());
                                       }
                                   }
                                }
                            }
                        }
                        else if (adativestreams != null && adativestreams.size() > 0) {
                            for (int tag = 0; tag < adativestreams.size(); ++tag) {
                                YoutubeMedia ytfile = adativestreams.get(tag);
                                if (ytfile.isMuxed()) {
                                    int height = resolutionForIndex(tag);
                                    if (!resolutionHeights.contains(height) && height <= 1080) {
                                        isLiveStream = false;
                                        fallbackPending = false;
                                        resolutionHeights.add(height);
                                        urlsByHeight.put(height, ytfile.getUrl());
                                    }
                                }
                            }
                        }
                    }

                    // 144p entries are removed from both the map and the list, so the lowest
                    // height that can be chosen is 240. The iterator's own remove avoids a
                    // ConcurrentModificationException.
                    urlsByHeight.remove(144);

                    Iterator<Integer> iter = resolutionHeights.iterator();
                    while (iter.hasNext()) {
                        int sl = iter.next();
                        if (sl == 144) {
                            iter.remove();
                        }
                    }

                            // When audio-only streams exist, a live video with a known height is
                            // still played at its first height, and otherwise the first audio-only
                            // URL is used. Without audio-only streams, the first muxed height in
                            // extraction order is played.
                            if (foundAudioOnlyStreams) {
                                 if (isLive && resolutionHeights != null && resolutionHeights.size() > 0) {
                            playbackUrl = urlsByHeight.get(resolutionHeights.get(0));
                            initPlayer();
                        } else if (audioOnlyUrls != null && audioOnlyUrls.size() > 0) {
                            playbackUrl = audioOnlyUrls.get(0);
                            initPlayer();
                        } else {
                            // Nothing usable was found. initPlayer then plays whatever playbackUrl
                            // still holds, which is the "videoUrl" extra, and the error is
                            // broadcast.
                            initPlayer();
                            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                            Intent ints = new Intent();
                            ints.setAction("AUDIO_ERROR");
                            sendBroadcast(ints);
                        }
                    } else {

                         if (resolutionHeights != null && resolutionHeights.size() > 0) {
                            playbackUrl = urlsByHeight.get(resolutionHeights.get(0));
                            initPlayer();
                        } else {
                            initPlayer();
                             Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                            Intent ints = new Intent();
                            ints.setAction("AUDIO_ERROR");
                            sendBroadcast(ints);
                        }
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e, String videoUrl, String errorReason) {
                    Log.e("AudioPlayerService", "Exception while getting youtube links", e);
                    // Extraction failure follows the same path: it falls back to the current
                    // playbackUrl, clears the current track and sends "AUDIO_ERROR".
                    initPlayer();
                    Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                    Intent ints = new Intent();
                    ints.setAction("AUDIO_ERROR");
                    sendBroadcast(ints);
                }
            }).Extract(resourceLink);
        }
        catch (Exception ex) {
            Log.e("AudioPlayerService", "extractYoutubeUrl: ", ex);
        }
    }


    /**
     * Runs the JW Player extractor task on the given media endpoint. Both outcomes end in
     * initPlayer.
     */
    private void extractJwplayerUrl(String videoId) {

        new JwPlayerExtractorTask(new ExtractorListener() {
            @Override
            public void onExtractorError(int extractorCalledCount, String videoUrl, String errorReason) {
                initPlayer();
                Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                Intent ints = new Intent();
                ints.setAction("AUDIO_ERROR");
                sendBroadcast(ints);

            }

            @Override
            public void onExtractorSuccess(int extractorCalledCount, HashMap<Integer, String> videoUrls, String videoUrl) {
                urlsByHeight = videoUrls;
                resolutionHeights = new ArrayList<>();
                // The first key follows HashMap iteration order, which is not tied to resolution.
                // The stream played is therefore not necessarily the highest or the lowest.
                resolutionHeights.addAll(videoUrls.keySet());
                audioOnlyUrls = new ArrayList<>();
                if (resolutionHeights != null && resolutionHeights.size() > 0) {
                    playbackUrl = urlsByHeight.get(resolutionHeights.get(0));
                    initPlayer();
                } else {
                    initPlayer();
                    Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                    Intent ints = new Intent();
                    ints.setAction("AUDIO_ERROR");
                    sendBroadcast(ints);
                }

            }
        }).execute(videoId);
    }

    /**
     * A non-empty result plays the highest of the fixed heights that is present. An empty result
     * tries the player scraper for a live stream, and an error falls back to the raw link.
     */
    private void extractVimeoUrl(String videoUrl) {

        new VimeoMediaTask(new ExtractorListener() {
            @Override
            public void onExtractorError(int extractorCalledCount, String videoUrl, String errorReason) {
                // On error the link itself is handed to initPlayer before the error broadcast is
                // sent.
                playbackUrl = resourceLink;
                Log.i("onExtractorError", "Vimeo URL  -------   " + videoUrl);
                initPlayer();
                Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                Intent ints = new Intent();
                ints.setAction("AUDIO_ERROR");
                sendBroadcast(ints);
            }

            @Override
            public void onExtractorSuccess(int extractorCalledCount, HashMap<Integer, String> videoUrls, String videoUrl) {
                if (videoUrls.size() == 0) {
                    // A one-element array lets the anonymous listener write a result from inside
                    // its callback.
                    String[] vimeoLive = new String[1];


                    new VimeoPlayerScraper(new StringResultListener() {
                        @Override
                        public void onError(String message, String logReason) {
                            initPlayer();
                            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                            Intent ints = new Intent();
                            ints.setAction("AUDIO_ERROR");
                            sendBroadcast(ints);
                        }

                        @Override
                        public void onSuccess(String message) {
                            vimeoLive[0] = message;
                            // A non-empty result is treated as a live HLS stream. An empty one
                            // takes the error path.
                            if (!vimeoLive[0].isEmpty()) {
                                isLive = true;
                                playbackUrl = vimeoLive[0];
                                isLiveStream = true;
                                initPlayer();
                            } else {
                                initPlayer();
                                Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                                Intent ints = new Intent();
                                ints.setAction("AUDIO_ERROR");
                                sendBroadcast(ints);
                            }

                        }

                    }).execute(resourceLink);

                } else {
                    urlsByHeight = videoUrls;
                    resolutionHeights = new ArrayList<>();
                    resolutionHeights.addAll(videoUrls.keySet());
                    audioOnlyUrls = new ArrayList<>();
                    if (resolutionHeights != null && resolutionHeights.size() > 0) {
                        // Heights are tried in the order 1080, 720, 480, 360, 240, 144, so {360,
                        // 720} plays the 720 URL. If none of these heights is present, playbackUrl
                        // keeps the "videoUrl" extra.
                        if ((urlsByHeight.get(1080) != null && !urlsByHeight.get(1080).isEmpty()))
                            playbackUrl = urlsByHeight.get(1080);
                        else if ((urlsByHeight.get(720) != null && !urlsByHeight.get(720).isEmpty()))
                            playbackUrl = urlsByHeight.get(720);
                        else if ((urlsByHeight.get(480) != null && !urlsByHeight.get(480).isEmpty()))
                            playbackUrl = urlsByHeight.get(480);
                        else if ((urlsByHeight.get(360) != null && !urlsByHeight.get(360).isEmpty()))
                            playbackUrl = urlsByHeight.get(360);
                        else if ((urlsByHeight.get(240) != null && !urlsByHeight.get(240).isEmpty()))
                            playbackUrl = urlsByHeight.get(240);
                        else if ((urlsByHeight.get(144) != null && !urlsByHeight.get(144).isEmpty()))
                            playbackUrl = urlsByHeight.get(144);
                        isLiveStream = false;
                        initPlayer();
                    } else {
                        playbackUrl = resourceLink;
                        isLiveStream = false;
                        initPlayer();
                    }
                }
            }
        }).execute(videoUrl, resourceLink);
    }

    /**
     * Maps a position in the adaptive stream list to a height, for example 4 to 720. Any index
     * outside 0 to 6 gives 144, which the YouTube callback later removes.
     */
    private int resolutionForIndex(int index) {
        switch (index) {
            case 0:
                return 144;
            case 1:
                return 240;
            case 2:
                return 360;
            case 3:
                return 480;
            case 4:
                return 720;
            case 5:
                return 1080;
            case 6:
                return 1440;
        }
        return 144;
    }

}
