/*
 * Plays one video resource full screen and, for live videos, runs a comment chat beside it. init
 * sends the intent's link to a YouTube, JW Player or Vimeo extractor, or plays an uploaded file
 * directly. Each extractor fills the shared resolution-to-URL map and resolution list, picks a
 * starting resolution and calls initPlayer, which builds an ExoPlayer source from the is* flags
 * and seeks to a saved position. ComponentListener handles playback errors by retrying the same
 * resolution, moving to another, or fetching server-cached YouTube URLs; lifecycle methods release
 * the player and save the resume position. The chat keeps messages in messageMap and idList,
 * merges pushed broadcasts and fetched pages into them, and polls again on a random 8 to 13 second
 * timer.
 */
package com.android.whitelabels.Views.Activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.ChatScrollListener;
import com.android.whitelabels.Utils.ElapsedTimer;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.JwPlayerExtractorTask;
import com.android.whitelabels.Utils.KeyboardPopupWindow;
import com.android.whitelabels.Utils.StreamValidatorTask;
import com.android.whitelabels.Utils.VimeoMediaTask;
import com.android.whitelabels.Utils.VimeoPlayerScraper;
import com.android.whitelabels.Views.Adapters.BottomNavigation;
import com.android.whitelabels.Views.Adapters.ChatMessageAdapter;
import com.android.whitelabels.Views.Adapters.VideoPopUpMenuAdapter;
import com.android.whitelabels.Views.PrefManager;
import com.android.whitelabels.Views.book_details.BookDetailsAct;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.listeners.ActionCallback;
import com.android.whitelabels.listeners.ExtractorListener;
import com.android.whitelabels.listeners.StreamValidatorListener;
import com.android.whitelabels.listeners.StringResultListener;
import com.android.whitelabels.listeners.UrlValidatorListener;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.chat.ChatApi;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.HistoryApi;
import com.android.wslibrary.library.YoutubeUrlApi;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.NotificationModel;
import com.android.wslibrary.process.WonderPublishingParser;
import com.android.wslibrary.time.ServerTimeHelper;
import com.arihant.publication.R;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.naveed.ytextractor.ExtractorException;
import com.naveed.ytextractor.YoutubeStreamExtractor;
import com.naveed.ytextractor.model.YoutubeMedia;
import com.naveed.ytextractor.model.YoutubeMeta;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.book_details.data.models.BookDetails;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;

/**
 * Implements KeyboardHeightListener so the chat input box can follow the soft keyboard;
 * keyboardHeightProvider reports heights to onKeyboardHeightChanged while the activity is resumed.
 */
public class CustomMediaPlayer extends BaseActivity implements KeyboardPopupWindow.KeyboardHeightListener {

    private static final String TAG = "CustomPlayer";

    /**
     * The view that initPlayer and initUploadedPlayer attach each new player to; onDestroy
     * detaches the player and sets this field to null.
     */
    PlayerView videoPlayer;

    /**
     * Static, so it outlives this activity instance. onPause, pictureInPicture and
     * changeVideoQuality store the current position here, and initPlayer seeks to it when it is
     * above zero; onBackPressed and onDestroy reset it to 0.
     */
    private static long playPosition;
    /**
     * videoUri is parsed again from youtubeUri on every initPlayer call; uploadedVideoUrl comes
     * from the intent's "videoUrl" extra and is used only by initUploadedPlayer.
     */
    private Uri videoUri, uploadedVideoUrl;
    /**
     * Set from the first entry of sparseOPUSAudioUrl and read only when initPlayer merges a
     * video-only stream with a separate audio stream.
     */
    private Uri audioUri;
    /**
     * The stream URL the next initPlayer call plays, whatever the host; extractors,
     * changeVideoQuality, changeVideoSource and onResume set it before calling initPlayer. Static,
     * and reset to an empty string by onBackPressed and onDestroy.
     */
    private static String youtubeUri;
    /**
     * Last orientation recorded by init or onConfigurationChanged; showPopUpMenu, the controller
     * visibility listener and the full-screen button read it instead of asking the configuration
     * again.
     */
    private static int newOrientation;
    /**
     * The resolution key of youtubeUri in sparseAdaptiveVideoUrlList. 0 means no resolution was
     * chosen yet: onResume then does not rebuild the player, and changeVideoSource runs a fresh
     * extraction instead of switching.
     */
    private static int currentVideoSource;
    private ImageButton playSpeedBtn, playQualityBtn;
    private ImageButton playBtn;
    private ImageButton pauseBtn, resizeBtn, fullScreenBtn, scrollDownBtn;
    /**
     * false after the user taps pause. ComponentListener reads it when a player becomes ready or
     * buffers and pauses it again, so a rebuilt player, which initPlayer starts with
     * play-when-ready, keeps the user's choice.
     */
    private static boolean playStatus = true;
    /**
     * onPlayerError sets this false when the device is offline; networkStatusChecker rebuilds the
     * player only while it is false, and initPlayer sets it true again.
     */
    private static boolean playerInitialized;
    private TextView videoTitle, overlayTextView, videoTitleLand, liveStatusText, resumeVideo, startOverVideo;
    /**
     * Set in onCreate to a thumbnail URL built from resLink as a YouTube video id.
     */
    private static String audioThumbnail;
    private VideoPopUpMenuAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView popupList;
    private PopupWindow popupWindow;
    private static String stringCurrentVideoSource;
    /**
     * Current player. Quality changes, error retries and onResume release it and build another;
     * onPause, onBackPressed and onDestroy set it to null, which onResume uses to decide whether
     * to rebuild.
     */
    ExoPlayer player;
    /**
     * Builds a new player for youtubeUri, using the source type chosen by the is* flags, applies
     * the start position and passes it the media source. Callers must set youtubeUri first. For
     * merged YouTube streams they must also fill sparseOPUSAudioUrl. Any exception is reported to
     * Crashlytics with resLink, and then the restart dialog offers a retry.
     */
    void initPlayer() {
        try {
            // Hides the spinner and loading text that init shows; only init makes them visible, so
            // they stay hidden after the first build.
            videoLoader.setVisibility(View.GONE);
            videoLoadingText.setVisibility(View.GONE);
            Log.d(TAG, "init player started");
            // Starts the timing that is logged after the start-position handling as the duration
            // to map.
            startTime = DateTime.now();
            videoUri = Uri.parse(youtubeUri);
            // Only YouTube extraction fills sparseOPUSAudioUrl; on other paths it is null or empty
            // and audioUri keeps whatever value it had.
            if(sparseOPUSAudioUrl != null && !sparseOPUSAudioUrl.isEmpty()) {
                audioUri = Uri.parse(sparseOPUSAudioUrl.get(0));
            }

            // A new listener per build; every teardown path later passes this field to
            // removeListener, so it has to be the instance added to the player built here.
            componentListener = new ComponentListener();

            // Releases any player the caller left in the field before a new one is built.
            if (player != null) {
                player.release();
                player = null;
            }
            trackSelector = new DefaultTrackSelector(this);
            // Live streams get the library's default buffering; everything else uses loadControl
            // from onCreate, with its 20-second buffer and 1.5-second start threshold.
            if(isLiveStream) {
                player = new ExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
            } else {
                player = new ExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
            }
            // The source type follows the flags the extractor set. They are tested in this order,
            // so when more than one is set the first match wins; DASH, HLS and progressive come
            // from YouTube extraction, while JW Player and Vimeo decide by the URL text.
            if(isDashContent) {
                mediaSource = new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(videoUri));
            } else if(isHlsContent) {
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(videoUri));
            } else if(isProgressive) {
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(videoUri));
            } else if(isJWPlayer) {
                // A URL containing m3u8 is played as an HLS playlist and the quality button is
                // hidden; any other URL plays as a single progressive file and the quality menu is
                // offered.
                if(videoUri.toString().contains("m3u8")) {
                    mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(videoUri));
                    playQualityBtn.setVisibility(View.GONE);
                } else {
                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(videoUri));
                    playQualityBtn.setVisibility(View.VISIBLE);
                }
            } else if(isVimeo) {
                // Same rule as for JW Player: m3u8 means HLS without the quality button, anything
                // else progressive with it.
                if(videoUri.toString().contains("m3u8")) {
                    mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(videoUri));
                    playQualityBtn.setVisibility(View.GONE);
                } else {
                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(videoUri));
                    playQualityBtn.setVisibility(View.VISIBLE);
                }
            } else {
                // Reached when no flag is set, which after YouTube extraction is the video-only
                // case: the chosen video URL and the first audio-only URL are loaded as two
                // progressive sources and played together by MergingMediaSource.
                ProgressiveMediaSource videoSource =
                        new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(MediaItem.fromUri(videoUri));
                ProgressiveMediaSource audioSource =
                        new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(MediaItem.fromUri(audioUri));
                mediaSource = new MergingMediaSource(videoSource, audioSource);
            }
            // Marks the player as built, so networkStatusChecker will not rebuild it until
            // onPlayerError clears the flag again.
            playerInitialized = true;
            player.addListener(componentListener);
            player.setPlayWhenReady(true);
            videoPlayer.setPlayer(player);
            // A player now exists, so any loading or retry message from the extraction phase is
            // removed.
            if(customSnackBar != null) {
                customSnackBar.dismiss();
            }
            // Live streams skip all start-position handling.
            if(!isLiveStream) {
                try {
                    // A position from this session wins over a stored one, so a rebuild after
                    // onPause, picture-in-picture or a quality change continues where the old
                    // player stopped.
                    if(playPosition > 0) {
                        haveCustomStartPosition = true;
                        player.seekTo(playPosition);
                    } else if (!WonderPrefs.getInstance(this).getVideoResumePosition().isEmpty()) {
                        HashMap<String, Long> posMap = new HashMap<>();
                        // The stored value is a map printed as text, such as "{abc=5000, xyz=0}".
                        // Splitting on commas gives "{abc=5000" and " xyz=0}"; the last "="
                        // separates link from position, so after braces and spaces are stripped
                        // this yields abc mapped to 5000 and xyz to 0. Using the last "=" keeps
                        // links that themselves contain "=" intact.
                        String[] pos = WonderPrefs.getInstance(this).getVideoResumePosition().split(",");
                        for (String s : pos) {
                            int lastIndex = s.lastIndexOf("=");
                            String resLink = s.substring(0, lastIndex);
                            String position = s.substring(lastIndex).replace("=", "");
                            posMap.put(resLink.replace("{", "").trim(), Long.valueOf(position.replace("}", "").trim()));
                        }
                        // Seeks only when this link has a stored position above zero.
                        if (!posMap.isEmpty() && posMap.get(resLink) != null && posMap.get(resLink) > 0L) {
                            haveCustomStartPosition = true;
                            player.seekTo(posMap.get(resLink));
                        }
                    } else {
                        // Nothing stored at all, so playback starts from the beginning and
                        // setMediaSource may reset the position.
                        haveCustomStartPosition = false;
                        player.seekTo(0);
                    }
                } catch (NumberFormatException e) {
                    haveCustomStartPosition = false;
                    player.seekTo(0);
                }
            }
            Log.d(TAG, "prepare player done");
            endTime = DateTime.now();
            Log.d(TAG, "Duration to map -- success: "+ new Duration(startTime, endTime).getStandardSeconds());

            // The second argument is !haveCustomStartPosition, so that flag must agree with
            // whether seekTo was called above. Live streams take the one-argument call.
            if(isLiveStream)
                player.setMediaSource(mediaSource);
            else
                player.setMediaSource(mediaSource, !haveCustomStartPosition);
            // prepare starts loading; startTime is reset just after it, so onPlayerStateChanged
            // logs how long preparation took.
            player.prepare();
            Log.d(TAG, "preparing player started");
            startTime = DateTime.now();
        }catch (Exception e){
            // Reports the failure with the user's mobile number as user id and the failing link,
            // then shows the restart dialog, whose OK starts extraction from resLink again.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().setUserId(Wonderslate.getInstance().getDbAccess().getUserMobile());
            FirebaseCrashlytics.getInstance().setCustomKey("Video Exception Message", e.toString());
            FirebaseCrashlytics.getInstance().setCustomKey("Video Link", resLink);
            FirebaseCrashlytics.getInstance().recordException(new Exception());
            showRestartAlertDialog();
        }
    }

    /**
     * Working references used by checkUrlValidity while probes answer; they point at the
     * collections the caller passed, so removing a failed stream here also removes it from
     * sparseAdaptiveVideoUrlList.
     */
    HashMap<Integer, String> refinedStreamMap;
    List<Integer> refinedResolutionList;

    private RelativeLayout customPlayerLayout;
    RelativeLayout bottom_view;
    /**
     * Loading spinner and text shown by init and hidden when initPlayer or initUploadedPlayer
     * first builds a player.
     */
    AVLoadingIndicatorView videoLoader;
    TextView videoLoadingText;
    /**
     * From the "chapterDetail" extra. When present it supplies the comment settings, title, player
     * name and resource id, and onBackPressed saves history with its ids.
     */
    private ChapterElementsModel chapterDetails;
    /**
     * From the "HistoryModel" extra; onBackPressed uses it for the history record when
     * chapterDetails is null, sending chapter id "1".
     */
    private ChapterElementsModel HistorychapterDetails;
    private String SelectedChapter;
    /**
     * Bandwidth class read from ConnectionClassManager right after sampling starts; its name
     * selects the starting resolution for YouTube and JW Player streams.
     */
    private ConnectionQuality mConnectionClass = ConnectionQuality.UNKNOWN;
    private DeviceBandwidthSampler mDeviceBandwidthSampler;
    /**
     * The link from the intent that decides the extractor: no "/" or a YouTube host means YouTube,
     * "jwplatform" means JW Player, "vimeo" means Vimeo. It is also the key for stored resume
     * positions and the value sent with every crash report. Static, so it outlives this instance.
     */
    private static String resLink;
    private String[] videoUrls;
    private SparseArray<?> sparseVideoMetaArray;
    /**
     * Resolution (for example 720) to stream URL. The extractors replace the map,
     * updateStreamLinksFrom merges into it and getYTUrlsRemote clears and refills it; every
     * quality change and retry takes its URL from here.
     */
    private HashMap<Integer, String> sparseAdaptiveVideoUrlList, sparseMuxedVideoUrlList;
    /**
     * Resolutions present in sparseAdaptiveVideoUrlList, sorted highest first by the YouTube, JW
     * Player and Vimeo extractors; changeVideoSource relies on that order to step down by moving
     * to the next index.
     */
    private List<Integer> sparseAdaptiveResolutionList;
    /**
     * Audio-only stream URLs from YouTube progressive extraction, stored without duplicates;
     * initPlayer uses the first one as the audio half of the merged source.
     */
    private List<String> sparseOPUSAudioUrl;
    private List<Integer> sparseMuxedResolutionList;
    private HashMap<Integer, Boolean> sparseVideoMetaList;
    private List<Integer> sparseKeyList;
    /**
     * Set to this activity in onCreate and passed to BottomNavigation.
     */
    private Context mContext;
    /**
     * Source-type flags set by the extractors and read by initPlayer to choose the media source.
     * isLiveStream also turns off resume saving, saved-position seeks and speed changes, and is
     * required before the chat is shown.
     */
    private boolean isHlsContent, isDashContent, isJWPlayer, isProgressive, isVimeo, isLiveStream;
    private ComponentListener componentListener;
    private DefaultTrackSelector trackSelector;
    DataSource.Factory dataSourceFactory;
    DefaultBandwidthMeter defaultBandwidthMeter;

    /**
     * Built once in onCreate and shared by every non-live player.
     */
    DefaultLoadControl loadControl;
    MediaSource mediaSource;
    /**
     * true when initPlayer seeked to a saved position; it is passed inverted to setMediaSource so
     * that the seek made before setMediaSource is kept.
     */
    boolean haveCustomStartPosition;
    /**
     * Lets onPlayerError tell a lost connection apart from a failing stream server.
     */
    InternetConnectionChecker internetConnectionChecker;
    String tempLiveUrl;
    /**
     * When true, leaving the screen also opens the book details screen for chapterDetails' book.
     */
    private boolean isFromDeepLink;
    /**
     * Resource id used by the chat calls, the watching-user calls and the server cache of YouTube
     * URLs.
     */
    private String videoResId;
    private String videoPlayerName;
    /**
     * Title shown above the player, in landscape and as the title of the failure dialogs.
     */
    private String videoResName;
    /**
     * Reports keyboard heights to onKeyboardHeightChanged; its listener is cleared in onPause and
     * set again in onResume, and it is shown only once initChatBox enables the chat.
     */
    private KeyboardPopupWindow keyboardHeightProvider;
    private int currentOverlayX;
    private int currentOverlayY;
    /**
     * Refresh button of the default chat header; when the SHOW_NEW_HEADER extra is true, onCreate
     * hides it and uses newRefreshLytWS with refreshBtn instead.
     */
    private Button chatRefreshBtn;
    private FrameLayout newRefreshLytWS;
    private boolean showNewHeader = false;
    /**
     * "on" keeps the chat visible for live videos even when allowComments does not allow posting.
     */
    private String displayComments;
    private Button refreshBtn;
    private LinearLayout resumeVideoLayout;
    /**
     * Replaced in onCreate by the thumbnail URL built from resLink.
     */
    private String thumbnailUrl = "https://images.example/cover.jpg?raw=true";
    /**
     * Sent with the history record; both stay empty unless the intent carries instituteId and
     * batchId together.
     */
    private String batchId = "";
    private String instituteId = "";

    /**
     * Adds one chat message and scrolls to it. A server copy of the user's own pending message
     * replaces the local entry instead, through updateLocalMessage. A pending local message, whose
     * id starts with "localId_", is sent to the server here, only when it is first added to the
     * list.
     */
    private synchronized void addMessage(NotificationModel notificationModel) {
        if (updateLocalMessage(notificationModel))
            return;
        if (!idList.contains(notificationModel.getMessageId())) {
            messageMap.put(notificationModel.getMessageId(), notificationModel);
            idList.add(notificationModel.getMessageId());
            if(notificationModel.getMessageId().contains("localId_"))
                sendMessage(notificationModel.getMessage(), videoResId);
            // The message was appended, so it sits at the last index; one insert notification
            // avoids rebinding the whole list.
            int lastIndex = idList.size() - 1;
            messageAdapter.notifyItemInserted(lastIndex);
            chatMessageRecyclerView.scrollToPosition(lastIndex);
        }
        // Runs for duplicates too, so the scroll listener's bounds follow the list in every case.
        updateCurrentMinMaxMessageNo();
    }

    /**
     * Copies the chat numbers of the first and last listed messages into chatScrollListener, which
     * the fetches and the broadcast receiver use as the oldest and newest numbers shown. Example:
     * idList a, b, c with numbers 40, 41 and 42 gives min 40 and max 42.
     */
    private void updateCurrentMinMaxMessageNo() {
        try {
            if (idList == null || idList.isEmpty())
                return;
            String first = idList.get(0);
            if (messageMap.containsKey(first))
                chatScrollListener.setCurrMin(messageMap.get(first).getChatMessageNo());
            String last = idList.get(idList.size() - 1);
            if (messageMap.containsKey(last))
                chatScrollListener.setCurrMax(messageMap.get(last).getChatMessageNo());
            Log.e(TAG, "updateCurrentMinMaxMessageNo: max-" + chatScrollListener.getCurrMax() + " min-" + chatScrollListener.getCurrMin());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Warns that memory is low. On Okay, a player that was not playing gets a fresh YouTube
     * extraction, while a playing one is left alone.
     */
    private void showMemoryWarningDialog(boolean isPlayerPlaying) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Insufficient memory! ");
        dialogBuilder.setMessage("Not enough memory left to continue the video!!!\n" + "System may close the app without warning!!!");
        dialogBuilder.setPositiveButton("Okay", null);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // The button only exists after show, so the listener is set here; replacing the button's
        // listener also takes away the automatic close, so the dialog is dismissed explicitly.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Restart the extraction only when the player was not playing
            if (!isPlayerPlaying) {
                extractYoutubeUrl();
            }
            dialog.dismiss();
        });
    }

    /**
     * Player callbacks for this activity. initPlayer and initUploadedPlayer create a new instance
     * each time. Every teardown passes the current instance to removeListener() before dropping the player.
     */
    private class ComponentListener implements Player.Listener {

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Object manifest;
            Log.d(TAG, "track changed on player");

            // This applies only to Vimeo live streams with reason TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED. The HLS manifest entries are
            // merged into the resolution maps. The first time only, playback switches to 240
            // through changeVideoQuality. isInitialResChanged is never cleared in this class, so
            // the switch happens once per activity instance.
            if(player != null && isVimeo && isLiveStream && reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) {
                // For HLS content the current manifest holds the multivariant playlist, whose
                // variant heights become resolution keys.
                manifest = player.getCurrentManifest();
                if (manifest instanceof HlsManifest){
                    updateStreamLinksFrom((HlsManifest) manifest);
                    if(!isInitialResChanged) {
                        isInitialResChanged = true;
                        // Clears the error count so the switch starts with a fresh same-resolution
                        // retry in changeVideoSource.
                        videoFirstTry = 0;
                        changeVideoQuality(240);
                    }
                }
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            Log.d(TAG, "track changed on player");
            Log.d(TAG, "track groups " + tracks.getGroups());
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Log.d(TAG, "load on player: " + isLoading);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Log.d(TAG, "player state: repeat mode changed");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Log.d(TAG, "player state: shuffle enabled");
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Each error adds to videoFirstTry, which changeVideoSource reads: at 1 it retries the
            // same resolution, above 1 it moves to another. The count returns to 0 once playback
            // reaches the ready state.
            videoFirstTry++;
            Log.e(TAG, "playback error" ,error);
            // No connectivity: the position is kept for later and the player waits; clearing
            // playerInitialized lets networkStatusChecker rebuild the player when the network
            // returns.
            if (!internetConnectionChecker.isNetworkConnected(CustomMediaPlayer.this)) {

                //No Internet
                if (!isLiveStream) {
                    // Saves only a position strictly inside the video, so a finished or unstarted
                    // video is not stored for resume.
                    if (player.getCurrentPosition() != player.getDuration() && player.getCurrentPosition() != 0) {
                        WonderPrefs.getInstance(CustomMediaPlayer.this).saveVideoResumePosition(player.getCurrentPosition(), resLink);
                    }
                }

                customSnackBar.show("No Internet. Please connect device to internet", 0);
                playStatus = true;
                playerInitialized = false;

            } else {
                // The network is up, so the failure is handled as a stream problem, chosen by the
                // error's message or cause.
                customSnackBar.show("Connection lost to video server. Retrying \u2026", -2);
                // A message containing "302": JW Player and Vimeo retry through changeVideoSource,
                // while YouTube first asks the server for cached stream URLs and falls back to a
                // new extraction.
                if (error.getMessage().contains("302")) {
                    if(isVimeo || isJWPlayer) {
                        customSnackBar.show("Changing Video Source", 0);
                        changeVideoSource();
                    } else {
                        getYTUrlsRemote(videoResId);
                    }
                }  else if (error.getMessage().contains("IllegalState")) {
                    if(isVimeo || isJWPlayer) {
                        customSnackBar.show("Error While Streaming Video, Trying Again...", 0);
                        changeVideoSource();
                    } else {
                        getYTUrlsRemote(videoResId);
                    }
                } else if(error.getCause() instanceof HlsPlaylistTracker.PlaylistStuckException) {
                    if (player != null) {
                        player.removeListener(componentListener);
                        player.release();
                        player = null;
                        initPlayer();
                    }
                } else if(error.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                    if (!internetConnectionChecker.isNetworkConnected(CustomMediaPlayer.this)) {

                        //No Internet
                        if (!isLiveStream) {
                            if (player.getCurrentPosition() != player.getDuration() && player.getCurrentPosition() != 0) {
                                WonderPrefs.getInstance(CustomMediaPlayer.this).saveVideoResumePosition(player.getCurrentPosition(), resLink);
                            }
                        }

                        customSnackBar.show("No Internet. Please connect device to internet", 0);
                        playStatus = true;
                        playerInitialized = false;

                    } else {
                        if(isVimeo || isJWPlayer) {
                            customSnackBar.show("Error While Streaming Video, Trying Again...", 0);
                            changeVideoSource();
                        } else {
                            getYTUrlsRemote(videoResId);
                        }
                    }
                } else {
                    if(isVimeo || isJWPlayer) {
                        customSnackBar.show("Error While Streaming Video, Trying Again...", 0);
                        changeVideoSource();
                    } else {
                        getYTUrlsRemote(videoResId);
                    }
                }
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // startTime is reset by initPlayer right after prepare, so the logged duration is
            // measured from the start of preparation.
            Log.d(TAG, "player state changed");
            Log.d(TAG, "prepare player done");
            endTime = DateTime.now();
            Log.d(TAG, "Duration to prepare -- success: "+ new Duration(startTime, endTime).getStandardSeconds());
            // Playback states: 1 idle, 2 buffering, 3 ready, 4 ended
            if ((playWhenReady) && (playbackState == Player.STATE_READY)) {
                Log.d(TAG, "player state: ready to play");
                // Reaching ready clears the error count, so the next failure starts with a
                // same-resolution retry again.
                videoFirstTry = 0;
                // playStatus false means the user paused; initPlayer builds players with
                // play-when-ready set, so the player is paused again here to keep that choice.
                if (!playStatus) {
                    playBtn.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.GONE);
                    playStatus = false;
                    player.setPlayWhenReady(false);
                }
            } else if ((playWhenReady) && (playbackState == Player.STATE_BUFFERING)) {
                Log.d(TAG, "player state: buffering");
                // Same rule while buffering, so a paused user does not hear playback resume after
                // a rebuild.
                if (!playStatus) {
                    playBtn.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.GONE);
                    playStatus = false;
                    player.setPlayWhenReady(false);
                }
            } else if ((playWhenReady) && (playbackState == Player.STATE_IDLE)) {
                Log.d(TAG, "player state: idle");
            } else if ((playWhenReady) && (playbackState == Player.STATE_ENDED)) {
                // At the end the play button is shown and play-when-ready cleared; playStatus
                // false then keeps any later ready state paused.
                Log.d(TAG, "player state: end");
                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.GONE);
                playStatus = false;
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Once playback actually starts, the slow-load timer started in init is stopped and
            // its message removed.
            if (isAPiTimerRunning() && isPlaying) {
                stopApiTimer();
                if(customSnackBar != null) {
                    customSnackBar.dismiss();
                }
            }
        }
    }

    /**
     * Set on the first Vimeo live playlist change so that the switch to 240 happens once per
     * activity instance.
     */
    private boolean isInitialResChanged;

    /**
     * Looks up Vimeo streams for url through VimeoMediaTask on the thread pool. A non-empty result
     * is played as on-demand video at the highest standard height available. An empty result means
     * the video has no files, so the page at resLink is scraped for a live HLS link, which is then
     * played as live with chat. Every failure ends in the alert dialog that leaves the screen.
     */
    private void extractVimeoUrl(String url) {
        try {
            new VimeoMediaTask(new ExtractorListener() {
                @Override
                public void onExtractorSuccess(int method, HashMap<Integer, String> streamMap, String videoMetaData) {
                    Log.d(TAG, "Vimeo Extraction done");
                    FirebaseCrashlytics.getInstance().setUserId(Wonderslate.getInstance().getDbAccess().getUserMobile());
                    FirebaseCrashlytics.getInstance().setCustomKey("Status", "Vimeo Extraction Success");
                    FirebaseCrashlytics.getInstance().setCustomKey("Video Link", resLink);
                    FirebaseCrashlytics.getInstance().setCustomKey("Vimeo MediResponse", streamMap.size());
                    FirebaseCrashlytics.getInstance().log("Inside Vimeo Extraction");
                    FirebaseCrashlytics.getInstance().recordException(new Exception());
                    // No file URLs: the live path is tried with VimeoPlayerScraper on resLink.
                    if(streamMap.size() == 0) {
                        String[] videoLink = new String[1];
                        new VimeoPlayerScraper(new StringResultListener() {
                            @Override
                            public void onSuccess(String responseBodyString) {
                                videoLink[0] = responseBodyString;
                                // A non-empty link switches this screen to live mode: the device
                                // is registered as watching, the live label and chat appear, and
                                // the link plays as HLS.
                                if (videoLink[0] != null && !videoLink[0].isEmpty()){
                                    isLiveStream = true;
                                    addWatchingUser(videoResId, getFirebaseToken());
                                    liveStatusText.setVisibility(View.VISIBLE);
                                    initChatBox();
                                    youtubeUri = videoLink[0];
                                    isHlsContent = true;
                                    initPlayer();
                                } else {
                                    //Since link not fetched
                                    showAlertDialog("There seems to be something wrong with the video. Please try again after some time.");
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                //Since link not fetched
                                showAlertDialog("There seems to be something wrong with the video. Please try again after some time.");
                            }
                        }).execute(resLink);
                    } else {
                        // isLiveStream is still false on this path, so initChatBox hides the chat.
                        initChatBox();
                        sparseAdaptiveVideoUrlList = streamMap;
                        sparseAdaptiveResolutionList = new ArrayList<>();
                        sparseAdaptiveResolutionList.addAll(streamMap.keySet());
                        if (sparseAdaptiveVideoUrlList != null && sparseAdaptiveVideoUrlList.size() > 0) {
                            // Highest first, the order changeVideoSource expects when it steps to
                            // a lower resolution.
                            Collections.sort(sparseAdaptiveResolutionList, Collections.reverseOrder());
                            mDeviceBandwidthSampler.startSampling();
                            mConnectionClass = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
                            // A single entry is played whatever its height. Otherwise the first of
                            // 1080, 720, 480, 360, 240 and 144 with a non-empty URL is chosen; for
                            // example keys 720 and 360 give 720.
                            if (sparseAdaptiveVideoUrlList.size() == 1) {
                                youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                currentVideoSource = sparseAdaptiveResolutionList.get(0);
                            } else if( sparseAdaptiveVideoUrlList.get(1080) != null && !sparseAdaptiveVideoUrlList.get(1080).isEmpty()) {
                                youtubeUri = sparseAdaptiveVideoUrlList.get(1080);
                                currentVideoSource = 1080;
                            } else if(sparseAdaptiveVideoUrlList.get(720) != null && !sparseAdaptiveVideoUrlList.get(720).isEmpty()) {
                                youtubeUri = sparseAdaptiveVideoUrlList.get(720);
                                currentVideoSource = 720;
                            } else if(sparseAdaptiveVideoUrlList.get(480) != null && !sparseAdaptiveVideoUrlList.get(480).isEmpty()) {
                                youtubeUri = sparseAdaptiveVideoUrlList.get(480);
                                currentVideoSource = 480;
                            } else if(sparseAdaptiveVideoUrlList.get(360) != null && !sparseAdaptiveVideoUrlList.get(360).isEmpty()) {
                                youtubeUri = sparseAdaptiveVideoUrlList.get(360);
                                currentVideoSource = 360;
                            } else if(sparseAdaptiveVideoUrlList.get(240) != null && !sparseAdaptiveVideoUrlList.get(240).isEmpty()) {
                                youtubeUri = sparseAdaptiveVideoUrlList.get( 240);
                                currentVideoSource = 240;
                            } else if(sparseAdaptiveVideoUrlList.get(144) != null && !sparseAdaptiveVideoUrlList.get(144).isEmpty()) {
                                youtubeUri = sparseAdaptiveVideoUrlList.get(144);
                                currentVideoSource = 144;
                            }
                            mDeviceBandwidthSampler.stopSampling();
                            Log.d(TAG, "Coming from youtube extractor, is finishing: " + isFinishing());
                            Log.d(TAG, "Coming from youtube extractor, is destroyed: " + isDestroyed());
                            Log.d(TAG, "Init Player");
                            // The task result can arrive after the user has left; no player is
                            // built for a finishing or destroyed activity.
                            if (!isFinishing() && !isDestroyed())
                                initPlayer();
                        } else {
                            showAlertDialog("There seems to be something wrong with the video. Please try again after some time.");
                        }
                    }
                }

                // Reports the failure and shows its title in the dialog whose button leaves the
                // screen.
                @Override
                public void onExtractorError(int method, String exceptionTitle, String exceptionMessage) {
                    //Display error and Finish the activity
                    FirebaseCrashlytics.getInstance().setUserId(Wonderslate.getInstance().getDbAccess().getUserMobile());
                    FirebaseCrashlytics.getInstance().setCustomKey("Video Exception Message", exceptionTitle);
                    FirebaseCrashlytics.getInstance().setCustomKey("Video Link", resLink);
                    FirebaseCrashlytics.getInstance().recordException(new Exception());
                    showAlertDialog(exceptionTitle);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, resLink);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().setUserId(Wonderslate.getInstance().getDbAccess().getUserMobile());
            FirebaseCrashlytics.getInstance().setCustomKey("Video Exception Message", e.toString());
            FirebaseCrashlytics.getInstance().setCustomKey("Video Link", resLink);
            FirebaseCrashlytics.getInstance().recordException(new Exception());
        }
    }

    /**
     * Fetches JW Player media for url and picks a starting resolution from the measured connection
     * class, using heights of 540, 360, 270 and 180. An empty result shows a message whose OK
     * leaves the screen; an extraction error shows the restart dialog.
     */
    private void extractJWPlayerUrl(String url) {
        new JwPlayerExtractorTask(new ExtractorListener() {
            @Override
            public void onExtractorSuccess(int method, HashMap<Integer, String> videoUrl, String videoTitle) {
                initChatBox();
                sparseAdaptiveVideoUrlList = videoUrl;
                sparseAdaptiveResolutionList = new ArrayList<>();
                sparseAdaptiveResolutionList.addAll(videoUrl.keySet());
                if (sparseAdaptiveVideoUrlList != null && sparseAdaptiveVideoUrlList.size() > 0) {
                    Collections.sort(sparseAdaptiveResolutionList, Collections.reverseOrder());
                    mDeviceBandwidthSampler.startSampling();
                    mConnectionClass = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
                    // A single entry is played whatever the connection class.
                    if (sparseAdaptiveVideoUrlList.size() == 1) {
                        youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                        currentVideoSource = sparseAdaptiveResolutionList.get(0);
                    } else {
                        // EXCELLENT and GOOD take the highest resolution; MODERATE takes the first
                        // present of 540, 360, 270 and 180, POOR the first present of 180, 270 and
                        // 360, and both fall back to the highest. Example: keys 720, 360 and 180
                        // under MODERATE give 360.
                        switch (mConnectionClass.name()) {
                            case "UNKNOWN":
                                youtubeUri = sparseAdaptiveVideoUrlList.get(180);
                                currentVideoSource = sparseAdaptiveResolutionList.get(sparseAdaptiveResolutionList.size() - 2);
                                break;
                            case "EXCELLENT":
                                youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                break;
                            case "GOOD":
                                youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                break;
                            case "MODERATE":
                                if (sparseAdaptiveVideoUrlList.containsKey(540)) {
                                    youtubeUri = sparseAdaptiveVideoUrlList.get(540);
                                    currentVideoSource = 540;
                                } else if (sparseAdaptiveVideoUrlList.containsKey(360)) {
                                    youtubeUri = sparseAdaptiveVideoUrlList.get(360);
                                    currentVideoSource = 360;
                                } else if (sparseAdaptiveVideoUrlList.containsKey(270)) {
                                    youtubeUri = sparseAdaptiveVideoUrlList.get(270);
                                    currentVideoSource = 270;
                                } else if (sparseAdaptiveVideoUrlList.containsKey(180)) {
                                    youtubeUri = sparseAdaptiveVideoUrlList.get(180);
                                    currentVideoSource = 180;
                                } else {
                                    youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                    currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                }
                                break;
                            case "POOR":
                                if (sparseAdaptiveVideoUrlList.containsKey(180)) {
                                    youtubeUri = sparseAdaptiveVideoUrlList.get(180);
                                    currentVideoSource = 180;
                                } else if (sparseAdaptiveVideoUrlList.containsKey(270)) {
                                    youtubeUri = sparseAdaptiveVideoUrlList.get(270);
                                    currentVideoSource = 270;
                                } else if (sparseAdaptiveVideoUrlList.containsKey(360)) {
                                    youtubeUri = sparseAdaptiveVideoUrlList.get(360);
                                    currentVideoSource = 360;
                                } else {
                                    youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                    currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                }
                                break;
                        }
                    }
                    mDeviceBandwidthSampler.stopSampling();
                    Log.d(TAG, "Coming from youtube extractor, is finishing: " + isFinishing());
                    Log.d(TAG, "Coming from youtube extractor, is destroyed: " + isDestroyed());
                    // The result can arrive after the user has left; no player is built for a
                    // finishing or destroyed activity.
                    if (!isFinishing() && !isDestroyed())
                        initPlayer();
                } else {
                    //Display error and Finish the activity
                    customSnackBar.show("This video is not available.", "OK", -2, () -> {
                        Log.d(TAG, "Video not found.");
                        customSnackBar.dismiss();
                        onBackPressed();
                    });
                }
            }

            @Override
            public void onExtractorError(int method, String exceptionTitle, String exceptionMessage) {
                showRestartAlertDialog();
            }
        }).execute(url);
    }

    /**
     * Extracts YouTube streams for resLink and sorts them into sparseAdaptiveVideoUrlList by
     * resolution while setting the source flags: live videos and adaptive-only results become HLS,
     * muxed progressive streams become progressive, and video-only streams are later merged with
     * the first audio stream. The URLs then go through checkUrlValidity, 144 is dropped, a
     * starting resolution is chosen from the connection class, the map is posted to the server
     * cache, and initPlayer runs.
     */
    private void extractYoutubeUrl() {
        Log.d(TAG, "youtube extraction started");
        startTime = DateTime.now();
        YoutubeStreamExtractor youtubeStreamExtractor = new YoutubeStreamExtractor(new YoutubeStreamExtractor.ExtractorListner() {
            @Override
            public void onExtractionDone(
                    List<YoutubeMedia> progressiveStream,
                    List<YoutubeMedia> adaptiveStream,
                    YoutubeMeta videoMeta) {
                Log.d(TAG, "extract youtube url done");
                endTime = DateTime.now();
                Log.d(TAG, "Duration to extract -- success: "+ new Duration(startTime, endTime).getStandardSeconds());
                customSnackBar.show("Loading Video.. Please Wait.", 0);
                Log.d(TAG, "parse youtube url started");
                startTime = DateTime.now();
                // Each extraction starts from empty collections, so streams from an earlier run do
                // not mix in.
                sparseAdaptiveResolutionList = new ArrayList<>();
                sparseMuxedResolutionList = new ArrayList<>();
                sparseAdaptiveVideoUrlList = new HashMap<>();
                sparseMuxedVideoUrlList = new HashMap<>();
                sparseOPUSAudioUrl = new ArrayList<>();
                // The resolution comes from the stream's position through getLiveIndexResolution,
                // not from a label; for example the muxed stream at index 4 is stored as 720.
                // Results above 1080 and repeats of a resolution are skipped.
                if(videoMeta != null && videoMeta.getisLive()) {
                    addWatchingUser(videoResId, getFirebaseToken());
                    isLiveStream = true;
                    liveStatusText.setVisibility(View.VISIBLE);
                    for(int i = 0; i < adaptiveStream.size(); i++) {
                        YoutubeMedia ytMedia = adaptiveStream.get(i);
                        if(ytMedia.isMuxed()) {
                            int resolution = getLiveIndexResolution(i);
                            if(!sparseAdaptiveResolutionList.contains(resolution) && resolution <= 1080) {
                                isHlsContent = true;
                                isDashContent = false;
                                sparseAdaptiveResolutionList.add(resolution);
                                sparseAdaptiveVideoUrlList.put(resolution, ytMedia.getUrl());
                            }
                        }
                    }
                } else {
                    // Labels such as "720p" are read as 720 after removing "p". A resolution
                    // already taken keeps the first stream that had it, and anything above 1080 is
                    // skipped.
                    if(progressiveStream.size() > 0) {
                        isLiveStream = false;
                        chatParentLayout.setVisibility(View.GONE);
                        chatRefreshBtn.setVisibility(View.GONE);
                        liveStatusText.setVisibility(View.GONE);
                        for (YoutubeMedia ytMedia : progressiveStream) {

                            if (ytMedia.isVideoOnly()) {
                                int resolution = Integer.valueOf(ytMedia.getResolution().replace("p", ""));
                                if (resolution <= 1080 && !sparseAdaptiveResolutionList.contains(resolution)) {
                                    isHlsContent = false;
                                    isDashContent = false;
                                    sparseAdaptiveResolutionList.add(resolution);
                                    sparseAdaptiveVideoUrlList.put(resolution, ytMedia.getUrl());
                                }
                            } else if (ytMedia.isAudioOnly()) {
                                if (!sparseOPUSAudioUrl.contains(ytMedia.getUrl()))
                                    sparseOPUSAudioUrl.add(ytMedia.getUrl());
                            } else if (ytMedia.isMuxed()) {
                                int resolution = Integer.valueOf(ytMedia.getResolution().replace("p", ""));
                                if (resolution <= 1080 && !sparseAdaptiveResolutionList.contains(resolution)) {
                                    isHlsContent = false;
                                    isDashContent = false;
                                    isProgressive = true;
                                    sparseAdaptiveResolutionList.add(resolution);
                                    sparseAdaptiveVideoUrlList.put(resolution, ytMedia.getUrl());
                                }
                            }
                        }
                    } else {
                        // Only adaptive streams were found: they are stored like the live case, by
                        // index and as HLS, but the video is not treated as live.
                        if(adaptiveStream.size() > 0) {
                            isLiveStream = false;
                            if (newRefreshLytWS != null){
                                newRefreshLytWS.setVisibility(View.GONE);
                            }
                            liveStatusText.setVisibility(View.GONE);
                            for(int i = 0; i < adaptiveStream.size(); i++) {
                                YoutubeMedia ytMedia = adaptiveStream.get(i);
                                if(ytMedia.isMuxed()) {
                                    int resolution = getLiveIndexResolution(i);
                                    if(!sparseAdaptiveResolutionList.contains(resolution) && resolution <= 1080) {
                                        isHlsContent = true;
                                        isDashContent = false;
                                        sparseAdaptiveResolutionList.add(resolution);
                                        sparseAdaptiveVideoUrlList.put(resolution, ytMedia.getUrl());
                                    }
                                }
                            }
                        } else if(videoMeta.getIsLiveContent() && videoMeta.getIsLowLatencyLiveStream() && !videoMeta.getisLive()){
                            customSnackBar.show("Video is being processed. Please check later.", "OK", -2, () -> {
                                Log.d(TAG, "No streaming Links were found. Video transitioning from live to uploaded.");
                                customSnackBar.dismiss();
                                onBackPressed();
                            });
                        } else {
                            //Display error and Finish the activity
                            customSnackBar.show("Video is not available.", "OK", -2, () -> {
                                Log.d(TAG, "Video not found.");
                                customSnackBar.dismiss();
                                onBackPressed();
                            });
                        }
                    }
                }

                // Shows or hides the chat according to the live flag set above.
                initChatBox();
                Log.d(TAG, "parse youtube url done");
                endTime = DateTime.now();
                Log.d(TAG, "Duration to parse -- success: "+ new Duration(startTime, endTime).getStandardSeconds());
                Log.d(TAG, "check youtube url started");
                startTime = DateTime.now();
                // Continues only after every probe answered, with the streams that passed.
                checkUrlValidity(sparseAdaptiveVideoUrlList, sparseAdaptiveResolutionList, new UrlValidatorListener() {
                    @Override
                    public void onUrlValidatorResponse(HashMap<Integer, String> validatedStreamMap, List<Integer> validatedResolutionList) {
                        Log.d(TAG, "check youtube url done");
                        endTime = DateTime.now();
                        Log.d(TAG, "Duration to check -- success: "+ new Duration(startTime, endTime).getStandardSeconds());
                        Log.d(TAG, "map youtube url started");
                        startTime = DateTime.now();
                        // 144 is removed from both the map and the list, so it is never chosen at
                        // start or offered in the quality menu.
                        sparseAdaptiveVideoUrlList = validatedStreamMap;
                        sparseAdaptiveVideoUrlList.remove(144);
                        sparseAdaptiveResolutionList = validatedResolutionList;
                        Iterator<Integer> iterator = sparseAdaptiveResolutionList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next() == 144) {
                                iterator.remove();
                            }
                        }
                        if (sparseAdaptiveVideoUrlList != null && sparseAdaptiveVideoUrlList.size() > 0) {
                            Collections.sort(sparseAdaptiveResolutionList, Collections.reverseOrder());
                            mDeviceBandwidthSampler.startSampling();
                            mConnectionClass = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
                            // The stored preference written by changeVideoQuality; 0 means none
                            // was stored.
                            int preferredResolution = WonderPublishApplication.getInstance().getDataManager().getPreferredVideoQuality();
                            if (preferredResolution == 0) {
                                // Chooses by connection class from the list sorted highest first.
                                // Example with 1080, 720, 480, 360 and 240: UNKNOWN takes the
                                // lowest, 240; EXCELLENT and GOOD take 1080; MODERATE takes the
                                // first present of 480, 360 and 240; POOR takes 240, then 360;
                                // each falls back to the highest.
                                switch (mConnectionClass.name()) {
                                    case "UNKNOWN":
                                        youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(sparseAdaptiveResolutionList.size() - 1));
                                        currentVideoSource = sparseAdaptiveResolutionList.get(sparseAdaptiveResolutionList.size() - 1);
                                        break;
                                    case "EXCELLENT":
                                        youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                        currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                        break;
                                    case "GOOD":
                                        youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                        currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                        break;
                                    case "MODERATE":
                                        if (sparseAdaptiveVideoUrlList.containsKey(480)) {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(480);
                                            currentVideoSource = 480;
                                        } else if (sparseAdaptiveVideoUrlList.containsKey(360)) {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(360);
                                            currentVideoSource = 360;
                                        } else if (sparseAdaptiveVideoUrlList.containsKey(240)) {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(240);
                                            currentVideoSource = 240;
                                        } else {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                            currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                        }
                                        break;
                                    case "POOR":
                                        if (sparseAdaptiveVideoUrlList.containsKey(240)) {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(240);
                                            currentVideoSource = 240;
                                        } else if (sparseAdaptiveVideoUrlList.containsKey(360)) {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(360);
                                            currentVideoSource = 360;
                                        } else {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                            currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                        }
                                        break;
                                }
                            } else {
                                // The same table is applied when a preferred quality is stored.
                                switch (mConnectionClass.name()) {
                                    case "UNKNOWN":
                                        youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(sparseAdaptiveResolutionList.size() - 1));
                                        currentVideoSource = sparseAdaptiveResolutionList.get(sparseAdaptiveResolutionList.size() - 1);
                                        break;
                                    case "EXCELLENT":
                                        youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                        currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                        break;
                                    case "GOOD":
                                        youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                        currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                        break;
                                    case "MODERATE":
                                        if (sparseAdaptiveVideoUrlList.containsKey(480)) {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(480);
                                            currentVideoSource = 480;
                                        } else if (sparseAdaptiveVideoUrlList.containsKey(360)) {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(360);
                                            currentVideoSource = 360;
                                        } else if (sparseAdaptiveVideoUrlList.containsKey(240)) {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(240);
                                            currentVideoSource = 240;
                                        } else {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                            currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                        }
                                        break;
                                    case "POOR":
                                        if (sparseAdaptiveVideoUrlList.containsKey(240)) {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(240);
                                            currentVideoSource = 240;
                                        } else if (sparseAdaptiveVideoUrlList.containsKey(360)) {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(360);
                                            currentVideoSource = 360;
                                        } else {
                                            youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(0));
                                            currentVideoSource = sparseAdaptiveResolutionList.get(0);
                                        }
                                        break;
                                }
                            }
                            mDeviceBandwidthSampler.stopSampling();
                            // Serialises the map as "resolution~url" pairs joined by "~~", for
                            // example "720~u1~~480~u2", the format getYTUrlsRemote parses back.
                            // The stream API needs Android N, so older devices skip the upload.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                String ytRes = sparseAdaptiveVideoUrlList.entrySet().stream()
                                        .map(entry -> entry.getKey() + "~" + entry.getValue()).collect(Collectors.joining("~~"));
                                postYTUrlsRemote(videoResId, ytRes);
                            }
                            Log.d(TAG, "Coming from youtube extractor, is finishing: " + isFinishing());
                            Log.d(TAG, "Coming from youtube extractor, is destroyed: " + isDestroyed());
                            // No player is built for a finishing or destroyed activity.
                            if (!isFinishing() && !isDestroyed()) {
                                Log.d(TAG, "map youtube url done");
                                endTime = DateTime.now();
                                Log.d(TAG, "Duration to map -- success: "+ new Duration(startTime, endTime).getStandardSeconds());
                                initPlayer();
                            }
                        } else {
                            //Display error and Finish the activity
                            customSnackBar.show("This video is not available.", "OK", -2, () -> {
                                Log.d(TAG, "Video not found.");
                                customSnackBar.dismiss();
                                onBackPressed();
                            });
                        }
                    }
                });
            }

            // Reports the title, message and exception, then offers the restart dialog.
            @Override
            public void onExtractionGoesWrong(
                    ExtractorException e, String exceptionTitle, String exceptionMessage) {
                Log.d(TAG, "extract youtube url done");
                endTime = DateTime.now();
                Log.d(TAG, "Duration to extract -- error: "+ new Duration(startTime, endTime).getStandardSeconds());
                FirebaseCrashlytics.getInstance().setUserId(Wonderslate.getInstance().getDbAccess().getUserMobile());
                FirebaseCrashlytics.getInstance().setCustomKey("Video Exception Message", exceptionTitle);
                FirebaseCrashlytics.getInstance().setCustomKey("Video Exception data",exceptionMessage);
                FirebaseCrashlytics.getInstance().setCustomKey("Video Link", resLink);
                FirebaseCrashlytics.getInstance().log("Video Exception Message " + exceptionTitle);
                FirebaseCrashlytics.getInstance().log("Video Exception data " + exceptionMessage);
                FirebaseCrashlytics.getInstance().setCustomKey("Video Link", resLink);
                FirebaseCrashlytics.getInstance().recordException(e);
                showRestartAlertDialog();
            }
        });
        // Starts extraction; the results arrive later in one of the two callbacks above.
        youtubeStreamExtractor.Extract(resLink);
    }

    /**
     * Probes each stream URL and passes on only the streams whose probe answered 200. Only results
     * that are not live, HLS or progressive are probed, which after YouTube extraction means the
     * video-only streams; everything else is passed through at once. Example: three streams
     * answering 200, 403 and 200 give one callback after the third answer, holding the two 200
     * entries.
     */
    private void checkUrlValidity(HashMap<Integer, String> streamMap, List<Integer> refinedResolutionList,
                                  UrlValidatorListener urlValidityCheckerCallBack) {
        refinedStreamMap = streamMap;
        this.refinedResolutionList = refinedResolutionList;
        if (!isLiveStream && !isHlsContent && !isProgressive) {
            try {
                int[] iteratorCount = {0};
                // Invalid streams are removed from the same map, so the total is taken up front
                int streamCount = streamMap.size();
                for (Map.Entry<Integer, String> streamPair : streamMap.entrySet()) {
                    new StreamValidatorTask(new StreamValidatorListener() {
                        @Override
                        public void onWSStreamValidatorResponse(int responseCode) {
                            iteratorCount[0]++;
                            if (responseCode != 200) {
                                // The list's remove receives an Integer, so it removes that
                                // resolution value rather than an index, keeping the list paired
                                // with the map.
                                refinedStreamMap.remove(streamPair.getKey());
                                CustomMediaPlayer.this.refinedResolutionList.remove(streamPair.getKey());
                            }
                            if (iteratorCount[0] == streamCount) {
                                Log.i(TAG, "valid resolutions: " + CustomMediaPlayer.this.refinedResolutionList.toString());
                                urlValidityCheckerCallBack.onUrlValidatorResponse(refinedStreamMap, CustomMediaPlayer.this.refinedResolutionList);
                            }
                        }
                    }).execute(streamPair.getValue());
                }
            } catch (Exception e) {
                urlValidityCheckerCallBack.onUrlValidatorResponse(refinedStreamMap, this.refinedResolutionList);
            }
        } else {
            urlValidityCheckerCallBack.onUrlValidatorResponse(streamMap, refinedResolutionList);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, titled with the video name, whose only button
     * leaves the screen. Nothing is shown once the activity is finishing or destroyed. Any loading
     * message and the slow-load timer are stopped first.
     */
    private void showAlertDialog(String message) {
        try {
            if(isFinishing() || isDestroyed())
                return;
            //Dismiss loading message and stop the API timer
            if(customSnackBar != null) {
                customSnackBar.dismiss();
                stopApiTimer();
            }
            androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder1.setCancelable(false);
            androidx.appcompat.app.AlertDialog alert11 = builder1.create();
            alert11.setCancelable(false);
            alert11.setCanceledOnTouchOutside(false);
            View dialogView = getLayoutInflater().inflate(R.layout.retry_video_dialog, null, false);
            alert11.setView(dialogView);
            alert11.show();

            TextView msgTV = dialogView.findViewById(R.id.body);
            TextView titleTV = dialogView.findViewById(com.razorpay.R.id.title);
            titleTV.setText(videoResName);
            msgTV.setText(message);

            Button okBtn = dialogView.findViewById(R.id.positiveBtn);
            okBtn.setText("Okay");
            Button cancelBtn = dialogView.findViewById(R.id.negativeBtn);
            okBtn.setText("OK");
            okBtn.setOnClickListener(v -> {
                if(!isFinishing() && !isDestroyed()) {
                    onBackPressed();
                    alert11.dismiss();
                }
            });
            // INVISIBLE rather than GONE keeps the hidden button's space in the layout.
            cancelBtn.setVisibility(View.INVISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers a retry after a playback failure: OK sends resLink to the extractor that init would
     * choose and starts extraction again, while cancel leaves the screen. Nothing is shown once
     * the activity is finishing or destroyed.
     */
    private void showRestartAlertDialog() {
        try {
            if(isFinishing() || isDestroyed())
                return;
            //Dismiss loading message and stop the API timer
            if(customSnackBar != null) {
                customSnackBar.dismiss();
                stopApiTimer();
            }
            androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder1.setCancelable(false);
            androidx.appcompat.app.AlertDialog alert11 = builder1.create();
            alert11.setCancelable(false);
            alert11.setCanceledOnTouchOutside(false);
            View dialogView = getLayoutInflater().inflate(R.layout.retry_video_dialog, null, false);
            alert11.setView(dialogView);
            alert11.show();

            TextView msgTV = dialogView.findViewById(R.id.body);
            TextView titleTV = dialogView.findViewById(com.razorpay.R.id.title);
            titleTV.setText(videoResName);
            msgTV.setText("Video playback has failed.");

            Button okBtn = dialogView.findViewById(R.id.positiveBtn);
            Button cancelBtn = dialogView.findViewById(R.id.negativeBtn);
            okBtn.setOnClickListener(v -> {
                customSnackBar.show("Reloading video. Please wait...",-1);
                // Same routing as init: a link without "/" is taken as a bare YouTube id.
                if(resLink != null && !resLink.isEmpty() && (!resLink.contains("/") || resLink.contains("youtube") || resLink.contains("youtu.be"))) {
                    isJWPlayer = false;
                    isVimeo = false;
                    Log.d(TAG, "extract yotube url");
                    endTime = DateTime.now();
                    Log.d(TAG, "Duration to reach youtube extractor: "+ new Duration(startTime, endTime).getStandardSeconds());
                    extractYoutubeUrl();
                } else if(resLink != null && !resLink.isEmpty() && resLink.contains("jwplatform")) {
                    isJWPlayer = true;
                    isVimeo = false;
                    // The media id is the text between the last "/" and the first "-"; for a link
                    // ending in /k1-p2 with no earlier dash it is k1.
                    String videoLink = "https://cdn.jwplayer.com/v2/media/"+resLink.substring(resLink.lastIndexOf("/")+1, resLink.indexOf("-"));
                    extractJWPlayerUrl(videoLink);
                } else if(resLink != null && !resLink.isEmpty() && resLink.contains("vimeo")) {
                    isVimeo = true;
                    // The id is the last path segment of resLink, for example a link ending in
                    // /123 gives videos/123, and only the type, pictures, files and status fields
                    // are requested.
                    String videoLink = "https://api.vimeo.com/videos/"+resLink.substring(resLink.lastIndexOf("/")+1)+"?fields=type,pictures,files,status";
                    extractVimeoUrl(videoLink);
                }
                alert11.dismiss();
            });
            cancelBtn.setOnClickListener(v -> {
                alert11.dismiss();
                onBackPressed();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the active network's type and the given speed text; OK calls onAccept and cancel calls
     * onReject, each with the dialog dismissed.
     */
    private void showSlowNetworkAlertDialog(ConnectivityManager cm, String speedText, ActionCallback callback) {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder1.setCancelable(false);
            androidx.appcompat.app.AlertDialog alert11 = builder1.create();
            alert11.setCancelable(false);
            alert11.setCanceledOnTouchOutside(false);
            View dialogView = getLayoutInflater().inflate(R.layout.slow_network_dialog, null, false);
            alert11.setView(dialogView);
            alert11.show();

            TextView msgTV = dialogView.findViewById(R.id.body);
            TextView msgTV2 = dialogView.findViewById(R.id.body2);
            TextView titleTV = dialogView.findViewById(com.razorpay.R.id.title);
            titleTV.setText("Network Information");
            msgTV.setText("You are currently connected to: \n" + cm.getActiveNetworkInfo().getTypeName() + " Network");
            msgTV2.setText("Your current internet speed is: \n" + speedText);

            Button okBtn = dialogView.findViewById(R.id.positiveBtn);
            Button cancelBtn = dialogView.findViewById(R.id.negativeBtn);
            okBtn.setOnClickListener(v -> {
                callback.onAccept();
                alert11.dismiss();
            });
            cancelBtn.setOnClickListener(v -> {
                alert11.dismiss();
                callback.onReject();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a focusable popup listing either the playback speeds from R.array.video_playback_speed
     * or the available resolutions, each list handled by VideoPopUpMenuAdapter with the current
     * player. With no player, or for quality with no resolutions, the popup opens without a list.
     */
    private void showPopUpMenu(String menuName, View toggleBtnView) {
        try {
            View popUpMenu = getLayoutInflater()
                    .inflate(R.layout.video_pop_up_menu_layout, null);
            popupWindow = new PopupWindow(
                    popUpMenu,
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    true

            );
            popupList = popUpMenu.findViewById(R.id.videopopuplist);
            mLayoutManager = new LinearLayoutManager(this);
            popupList.setLayoutManager(mLayoutManager);
            popupList.setHasFixedSize(true);
            switch (menuName) {
                case "speed":
                    if(player != null) {
                        mAdapter = new VideoPopUpMenuAdapter(this, getResources().getStringArray(R.array.video_playback_speed), player, "speed", isLiveStream);
                        popupList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case "quality":
                    if(sparseAdaptiveResolutionList != null && !sparseAdaptiveResolutionList.isEmpty() && player != null) {
                        // The menu gets an ascending copy of the resolution list without the
                        // entries -1 and 0. The shared list keeps its order for changeVideoSource.
                        List<Integer> menuResolutionList = new ArrayList<>(sparseAdaptiveResolutionList);
                        Collections.sort(menuResolutionList);
                        Iterator<Integer> iterator = menuResolutionList.iterator();
                        while (iterator.hasNext()) {
                            int next = iterator.next();
                            if (next == -1 || next == 0) {
                                iterator.remove();
                            }
                        }
                        mAdapter = new VideoPopUpMenuAdapter(this, menuResolutionList, player, "quality", currentVideoSource, isJWPlayer, isVimeo, isLiveStream);
                        popupList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            // Touches outside the popup close it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

            int[] loc = new int[2];
            final Rect rect = new Rect();

            toggleBtnView.getLocationInWindow(loc);

            // get the visible (not scrolled) local hit rect of the view
            toggleBtnView.getLocalVisibleRect(rect);

            // Portrait opens the popup below the button. Landscape places it at the button's
            // horizontal centre and 50 pixels below its bottom, in window coordinates; a button at
            // x 900, y 40, 96 pixels wide and high gives 948 and 186.
            if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                popupWindow.showAsDropDown(toggleBtnView);
            } else{
                if(menuName.equalsIgnoreCase("speed")) {
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, loc[0] + (toggleBtnView.getWidth() / 2), loc[1] + toggleBtnView.getHeight() + 50);
                } else {
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, loc[0] + (toggleBtnView.getWidth() / 2), loc[1] + toggleBtnView.getHeight() + 50);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the stream of the given resolution key and continues from the current position:
     * the position goes to playPosition, which initPlayer seeks to, and the key is stored as the
     * preferred quality. Nothing happens without a player or without resolutions.
     */
    public void changeVideoQuality(int position) {
        if (player != null && sparseAdaptiveVideoUrlList != null && sparseAdaptiveVideoUrlList.size() > 0) {
            playPosition = player.getCurrentPosition();
            // The old player's listener is removed before release, as on every teardown path.
            player.removeListener(componentListener);
            player.release();
            youtubeUri = sparseAdaptiveVideoUrlList.get(position);
            currentVideoSource = position;
            WonderPublishApplication.getInstance().getDataManager().setPreferredVideoQuality(currentVideoSource);
            // Resets the speed menu's selection to 3, the value onBackPressed and onDestroy also
            // restore.
            VideoPopUpMenuAdapter.selectedPlayBackSpeed = 3;
            // The popup, if still open, is closed 250 ms later on the current thread's looper.
            if(popupList != null && popupWindow != null && popupWindow.isShowing()) {
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    popupWindow.dismiss();
                }, 250);
            }
            initPlayer();
        }
    }

    /**
     * Enters picture-in-picture when the device reports the feature on Android N or later, saving
     * the position first so a later rebuild continues from it. Android O and later pass default
     * params; otherwise nothing happens.
     */
    public void pictureInPicture() {
        PackageManager packageManager = getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            playPosition = player.getCurrentPosition();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PictureInPictureParams params = new PictureInPictureParams.Builder().build();
                enterPictureInPictureMode(params);
            } else {
                enterPictureInPictureMode();
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
    }

    /**
     * position is the speed factor, so 1.5f plays 50 percent faster; live streams refuse the
     * change with a toast.
     */
    public void changeVideoSpeed(float position) {
        if (!isLiveStream){
            PlaybackParameters param = new PlaybackParameters(position);
            player.setPlaybackParameters(param);
        } else {
            Toast.makeText(this,"Cannot change playback speed for Live Classes.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Player height in portrait, computed in onCreate as screen height divided by 2.6; a
     * 2340-pixel screen gives 900.
     */
    private int videoHeight;
    /**
     * Errors since playback last reached the ready state; changeVideoSource retries the same
     * resolution while it is at most 1.
     */
    int videoFirstTry = 0;

    @Override
    public void onBackPressed() {
        // Tears the player down and resets the static playback state so the next video starts
        // fresh; for on-demand videos the resume position is saved first.
        if (player != null) {
            if(!isLiveStream) {
                if (player.getCurrentPosition() != player.getDuration() && player.getCurrentPosition() != 0) {
                    try {
                        WonderPrefs.getInstance(this).saveVideoResumePosition(player.getCurrentPosition(), resLink);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "Number Format exception", e);
                    }
                }
            }
            mDeviceBandwidthSampler.stopSampling();
            if(componentListener != null)
                player.removeListener(componentListener);
            player.release();
            player = null;
            playPosition = 0;
            youtubeUri = "";
            currentVideoSource = 0;
            playStatus = true;
            newOrientation = 0;
            VideoPopUpMenuAdapter.selectedPlayBackSpeed = 3;
        }
        // Entered from a link outside the app, so the book details screen for the same book is
        // opened behind the return.
        if(isFromDeepLink){
            Intent intent = new Intent(this, BookDetailsAct.class);
            intent.putExtra("bookDetails", new BookDetails(Integer.parseInt(chapterDetails.getBookId()),"","",true));
            startActivity(intent);
        }
        // Saves a viewing record with the start time, the current server time and the elapsed time
        // from historyTimer. chapterDetails supplies the ids when present, otherwise the
        // HistoryModel extra with chapter id "1"; a failure, for example when neither is set, is
        // logged and leaving continues.
        try{
            if(chapterDetails != null){
                String stopTime = historyTimer.stop();
                    new HistoryApi().saveHistory(chapterDetails.getBookId(),
                            chapterDetails.getId(),
                            chapterDetails.getResType(),
                            chapterDetails.getResName(),
                            HiststartTime,
                            String.valueOf(ServerTimeHelper.getInstance().getCurrentTime()),
                            stopTime,
                            WonderPublishApplication.getInstance().getDataManager().getUserId(),
                            chapterDetails.getTopicId(),
                            chapterDetails.getTopicName(),
                            resLink,
                            SelectedChapter,
                            batchId,
                            instituteId);
            }else {
                String stopTime = historyTimer.stop();
                new HistoryApi().saveHistory(HistorychapterDetails.getBookId(),
                        "1",
                        HistorychapterDetails.getResType(),
                        HistorychapterDetails.getResName(),
                        HiststartTime,
                        String.valueOf(ServerTimeHelper.getInstance().getCurrentTime()),
                        stopTime,
                        WonderPublishApplication.getInstance().getDataManager().getUserId(),
                        HistorychapterDetails.getTopicId(),
                        HistorychapterDetails.getTopicName(),
                        resLink,
                        SelectedChapter,
                        batchId,
                        instituteId);

            }
        }catch (Exception e){
            Log.e(TAG, "error on back pressed",e );
        }

        // Leaves with a slide-right animation after the history call has been started.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * With click true the user pressed the full-screen button, so the requested orientation is
     * flipped; onConfigurationChanged calls this with click false. With click false the player
     * height follows the orientation, videoHeight in portrait and full height in landscape, and
     * the button icon changes. In both cases the chat is shown only for live videos in portrait
     * with comments allowed.
     */
    private void setFullScreen(int orientation, boolean click) {
        try {
            if (click) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Requests sensor portrait and then releases the lock with UNSPECIFIED.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    videoPlayer.getLayoutParams().height = videoHeight;
                    videoPlayer.requestLayout();
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    videoPlayer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                    videoPlayer.requestLayout();
                }
                if (fullScreenBtn != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
                    fullScreenBtn.setImageResource(R.drawable.ic_fullscreen_white);
                } else if (fullScreenBtn != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fullScreenBtn.setImageResource(R.drawable.ic_fullscreen_exit_white);
                }
            }
            // Showing the chat also records the chat box's resting Y and Z, the base that
            // onKeyboardHeightChanged offsets from.
            if (sendCommentImageView != null && orientation == Configuration.ORIENTATION_PORTRAIT && "on".equalsIgnoreCase(allowComments) && isLiveStream) {
                if(chatParentLayout != null) {
                    chatParentLayout.setVisibility(View.VISIBLE);
                    chatRefreshBtn.setVisibility(View.VISIBLE);
                }
                initialY = chatBoxLayout.getY();
                initialZ = chatBoxLayout.getZ();
            } else {
                if (sendCommentImageView != null) {
                    if(chatParentLayout != null) {
                        chatParentLayout.setVisibility(View.GONE);
                        chatRefreshBtn.setVisibility(View.GONE);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the window full screen on every change, shows the landscape title and hides the bottom
     * bar in landscape, and does the reverse in portrait, then adjusts the layout through
     * setFullScreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Updated before setFullScreen runs, since the popup, the controller listener and the
            // full-screen button read this value.
            newOrientation = newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                if(videoTitle != null && videoTitleLand != null) {
                    videoTitle.setVisibility(View.GONE);
                    videoTitleLand.setVisibility(View.VISIBLE);
                    videoTitleLand.setText(videoResName);
                    bottom_view.setVisibility(View.GONE);
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(videoTitle != null && videoTitleLand != null) {
                    videoTitle.setVisibility(View.VISIBLE);
                    videoTitleLand.setVisibility(View.GONE);
                    videoTitleLand.setText(videoResName);
                    bottom_view.setVisibility(View.VISIBLE);
                }
            }
            setFullScreen(newConfig.orientation, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DateTime startTime;
    DateTime endTime;
    ElapsedTimer historyTimer;
    String HiststartTime = null;

    private boolean isUploadedVideo = false;
    private String uploadedVideo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        try {
            Log.d(TAG, "On Create");
            // DefaultDataSource serves local and network URIs alike; HTTP requests carry a user
            // agent built from the app name string.
            dataSourceFactory = new DefaultDataSource.Factory(this,
                    new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(this, getResources().getString(R.string.appNameID))));
            Log.d(TAG, "Default Data Source");
            // The allocator trims on reset and allocates 16 bytes per unit; buffering keeps 20
            // seconds minimum and maximum, starts playback with 1.5 seconds and resumes after a
            // stall with 1.5 seconds. A target of -1 leaves the byte target to the library, and
            // time thresholds win over size.
            loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 16)).setBufferDurationsMs(20000,
                    20000,
                    1500,
                    1500)
                    .setTargetBufferBytes(-1).setPrioritizeTimeOverSizeThresholds(true).build();
            Log.i(TAG, "default Load Control");
            // Starts true so networkStatusChecker does nothing until an offline error clears it.
            playerInitialized = true;
            internetConnectionChecker = new InternetConnectionChecker();
            // A 2340-pixel screen height gives a 900-pixel player in portrait.
            videoHeight = (int) (Resources.getSystem().getDisplayMetrics().heightPixels / 2.6);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The keyboard starts hidden and does not resize the window; onKeyboardHeightChanged
            // moves the chat box itself.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            isFromDeepLink = getIntent().getBooleanExtra("isFromDeepLink", false);
            uploadedVideo = getIntent().getStringExtra("TYPE");
            // The "TYPE" extra "UPLOADED_VIDEOS" makes init play the "videoUrl" extra directly
            // instead of extracting.
            if (uploadedVideo != null && !uploadedVideo.isEmpty() && uploadedVideo.equalsIgnoreCase("UPLOADED_VIDEOS")) {
                isUploadedVideo = true;
            }
            resLink = getIntent().getStringExtra("resLink");
            videoUrls = getIntent().getStringArrayExtra("videoUrls");
            chapterDetails = getIntent().getParcelableExtra("chapterDetail");
            // Builds the thumbnail URL as if resLink were a YouTube video id.
            thumbnailUrl =  audioThumbnail  = "https://img.youtube.com/vi/" +resLink +"/0.jpg";
            chatRefreshBtn = findViewById(R.id.chatRefreshBtn);
            newRefreshLytWS = findViewById(R.id.refresh_new_layout);
            showNewHeader = getIntent().getBooleanExtra("SHOW_NEW_HEADER",false);
            // Both extras must be present; otherwise the history record is sent with empty ids.
            if(getIntent() != null && getIntent().getStringExtra("instituteId") != null && getIntent().getStringExtra("batchId") != null) {
                instituteId = getIntent().getStringExtra("instituteId");
                batchId = getIntent().getStringExtra("batchId");
            }
            // The new header replaces the chat refresh button with a refresh layout and colours
            // the system bars.
            if(showNewHeader){
                try{
                    chatRefreshBtn.setVisibility(View.GONE);
                    newRefreshLytWS.setVisibility(View.VISIBLE);
                    refreshBtn = findViewById(R.id.refresh_button);

                    // On Lollipop and later the status and navigation bars take the header colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                    }

                    refreshBtn.setOnClickListener(view -> {
                        try {
                            customSnackBar.show("Getting new comments...", -1);
                            getLatestMessages(videoResId, chatScrollListener.getCurrMax());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                }catch (Exception ce){
                    ce.printStackTrace();
                }
            }else {
                newRefreshLytWS.setVisibility(View.GONE);
                chatRefreshBtn.setVisibility(View.VISIBLE);
            }

            // chapterDetails supplies the comment settings, names and ids; without it they come
            // from single intent extras.
            if (chapterDetails != null) {
                allowComments = chapterDetails.getAllowComments();
                displayComments = chapterDetails.getDisplayComments();
                videoResName = chapterDetails.getResName();
                videoPlayerName = chapterDetails.getVideoPlayer();
                videoResId = chapterDetails.getId();
            } else {
                allowComments = getIntent().getStringExtra("allowComments");
                displayComments = getIntent().getStringExtra("displayComments");
                videoResName = getIntent().getStringExtra("videoResName");
                videoPlayerName = getIntent().getStringExtra("videoPlayerName");
                videoResId = getIntent().getStringExtra("videoResId");
            }
            try {
                Log.i(TAG,"init to be called");
                startTime = DateTime.now();
                // A null pointer thrown during setup is caught here, so the history timer below
                // still starts.
                init();
                new BottomNavigation(mContext, this, findViewById(R.id.bottom_navigation_tabLayout));
            } catch (NullPointerException e) {
                Log.e(TAG, "init method try catch" ,e);
            }
            try{
                // Starts the viewing timer at the current server time; onBackPressed stops it to
                // get the elapsed time for the history record.
                historyTimer = new ElapsedTimer();
                historyTimer.start(ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis());
                HiststartTime = String.valueOf(ServerTimeHelper.getInstance().getCurrentTime());
                if (getIntent().hasExtra("HistoryModel")){
                    HistorychapterDetails = getIntent().getParcelableExtra("HistoryModel");
                }
                if (getIntent().hasExtra("SelectedChapter")){
                    SelectedChapter = getIntent().getStringExtra("SelectedChapter");
                }
            }catch (Exception e){
                Log.e(TAG, "error in timer" ,e);
            }
        } catch (Exception e) {
            Log.e(TAG, "error in timer" ,e);
        }
    }

    /**
     * Binds the views, wires the player controls and the chat, starts the slow-load timer and
     * begins loading: an uploaded video plays directly, any other link goes to the extractor its
     * text selects. A link that matches none of the three rules starts no loading.
     */
    private void init() {
        try {
            Log.i(TAG,"inside init");
            sharedPrefs = Wonderslate.getInstance().getDbAccess();
            keyboardHeightProvider = new KeyboardPopupWindow(this);
            keyboardHeightProvider.setListener(this);
            videoPlayer = findViewById(R.id.video_view);
            videoLoader = findViewById(R.id.videoLoader);
            videoLoadingText = findViewById(R.id.video_loading_text);
            playSpeedBtn = findViewById(R.id.exo_playspeed);
            playBtn = findViewById(R.id.exo_play);
            resizeBtn = findViewById(R.id.exo_resize);
            pauseBtn = findViewById(R.id.exo_pause);
            videoTitle = findViewById(R.id.exo_videotitle);
            videoTitleLand = findViewById(R.id.exo_videotitle_land);
            playQualityBtn = findViewById(R.id.exo_videoquality);
            customPlayerLayout = findViewById(R.id.customplayerholder);
            chatParentLayout = findViewById(R.id.chatParentLayout);
            overlayTextView = findViewById(R.id.overlaytext);
            overlayTextView.setVisibility(View.GONE);
            fullScreenBtn = findViewById(R.id.exo_fullscreen);
            liveStatusText = findViewById(R.id.exo_live_video);
            resumeVideoLayout = findViewById(R.id.resumevideolayout);
            resumeVideoLayout.setVisibility(View.GONE);
            resumeVideo = findViewById(R.id.resumevideo);
            startOverVideo = findViewById(R.id.startovervideo);
            commentInputText = findViewById(R.id.commentInputText);
            sendCommentImageView = findViewById(R.id.sendCommentImageView);
            bottom_view = findViewById(R.id.bottom_view);
            chatBoxLayout = findViewById(R.id.chatBoxLayout);
            chatRefreshBtn = findViewById(R.id.chatRefreshBtn);
            scrollDownBtn = findViewById(R.id.scrollToLastBtn);
            // Reading Y and Z after layout gives the laid-out position, which the keyboard
            // handling restores.
            chatBoxLayout.post(() -> {
                initialY = chatBoxLayout.getY();
            });
            chatBoxLayout.post(() -> {
                initialZ = chatBoxLayout.getZ();
            });
            mDeviceBandwidthSampler = DeviceBandwidthSampler.getInstance();
            // Records the starting orientation and sizes the player for it before any video loads.
            newOrientation = getResources().getConfiguration().orientation;
            setFullScreen(getResources().getConfiguration().orientation, false);
            videoLoader.setVisibility(View.VISIBLE);
            videoLoadingText.setVisibility(View.VISIBLE);
            // Tapping the live label seeks to the player's duration, the end of the current
            // window.
            liveStatusText.setOnClickListener(v -> {
                if (player != null) {
                    player.seekTo(player.getDuration());
                }
            });
            // In landscape the title appears and disappears with the player controls.
            videoPlayer.setControllerVisibilityListener(visibility -> {
                if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (visibility == View.VISIBLE) {
                        videoTitleLand.setVisibility(View.VISIBLE);
                    } else {
                        videoTitleLand.setVisibility(View.GONE);
                    }
                }
            });

            chatMessageRecyclerView = findViewById(R.id.chatMessageRecyclerView);

            videoTitle.setTextColor(getResources().getColor(R.color.black));
            initChat();
            if (fullScreenBtn != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                fullScreenBtn.setImageResource(R.drawable.ic_fullscreen_white);
                videoTitle.setText(videoResName);
                videoTitleLand.setVisibility(View.GONE);
                bottom_view.setVisibility(View.VISIBLE);
            } else if (fullScreenBtn != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullScreenBtn.setImageResource(R.drawable.ic_fullscreen_exit_white);
                videoTitle.setVisibility(View.GONE);
                videoTitleLand.setText(videoResName);
                bottom_view.setVisibility(View.GONE);
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                videoPlayer.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                resizeBtn.setVisibility(View.GONE);
            }
            // Updates the icon, resize button and bottom bar for the orientation about to be
            // entered, then asks setFullScreen to flip the orientation.
            fullScreenBtn.setOnClickListener(view -> {
                if (fullScreenBtn != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    fullScreenBtn.setImageResource(R.drawable.ic_fullscreen_exit_white);
                    resizeBtn.setVisibility(View.VISIBLE);
                    bottom_view.setVisibility(View.VISIBLE);
                } else if (fullScreenBtn != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fullScreenBtn.setImageResource(R.drawable.ic_fullscreen_white);
                    videoPlayer.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    resizeBtn.setVisibility(View.GONE);
                    bottom_view.setVisibility(View.GONE);
                }
                setFullScreen(newOrientation, true);
            });
            playBtn.setOnClickListener(view -> {

                // 3 is the ready playback state
                if ( player != null && player.getPlaybackState() == Player.STATE_READY) {
                    playBtn.setVisibility(View.GONE);
                    pauseBtn.setVisibility(View.VISIBLE);
                    playStatus = true;
                    player.setPlayWhenReady(true);
                }
            });
            // Pausing sets playStatus false, which ComponentListener uses to keep rebuilt players
            // paused.
            pauseBtn.setOnClickListener(view -> {

                if ( player != null && player.getPlaybackState() == Player.STATE_READY) {
                    playBtn.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.GONE);
                    playStatus = false;
                    player.setPlayWhenReady(false);
                }
            });
            playSpeedBtn.setOnClickListener(view -> {
                if(player != null) {
                    String currentShowPopUpMenu;
                    currentShowPopUpMenu = "speed";
                    showPopUpMenu(
                            currentShowPopUpMenu,
                            playSpeedBtn
                    );
                }
            });
            // The menu lists resolutions only when extraction found some and a player exists.
            playQualityBtn.setOnClickListener(view -> {
                String currentShowPopUpMenu;
                currentShowPopUpMenu = "quality";
                showPopUpMenu(
                        currentShowPopUpMenu,
                        playQualityBtn
                );
            });
            resizeBtn.setOnClickListener(view -> {
                if (videoPlayer.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                    videoPlayer.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                } else {
                    videoPlayer.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                }

            });
            // initChat sets the same action on this button.
            scrollDownBtn.setOnClickListener(view -> {
                chatMessageRecyclerView.smoothScrollToPosition(idList.size() - 1);
            });

            // Reports the link and status before extraction starts.
            FirebaseCrashlytics.getInstance().setUserId(Wonderslate.getInstance().getDbAccess().getUserMobile());
            FirebaseCrashlytics.getInstance().setCustomKey("Status", "Before Extraction");
            FirebaseCrashlytics.getInstance().setCustomKey("Video Link", resLink);
            FirebaseCrashlytics.getInstance().log("Inside Init");
            FirebaseCrashlytics.getInstance().recordException(new Exception());

            // If playback has not started after 5000 ms, a message says loading is slow;
            // onIsPlayingChanged and the alert dialogs stop this timer.
            startApiTimer(() -> {
                if (customSnackBar != null) {
                    customSnackBar.show("Taking longer than expected. We are getting your video data. Please wait...", "OK", -2, () -> {
                        customSnackBar.dismiss();
                        stopApiTimer();
                    });
                }
            }, 5000);
            if (isUploadedVideo) {
                // Uploaded videos bypass extraction and the resolution list entirely.
                uploadedVideoUrl = Uri.parse(getIntent().getExtras().getString("videoUrl"));
                initUploadedPlayer();
            } else {
                // A link without "/" is taken as a bare YouTube id, as is any link naming a
                // YouTube host.
                if (resLink != null && !resLink.isEmpty() && (!resLink.contains("/") || resLink.contains("youtube") || resLink.contains("youtu.be"))) {
                    isJWPlayer = false;
                    isVimeo = false;
                    Log.d(TAG, "extract yotube url");
                    endTime = DateTime.now();
                    Log.d(TAG, "Duration to reach youtube extractor: " + new Duration(startTime, endTime).getStandardSeconds());
                    FirebaseCrashlytics.getInstance().setUserId(Wonderslate.getInstance().getDbAccess().getUserMobile());
                    FirebaseCrashlytics.getInstance().setCustomKey("Status", "Youtube Extraction");
                    FirebaseCrashlytics.getInstance().setCustomKey("Video Link", resLink);
                    FirebaseCrashlytics.getInstance().log("Inside Init");
                    FirebaseCrashlytics.getInstance().recordException(new Exception());
                    extractYoutubeUrl();
                } else if (resLink != null && !resLink.isEmpty() && resLink.contains("jwplatform")) {
                    isJWPlayer = true;
                    isVimeo = false;
                    String videoLink = "https://cdn.jwplayer.com/v2/media/" + resLink.substring(resLink.lastIndexOf("/") + 1, resLink.indexOf("-"));
                    extractJWPlayerUrl(videoLink);
                } else if (resLink != null && !resLink.isEmpty() && resLink.contains("vimeo")) {
                    isVimeo = true;
                    String videoLink = "https://api.vimeo.com/videos/" + resLink.substring(resLink.lastIndexOf("/") + 1) + "?fields=type,pictures,files,status";
                    Log.d(TAG, "Going in Vimeo Extraction");

                    FirebaseCrashlytics.getInstance().setUserId(Wonderslate.getInstance().getDbAccess().getUserMobile());
                    FirebaseCrashlytics.getInstance().setCustomKey("Status", "Vimeo Extraction");
                    FirebaseCrashlytics.getInstance().setCustomKey("Video Link", resLink);
                    FirebaseCrashlytics.getInstance().log("Inside Init");
                    FirebaseCrashlytics.getInstance().recordException(new Exception());
                    extractVimeoUrl(videoLink);
                }

            }
            // Fetches messages newer than the newest number shown.
            chatRefreshBtn.setOnClickListener(view -> {
                customSnackBar.show("Getting new comments...", -1);
                getLatestMessages(videoResId, chatScrollListener.getCurrMax());
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the uploaded video at videoUrl as one progressive source with default buffering,
     * starting at 0 and without resume handling.
     */
    private void initUploadedPlayer() {
        try {
            videoLoader.setVisibility(View.GONE);
            videoLoadingText.setVisibility(View.GONE);
            componentListener = new ComponentListener();

            if (player != null) {
                player.release();
                player = null;
            }
            // The file data source is opened and closed once as a check; a failure is printed and
            // playback still proceeds with the shared data source factory.
            DataSpec dataSpec = new DataSpec(uploadedVideoUrl);
            FileDataSource fileDataSource = new FileDataSource();
            try {
                fileDataSource.open(dataSpec);
                fileDataSource.close();
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }

            DataSource.Factory mediaDataSourceFactory = () -> fileDataSource;
            ProgressiveMediaSource mediaSourceUploaded = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uploadedVideoUrl));

            // Default track selector and load control, unlike the extracted videos' tuned
            // buffering.
            player = new ExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(new DefaultTrackSelector(this)).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(componentListener);
            videoPlayer.setPlayer(player);
            player.setPlayWhenReady(true);
            player.seekTo(0);
            player.setMediaSource(mediaSourceUploaded);
            player.prepare();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a stream's position in the adaptive list to a resolution: 1 to 6 give 240, 360, 480,
     * 720, 1080 and 1440, and any other index, including 0, gives 144. Example: index 5 gives
     * 1080. The callers then drop 1440 with their 1080 limit.
     */
    private int getLiveIndexResolution(int index) {
        int resolution = 144;
        switch (index) {
            case 6:
                resolution = 1440;
                break;
            case 5:
                resolution = 1080;
                break;
            case 4:
                resolution = 720;
                break;
            case 3:
                resolution = 480;
                break;
            case 2:
                resolution = 360;
                break;
            case 1:
                resolution = 240;
                break;
        }
        return resolution;
    }

    /**
     * Deletes a file, or a directory after all its contents, depth first. Returns false at the
     * first entry that cannot be deleted and stops there; null or a path that is neither file nor
     * directory also gives false.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteDir(new File(dir, children[i]))) {
                    return false;
                }
            }
            return dir.delete();
        }
        if (dir != null && dir.isFile()) {
            return dir.delete();
        }
        return false;
    }

    /**
     * Fetches the page at url with Jsoup and cuts an HLS link out of the script that defines "var
     * config =". The link runs from the live-api address up to three characters before "json_url";
     * it is returned only if it contains ".m3u8". A failed fetch, or a marker missing from the
     * script text, gives an empty string.
     */
    private String parseVimeoLiveLinkFromDOM(String url) {
        String emptyLink = "";
        try {
            Element document;
            try {
                document = Jsoup.connect(url).get();
            } catch (IOException e) {
                return "";
            }
            Iterator<Element> iterator = document.select("script").iterator();
            String config = "";
            while (iterator.hasNext()) {
                // break leaves only the inner loop, so a later script containing the marker
                // replaces config.
                for (DataNode dataNode : iterator.next().dataNodes()) {
                    if (dataNode.getWholeData().contains("var config =")) {
                        config = dataNode.getWholeData().replace("(function(document, player) ", "");
                        break;
                    }
                }
            }
            // When either marker is missing the index is -1, the substring throws and the catch
            // below turns it into an empty string.
            String liveLink = config.substring(config.indexOf("https://live-api.cloud.vimeo.com"), config.indexOf("json_url") - 3);
            return liveLink.contains(".m3u8") ? liveLink : emptyLink;
        } catch (StringIndexOutOfBoundsException e) {
            Log.e(TAG, "parseVimeoLiveLinkFromDOM: ", e);
        }
        return "";
    }

    /**
     * Replaces every space, bracket, brace, "|", "%", quote and comma with a space, then trims;
     * "{'a'}" becomes "a".
     */
    private String replaceSpecialChars(String text) {
        return text.replaceAll("[ \\[ | \\] | { | } | % | ' | \" | , ]", " ").trim();
    }

    /**
     * Merges the height and URL of each variant in the HLS multivariant playlist into the
     * resolution map and list. Variants of equal height overwrite each other in the map, so the
     * last wins. Example: variants 720 at u1 and 360 at u2 add keys 720 and 360.
     */
    private void updateStreamLinksFrom(HlsManifest hlsManifest) {
        if (hlsManifest.multivariantPlaylist.variants != null) {
            HashMap<Integer, String> streamMap = new HashMap<>();
            StringBuilder builder = new StringBuilder();
            builder.append("found -> ");
            for (HlsMultivariantPlaylist.Variant variant : hlsManifest.multivariantPlaylist.variants) {
                // Null variants are skipped; the map and list are created here if no extraction
                // made them.
                if (variant != null) {
                    builder.append("\n");
                    builder.append(variant.format.height);
                    builder.append("|");
                    builder.append(variant.url.toString());
                    try {
                        streamMap.put(variant.format.height, variant.url.toString());
                    } catch (NullPointerException e) {
                        Log.e(TAG, "updateStreamLinksFrom: ", e);
                    }
                }
            }
            Log.e(TAG, "Resolutions " + builder);
            if (sparseAdaptiveVideoUrlList == null) {
                sparseAdaptiveVideoUrlList = new HashMap<>();
            }
            if (sparseAdaptiveResolutionList == null) {
                sparseAdaptiveResolutionList = new ArrayList<>();
            }
            sparseAdaptiveVideoUrlList.putAll(streamMap);
            sparseAdaptiveResolutionList.addAll(streamMap.keySet());
        }
    }

    /**
     * Reads the active network's estimated downlink in kbit/s, zero before Android M or without a
     * network, divides it by 8, 1000 and 8, and shows the slow-network dialog when the result is 5
     * or below; otherwise onAccept runs directly. Example: 640000 gives 10.00 and continues, while
     * 320000 gives exactly 5.00 and asks.
     */
    private void checkNetwork(ActionCallback actionCallback) {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // capabilities are null when there is no active network
            NetworkCapabilities nc = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
            int downSpeed = 0, upSpeed = 0;
            if (nc != null) {
                downSpeed = nc.getLinkDownstreamBandwidthKbps();
                upSpeed = nc.getLinkUpstreamBandwidthKbps();
            }
            // Two decimals, for example 10.00 for 640000.
            String downSpeedString = "DownSpeed :" + String.format("%.2f", downSpeed / 8d / 1000d / 8d) + " Mb/s";
            if ((downSpeed / 8d / 1000d / 8d) <= 5d) {
                showSlowNetworkAlertDialog(cm, downSpeedString, actionCallback);
            } else {
                actionCallback.onAccept();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_custom_player;
    }

    /**
     * Receives connectivity changes. Back online while playerInitialized is false, meaning an
     * offline error happened, the released player is rebuilt; going offline only shows a message.
     * Every other case ends with the snack bar dismissed.
     */
    @Override
    protected void networkStatusChecker(boolean isOnline) {
        try {
            if (isOnline) {
                if (!playerInitialized) {
                    customSnackBar.show(getResources().getString(R.string.internet_connection_online_text) + " Resuming Video", -1);
                    if (player != null) {
                        player.removeListener(componentListener);
                        player.release();
                        playStatus = true;
                        // Returning keeps the resuming message on screen instead of dismissing it
                        // below.
                        initPlayer();
                        return;
                    }
                }
            } else {
                customSnackBar.show(getResources().getString(R.string.internet_connection_offline_text), -1);
            }
            customSnackBar.dismiss();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            customSnackBar.dismiss();
        }
    }

    /**
     * Releases the player on leaving the screen, keeping the position in playPosition so
     * onResume's rebuild continues there; the keyboard listener and the chat receiver are detached
     * too.
     */
    @Override
    public void onPause() {
        if (player != null) {
            mDeviceBandwidthSampler.stopSampling();
            playPosition = player.getCurrentPosition();
            player.removeListener(componentListener);
            player.release();
            player = null;
        }
        super.onPause();
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setListener(null);
        }
        try {
            unregisterReceiver(chatMessageReceiver);
        } catch (Exception e) {
            // receiver was not registered
        }
    }

    /**
     * Rebuilds only a player that onPause released, and only once a resolution was chosen; with
     * currentVideoSource still 0 the extraction in progress builds the player itself.
     */
    @Override
    public void onResume() {
        if(player == null) {
            if(currentVideoSource != 0 && sparseAdaptiveVideoUrlList != null) {
                youtubeUri = sparseAdaptiveVideoUrlList.get(currentVideoSource);
                initPlayer();
            }
        }

        super.onResume();
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setListener(this);
        }
        // Registers for "CHAT_MESSAGE" broadcasts, not exported to other apps, unless the stored
        // access token is "nil" or comments are not "on"; onPause unregisters.
        if (!sharedPrefs.getAccessToken().equalsIgnoreCase("nil") && "on".equalsIgnoreCase(allowComments)) {
            ContextCompat.registerReceiver(this, chatMessageReceiver, new IntentFilter("CHAT_MESSAGE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "On Stop");
        super.onStop();
    }

    /**
     * Final cleanup after super: saves the resume position for on-demand videos, releases and
     * detaches the player, resets every static playback field, removes this device from the
     * video's watchers, closes the keyboard popup and stops chat polling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "On Destroy");
        Log.d(TAG, "On Destroy player " + player);
        if (player != null) {
            if(!isLiveStream) {
                if (player.getCurrentPosition() != player.getDuration() && player.getCurrentPosition() != 0) {
                    WonderPrefs.getInstance(this).saveVideoResumePosition(player.getCurrentPosition(), resLink);
                }
            }
            mDeviceBandwidthSampler.stopSampling();
            player.removeListener(componentListener);
            player.release();
            videoPlayer.setPlayer(null);
            player = null;
        }
        // Static fields outlive the instance, so they go back to their defaults here;
        // playerInitialized returns to true, its starting value.
        playPosition = 0;
        youtubeUri = "";
        currentVideoSource = 0;
        playStatus = true;
        newOrientation = 0;
        VideoPopUpMenuAdapter.selectedPlayBackSpeed = 3;
        playerInitialized = true;
        videoPlayer = null;
        // Removes this device from the video's watchers; it does nothing unless comments are "on".
        removeWatchingUser(videoResId, getFirebaseToken());
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.dismissAndClear();
        }
        cancelGetLatestMsgTimer();
    }


    /**
     * Treats memory as short when under 10 MB of heap headroom remains, on Android O and later
     * also when native heap use reaches 95 percent, or when getLowMemoryStatus reports true.
     */
    private boolean isEnoughMemory() {
        boolean isEnough = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getAvailHeapMemoryMB() < 10) {
                isEnough = false;
            } else if (getAvailNativeMemoryPercent() >= 95) {
                isEnough = false;
            } else if (getLowMemoryStatus()) {
                isEnough = false;
            }
        } else {
            if (getAvailHeapMemoryMB() < 10) {
                isEnough = false;
            } else if (getLowMemoryStatus()) {
                isEnough = false;
            }
        }
        return isEnough;
    }

    /**
     * Headroom is the maximum heap minus the heap in use: a 256 MB maximum with 100 MB allocated
     * and 40 MB of it free gives 256 - 60 = 196.
     */
    private long getAvailHeapMemoryMB() {
        Runtime rt = Runtime.getRuntime();
        long availMB = (rt.totalMemory() - rt.freeMemory()) / 1048576;
        long maxAvailMB = rt.maxMemory() / 1048576;
        return maxAvailMB - availMB;
    }

    /**
     * Returns the percentage of the native heap in use: 200 MB size with 10 MB free gives 190 *
     * 100 / 200 = 95.
     */
    private long getAvailNativeMemoryPercent() {
        long nativeHeapSize = Debug.getNativeHeapSize();
        long nativeHeapFreeSize = Debug.getNativeHeapFreeSize();
        return (((nativeHeapSize - nativeHeapFreeSize) * 100) / nativeHeapSize);
    }

    private boolean getLowMemoryStatus() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        return mi.lowMemory;
    }

    //Chat Related Data
    private Timer getLatestMsgTimer;
    /**
     * "on" lets the user post; the watching-user calls and the chat receiver also require it.
     */
    private String allowComments;
    private ChatMessageAdapter messageAdapter;
    private RelativeLayout chatParentLayout;
    /**
     * Holds the oldest and newest message numbers shown and asks for older pages when the user
     * scrolls up.
     */
    private ChatScrollListener chatScrollListener;
    /**
     * Messages keyed by id; with idList it is the adapter's data, so every change updates both and
     * then notifies the adapter.
     */
    private final HashMap<String, NotificationModel> messageMap = new HashMap<>();
    /**
     * Message ids in display order, oldest first; older pages are inserted at the front and new
     * messages appended.
     */
    private final List<String> idList = new ArrayList<>();
    private BroadcastReceiver chatMessageReceiver;
    private RecyclerView chatMessageRecyclerView;
    private WonderPrefs sharedPrefs;
    private TextInputEditText commentInputText;
    private ImageView sendCommentImageView;
    private LinearLayout chatBoxLayout;
    /**
     * The chat box's resting Y, which onKeyboardHeightChanged offsets by the keyboard height and
     * restores when the keyboard closes.
     */
    private float initialY;
    private float initialZ;
    /**
     * Set after the first keyboard event has re-read the resting Y.
     */
    private boolean commentBoxMeasure;

    /**
     * Returns the device id stored by PrefManager; the watching-user calls send it as the user
     * name.
     */
    private String getFirebaseToken() {
        PrefManager prefManager = new PrefManager(this);
        final String[] token = {"null"};
        token[0] = prefManager.getDeviceID();
        return token[0];
    }

    /**
     * Returns a random whole number of seconds in the inclusive range, as milliseconds; 8 and 13
     * give nextInt(6) + 8, between 8000 and 13000.
     */
    private int getRandomSecondsFrom(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        Random r = new Random();
        return 1000 * (r.nextInt((max - min) + 1) + min);
    }

    /**
     * The field is cleared because a cancelled java.util.Timer cannot schedule again;
     * getTimerInstance then makes a new one.
     */
    private void cancelGetLatestMsgTimer() {
        if (getLatestMsgTimer != null) {
            getLatestMsgTimer.cancel();
            getLatestMsgTimer = null;
        }
    }

    private Timer getTimerInstance() {
        if (getLatestMsgTimer == null)
            getLatestMsgTimer = new Timer();
        return getLatestMsgTimer;
    }

    /**
     * Keeps a single pending poll: the old one is cancelled before the next is scheduled.
     */
    private void resetGetLatestMsgTimer() {
        cancelGetLatestMsgTimer();
        startGetLatestMsgTimer();
    }

    /**
     * Schedules one fetch of newer messages 8 to 13 seconds from now on the timer thread. The
     * fetch's callbacks call resetGetLatestMsgTimer, so polling continues until onDestroy cancels
     * the timer.
     */
    private void startGetLatestMsgTimer() {
        if (getTimerInstance() != null) {
            getLatestMsgTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!isDestroyed() && chatScrollListener != null)
                        getLatestMessages(videoResId, chatScrollListener.getCurrMax(), true);
                }
            }, getRandomSecondsFrom(8, 13));
        }
    }

    /**
     * Picks another stream after a playback error. With the list sorted highest first, an error
     * count of at most 1 retries the current resolution; a higher count moves to the next lower
     * one, or the next higher one at the end. Example with 1080, 720 and 480: on a second error at
     * 720 it plays 480, and at 480 it goes back to 720.
     */
    private void changeVideoSource() {
        // currentVideoSource 0 means no resolution was ever chosen, so the streams are fetched
        // again by a fresh extraction.
        if (currentVideoSource != 0) {
            if (sparseAdaptiveResolutionList != null && sparseAdaptiveResolutionList.size() > 0) {
                for (int i = 0; i < sparseAdaptiveResolutionList.size(); i++) {
                    if (sparseAdaptiveResolutionList.get(i) == currentVideoSource && videoFirstTry <= 1) {
                        // Retry the same resolution once
                        youtubeUri = sparseAdaptiveVideoUrlList.get(currentVideoSource);
                        if (player != null) {
                            player.removeListener(componentListener);
                            player.release();
                            player = null;
                            initPlayer();
                            return;
                        }
                    } else if (sparseAdaptiveResolutionList.get(i) == currentVideoSource) {
                        // Fall back to the next resolution, or the previous one at the end of the list
                        int nextIndex = i + 1;
                        if (nextIndex < sparseAdaptiveResolutionList.size()) {
                            youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(nextIndex));
                            currentVideoSource = sparseAdaptiveResolutionList.get(nextIndex);
                            if (player != null) {
                                player.removeListener(componentListener);
                                player.release();
                                player = null;
                                initPlayer();
                                return;
                            }
                        } else {
                            int previousIndex = i - 1;
                            if (previousIndex < sparseAdaptiveResolutionList.size() && previousIndex >= 0) {
                                youtubeUri = sparseAdaptiveVideoUrlList.get(sparseAdaptiveResolutionList.get(previousIndex));
                                currentVideoSource = sparseAdaptiveResolutionList.get(previousIndex);
                                if (player != null) {
                                    player.removeListener(componentListener);
                                    player.release();
                                    player = null;
                                    initPlayer();
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached when no switch happened, for example when the current resolution is not
                // in the list or no player exists.
                VideoPopUpMenuAdapter.selectedPlayBackSpeed = 3;
            }
        } else {
            // The old player is released and the extractor chosen by resLink runs again, building
            // a new player when it finishes.
            if (player != null) {
                player.removeListener(componentListener);
                player.release();
                if (resLink != null && !resLink.isEmpty() && (!resLink.contains("/") || resLink.contains("youtube") || resLink.contains("youtu.be"))) {
                    isJWPlayer = false;
                    isVimeo = false;
                    Log.d(TAG, "extract yotube url");
                    endTime = DateTime.now();
                    Log.d(TAG, "Duration to reach youtube extractor: " + new Duration(startTime, endTime).getStandardSeconds());
                    extractYoutubeUrl();
                } else if (resLink != null && !resLink.isEmpty() && resLink.contains("jwplatform")) {
                    isJWPlayer = true;
                    isVimeo = false;
                    String videoLink = "https://cdn.jwplayer.com/v2/media/" + resLink.substring(resLink.lastIndexOf("/") + 1, resLink.indexOf("-"));
                    extractJWPlayerUrl(videoLink);
                } else if (resLink != null && !resLink.isEmpty() && resLink.contains("vimeo")) {
                    isVimeo = true;
                    String videoLink = "https://api.vimeo.com/videos/" + resLink.substring(resLink.lastIndexOf("/") + 1) + "?fields=type,pictures,files,status";
                    extractVimeoUrl(videoLink);
                }
            }
        }
    }

    /**
     * Fetches the server's cached YouTube URL text for resId, as uploaded by postYTUrlsRemote,
     * rebuilds the map from it and retries through changeVideoSource; an empty, unreadable or
     * failed answer falls back to a new extraction. Example: "720~u1~~480~u2" gives 720 to u1 and
     * 480 to u2, and an entry without "~" is skipped.
     */
    private void getYTUrlsRemote(String resId) {
        YoutubeUrlApi youtubeUrlApi = new YoutubeUrlApi();
        youtubeUrlApi.getYoutubeUrls(resId, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject result, int responseCode) {
                try {
                    final String[] sparseAdaptiveYTUrlList = result.optString("youtubeUrl").split("~~");
                    sparseAdaptiveVideoUrlList.clear();
                    for (int i = 0; i < sparseAdaptiveYTUrlList.length; i++) {
                        String urls = sparseAdaptiveYTUrlList[i];
                        if (urls.split("~").length > 1) {
                            String resolution = urls.split("~")[0];
                            String ytUrl = urls.split("~")[1];
                            sparseAdaptiveVideoUrlList.put(Integer.parseInt(resolution), ytUrl);
                        }
                    }
                    if (sparseAdaptiveVideoUrlList.size() > 0)
                        changeVideoSource();
                    else
                        extractYoutubeUrl();
                } catch (Exception e) {
                    extractYoutubeUrl();
                    e.printStackTrace();
                }
            }

            @Override
            public void onWSResultFailed(String response, int responseCode) {
                extractYoutubeUrl();
            }
        });
    }

    /**
     * Uploads the serialised resolution map for resId so later error recovery can reuse it; the
     * answer is ignored.
     */
    private void postYTUrlsRemote(String resId, String ytUrls) {
        YoutubeUrlApi youtubeUrlApi = new YoutubeUrlApi();
        youtubeUrlApi.postYoutubeUrls(resId, ytUrls, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject result, int responseCode) {
            }

            @Override
            public void onWSResultFailed(String response, int responseCode) {

            }
        });
    }

    /**
     * A user-triggered fetch, so "up to date" is reported when nothing new arrives.
     */
    private void getLatestMessages(String resId, int latestMessageId) {
        getLatestMessages(resId, latestMessageId, false);
    }

    /**
     * Asks for messages after latestMessageId and merges them: each gets a local send time, then
     * either replaces the matching pending local copy or is stored and appended when its id is
     * new. The list jumps to the end only if it was already there or was empty. All outcomes
     * except an unreadable message array schedule the next poll.
     */
    private void getLatestMessages(String resId, int latestMessageId, boolean isFromTimer) {
        try {
            ChatApi chatApi = new ChatApi();
            chatApi.getLatestMessages(latestMessageId, resId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject result, int responseCode) {
                    // A missing answer or a status other than OK means nothing new; the message is
                    // shown only for user-triggered fetches.
                    if (result == null || !result.optString("status").equalsIgnoreCase("OK")) {
                        if (!isFromTimer) {
                            customSnackBar.show("The chat is up to date.", -1);
                        }
                        resetGetLatestMsgTimer();
                        return;
                    }
                    int oldListSize = idList.size();
                    // Read before adding, so the choice to scroll depends on where the user was.
                    boolean isAlreadyAtLastPosition = chatScrollListener.isLastItemVisible();
                    JSONArray messageJsonArray;
                    try {
                        messageJsonArray = new JSONArray(result.optString("chatMessages"));
                    } catch (JSONException e) {
                        return;
                    }
                    for (int i = 0; i < messageJsonArray.length(); i++) {
                        JSONObject messageJson = messageJsonArray.optJSONObject(i);
                        NotificationModel notificationModel = WonderPublishingParser.parse(messageJson.toString(), NotificationModel.class);
                        // The server text has a space before the time and "~" between time fields;
                        // both are turned into ISO form so Joda can parse it.
                        DateTime dateTimeUTC = new DateTime((messageJson.optString("dateCreated")).replace(" ", "T").replace("~", ":"));
                        // The offset after ".000" in the formatted time, such as "+05:30", gives 5
                        // hours and 30 minutes; its sign decides whether they are added or
                        // subtracted for the displayed time.
                        int offsetHour = Integer.parseInt(dateTimeUTC.toString("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").split(".000")[1].substring(1).split(":")[0]);
                        int offsetMin = Integer.parseInt(dateTimeUTC.toString("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").split(".000")[1].substring(1).split(":")[1]);
                        DateTime dateTimeLocal;
                        if (dateTimeUTC.toString().split(".000")[1].charAt(0) == '-') {
                            dateTimeLocal = dateTimeUTC.minusHours(offsetHour).minusMinutes(offsetMin);
                        } else {
                            dateTimeLocal = dateTimeUTC.plusHours(offsetHour).plusMinutes(offsetMin);
                        }
                        String date = new LocalDate(dateTimeLocal).toString("dd-MM-yyyy");
                        String time = new LocalTime(dateTimeLocal).toString("HH:mm");
                        notificationModel.setSentTime(date + " " + time);
                        if (!updateLocalMessage(notificationModel)) {
                            messageMap.put(notificationModel.getMessageId(), notificationModel);
                            if (!idList.contains(notificationModel.getMessageId())) {
                                idList.add(notificationModel.getMessageId());
                            }
                        }
                    }
                    // Items may have been swapped or appended, so the whole list is refreshed.
                    messageAdapter.notifyDataSetChanged();
                    updateCurrentMinMaxMessageNo();
                    if (isAlreadyAtLastPosition || oldListSize == 0) {
                        chatMessageRecyclerView.scrollToPosition(idList.size() - 1);
                    }
                    resetGetLatestMsgTimer();
                }

                @Override
                public void onWSResultFailed(String response, int responseCode) {
                    resetGetLatestMsgTimer();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the page of messages before startId for the scroll listener and puts it at the top.
     * The array is walked from its end with each new id inserted at 0, so a page a, b, c ends up
     * as a, b, c ahead of the old first message.
     */
    private void getPreviousMessages(String resId, int startId) {
        try {
            ChatApi chatApi = new ChatApi();
            customSnackBar.show("Getting older comments...", -1);
            chatApi.getPreviousMessages("back", startId, resId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject result, int responseCode) {
                    if (result == null) {
                        customSnackBar.show("No new comments", -1);
                        return;
                    }
                    JSONArray messageJsonArray;
                    try {
                        messageJsonArray = new JSONArray(result.optString("chatMessages"));
                    } catch (JSONException e) {
                        // The scroll listener is told the load failed.
                        if (chatScrollListener != null)
                            chatScrollListener.lastLoadingFailed();
                        return;
                    }
                    int oldListSize = idList.size();
                    // Times are converted exactly as for the newest messages.
                    for (int i = messageJsonArray.length() - 1; i >= 0; i--) {
                        JSONObject messageJson = messageJsonArray.optJSONObject(i);
                        NotificationModel notificationModel = WonderPublishingParser.parse(messageJson.toString(), NotificationModel.class);
                        DateTime dateTimeUTC = new DateTime((messageJson.optString("dateCreated")).replace(" ", "T").replace("~", ":"));
                        int offsetHour = Integer.parseInt(dateTimeUTC.toString("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").split(".000")[1].substring(1).split(":")[0]);
                        int offsetMin = Integer.parseInt(dateTimeUTC.toString("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").split(".000")[1].substring(1).split(":")[1]);
                        DateTime dateTimeLocal;
                        if (dateTimeUTC.toString().split(".000")[1].charAt(0) == '-') {
                            dateTimeLocal = dateTimeUTC.minusHours(offsetHour).minusMinutes(offsetMin);
                        } else {
                            dateTimeLocal = dateTimeUTC.plusHours(offsetHour).plusMinutes(offsetMin);
                        }
                        String date = new LocalDate(dateTimeLocal).toString("dd-MM-yyyy");
                        String time = new LocalTime(dateTimeLocal).toString("HH:mm");
                        notificationModel.setSentTime(date + " " + time);
                        if (!updateLocalMessage(notificationModel)) {
                            messageMap.put(notificationModel.getMessageId(), notificationModel);
                            if (!idList.contains(notificationModel.getMessageId())) {
                                idList.add(0, notificationModel.getMessageId());
                            }
                        }
                    }
                    // Only ids that were new count, and all of them were inserted at the front.
                    messageAdapter.notifyItemRangeInserted(0, idList.size() - oldListSize);
                    updateCurrentMinMaxMessageNo();
                }

                @Override
                public void onWSResultFailed(String response, int responseCode) {
                    if (chatScrollListener != null)
                        chatScrollListener.lastLoadingFailed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the user's pending message for its server copy in place. A server message whose text
     * is "hi" from the user's own name replaces the entry "localId_hi": idList keeps the position
     * with the server id and messageMap moves the model to the new key. Returns true when it
     * matched, which tells callers not to add the message again.
     */
    public synchronized boolean updateLocalMessage(NotificationModel notificationModel) {
        if (!notificationModel.getMessageId().contains("localId_") && messageMap.containsKey("localId_" + notificationModel.getMessage()) && notificationModel.getSender().equalsIgnoreCase(sharedPrefs.getUserName())) {
            try {
                Log.d("Notification 4", "from notification change " + notificationModel.getMessage());
                messageMap.put(notificationModel.getMessageId(), notificationModel);
                idList.set(idList.indexOf("localId_" + notificationModel.getMessage()), notificationModel.getMessageId());
                messageMap.remove("localId_" + notificationModel.getMessage());
            } catch (IndexOutOfBoundsException e) {
                Log.d(TAG, e.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the chat for live videos and fetches its newest messages, or hides it with both
     * refresh controls. The fetch's callbacks start the polling timer.
     */
    private void initChatBox() {
        try {

            videoTitle.setTextColor(getResources().getColor(R.color.black));
            // The chat stays hidden unless the video is live and comments may be posted or
            // displayed.
            if ((!"on".equalsIgnoreCase(allowComments) && !"on".equalsIgnoreCase(displayComments))
                    || !isLiveStream) {
                if (chatParentLayout != null) {
                    chatParentLayout.setVisibility(View.GONE);
                    chatRefreshBtn.setVisibility(View.GONE);
                    if (newRefreshLytWS != null)
                        newRefreshLytWS.setVisibility(View.GONE);
                }
                return;
            } else {
                if (chatParentLayout != null){
                    // Visibility is changed only when the chat was hidden, so an already visible
                    // chat keeps its header controls.
                    if (chatParentLayout.getVisibility() != View.VISIBLE){
                        chatParentLayout.setVisibility(View.VISIBLE);
                        if (!showNewHeader){
                            chatRefreshBtn.setVisibility(View.VISIBLE);
                            newRefreshLytWS.setVisibility(View.GONE);
                        }else {
                            newRefreshLytWS.setVisibility(View.VISIBLE);
                            chatRefreshBtn.setVisibility(View.GONE);
                        }
                    }
                }
                chatBoxLayout.post(() -> {
                    initialY = chatBoxLayout.getY();
                });
                chatBoxLayout.post(() -> {
                    initialZ = chatBoxLayout.getZ();
                });
                // The keyboard height provider is shown once the player layout has been laid out.
                customPlayerLayout.post(() -> {
                    keyboardHeightProvider.show();
                });
                // The first fetch after showing the chat; its callbacks start the polling loop.
                customSnackBar.show("Getting new comments...", -1);
                getLatestMessages(videoResId, chatScrollListener.getCurrMax());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().setUserId(Wonderslate.getInstance().getDbAccess().getUserMobile());
            FirebaseCrashlytics.getInstance().setCustomKey("Video Exception Message", e.toString());
            FirebaseCrashlytics.getInstance().setCustomKey("Video Link", resLink);
            FirebaseCrashlytics.getInstance().recordException(new Exception());
        }
    }

    /**
     * Keeps the chat input above the keyboard by moving the box up by the keyboard height: a
     * resting Y of 1500 and a 700-pixel keyboard give 800. A height of zero or less puts it back
     * at the resting Y.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (!commentBoxMeasure) {
            chatBoxLayout.post(() -> {
                initialY = chatBoxLayout.getY();
            });
            commentBoxMeasure = true;
        }
        // Zero and negative heights both mean the box goes back to its resting place.
        if (height == 0) {
            chatBoxLayout.setY(initialY);
            chatBoxLayout.requestLayout();
        } else {
            if (height < 0) {
                chatBoxLayout.setY(initialY);
                chatBoxLayout.requestLayout();
            } else {
                chatBoxLayout.setY(initialY - height);
                chatBoxLayout.requestLayout();

            }
        }
    }

    /**
     * Handles the chat item menu: delete removes the message locally and, unless it is still a
     * pending local copy, on the server; block sends the message id; unblock sends the sender with
     * "_" turned into spaces.
     */
    public void optionItemCLicked(MenuItem item, NotificationModel notificationModel) {
        try {
            switch (item.getItemId()) {
                case R.id.deleteComment:
                    removeMessage(notificationModel);
                    if (!notificationModel.getMessageId().contains("localId_")) {
                        removeComment(notificationModel.getMessageId());
                    }
                    break;
                case R.id.blockUser:
                    blockUser(notificationModel.getMessageId());
                    break;
                case R.id.unBlockUser:
                    unBlockUser(notificationModel.getSender().replace("_", " "));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a message from idList and messageMap and notifies the adapter at its old index. The
     * user's own pending copy, keyed "localId_" plus its text, is removed when present; otherwise
     * the entry with the model's id.
     */
    private synchronized void removeMessage(NotificationModel notificationModel) {
        try {
            if (messageMap.containsKey("localId_" + notificationModel.getMessage()) && notificationModel.getSender().equalsIgnoreCase(sharedPrefs.getUserName())) {
                int removeIndex = idList.indexOf("localId_" + notificationModel.getMessage());
                idList.remove("localId_" + notificationModel.getMessage());
                messageMap.remove("localId_" + notificationModel.getMessage());
                messageAdapter.notifyItemRemoved(removeIndex);
            } else if (messageMap.containsKey(notificationModel.getMessageId())) {
                int removeIndex = idList.indexOf(notificationModel.getMessageId());
                idList.remove(notificationModel.getMessageId());
                messageMap.remove(notificationModel.getMessageId());
                messageAdapter.notifyItemRemoved(removeIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a comment on the server; the answer is only logged.
     */
    private void removeComment(final String notificationMid) {
        try {
            ChatApi chatApi = new ChatApi();
            chatApi.removeComment(notificationMid, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject responseText, int responseCode) {
                    Log.e(TAG, "message" + responseText);
                }

                @Override
                public void onWSResultFailed(String message, int code) {
                    Log.e(TAG, "message" + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unblocks a user on the server; the answer is only logged.
     */
    private void unBlockUser(final String userName) {
        try {
            ChatApi chatApi = new ChatApi();
            chatApi.unBlockUser(userName, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject responseText, int responseCode) {
                    Log.e(TAG, "message" + responseText);
                }

                @Override
                public void onWSResultFailed(String message, int code) {
                    Log.e(TAG, "message" + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks on the server with the given value; the answer is only logged.
     */
    private void blockUser(final String userName) {
        try {
            ChatApi chatApi = new ChatApi();
            chatApi.blockUser(userName, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject responseText, int responseCode) {
                    Log.e(TAG, "message" + responseText);
                }

                @Override
                public void onWSResultFailed(String message, int code) {
                    Log.e(TAG, "message" + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every comment for resId, walking the array from its end, adds ids not yet listed and
     * scrolls to the last one. No pending local copies are matched on this path.
     */
    private void getAllComments(String resId) {
        try {
            customSnackBar.show("Getting new comments...", -1);
            ChatApi chatApi = new ChatApi();
            final long mRequestStartTime = System.currentTimeMillis();
            chatApi.getAllComments(resId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject responseText, int responseCode) {
                    if (responseText == null) {
                        customSnackBar.show("No new comments", -1);
                        return;
                    }
                    Log.i(TAG, "Get All Comments Response Time: " + (System.currentTimeMillis() - mRequestStartTime));
                    JSONArray messageJsonArray = responseText.optJSONArray("comments");
                    List<NotificationModel> notificationModelList = new ArrayList<>();
                    for (int i = messageJsonArray.length() - 1; i >= 0; i--) {
                        JSONObject messageJson = messageJsonArray.optJSONObject(i);
                        NotificationModel notificationModel = WonderPublishingParser.parse(messageJson.toString(), NotificationModel.class);
                        // Here "Z" is removed before parsing and the offset is read from Joda's
                        // default text form.
                        DateTime dateTimeUTC = new DateTime((messageJson.optString("dateCreated")).replace("Z", ""));
                        int offsetHour = Integer.parseInt(dateTimeUTC.toString().split(".000")[1].substring(1).split(":")[0]);
                        int offsetMin = Integer.parseInt(dateTimeUTC.toString().split(".000")[1].substring(1).split(":")[1]);
                        DateTime dateTimeLocal;
                        if (dateTimeUTC.toString().split(".000")[1].charAt(0) == '-') {
                            dateTimeLocal = dateTimeUTC.minusHours(offsetHour).minusMinutes(offsetMin);
                        } else {
                            dateTimeLocal = dateTimeUTC.plusHours(offsetHour).plusMinutes(offsetMin);
                        }
                        String date = new LocalDate(dateTimeLocal).toString("dd-MM-yyyy");
                        String time = new LocalTime(dateTimeLocal).toString("HH:mm");
                        notificationModel.setSentTime(date + " " + time);
                        notificationModelList.add(notificationModel);
                        messageMap.put(notificationModel.getMessageId(), notificationModel);
                        if (!idList.contains(notificationModel.getMessageId())) {
                            idList.add(notificationModel.getMessageId());
                        }
                    }
                    messageAdapter.notifyDataSetChanged();
                    chatMessageRecyclerView.scrollToPosition(idList.size() - 1);
                }

                @Override
                public void onWSResultFailed(String message, int code) {
                    Log.e(TAG, "message" + message);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the message; the local copy keeps its "localId_" id until the server copy arrives and
     * updateLocalMessage swaps it.
     */
    private void sendMessage(final String message, final String resourceId) {
        try {
            ChatApi chatApi = new ChatApi();
            chatApi.sendMessage(resourceId, message, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject responseText, int responseCode) {
                    Log.e(TAG, "message" + responseText);
                }

                @Override
                public void onWSResultFailed(String message, int code) {
                    Log.e(TAG, "message" + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers this device as watching resourceId when comments are "on"; called once a video
     * turns out to be live.
     */
    private void addWatchingUser(final String resourceId, final String userName ) {
        try {
            if (!"on".equalsIgnoreCase(allowComments)) {
                return;
            }
            ChatApi chatApi = new ChatApi();
            chatApi.addWatchingUser(resourceId, userName, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject responseText, int responseCode) {
                    Log.e(TAG, "message" + responseText);
                }

                @Override
                public void onWSResultFailed(String message, int code) {
                    Log.e(TAG, "message" + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters this device as a watcher; called from onDestroy.
     */
    private void removeWatchingUser(final String resourceId, final String userName) {
        try {
            if (!"on".equalsIgnoreCase(allowComments)) {
                return;
            }

            ChatApi chatApi = new ChatApi();
            chatApi.removeWatchingUser(resourceId, userName, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject responseText, int responseCode) {
                    Log.e(TAG, "message" + responseText);
                }

                @Override
                public void onWSResultFailed(String message, int code) {
                    Log.e(TAG, "message" + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the chat list, its scroll listener, the "CHAT_MESSAGE" receiver and the send button.
     * The adapter shares messageMap and idList, so every later change goes through those two
     * collections.
     */
    private void initChat() {
        try {
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
            chatMessageRecyclerView.setLayoutManager(layoutManager);
            // The older-page request starts from the total item count minus one.
            chatScrollListener = new ChatScrollListener(layoutManager) {
                @Override
                public void onLastItemVisibilityChanged(boolean visibility) {
                    scrollDownBtn.setVisibility(visibility ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onLoadPreviousMessages(int totalItemCount, int lastVisibleItemNum, RecyclerView view) {
                    getPreviousMessages(videoResId, totalItemCount - 1);
                }
            };
            chatMessageRecyclerView.clearOnScrollListeners();
            chatMessageRecyclerView.addOnScrollListener(chatScrollListener);

            chatMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Each broadcast is handled 500 ms later on the main thread.
                    new Handler().postDelayed(() -> {
                        // A deletion broadcast removes the message and restarts the polling delay.
                        if(intent.getParcelableExtra("deleteMessage") != null) {
                            NotificationModel notificationModel = intent.getParcelableExtra("deleteMessage");
                            removeMessage(notificationModel);
                            resetGetLatestMsgTimer();
                        } else {
                            NotificationModel notificationModel = intent.getParcelableExtra("addMessage");
                            // Messages older than the newest shown are ignored; an equal number
                            // passes and is dropped by addMessage if its id is already listed.
                            if (notificationModel.getChatMessageNo() < chatScrollListener.getCurrMax())
                                return;
                            // Underscores in the sender become spaces unless the user's own name
                            // contains one; underscores in the text always become spaces.
                            if (!sharedPrefs.getUserName().contains("_"))
                                notificationModel.setSender(notificationModel.getSender().replace("_", " "));
                            if (notificationModel.getMessage().contains("_"))
                                notificationModel.setMessage(notificationModel.getMessage().replace("_", " "));

                            // With the newest shown at 10, message 11 is appended directly, while
                            // message 13 leaves a gap, so everything after 10 is fetched instead.
                            int diff = notificationModel.getChatMessageNo() - chatScrollListener.getCurrMax();
                            if (diff > 1) {
                                getLatestMessages(videoResId, chatScrollListener.getCurrMax());
                            } else {
                                addMessage(notificationModel);
                                resetGetLatestMsgTimer();
                            }
                        }
                    }, 500);
                }
            };
            // The adapter gets admin options when the user has the ROLE_USER_LOGIN_RESET_MANAGER
            // privilege.
            messageAdapter = new ChatMessageAdapter(messageMap, idList, this, sharedPrefs.getUserPrivileges().contains("ROLE_USER_LOGIN_RESET_MANAGER"));
            chatMessageRecyclerView.setAdapter(messageAdapter);

            // Creates the pending local copy: its id is "localId_" plus the trimmed text with "_"
            // turned into spaces, so "see you_later" gives "localId_see you later", and its number
            // is one past the newest shown. addMessage shows and sends it; blank text is ignored.
            sendCommentImageView.setOnClickListener(v -> {
                if (commentInputText.getText() == null || commentInputText.getText().toString().trim().isEmpty())
                    return;
                NotificationModel notificationModel = new NotificationModel();
                notificationModel.setMessage(commentInputText.getText().toString().trim());
                notificationModel.setMessageId("localId_" + commentInputText.getText().toString().trim().replace("_", " "));
                notificationModel.setResId(videoResId);
                notificationModel.setSender(sharedPrefs.getUserName());
                notificationModel.setAdminUser(sharedPrefs.getUserPrivileges().contains("ROLE_USER_LOGIN_RESET_MANAGER") + "");
                notificationModel.setSentTime(new LocalDate().toString("dd-MM-yyyy") + " " + new LocalTime().toString("HH:mm"));
                notificationModel.setChatMessageNo(chatScrollListener.getCurrMax() + 1 + "");

                addMessage(notificationModel);

                commentInputText.setText("");
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(commentInputText.getWindowToken(), 0);
            });

            scrollDownBtn.setOnClickListener(view -> {
                chatMessageRecyclerView.smoothScrollToPosition(idList.size() - 1);
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Layout manager for the chat list, whose adapter reads messageMap and idList while other
     * methods change them.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Index errors thrown by RecyclerView during layout are ignored
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException  ex) {
                // ignored
            }
        }
    }

}
