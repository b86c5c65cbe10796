/*
 * Shows one chapter's resources as a sticky-header list, grouped into a RECENT section for items
 * created today, an EARLIER section, and an optional MORE section. It turns each tap into an
 * activity launch, a media player start or a video download. setJsonData parses the server JSON,
 * filters, groups and sorts the items, then hands them to makeHistoryView, which builds the
 * adapter or, for a lone Notes item, opens it for reading straight away. Two shared fields hold
 * download state: the set of ids downloading and the map of files already on disk. A background
 * task started in onAttach fills them, and local broadcasts from the download service keep them
 * current. The host must implement OnFragmentInteractionListener, many paths cast it to
 * BookContentActivity, and customSnackbar must be set before any path that shows a message.
 */
package com.android.whitelabels.Views.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.SnackbarHelper;
import com.android.whitelabels.Views.Activity.BookContentActivity;
import com.android.whitelabels.Views.Activity.CustomMediaPlayer;
import com.android.whitelabels.Views.Activity.CustomPlayerActivity;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Activity.PracticeActivity;
import com.android.whitelabels.Views.Activity.RankActivity;
import com.android.whitelabels.Views.Activity.RevisionActivity;
import com.android.whitelabels.Views.Activity.WebLinkResourceWebView;
import com.android.whitelabels.Views.Adapters.ChapterAllElementsAdapter;
import com.android.whitelabels.services.AudioPlayerService;
import com.android.whitelabels.services.VideoDownloadService;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.PurchaseHistorySectionModel;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.process.BookInfoParser;
import com.android.wslibrary.process.CommonUtils;
import com.android.wslibrary.process.DateHelper;
import com.android.wslibrary.process.ConnectionChecker;
import com.android.wslibrary.time.ServerTimeHelper;
import com.arihant.publication.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * Call order matters: onAttach stores the context and starts the disk and database scan,
 * onViewCreated creates the progress dialog and the two download receivers, and setJsonData builds
 * the adapter; receivers are only registered once an adapter exists or a download is flagged
 * through setDownloadStatus.
 */
public class AllElementsFragment extends Fragment {

    /**
     * Log tag used by most log calls here, though a few calls pass their own literal tag instead.
     */
    private final String TAG = "AllElementsFragment";
    /**
     * Argument keys for newInstance: the first holds the comma-delimited string of seen resource
     * ids, the second the shop-view flag.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set to true in setJsonData as soon as any item is dated today; nothing in this class sets it
     * back to false.
     */
    private boolean isAllTabHasRecentData = false;
    /**
     * Chapter index from setJsonData; it is sent as a string extra to the download service and
     * placed into the audio deep links as chapterIndex.
     */
    public int selectedChapter;
    /**
     * Comma-delimited ids of resources the user has opened; resourceUsed looks for ",id," in it
     * and appends "id,", so each id is expected to end with a comma.
     */
    private String usedResStr;
    private boolean showUserResources = false;
    /**
     * Shop-view mode from the arguments; several paths refuse downloads in this mode, and it is
     * forwarded to every player and web view intent.
     */
    private boolean mShopView;
    /**
     * Row positions from the last onItemClicked, kept in fields so the asynchronous completion in
     * playAudio can still pass them to resourceUsed.
     */
    private int itemIndexUV;
    private int selectedIndexUV;
    /**
     * Set by detectDownloadingVideoData: false when the active download is running in the service,
     * true when only a paused entry was found.
     */
    public boolean isVideoPaused = false;
    /**
     * True only while the last tapped item is "Uploaded Media"; it switches handleVideoDownload
     * and the progress receiver from list updates to dialogs, and makes detectVideoData skip every
     * file.
     */
    public boolean isResTypeUploadedVideo = false;
    /**
     * Id, type ("audio" or "video") and model of the uploaded media item being fetched, saved by
     * getMediaData so a later download-complete broadcast can start playback through playMedia.
     */
    private String resIdUv = "";
    private String resTypeUv = "";
    private ChapterElementsModel chapterElementsModelUv, downloadingChapterElementsModel;
    /**
     * Ids of videos that are downloading or paused; volatile because ReadVideoData swaps in a new
     * set from a background thread, and the detect methods always replace the set rather than edit
     * it.
     */
    private volatile Set<String> downloadingVideoMap = new HashSet<>();
    /**
     * Maps a resource id to its file name in the hidden videos folder; a hit lets "Reference
     * Videos" play offline without a network.
     */
    private volatile HashMap<String, String> downloadedVideoMap = new HashMap<>();
    /**
     * Snackbar wrapper supplied by the host through setCustomSnackbar; every "No network" and
     * timing message goes through it.
     */
    public SnackbarHelper customSnackbar;
    /**
     * Host context, set in onAttach and set to null in onDetach; detectVideoData falls back to
     * getContext when it is null.
     */
    private Context mContext;

    private ChapterAllElementsAdapter adapter;
    private final int downloadUmProgress = 0;
    private final int progressDownload = 9;

    private RecyclerView newsFeedRecyclerView;
    private ProgressDialog progressDialog;

    private OnFragmentInteractionListener mListener;
    private FloatingActionMenu allResourceAddMenu;

    /**
     * The two download receivers are created in onViewCreated and registered through
     * LocalBroadcastManager; the audio receiver is created in onResume and registered on the
     * context itself.
     */
    private BroadcastReceiver audioBroadcastReceiver, videoDownloadProgressReceiver, videoDownloadReceiver;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Flat list of the accepted items in server order, rebuilt on each setJsonData;
     * getChapterElementModel indexes into it.
     */
    private List<ChapterElementsModel> chapterElementsModelList;

    public AllElementsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AllElementsFragment.
     */
    public static AllElementsFragment newInstance(String usedResStr, boolean shopView) {
        // Values go into the arguments bundle so they survive fragment recreation; onCreate reads
        // them back.
        AllElementsFragment fragment = new AllElementsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, usedResStr);
        args.putBoolean(ARG_PARAM2, shopView);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments usedResStr stays null and mShopView stays false.
        if (getArguments() != null) {
            usedResStr = getArguments().getString(ARG_PARAM1);
            mShopView = getArguments().getBoolean(ARG_PARAM2, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notifi_feed, container, false);
        // Only the list view is looked up here; the floating action menu and its buttons are wired
        // in onViewCreated.
        newsFeedRecyclerView = view.findViewById(R.id.newsFeedRecyclerView);
        return view;

    }

    /**
     * Runs both disk and database scans off the main thread, then on the main thread matches
     * receiver registration to whether anything is downloading and hands both results to the
     * adapter; if the adapter is not built yet, makeHistoryView does the same step when it creates
     * one.
     */
    private class ReadVideoData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            detectDownloadingVideoData();
            detectVideoData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Skipped when setJsonData has not yet produced an adapter, because setupDownloadList
            // needs one.
            if (adapter != null) {
                if (!downloadingVideoMap.isEmpty()) {
                    registerDownloadReceivers();
                } else {
                    unRegisterDownloadReceivers();
                }
                adapter.setupDownloadList(downloadingVideoMap, downloadedVideoMap);
            }
        }
    }

    /**
     * Reads two JSON entries from the user database: the active download counts only if the
     * download service is still running, which returns early and ignores the paused entry;
     * otherwise a paused entry is used and flags isVideoPaused. At most one id ends up in the set,
     * and the finally block publishes it even after the early return or a SQLException.
     */
    private void detectDownloadingVideoData() {
        Set<String> downloading = new HashSet<>();
        try {
            UserDatabase database = new UserDatabase(mContext, "WonderLibraryUserDB");
            database.open();
            String videoDownloadActive = database.getValue("videoDownloadActive");
            String videoDownloadPaused = database.getValue("videoDownloadPaused");
            // The database is closed before parsing so it is not held open while the JSON is read.
            database.close();
            if (videoDownloadActive != null && !videoDownloadActive.isEmpty()) {
                ChapterElementsModel chapterElementsModel = BookInfoParser.fromJson(videoDownloadActive, ChapterElementsModel.class);
                // An active entry left behind after the service stopped is not treated as
                // downloading; control falls through to the paused entry instead.
                if (chapterElementsModel != null && CommonUtils.isServiceRunning(mContext, VideoDownloadService.class)) {
                    isVideoPaused = false;
                    downloading.add(chapterElementsModel.getId());
                    Log.e(TAG, "detectDownloadingVideoData: " + chapterElementsModel.getId());
                    return;
                }

            }
            if (videoDownloadPaused != null &&
                    !videoDownloadPaused.isEmpty()) {
                ChapterElementsModel chapterElementsModel = BookInfoParser.fromJson(videoDownloadPaused, ChapterElementsModel.class);
                if (chapterElementsModel != null) {
                    isVideoPaused = true;
                    downloading.add(chapterElementsModel.getId());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            downloadingVideoMap = downloading;
        }
    }

    /**
     * Scans the hidden videos folder under the app's external files directory and maps each
     * resource id to its file name; the id is the third underscore token without ".mp4", so
     * "12_34_567.mp4" becomes key "567". Whatever was gathered is published in finally, so an
     * empty or missing folder yields an empty map.
     */
    private void detectVideoData() {
        HashMap<String, String> downloaded = new HashMap<>();
        try {
            // The scan runs on a background thread and onDetach may already have cleared mContext,
            // so the fragment's current context is tried before giving up.
            if (mContext == null) {
                mContext = getContext();
                if (mContext == null) {
                    Log.e(TAG, "detectVideoData: mContext is null");
                    return;
                }
            }
            File videoFolder = new File(mContext.getExternalFilesDir(null) + "/.Videos/");

            // listFiles returns null when the path is not a readable directory, so both null and
            // empty listings end the scan with an empty map.
            if (!videoFolder.exists() || videoFolder.listFiles() == null || videoFolder.listFiles().length == 0)
                return;

            for (File videoFile : videoFolder.listFiles()) {
                // While an uploaded-media item is active every file is skipped, so the published
                // map is empty.
                if (videoFile != null && !isResTypeUploadedVideo) {
                    String[] fileNameTokens = videoFile.getName().split("_");
                    if (videoFile.exists() && videoFile.length() > 0) {
                        // A name with fewer than three underscore tokens throws; the outer catch
                        // ends the scan and only the ids found before it are kept. Zero-length
                        // files are left out.
                        downloaded.put(fileNameTokens[2].replace(".mp4", ""), videoFile.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            downloadedVideoMap = downloaded;
        }
    }

    /**
     * true adds the id once, registers the download receivers and tells a BookContentActivity
     * host; false removes the id and unregisters both receivers outright. In both cases the
     * adapter row is updated, and any exception, such as a missing adapter, is printed and
     * dropped.
     */
    public void setDownloadStatus(String videoId, boolean value) {
        try {
            if (value) {
                if (downloadingVideoMap == null) {
                    downloadingVideoMap = new HashSet<>();
                }
                // A repeat "true" for an id already in the set skips re-registration and the host
                // callback but still updates the adapter row.
                if (!downloadingVideoMap.contains(videoId)) {
                    downloadingVideoMap.add(videoId);
                    registerDownloadReceivers();

                    if (mContext instanceof BookContentActivity) {
                        ((BookContentActivity) mContext).setDownloadStatus(videoId, value);
                    }
                }
            } else {
                downloadingVideoMap.remove(videoId);
                unRegisterDownloadReceivers();
            }
            adapter.setDownloadingStatus(videoId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the model and shows the confirmation dialog; the download service starts when
     * the user taps DOWNLOAD, after a second network check.
     */
    public void downloadVideo(String videoUrl, ChapterElementsModel chapterElementsModel) {
        ConnectionChecker connectionChecker = new ConnectionChecker();
        if (connectionChecker.isNetworkAvailable(mContext)) {
            this.downloadingChapterElementsModel = chapterElementsModel;
            showDownloadConfirmationAlert(videoUrl, chapterElementsModel);
        } else {
            customSnackbar.show("No network available.", "OK", Snackbar.LENGTH_SHORT, () -> customSnackbar.dismiss());
        }
    }

    /**
     * Same flow as downloadVideo, but the dialog also passes the file name and extension that the
     * service needs for uploaded media.
     */
    public void downloadUploadedVideo(String docsLink, ChapterElementsModel chapterElementsModel, String resourceFileName, String fileExtension) {
        ConnectionChecker connectionChecker = new ConnectionChecker();
        if (connectionChecker.isNetworkAvailable(mContext)) {
            this.downloadingChapterElementsModel = chapterElementsModel;
            showDownloadUploadedVideoConfirmationAlert(docsLink, chapterElementsModel, resourceFileName, fileExtension);
        } else {
            customSnackbar.show("No network available.", "OK", Snackbar.LENGTH_SHORT, () -> customSnackbar.dismiss());
        }
    }

    public ChapterElementsModel getChapterElementModel(int position) {
        // Positions refer to the flat server-order list, not to the grouped and sorted order shown
        // on screen.
        return chapterElementsModelList.get(position);
    }

    public void cancelDownload(ChapterElementsModel chapterElementsModel) {
        // Only ids present in downloadingVideoMap can be cancelled; other calls do nothing.
        if (downloadingVideoMap.contains(chapterElementsModel.getId())) {
            showCancelDownloadConfirmationAlert(chapterElementsModel);
        }
    }

    /**
     * Sends a "pause" action for this id to the download service; nothing happens when the id is
     * not downloading or there is no network.
     */
    public void pauseDownload(ChapterElementsModel chapterElementsModel) {
        if (downloadingVideoMap.contains(chapterElementsModel.getId())) {
            ConnectionChecker connectionChecker = new ConnectionChecker();
            if (connectionChecker.isNetworkAvailable(mContext)) {
                Intent mIntent = new Intent(mContext, VideoDownloadService.class);
                mIntent.putExtra("download_service_id", chapterElementsModel.getId());
                mIntent.setAction("pause");
                // From Android O onward a service must be started as a foreground service when the
                // app may be in the background, so the call differs by SDK level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mContext.startForegroundService(mIntent);
                } else
                    mContext.startService(mIntent);
                // The row stops showing progress, but the id stays in downloadingVideoMap until a
                // broadcast or setDownloadStatus removes it.
                adapter.setDownloadingStatus(chapterElementsModel.getId(), false);
                customSnackbar.show("Video download has been paused...", Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Shown when the download service reports too little storage; the progress dialog is dismissed
     * first so the alert is not hidden behind it, and the alert cannot be cancelled until OK is
     * tapped.
     */
    private void lowMemoryAlert(String fileSize) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Not enough storage space!");
            builder.setMessage("Require" + fileSize(fileSize) + " free.");
            builder.setPositiveButton("OK", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Replacing the OK listener after show takes over the button's click; the handler
            // makes the dialog cancelable and closes it.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.setCancelable(true);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void videoDownloadDialog(String title, String message) {
        try {
            // Broadcasts that arrive while the fragment is detached or hidden show no dialog at
            // all.
            if (!this.isDetached() && this.isVisible()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton("OK", null);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.show();
                Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okBtn.setOnClickListener(view -> dialog.dismiss());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a byte count as text and scales it by 1024 steps, with at most two decimals: "5242880"
     * gives "5 MB", "1536" gives "1.5 KB", and "1024" is not above KB so it gives "1024 B". Text
     * that is not a number throws NumberFormatException, which lowMemoryAlert's catch absorbs.
     */
    private String fileSize(String length) {
        DecimalFormat df = new DecimalFormat("#.##");
        double size = Double.valueOf(length);
        int MiB = 1024 * 1024;
        int KB = 1024;
        if (size > MiB)
            return df.format(size / MiB) + " MB";
        else if (size > KB)
            return df.format(size / KB) + " KB";
        else
            return df.format(size) + " B";
    }

    /**
     * Handles a status broadcast from the download service by its "result" code. In uploaded-media
     * mode each code maps to a dialog or to playback; otherwise it updates the list. After the
     * switch, any non-empty filepath clears the downloading state for that item; code 4 returns
     * before that step.
     */
    private void handleVideoDownload(Intent intent) {

        try {
            // In uploaded-media mode the horizontal progress dialog is closed for every result,
            // not only for completion.
            if (isResTypeUploadedVideo) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            // A missing extra defaults to 0, which matches no case, so only the filepath step
            // below runs.
            int result = intent.getIntExtra("result", 0);

            String filepath = intent.getStringExtra("filepath");
            switch (result) {
                case 1:
                    // Uploaded media is played from the ids saved by getMediaData; a completion
                    // broadcast without a filepath is reported as an error.
                    if (isResTypeUploadedVideo) {
                        if (filepath != null)
                            playMedia(resIdUv, resTypeUv, chapterElementsModelUv);
                        else
                            videoDownloadDialog("Download ERROR!!!", "Error occurred when downloading, Please try again.");
                    } else {
                        File file = new File(filepath);
                        // The id is taken from the file name's third underscore token, so
                        // ".../12_34_567.mp4" records "567" as downloaded.
                        downloadedVideoMap.put(file.getName().split("_")[2].replace(".mp4", ""), file.getName());
                        adapter.setupDownloadList(downloadedVideoMap);
                    }
                    break;
                case -110:
                    if (isResTypeUploadedVideo) {
                        videoDownloadDialog("Download ERROR!!!", "Error occurred when downloading.");
                    }
                    break;
                case 2:
                    // Outside uploaded-media mode a pause only redraws the rows.
                    if (isResTypeUploadedVideo) {
                        videoDownloadDialog("Download paused", "Downloading is paused.");
                    } else
                        adapter.notifyDataSetChanged();
                    break;
                case 3:
                    if (isResTypeUploadedVideo) {
                        videoDownloadDialog("Download canceled", "Downloading is canceled.");
                    } else {
                        // Uses the resourceId extra to clear that item's downloading state; an
                        // empty id only redraws the list.
                        if (!intent.getStringExtra("resourceId").isEmpty())
                            setDownloadStatus(intent.getStringExtra("resourceId"), false);
                        else
                            adapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    return;
                case -111:
                    if (isResTypeUploadedVideo) {
                        videoDownloadDialog("Not available!!!", "This video is no more available to download.");
                    }
                    break;
                case -198:
                    if (isResTypeUploadedVideo)
                        lowMemoryAlert(intent.getStringExtra("size"));
                    break;
            }
            // Clears the downloading state once the service reports a file: the saved uploaded id
            // in uploaded-media mode, or the id parsed from the file name as in the completion
            // case.
            if (filepath != null && !filepath.isEmpty()) {
                if (isResTypeUploadedVideo) {
                    setDownloadStatus(resIdUv, false);
                } else {
                    File file = new File(filepath);
                    setDownloadStatus(file.getName().split("_")[2].replace(".mp4", ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the one ProgressDialog made in onViewCreated; the progress receiver calls this again
     * for every percentage update, and calling show on a dialog already showing leaves it up with
     * the new progress value.
     */
    private void showUploadedDownloadStartedDialog(ChapterElementsModel chapterElementsModel, int progressValue) {
        try {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle("Downloading...");
            progressDialog.setMessage(chapterElementsModel.getResName());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(progressValue);
            progressDialog.setMax(100);
            progressDialog.show();
        } catch (Exception e) {
            progressDialog.setProgress(50);
            e.printStackTrace();
        }
    }

    /**
     * Runs after the download service has started. On Android M and later it needs the
     * write-settings permission: with it, a custom dialog offers a jump to the downloads screen;
     * without it, the system permission screen opens instead. Below M nothing is shown, and in
     * shop view only a snackbar appears.
     */
    private void showDownloadStartedDialog(ChapterElementsModel chapterElementsModel) {
        if (!mShopView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(mContext)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    View alertLayout = getLayoutInflater().inflate(R.layout.download_started_layout, null, false);
                    alertDialog.setView(alertLayout);
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);

                    alertDialog.show();

                    TextView body = alertLayout.findViewById(R.id.body);
                    body.setText(String.format("Downloading %s.\n\nClick 'Downloads' option to check the progress.", chapterElementsModel.getResName()));
                    Button positiveBtn = alertLayout.findViewById(R.id.positiveBtn);
                    Button negativeBtn = alertLayout.findViewById(R.id.negativeBtn);

                    positiveBtn.setOnClickListener(view -> {
                        // Opens the landing screen with a context extra that asks it to open the
                        // downloads screen.
                        Intent intent = new Intent(getActivity(), LandingActivity.class);
                        intent.putExtra("context", "navigate_to_downloads");
                        startActivity(intent);
                        alertDialog.dismiss();
                    });

                    negativeBtn.setOnClickListener(view -> {
                        // "Don't show again"-style choice: clears the first-time flag that
                        // showDownloadConfirmationAlert set.
                        Wonderslate.getInstance().getDbAccess().setDownloadVideoFirstTime(false);
                        alertDialog.dismiss();
                    });
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        } else {
            customSnackbar.show(getString(R.string.feature_only_for_books_in_library), "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());

        }
    }

    private void showDownloadConfirmationAlert(String urlpath, ChapterElementsModel chapterElementsModel) {


        // Downloads are refused in shop view; the else branch only shows a snackbar.
        if (!mShopView) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Download Video?");

            try {
                // Topic and resource names are URL-decoded on the model itself, so the caller's
                // object keeps the decoded names for the rest of the flow.
                chapterElementsModel.setTopicName(URLDecoder.decode(chapterElementsModel.getTopicName(), "UTF-8"));
                chapterElementsModel.setResName(URLDecoder.decode(chapterElementsModel.getResName(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "showDownloadConfirmationAlert: ", e);
            }

            builder.setMessage(chapterElementsModel.getResName() + ".\nThis video will be downloaded in your local storage.\n\n Downloaded data will be lost on logout");
            // Null listeners followed by setOnClickListener after show keep the dialog open until
            // each handler dismisses it itself.
            builder.setPositiveButton("DOWNLOAD", null);
            builder.setNegativeButton("CANCEL", null);

            AlertDialog dialog = builder.create();
            dialog.show();

            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            positiveButton.setOnClickListener(view -> {

                ConnectionChecker connectionChecker = new ConnectionChecker();
                // The network is checked again at tap time because it may have dropped while the
                // dialog was open.
                if (connectionChecker.isNetworkAvailable(mContext)) {

                    Intent mIntent = new Intent(mContext, VideoDownloadService.class);
                    mIntent.putExtra("urlpath", urlpath);
                    chapterElementsModel.setActiveDownloadLink(urlpath);
                    // Builds "bookId_topicId_id", for example "12_34_567", which is the pattern
                    // detectVideoData and handleVideoDownload split on underscores to recover the
                    // id.
                    String filename = chapterElementsModel.getBookId() + "_" + chapterElementsModel.getTopicId() + "_" + chapterElementsModel.getId();
                    mIntent.putExtra("download_service_id", chapterElementsModel.getId());
                    mIntent.putExtra("filename", filename);
                    mIntent.putExtra("chapter_index", selectedChapter + "");
                    mIntent.putExtra("chapter_element", chapterElementsModel);
                    mIntent.putExtra("fromTab", "allTab");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(mIntent);
                    } else
                        mContext.startService(mIntent);

                    customSnackbar.show("Starting video download. Please Wait...", Snackbar.LENGTH_LONG);
                    chapterElementsModel.setDownloadingFromTab("all_tab");
                    // The first-time flag and the model are stored in the shared prefs so the
                    // progress receiver can tell a download started from this tab.
                    Wonderslate.getInstance().getDbAccess().setDownloadVideoFirstTime(true);
                    Wonderslate.getInstance().getDbAccess().setDownloadVideoChapter(chapterElementsModel);

                    UserDatabase database = new UserDatabase(getActivity(), "WonderLibraryUserDB");
                    Gson gson = new Gson();
                    database.open();
                    // The thumbnail URL is put together from the model's resLink and stored on the
                    // model before it is serialised.
                    chapterElementsModel.setVideoThumbnail("https://i.ytimg.com/vi/" + chapterElementsModel.getResLink() + "/hq720.jpg?sqp=-oaymwEZCOgCEMoBSFXyq4qpAwsIARUAAIhCGAFwAQ==&rs=AOn4CLBilBbDRvGZxa9XbFa4MHTPTUc-uA");
                    // Storing the active entry and deleting any paused one means
                    // detectDownloadingVideoData reports this id as active on the next attach
                    // while the service runs.
                    database.putValue("videoDownloadActive", gson.toJson(chapterElementsModel));
                    database.removeValue("videoDownloadPaused");
                    database.close();

                    showDownloadStartedDialog(chapterElementsModel);
                    // Marking the id as downloading also registers the download receivers, so
                    // progress and completion broadcasts reach this fragment.
                    setDownloadStatus(chapterElementsModel.getId(), true);

                    //firebase event
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "FileName: " + filename);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video_download");

                    // The analytics instance exists only after onViewCreated, hence the null
                    // check.
                    if (mFirebaseAnalytics != null)
                        mFirebaseAnalytics.logEvent("Video_Download_All", bundle);

                } else {
                    customSnackbar.show("No network available.", "OK", Snackbar.LENGTH_SHORT, () -> customSnackbar.dismiss());
                }
                dialog.dismiss();
            });

            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(view -> dialog.dismiss());
        } else {
            customSnackbar.show(getString(R.string.feature_only_for_books_in_library), "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());
        }
    }


    /**
     * Confirmation for uploaded audio or video: the title and message follow the extension, and
     * ".mp3" in any case counts as audio. Unlike the video flow, no database entries are written
     * and progress appears in the horizontal dialog. The whole body sits in a try so a failure
     * only prints a stack trace.
     */
    private void showDownloadUploadedVideoConfirmationAlert(String uploadedDocsLink, ChapterElementsModel chapterElementsModel, String resourceName, String resourceFileExtension) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            String mediaFile = "Video";
            if (resourceFileExtension.equalsIgnoreCase(".mp3")) {
                builder.setTitle("Download Audio?");
                mediaFile = "Audio";
            } else
                builder.setTitle("Download Video?");

            try {
                chapterElementsModel.setTopicName(URLDecoder.decode(chapterElementsModel.getTopicName(), "UTF-8"));
                chapterElementsModel.setResName(URLDecoder.decode(chapterElementsModel.getResName(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "showDownloadConfirmationAlert: ", e);
            }

            // Unlike showDownloadConfirmationAlert, the message does not include the resource
            // name.
            builder.setMessage("This " + mediaFile + " will be downloaded in your local storage.");
            builder.setPositiveButton("DOWNLOAD", null);
            builder.setNegativeButton("CANCEL", null);

            AlertDialog dialog = builder.create();
            dialog.show();

            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            positiveButton.setOnClickListener(view -> {

                ConnectionChecker connectionChecker = new ConnectionChecker();
                if (connectionChecker.isNetworkAvailable(mContext)) {

                    Intent mIntent = new Intent(mContext, VideoDownloadService.class);
                    mIntent.putExtra("urlpath", uploadedDocsLink);
                    chapterElementsModel.setActiveDownloadLink(uploadedDocsLink);
                    String filename = chapterElementsModel.getBookId() + "_" + chapterElementsModel.getTopicId() + "_" + chapterElementsModel.getId();
                    mIntent.putExtra("download_service_id", chapterElementsModel.getId());
                    mIntent.putExtra("filename", filename);
                    mIntent.putExtra("chapter_index", selectedChapter + "");
                    mIntent.putExtra("chapter_element", chapterElementsModel);
                    mIntent.putExtra("fromTab", "allTab");
                    // Tells the service this is uploaded media; resourceName and extension come
                    // from getMediaData, which passes the resource id and ".mp3" or ".mp4".
                    mIntent.putExtra("IS_UPLOADED_MEDIA", isResTypeUploadedVideo);
                    mIntent.putExtra("RES_FILE_NAME", resourceName);
                    mIntent.putExtra("RES_FILE_EXTENSION", resourceFileExtension);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(mIntent);
                    } else
                        mContext.startService(mIntent);

                    customSnackbar.show("Starting media download. Please Wait...", Snackbar.LENGTH_LONG);
                    chapterElementsModel.setDownloadingFromTab("all_tab");
                    Wonderslate.getInstance().getDbAccess().setDownloadVideoFirstTime(true);
                    Wonderslate.getInstance().getDbAccess().setDownloadVideoChapter(chapterElementsModel);

                    // Opens the horizontal progress dialog at 0; the progress receiver then
                    // updates it while isResTypeUploadedVideo stays true.
                    showUploadedDownloadStartedDialog(chapterElementsModel, 0);
                    setDownloadStatus(chapterElementsModel.getId(), true);

                    //firebase event
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "FileName: " + filename);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video_download");

                    if (mFirebaseAnalytics != null)
                        mFirebaseAnalytics.logEvent("Video_Download_All", bundle);

                } else {
                    customSnackbar.show("No network available.", "OK", Snackbar.LENGTH_SHORT, () -> customSnackbar.dismiss());
                }
                dialog.dismiss();
            });

            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            // Cancelling also clears the current audio track and stops any playing audio.
            negativeButton.setOnClickListener(view -> {
                dialog.dismiss();
                Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                stopAudio();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On YES sends a "cancel" action with a plain startService, clears the downloading state and
     * removes the active database entry; any paused entry is left in the database.
     */
    private void showCancelDownloadConfirmationAlert(ChapterElementsModel chapterElementsModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Cancel Download?");
        builder.setMessage(chapterElementsModel.getResName() + ".\nVideo download will be cancelled.\n");
        builder.setPositiveButton("YES", null);
        builder.setNegativeButton("NO", null);

        AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        positiveButton.setOnClickListener(view -> {

            Intent mIntent = new Intent(mContext, VideoDownloadService.class);
            mIntent.putExtra("download_service_id", chapterElementsModel.getId());
            mIntent.setAction("cancel");
            mContext.startService(mIntent);
            setDownloadStatus(chapterElementsModel.getId(), false);
            UserDatabase database = new UserDatabase(mContext, "WonderLibraryUserDB");
            database.open();
            database.removeValue("videoDownloadActive");
            database.close();
            dialog.dismiss();
        });


        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Parses server date text into a local date-time with Joda: text containing "UTC" uses the
     * long "EEE MMM dd HH:mm:ss zzz yyyy" pattern, with a single-z pattern as a second try when
     * the first throws IllegalArgumentException; other text must match yyyy-MM-dd'T'HH:mm:ss'Z',
     * where the Z is a literal so no offset is applied. Null or empty input returns the current
     * local time, and a parse error from the last pattern tried reaches the caller.
     */
    private LocalDateTime stringToDate(String DateString) {
        if (DateString != null && !DateString.isEmpty()) {
            if (DateString.contains("UTC")) {
                try {
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss zzz yyyy");
                    return LocalDateTime.parse(DateString, formatter);
                } catch (IllegalArgumentException e) {
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss z yyyy");
                    return LocalDateTime.parse(DateString, formatter);
                }
            } else {
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
                return LocalDateTime.parse(DateString, formatter);
            }
        }
        return LocalDateTime.now();
    }

    /**
     * Marks a resource as seen once: when ",id," is absent it appends "id," (",5,9," with id 12
     * becomes ",5,9,12,"), saves the id to the shared prefs, redraws every section and notifies
     * the listener. A repeat call for the same id does nothing.
     */
    private void resourceUsed(String resourceId, String resourceType, int indexV, int itemIndexUV) {
        if (!usedResStr.contains("," + resourceId + ",")) {
            usedResStr = usedResStr + resourceId + ",";
            Wonderslate.getInstance().getDbAccess().addSeenResource(resourceId);
            ((ChapterAllElementsAdapter) newsFeedRecyclerView.getAdapter()).notifyAllSectionsDataSetChanged();
            try {
                // The listener is null after onDetach; that failure is caught and logged, so the
                // seen mark is still saved.
                mListener.onResourceClicked(resourceType, true);
            } catch (Exception e) {
                Log.e("AllElementsFragment", "Failed updating resource seen status in UI: ", e);
            }
        }
    }

    /**
     * A chapter whose only section holds a single Notes item opens that note for reading instead
     * of building a list. Otherwise a fresh adapter is built on every call, handed the current
     * download sets, and attached with a sticky-header layout manager; receiver registration
     * follows whether anything is downloading.
     */
    private void makeHistoryView(List<String> usedRes, List<PurchaseHistorySectionModel> purchaseHistorySectionModels) {

        try {
            if (purchaseHistorySectionModels.size() == 1 && purchaseHistorySectionModels.get(0).getChapterElementsModels().size() == 1 &&
                    purchaseHistorySectionModels.get(0).getChapterElementsModels().get(0).getResType().equalsIgnoreCase("Notes")) {
                CheckResNotes(purchaseHistorySectionModels); //only if one notes resource
            } else {
                adapter = new ChapterAllElementsAdapter(mContext, usedRes, usedResStr, this);
                adapter.setEntries(purchaseHistorySectionModels);
                // Done here as well as in ReadVideoData, because whichever of the two finishes
                // last must supply the download sets to the adapter.
                if (downloadingVideoMap != null && !downloadingVideoMap.isEmpty()) {
                    registerDownloadReceivers();
                } else {
                    unRegisterDownloadReceivers();
                }

                adapter.setupDownloadList(downloadingVideoMap, downloadedVideoMap);

                RecyclerView.LayoutManager clayoutManager = new StickyHeaderLayoutManager();
                newsFeedRecyclerView.setLayoutManager(clayoutManager);
                newsFeedRecyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            Log.e(TAG, "makeHistoryView: ", e);
        }
    }

    /**
     * Logs the same analytics event that a Notes tap logs in onItemClicked, then asks the host to
     * open the reader; any failure is printed and dropped.
     */
    private void CheckResNotes(List<PurchaseHistorySectionModel> purchaseHistorySectionModels) {
        try {
            ChapterElementsModel chapterElementsModel = purchaseHistorySectionModels.get(0).getChapterElementsModels().get(0);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
            bundle.putString("RES_ID", "ResId: " + chapterElementsModel.getId());
            if (mShopView)
                bundle.putString("FROM_SHOP", "From_Shop: true");
            else
                bundle.putString("FROM_SHOP", "From_Shop: false");

            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_read");
            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(mContext);
            fa.logEvent("Book_Open_Read_All_Tab", bundle);

            mListener.startReading(chapterElementsModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mContext = context;
            new ReadVideoData().execute();
            ServerTimeHelper.getInstance().syncServerTime();
        } else {
            // The host must implement the listener; any other host fails fast at attach.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Treats the literal text "null", in any case, the same as a null or empty string.
     */
    private boolean isNotNullorEmpty(String data) {
        if (data == null || data.isEmpty() || data.equalsIgnoreCase("null")) {
            return false;
        }
        return true;
    }

    /**
     * On an "AUDIO_ERROR" broadcast the whole list is redrawn; other actions are ignored.
     */
    private class AudioPlayerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getAction();
            if (data != null && data.equalsIgnoreCase("AUDIO_ERROR") && newsFeedRecyclerView.getAdapter() != null) {
                newsFeedRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * "QA" items open the practice screen directly. Every other item is first logged as a
     * "weblinks" view, even when offline, and then needs a network to open in the in-app web view.
     */
    private void handleWebClicked(ChapterElementsModel chapterElementsModel) {
        if (chapterElementsModel.getResType().equalsIgnoreCase("QA")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", chapterElementsModel.getId());
            params.put("resId", chapterElementsModel.getId());
            params.put("fromTab", "all");
            params.put("actionName", "learn");
            params.put("viewFrom", "");
            RequestQueue rq = new RequestQueue();
            rq.updateResourceView(params);

            Intent intent = new Intent(mContext, PracticeActivity.class);
            intent.putExtra("activityType", chapterElementsModel.getResName());
            intent.putExtra("bookId", chapterElementsModel.getBookId());
            intent.putExtra("chapterid", chapterElementsModel.getTopicId());
            intent.putExtra("quizId", chapterElementsModel.getResLink());
            intent.putExtra("shopview", mShopView);
            intent.putExtra("quizType", "QA");
            intent.putExtra("resId", chapterElementsModel.getId());
            intent.putExtra("pageContext", "learn");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        } else {
            ConnectionChecker connectionChecker = new ConnectionChecker();

            HashMap<String, String> params = new HashMap<>();
            params.put("id", chapterElementsModel.getId());
            params.put("resId", chapterElementsModel.getId());
            params.put("fromTab", "all");
            params.put("actionName", "weblinks");
            params.put("viewFrom", "");
            RequestQueue rq = new RequestQueue();
            rq.updateResourceView(params);

            if (connectionChecker.isNetworkAvailable(mContext)) {
                String action = chapterElementsModel.getResLink();
                Log.d(TAG, "Weblink: " + action);
                if (!action.contains("http") && !action.contains("https")) {
                    action = "http://" + action;
                }

                if (action.contains("http#")) {
                    action = action.replaceAll("http#", "http:");

                } else if (action.contains("https#")) {
                    action = action.replaceAll("https#", "https:");
                }

                Intent intent = new Intent(mContext, WebLinkResourceWebView.class);
                intent.putExtra("resourceUrl_View", action);
                intent.putExtra("shopView", mShopView);
                intent.putExtra("intent", "webref");

                startActivity(intent);
            } else {
                customSnackbar.show("No network available.", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());
            }
        }
    }

    @Override
    public void onDetach() {
        // The listener and context references are dropped so later callbacks do not reach the old
        // host.
        super.onDetach();
        mListener = null;
        mContext = null;
        unRegisterDownloadReceivers();

    }

    /**
     * Callbacks the host provides: opening a note for reading, reporting a resource kind as
     * clicked from this tab, the add-resource menu and its buttons, and the MORE section rows.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onRequestChapterData(String chapterid, boolean mShopView);

        void onResourceClicked(String moduleClicked, boolean fromAllTab);

        void startReading(ChapterElementsModel chapterElementsModel);

        void onAllElementFabMenuClicked(FloatingActionMenu fabMenu);

        void onAllElementFabClicked(int id);

        void onMoreResourceClicked(ChapterElementsModel moreElement);
    }

    /**
     * Dispatches a tap first on the item's resType and then on scrName, the label of the button
     * tapped. It stores the row positions for later asynchronous use and resets the uploaded-media
     * flag, which only the "Uploaded Media" branch sets again. Unknown types do nothing.
     */
    public void onItemClicked(ChapterElementsModel chapterElementsModel, String scrName, int index, int itemIndexUV) {

        this.selectedIndexUV = index;
        this.itemIndexUV = itemIndexUV;
        isResTypeUploadedVideo = false;
        switch (chapterElementsModel.getResType()) {
            case "Multiple Choice Questions":
                // An empty label leaves multiple-choice items untouched; the three test labels
                // share one path that checks the test window before opening.
                if (!scrName.isEmpty()) {
                    switch (scrName) {
                        case "PRACTICE NOW":
                        case "TAKE TEST":
                        case "RE-ATTEMPT":
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                            bundle.putString("QUIZ_ID", "QuizId: " + chapterElementsModel.getId());
                            if (mShopView)
                                bundle.putString("FROM_SHOP", "From_Shop: true");
                            else
                                bundle.putString("FROM_SHOP", "From_Shop: false");

                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_practice");
                            FirebaseAnalytics fa = FirebaseAnalytics.getInstance(mContext);
                            fa.logEvent("Book_Open_Practice", bundle);
                            String startDate = "";
                            // Stored dates use '#' where ':' belongs, so they are converted before
                            // parsing.
                            if (chapterElementsModel.getTestStartDate() != null) {
                                startDate = chapterElementsModel.getTestStartDate().replace("#", ":");
                            }

                            // With a start date, the end date must also be present, and the
                            // server-synced clock must fall between them: before the start or
                            // after the end shows a message instead of opening the test.
                            if (!startDate.isEmpty()) {
                                String endDate = chapterElementsModel.getTestEndDate().replace("#", ":");
                                LocalDateTime fDate = stringToDate(startDate);
                                LocalDateTime tDate = stringToDate(endDate);

                                if (ServerTimeHelper.getInstance().getCurrentTime().isBefore(fDate)) {
                                    customSnackbar.show("Cannot start test before time.", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());
                                } else if (ServerTimeHelper.getInstance().getCurrentTime().isAfter(tDate)) {
                                    customSnackbar.show("This test has expired", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());
                                } else {
                                    ((BookContentActivity) mContext).checkType(chapterElementsModel.getResType(), chapterElementsModel.getResLink(), chapterElementsModel.getBookId(), Integer.parseInt(chapterElementsModel.getTopicId()), chapterElementsModel.getId(), mShopView, isNotNullorEmpty(chapterElementsModel.getTestStartDate()), false, true);

                                }
                            } else
                                ((BookContentActivity) mContext).checkType(chapterElementsModel.getResType(), chapterElementsModel.getResLink(), chapterElementsModel.getBookId(), Integer.parseInt(chapterElementsModel.getTopicId()), chapterElementsModel.getId(), mShopView, isNotNullorEmpty(chapterElementsModel.getTestStartDate()), false, true);

                            break;
                        // Opens learn mode through the host activity and marks the item as seen;
                        // the test-taking path does not mark it.
                        case "LEARN":

                            Bundle bundleLearn = new Bundle();
                            bundleLearn.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                            bundleLearn.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                            bundleLearn.putString("QUIZ_ID", "QuizId: " + chapterElementsModel.getId());
                            if (mShopView)
                                bundleLearn.putString("FROM_SHOP", "From_Shop: true");
                            else
                                bundleLearn.putString("FROM_SHOP", "From_Shop: false");

                            bundleLearn.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_learn");
                            FirebaseAnalytics faLearn = FirebaseAnalytics.getInstance(mContext);
                            faLearn.logEvent("Book_Open_Learn", bundleLearn);

                            ((BookContentActivity) mContext).openLearn(chapterElementsModel, true);
                            resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), index, itemIndexUV);
                            break;
                        // Logs a "rank" view and opens the rank screen for this book and resource.
                        case "SHOW RANK":

                            Bundle bundleShowRank = new Bundle();
                            bundleShowRank.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                            bundleShowRank.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                            bundleShowRank.putString("QUIZ_ID", "QuizId: " + chapterElementsModel.getId());
                            if (mShopView)
                                bundleShowRank.putString("FROM_SHOP", "From_Shop: true");
                            else
                                bundleShowRank.putString("FROM_SHOP", "From_Shop: false");

                            bundleShowRank.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_show_rank");
                            FirebaseAnalytics faShowRank = FirebaseAnalytics.getInstance(mContext);
                            faShowRank.logEvent("Book_Open_Show_Rank", bundleShowRank);

                            HashMap<String, String> params = new HashMap<>();
                            params.put("id", chapterElementsModel.getId());
                            params.put("resId", chapterElementsModel.getId());
                            params.put("fromTab", "all");
                            params.put("actionName", "rank");
                            params.put("viewFrom", "");
                            RequestQueue rq = new RequestQueue();
                            rq.updateResourceView(params);

                            Intent intent = new Intent(mContext, RankActivity.class);
                            intent.putExtra("bookId", chapterElementsModel.getBookId());
                            intent.putExtra("testSeriesBook", true);
                            intent.putExtra("resId", chapterElementsModel.getId());
                            mContext.startActivity(intent);

                            resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), index, itemIndexUV);
                            break;
                    }

                }
                break;
            // These types belong to the MORE section rows built in setJsonData; the host decides
            // what to show for them.
            case "Show Related Videos":
            case "Show Solutions":
            case "Show Work Sheet":
            case "Show previous year paper":
                mListener.onMoreResourceClicked(chapterElementsModel);
                break;
            // Uploaded media needs a network even to play a file already on disk. LISTEN NOW and
            // WATCH NOW take the same path: once the start time has passed, or when there is none,
            // getMediaData plays or downloads the file, as audio when resLink contains ".mp3" and
            // as video otherwise.
            case "Uploaded Media":
                try {
                    isResTypeUploadedVideo = true;
                    ConnectionChecker connectionChecker = new ConnectionChecker();
                    if (!connectionChecker.isNetworkAvailable(mContext)) {
                        customSnackbar.show("No network available.", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());
                    } else {
                        if (scrName.equalsIgnoreCase("LISTEN NOW")) {
                            LocalDateTime currentDate = ServerTimeHelper.getInstance().getCurrentTime();
                            LocalDateTime fDate;
                            String startDate = "";
                            if (chapterElementsModel.getTestStartDate() != null && !chapterElementsModel.getTestStartDate().isEmpty() && !chapterElementsModel.getTestStartDate().equalsIgnoreCase("null"))
                                startDate = chapterElementsModel.getTestStartDate().replace("#", ":");
                            else
                                startDate = "";

                            if (startDate != null && !startDate.isEmpty()) {
                                fDate = stringToDate(startDate);
                                // A negative difference means the start time has passed; exactly
                                // zero still counts as not started.
                                long timeLeftStartDate = fDate.toDateTime().getMillis() - currentDate.toDateTime().getMillis();
                                if (timeLeftStartDate < 0) {
                                    if (chapterElementsModel.getResLink().contains(".mp3")) {
                                        getMediaData(chapterElementsModel.getId(), "audio", chapterElementsModel);
                                    } else {
                                        getMediaData(chapterElementsModel.getId(), "video", chapterElementsModel);
                                    }
                                } else {
                                    customSnackbar.show("Media has not started", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());
                                }
                            } else {
                                if (chapterElementsModel.getResLink().contains(".mp3")) {
                                    getMediaData(chapterElementsModel.getId(), "audio", chapterElementsModel);
                                } else {
                                    getMediaData(chapterElementsModel.getId(), "video", chapterElementsModel);
                                }
                            }
                        } else if (scrName.equalsIgnoreCase("WATCH NOW")) {

                            LocalDateTime currentDate = ServerTimeHelper.getInstance().getCurrentTime();
                            LocalDateTime fDate;
                            String startDate = "";
                            if (chapterElementsModel.getTestStartDate() != null && !chapterElementsModel.getTestStartDate().isEmpty() && !chapterElementsModel.getTestStartDate().equalsIgnoreCase("null"))
                                startDate = chapterElementsModel.getTestStartDate().replace("#", ":");
                            else
                                startDate = "";

                            if (startDate != null && !startDate.isEmpty()) {
                                fDate = stringToDate(startDate);
                                long timeLeftStartDate = fDate.toDateTime().getMillis() - currentDate.toDateTime().getMillis();
                                if (timeLeftStartDate < 0) {
                                    if (chapterElementsModel.getResLink().contains(".mp3")) {
                                        getMediaData(chapterElementsModel.getId(), "audio", chapterElementsModel);
                                    } else {
                                        getMediaData(chapterElementsModel.getId(), "video", chapterElementsModel);
                                    }
                                } else {
                                    customSnackbar.show("Media has not started", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());
                                }
                            } else {
                                if (chapterElementsModel.getResLink().contains(".mp3")) {
                                    getMediaData(chapterElementsModel.getId(), "audio", chapterElementsModel);
                                } else {
                                    getMediaData(chapterElementsModel.getId(), "video", chapterElementsModel);
                                }
                            }

                        } else if (scrName.equalsIgnoreCase("Stop Audio")) {
                            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                            stopAudio();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Both QA kinds log a "practice" view, open the practice screen with quizType "QA" and
            // mark the item as seen.
            case "QA":
            case "Short QA":
                Bundle bundleQA = new Bundle();
                bundleQA.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                bundleQA.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                bundleQA.putString("QA_ID", "QuizId: " + chapterElementsModel.getId());
                if (mShopView)
                    bundleQA.putString("FROM_SHOP", "From_Shop: true");
                else
                    bundleQA.putString("FROM_SHOP", "From_Shop: false");

                bundleQA.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_qa");
                FirebaseAnalytics faQA = FirebaseAnalytics.getInstance(mContext);
                faQA.logEvent("Book_Open_QA", bundleQA);

                HashMap<String, String> params = new HashMap<>();
                params.put("id", chapterElementsModel.getId());
                params.put("resId", chapterElementsModel.getId());
                params.put("fromTab", "all");
                params.put("actionName", "practice");
                params.put("viewFrom", "");
                RequestQueue rq = new RequestQueue();
                rq.updateResourceView(params);

                Intent intent = new Intent(mContext, PracticeActivity.class);
                intent.putExtra("activityType", chapterElementsModel.getResName());
                intent.putExtra("bookId", chapterElementsModel.getBookId());
                intent.putExtra("chapterid", chapterElementsModel.getTopicId());
                intent.putExtra("quizId", chapterElementsModel.getResLink());
                intent.putExtra("shopview", mShopView);
                intent.putExtra("quizType", "QA");
                intent.putExtra("resId", chapterElementsModel.getId());
                intent.putExtra("pageContext", "learn");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), index, itemIndexUV);
                break;
            // Notes open through the host's reader; this branch does not call resourceUsed.
            case "Notes":
                Bundle bundleNotes = new Bundle();
                bundleNotes.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                bundleNotes.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                bundleNotes.putString("RES_ID", "ResId: " + chapterElementsModel.getId());
                if (mShopView)
                    bundleNotes.putString("FROM_SHOP", "From_Shop: true");
                else
                    bundleNotes.putString("FROM_SHOP", "From_Shop: false");

                bundleNotes.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_read");
                FirebaseAnalytics faNotes = FirebaseAnalytics.getInstance(mContext);
                faNotes.logEvent("Book_Open_Read_All_Tab", bundleNotes);

                mListener.startReading(chapterElementsModel);
                break;
            // Revision items log a "revision" view and open the revision screen with the chapter
            // name and syllabus.
            case "KeyValues":

                Bundle bundleRevison = new Bundle();
                bundleRevison.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                bundleRevison.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                bundleRevison.putString("REVISION_ID", "RevisionId: " + chapterElementsModel.getId());
                if (mShopView)
                    bundleRevison.putString("FROM_SHOP", "From_Shop: true");
                else
                    bundleRevison.putString("FROM_SHOP", "From_Shop: false");

                bundleRevison.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_revision");
                FirebaseAnalytics faRevision = FirebaseAnalytics.getInstance(mContext);
                faRevision.logEvent("Book_Open_Revision", bundleRevison);


                HashMap<String, String> paramRev = new HashMap<>();
                paramRev.put("id", chapterElementsModel.getId());
                paramRev.put("resId", chapterElementsModel.getId());
                paramRev.put("fromTab", "all");
                paramRev.put("actionName", "revision");
                paramRev.put("viewFrom", "");
                RequestQueue rqRef = new RequestQueue();
                rqRef.updateResourceView(paramRev);


                Intent intent2 = new Intent(mContext, RevisionActivity.class);
                intent2.putExtra("quizId", chapterElementsModel.getId());
                intent2.putExtra("type", chapterElementsModel.getResType());
                intent2.putExtra("title", chapterElementsModel.getResName());
                intent2.putExtra("chapterName", chapterElementsModel.getTopicName());
                intent2.putExtra("resId", chapterElementsModel.getId());
                intent2.putExtra("syllabus", chapterElementsModel.getSyllabus());
                intent2.putExtra("chapterId", chapterElementsModel.getTopicId());
                startActivity(intent2);
                resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), index, itemIndexUV);
                break;
            // Web links are handed to handleWebClicked and marked as seen straight after, even
            // when handleWebClicked stopped for lack of a network.
            case "Reference Web Links":

                Bundle bundleref = new Bundle();
                bundleref.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                bundleref.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                bundleref.putString("RES_ID", "ResId: " + chapterElementsModel.getId());
                if (mShopView)
                    bundleref.putString("FROM_SHOP", "From_Shop: true");
                else
                    bundleref.putString("FROM_SHOP", "From_Shop: false");

                bundleref.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_solution");
                FirebaseAnalytics refSolution = FirebaseAnalytics.getInstance(mContext);
                refSolution.logEvent("Book_Open_Solution", bundleref);

                handleWebClicked(chapterElementsModel);
                resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), index, itemIndexUV);

                break;
            // A downloaded video with the WATCH NOW label plays offline from its file path and
            // needs no network. Every other case needs a network: LISTEN NOW streams audio only
            // when the item uses the "custom" player, Stop Audio stops playback, and WATCH NOW
            // uses the in-app player for "custom" items or an external viewer otherwise.
            case "Reference Videos":
                ConnectionChecker connectionChecker = new ConnectionChecker();
                // The value is the file name stored by detectVideoData or handleVideoDownload,
                // passed on to the player as videoPath.
                String videoPath = downloadedVideoMap.containsKey(chapterElementsModel.getId()) ? downloadedVideoMap.get(chapterElementsModel.getId()) : "";
                if (videoPath != null && !videoPath.isEmpty() && scrName.equalsIgnoreCase("WATCH NOW")) {
                    stopAudio();
                    Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                    Intent mIntent = new Intent(mContext, CustomPlayerActivity.class);
                    mIntent.putExtra("videoUrl", "");
                    mIntent.putExtra("shopView", false);
                    mIntent.putExtra("intent", "videos");
                    mIntent.putExtra("resLink", "");
                    mIntent.putExtra("playOffline", true);
                    mIntent.putExtra("videoPath", videoPath);
                    mIntent.putExtra("chapterDetail", chapterElementsModel);
                    startActivity(mIntent);
                } else {
                    if (!connectionChecker.isNetworkAvailable(mContext)) {
                        customSnackbar.show("No network available.", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());
                    } else {

                        Bundle bundletv = new Bundle();
                        bundletv.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                        bundletv.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                        bundletv.putString("RES_ID", "ResId: " + chapterElementsModel.getId());
                        if (mShopView)
                            bundletv.putString("FROM_SHOP", "From_Shop: true");
                        else
                            bundletv.putString("FROM_SHOP", "From_Shop: false");

                        bundletv.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_video");
                        FirebaseAnalytics faVid = FirebaseAnalytics.getInstance(mContext);
                        faVid.logEvent("Book_Open_Video", bundletv);

                        String action = scrName;
                        if (!action.isEmpty()) {

                            if (action.equalsIgnoreCase("LISTEN NOW")) {
                                if (chapterElementsModel.getVideoPlayer() != null) {
                                    if (chapterElementsModel.getVideoPlayer().equalsIgnoreCase("custom")) {

                                        UserDatabase db = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
                                        db.open();
                                        // The book is looked up in the library table first and
                                        // then in the cached books. It counts as paid when its
                                        // offer price is present and is not "null" or "0.0", so
                                        // "49.0" gives true and "0.0" gives false.
                                        WonderBook wonderBook = null;
                                        wonderBook = db.getBook(chapterElementsModel.getBookId());
                                        boolean bookPrice = false;
                                        if (wonderBook != null) {
                                            if (wonderBook.getOfferPrice() != null && !wonderBook.getOfferPrice().isEmpty() && !wonderBook.getOfferPrice().equalsIgnoreCase("null") && !wonderBook.getOfferPrice().equalsIgnoreCase("0.0")) {
                                                bookPrice = true;
                                            }
                                        } else {
                                            wonderBook = db.getCachedBook(chapterElementsModel.getBookId());
                                            if (wonderBook != null && wonderBook.getOfferPrice() != null && !wonderBook.getOfferPrice().isEmpty() && !wonderBook.getOfferPrice().equalsIgnoreCase("null") && !wonderBook.getOfferPrice().equalsIgnoreCase("0.0")) {
                                                bookPrice = true;
                                            }
                                        }
                                        db.close();
                                        String startDate = "";
                                        if (chapterElementsModel.getTestStartDate() != null && !chapterElementsModel.getTestStartDate().isEmpty() && !chapterElementsModel.getTestStartDate().equalsIgnoreCase("null"))
                                            startDate = chapterElementsModel.getTestStartDate().replace("#", ":");
                                        else
                                            startDate = "";

                                        if (startDate != null && !startDate.isEmpty()) {
                                            LocalDateTime fDate = stringToDate(startDate);
                                            long timeLeftStartDate = fDate.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis();
                                            if (timeLeftStartDate < 0) {

                                                // One-element array so the asynchronous completion
                                                // lambda can store the link in a variable that must
                                                // stay effectively final.
                                                final String[] shortLink = new String[1];
                                                // Deep link whose query carries book, chapter,
                                                // resource, type AUDIOLINK, resPaid as "true" or
                                                // "false", the chapter index and the chapter name;
                                                // it is shortened below and shared with the audio
                                                // service.
                                                String newLink = String.format(ApiConfig.baseUrl + mContext.getResources().getString(R.string.resource_deep_link) + "bookId=%s&chapterId=%s&resId=%s&resType=%s&resPaid=%s&boughtBook=false&chapterIndex=%s&fromAudio=true&fromScreen=%s&chapterName=%s&id=%s", chapterElementsModel.getBookId(), chapterElementsModel.getTopicId(), chapterElementsModel.getId(), "AUDIOLINK", bookPrice, selectedChapter, "allTab", chapterElementsModel.getTopicName(), chapterElementsModel.getId());

                                                customSnackbar.show("Preparing Audio Channel", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());

                                                FirebaseDynamicLinks firebaseDynamicLinks = FirebaseDynamicLinks.getInstance();
                                                // Shortening runs asynchronously and the audio
                                                // service starts only when it succeeds; on failure
                                                // nothing plays and the "Preparing" snackbar stays
                                                // until it is dismissed.
                                                firebaseDynamicLinks.createDynamicLink()
                                                        .setLink(Uri.parse(newLink))
                                                        .setDomainUriPrefix("https://arihantbooks.page.link")
                                                        .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.arihant.publication").build())
                                                        .setIosParameters(new DynamicLink.IosParameters.Builder(getString(R.string.ios_package_name)).setAppStoreId(getString(R.string.ios_app_store_id)).build())
                                                        .buildShortDynamicLink()
                                                        .addOnCompleteListener(task -> {
                                                            if (task.isSuccessful()) {
                                                                ShortDynamicLink link = task.getResult();
                                                                shortLink[0] = link.getShortLink().toString();
                                                                Intent mIntent = new Intent(mContext, AudioPlayerService.class);
                                                                mIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
                                                                mIntent.putExtra("shopView", mShopView);
                                                                mIntent.putExtra("intent", "videos");
                                                                mIntent.putExtra("resLink", chapterElementsModel.getResLink());
                                                                mIntent.putExtra("audioTitle", chapterElementsModel.getResName());
                                                                mIntent.putExtra("chapterDetail", chapterElementsModel);
                                                                mIntent.setAction("Start_Service");
                                                                mIntent.putExtra("shareAudio", link.getShortLink().toString());
                                                                resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), index, itemIndexUV);
                                                                // ExoPlayer's Util.startForegroundService uses
                                                                // startForegroundService on Android O and later and
                                                                // startService before that.
                                                                Util.startForegroundService(mContext, mIntent);
                                                                ((BookContentActivity) mContext).onAudioStatusChanged();

                                                            } else {
                                                                shortLink[0] = newLink;
                                                            }
                                                        });

                                            } else {
                                                // Shown when the item's start time has not yet
                                                // arrived.
                                                customSnackbar.show("Video has not started", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());
                                            }
                                        } else {
                                            // Same as the timed branch above, for items that have
                                            // no start date.
                                            final String[] shortLink = new String[1];
                                            String newLink = String.format(ApiConfig.baseUrl + mContext.getResources().getString(R.string.resource_deep_link) + "bookId=%s&chapterId=%s&resId=%s&resType=%s&resPaid=%s&boughtBook=false&chapterIndex=%s&fromAudio=true&fromScreen=%s&chapterName=%s&id=%s", chapterElementsModel.getBookId(), chapterElementsModel.getTopicId(), chapterElementsModel.getId(), "AUDIOLINK", bookPrice, selectedChapter, "allTab", chapterElementsModel.getTopicName(), chapterElementsModel.getId());

                                            customSnackbar.show("Preparing Audio Channel", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());

                                            FirebaseDynamicLinks firebaseDynamicLinks = FirebaseDynamicLinks.getInstance();
                                            firebaseDynamicLinks.createDynamicLink()
                                                    .setLink(Uri.parse(newLink))
                                                    .setDomainUriPrefix("https://arihantbooks.page.link")
                                                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.arihant.publication").build())
                                                    .setIosParameters(new DynamicLink.IosParameters.Builder(getString(R.string.ios_package_name)).setAppStoreId(getString(R.string.ios_app_store_id)).build())
                                                    .buildShortDynamicLink()
                                                    .addOnCompleteListener(task -> {
                                                        if (task.isSuccessful()) {
                                                            ShortDynamicLink link = task.getResult();
                                                            shortLink[0] = link.getShortLink().toString();
                                                            Intent mIntent = new Intent(mContext, AudioPlayerService.class);
                                                            mIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
                                                            mIntent.putExtra("shopView", mShopView);
                                                            mIntent.putExtra("intent", "videos");
                                                            mIntent.putExtra("resLink", chapterElementsModel.getResLink());
                                                            mIntent.putExtra("audioTitle", chapterElementsModel.getResName());
                                                            mIntent.putExtra("chapterDetail", chapterElementsModel);
                                                            mIntent.setAction("Start_Service");
                                                            mIntent.putExtra("shareAudio", link.getShortLink().toString());
                                                            Util.startForegroundService(mContext, mIntent);
                                                            resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), index, itemIndexUV);
                                                            ((BookContentActivity) mContext).onAudioStatusChanged();

                                                        } else {
                                                            shortLink[0] = newLink;
                                                        }
                                                    });

                                        }
                                    }
                                }
                            } else if (action.equalsIgnoreCase("Stop Audio")) {
                                Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                                stopAudio();
                            } else if (action.equalsIgnoreCase("WATCH NOW")) {
                                // Custom-player videos start in CustomMediaPlayer only after their
                                // start time, or at once when they have none; audio is stopped
                                // first so the two do not overlap.
                                if (chapterElementsModel.getVideoPlayer() != null && chapterElementsModel.getVideoPlayer().equalsIgnoreCase("custom")) {
                                    String startDate = isNotNullorEmpty(chapterElementsModel.getTestStartDate()) ? chapterElementsModel.getTestStartDate().replace("#", ":") : "";
                                    if (startDate == null || startDate.isEmpty()) {
                                        Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                                        stopAudio();

                                        intent = new Intent(mContext, CustomMediaPlayer.class);
                                        intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
                                        intent.putExtra("shopView", mShopView);
                                        intent.putExtra("intent", "videos");
                                        intent.putExtra("resLink", chapterElementsModel.getResLink());
                                        intent.putExtra("chapterDetail", chapterElementsModel);
                                        startActivity(intent);
                                        resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), index, itemIndexUV);

                                    } else {
                                        LocalDateTime fDate = stringToDate(startDate);
                                        long timeLeftStartDate = fDate.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis();
                                        if (timeLeftStartDate < 0) {

                                            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                                            stopAudio();

                                            intent = new Intent(mContext, CustomMediaPlayer.class);
                                            intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
                                            intent.putExtra("shopView", mShopView);
                                            intent.putExtra("intent", "videos");
                                            intent.putExtra("resLink", chapterElementsModel.getResLink());
                                            intent.putExtra("chapterDetail", chapterElementsModel);
                                            startActivity(intent);
                                            resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), index, itemIndexUV);

                                        } else {
                                            customSnackbar.show("Video has not started", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());
                                        }
                                    }
                                } else {
                                    // Other players open the watch URL through any app that
                                    // handles ACTION_VIEW; if none exists,
                                    // ActivityNotFoundException falls back to the in-app web view.
                                    // Both paths mark the item as seen.
                                    Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                                    stopAudio();
                                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink()));
                                    try {
                                        startActivity(appIntent);
                                        resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), index, itemIndexUV);
                                    } catch (ActivityNotFoundException ex) {
                                        Intent intent3 = new Intent(mContext, WebLinkResourceWebView.class);
                                        intent3.putExtra("resourceUrl_View", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
                                        intent3.putExtra("shopView", mShopView);
                                        intent3.putExtra("intent", "videos");
                                        startActivity(intent3);
                                        resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), index, itemIndexUV);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Saves the id, type and model in shared fields, then looks for the file in the Audio folder
     * under external files as "<id>.mp3" or "<id>.mp4", so id 567 as audio maps to
     * ".../Audio/567.mp3". A missing file starts the uploaded download flow with that local path
     * as its link argument; an existing file plays at once.
     */
    private void getMediaData(String resourceId, String resourceType, ChapterElementsModel chapterElementsModel) {

        try {
            this.resIdUv = resourceId;
            this.resTypeUv = resourceType;
            this.chapterElementsModelUv = chapterElementsModel;
            // Any type other than "audio", in any case, is treated as video.
            String type = resourceType.equalsIgnoreCase("audio") ? ".mp3" : ".mp4";
            File mediaFile = new File(Wonderslate.getInstance().getContext().getExternalFilesDir(null) + "/" + "Audio" + "/" + resourceId + type);
            if (!mediaFile.exists())
                downloadUploadedVideo(mediaFile.toString(), chapterElementsModel, resourceId, type);
            else
                playMedia(resourceId, resourceType, chapterElementsModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the same Audio folder path that getMediaData checked, closes the progress dialog
     * and sends audio to the audio service and anything else to the in-app video player. Only
     * IllegalStateException is caught here.
     */
    private void playMedia(String resourceId, String resourceType, ChapterElementsModel chapterElementsModel) {
        try {
            String videoFilePath = resourceType.equalsIgnoreCase("audio") ? Wonderslate.getInstance().getContext().getExternalFilesDir(null) + "/" + "Audio" + "/" + resourceId + ".mp3" : Wonderslate.getInstance().getContext().getExternalFilesDir(null) + "/" + "Audio" + "/" + resourceId + ".mp4";
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Uri videoUrl = Uri.fromFile(new File(videoFilePath));
            if (resourceType.equalsIgnoreCase("audio"))
                playAudio(videoUrl, chapterElementsModel);
            else
                playInExoPlayer(videoUrl, chapterElementsModel);
        } catch (IllegalStateException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Stops any playing audio before opening the in-app player, passing the local file URI and the
     * TYPE extra UPLOADED_VIDEOS.
     */
    private void playInExoPlayer(Uri videoUrl, ChapterElementsModel chapterElementsModel) {
        try {

            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
            stopAudio();
            Intent intent = new Intent(mContext, CustomMediaPlayer.class);
            intent.putExtra("videoUrl", videoUrl.toString());
            intent.putExtra("shopView", mShopView);
            intent.putExtra("TYPE", "UPLOADED_VIDEOS");
            intent.putExtra("intent", "videos");
            intent.putExtra("resLink", chapterElementsModel.getResLink());
            intent.putExtra("chapterDetail", chapterElementsModel);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works out resPaid the same way as the "Reference Videos" path, builds and shortens the audio
     * deep link, and on success starts the audio service with the local file URI and the TYPE
     * extra UPLOADED_AUDIO. The seen mark uses the stored row positions because the completion
     * runs later.
     */
    private void playAudio(Uri audioUrl, ChapterElementsModel chapterElementsModel) {
        try {
            boolean offerPrice = false;
            UserDatabase database = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
            database.open();
            WonderBook book = database.getBook(chapterElementsModel.getBookId());

            if (book != null) {
                // An offer price that is missing, the text "null" or "0.0" leaves offerPrice
                // false; any other value sets it true.
                if (book.getOfferPrice() == null || book.getOfferPrice().isEmpty() || book.getOfferPrice().equalsIgnoreCase("null") || book.getOfferPrice().equalsIgnoreCase("0.0")) {

                } else {
                    offerPrice = true;
                }

            } else {
                WonderBook book1 = database.getCachedBook(chapterElementsModel.getBookId());
                // When the book is in neither the library table nor the cache, offerPrice stays
                // false.
                if (book1 == null || book1.getOfferPrice() == null || book1.getOfferPrice().isEmpty() || book1.getOfferPrice().equalsIgnoreCase("null") || book1.getOfferPrice().equalsIgnoreCase("0.0")) {

                } else {
                    offerPrice = true;
                }
            }

            database.close();

            final String[] shortLink = new String[1];
            String newLink = String.format(ApiConfig.baseUrl + mContext.getResources().getString(R.string.resource_deep_link) + "bookId=%s&chapterId=%s&resId=%s&resType=%s&resPaid=%s&boughtBook=false&chapterIndex=%s&fromAudio=true&fromScreen=%s&chapterName=%s&id=%s", chapterElementsModel.getBookId(), chapterElementsModel.getTopicId(), chapterElementsModel.getId(), "AUDIOLINK", offerPrice, selectedChapter, "allTab", chapterElementsModel.getTopicName(), chapterElementsModel.getId());

            customSnackbar.show("Preparing Audio Channel", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());

            FirebaseDynamicLinks firebaseDynamicLinks = FirebaseDynamicLinks.getInstance();
            firebaseDynamicLinks.createDynamicLink()
                    .setLink(Uri.parse(newLink))
                    .setDomainUriPrefix("https://arihantbooks.page.link")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.arihant.publication").build())
                    .setIosParameters(new DynamicLink.IosParameters.Builder(getString(R.string.ios_package_name)).setAppStoreId(getString(R.string.ios_app_store_id)).build())
                    .buildShortDynamicLink()
                    .addOnCompleteListener(task -> {
                        // Nothing plays if shortening fails; only the long link is kept in the
                        // holder.
                        if (task.isSuccessful()) {
                            ShortDynamicLink link = task.getResult();
                            shortLink[0] = link.getShortLink().toString();

                            Intent mIntent = new Intent(mContext, AudioPlayerService.class);
                            mIntent.putExtra("videoUrl", audioUrl.toString());
                            mIntent.putExtra("shopView", mShopView);
                            mIntent.putExtra("intent", "videos");
                            mIntent.putExtra("TYPE", "UPLOADED_AUDIO");
                            mIntent.putExtra("resLink", chapterElementsModel.getResLink());
                            mIntent.putExtra("audioTitle", chapterElementsModel.getResName());
                            mIntent.putExtra("chapterDetail", chapterElementsModel);
                            mIntent.putExtra("shareAudio", link.getShortLink().toString());
                            mIntent.setAction("Start_Service");
                            Util.startForegroundService(mContext, mIntent);
                            resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType(), selectedIndexUV, itemIndexUV);
                            ((BookContentActivity) mContext).onAudioStatusChanged();

                        } else {
                            shortLink[0] = newLink;
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerDownloadReceivers() {
        // Unregistering first means repeated calls leave one registration of each receiver, not
        // several.
        unRegisterDownloadReceivers();
        try {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(videoDownloadReceiver, new IntentFilter("video_download_service_receiver"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(videoDownloadProgressReceiver, new IntentFilter("video_download_progress"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An IllegalArgumentException from unregistering is logged and ignored.
     */
    private void unRegisterDownloadReceivers() {
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(videoDownloadProgressReceiver);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(videoDownloadReceiver);
        } catch (java.lang.IllegalArgumentException ig) {
            Log.e(TAG, "onPostExecute: Receivers are not registered", ig);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new audio receiver is made and registered on every resume and unregistered in onPause,
        // so it only hears "AUDIO_ERROR" while the fragment is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction("AUDIO_ERROR");
        audioBroadcastReceiver = new AudioPlayerBroadcastReceiver();
        mContext.registerReceiver(audioBroadcastReceiver, filter);
        try {
            // Redraws the rows on return, since audio or download state may have changed while the
            // fragment was paused.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("AllElementFragment", "Exception", e);
        }
    }

    @Override
    public void onPause() {
        // The field is nulled after unregistering so a second pause does not unregister it again.
        if (audioBroadcastReceiver != null) {
            mContext.unregisterReceiver(audioBroadcastReceiver);
            audioBroadcastReceiver = null;
        }
        super.onPause();
    }

    public boolean isRecyclerComputingOrScrolling() {
        // With no list view this returns true; otherwise it returns true only when layout is being
        // computed and scrolling is not idle at the same time.
        if (newsFeedRecyclerView == null) {
            return true;
        } else if (newsFeedRecyclerView.isComputingLayout() && newsFeedRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
        return false;
    }

    public void refreshUsedRes() {
        WonderPrefs prefs = Wonderslate.getInstance().getDbAccess();
        // Picks up seen ids recorded elsewhere: when the stored string differs, ignoring case, it
        // replaces usedResStr and is pushed to the adapter if one is attached.
        if (!usedResStr.equalsIgnoreCase(prefs.getSeenResources())) {
            usedResStr = prefs.getSeenResources();
            if (newsFeedRecyclerView.getAdapter() != null && newsFeedRecyclerView.getAdapter() instanceof ChapterAllElementsAdapter)
                ((ChapterAllElementsAdapter) newsFeedRecyclerView.getAdapter()).updateUsedResStr(usedResStr);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Analytics, the progress dialog and both download receivers are created here, so methods
        // that use them only work after the view exists.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        allResourceAddMenu = view.findViewById(R.id.allResourceAddMenu);
        // A boolean resource decides whether the add-resource menu is shown at all.
        if (!mContext.getResources().getBoolean(R.bool.allow_adding_resources))
            allResourceAddMenu.setVisibility(View.GONE);
        else
            allResourceAddMenu.setVisibility(View.VISIBLE);
        showUserResources = false;

        FloatingActionButton addVideoBtn = view.findViewById(R.id.addNewVideoBtn);
        FloatingActionButton addRelatedVideoBtn = view.findViewById(R.id.addRelatedVideoBtn);
        FloatingActionButton addRelatedReferenceBtn = view.findViewById(R.id.addRelatedReferenceBtn);
        FloatingActionButton addRevisionBtn = view.findViewById(R.id.addRevisionBtn);
        progressDialog = new ProgressDialog(mContext);

        allResourceAddMenu.setOnMenuButtonClickListener(view1 -> mListener.onAllElementFabMenuClicked(allResourceAddMenu));
        allResourceAddMenu.setClosedOnTouchOutside(true);

        // One listener serves all four add buttons; it passes the tapped button's view id to the
        // host and closes the menu with animation.
        View.OnClickListener listener = view12 -> {
            mListener.onAllElementFabClicked(view12.getId());
            allResourceAddMenu.close(true);
        };
        addVideoBtn.setOnClickListener(listener);
        addRelatedVideoBtn.setOnClickListener(listener);
        addRelatedReferenceBtn.setOnClickListener(listener);
        addRevisionBtn.setOnClickListener(listener);
        // Download status broadcasts are handled by handleVideoDownload once this receiver is
        // registered.
        videoDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleVideoDownload(intent);
            }
        };

        // Progress broadcasts above 0 percent update the horizontal dialog in uploaded-media mode.
        // Every broadcast also updates the adapter row with its resourceId, percentage and
        // progress text; if that update throws, it is retried with 0 and an empty text.
        videoDownloadProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("current_percentage", 0) > 0) {
                    if (isResTypeUploadedVideo) {
                        int progressValue = intent.getIntExtra("current_percentage", 0);
                        showUploadedDownloadStartedDialog(chapterElementsModelUv, progressValue);
                    } else {
                        ChapterElementsModel chapterElementsModel = Wonderslate.getInstance().getDbAccess().getDownloadVideoChapter();
                        if (Wonderslate.getInstance().getDbAccess().isDownloadVideoFirstTime() && chapterElementsModel.getDownloadingFromTab().equalsIgnoreCase("all_tab")) {

                        }
                    }
                }
                if (adapter != null) {
                    try {
                        adapter.updateDownloadingStatus(intent.getStringExtra("resourceId"), intent.getIntExtra("current_percentage", 0), intent.getStringExtra("current_progress_text"));
                    } catch (Exception e) {
                        adapter.updateDownloadingStatus(intent.getStringExtra("resourceId"), 0, "");
                    }
                }
            }
        };
    }

    public void setCustomSnackbar(SnackbarHelper customSnackbar) {
        // The host must call this before any path that shows a snackbar.
        this.customSnackbar = customSnackbar;
    }

    /**
     * Runs only while attached. It keeps items that are not DeletedKeyValues, not shared as
     * "createdbyuser" and not a repeat id (the first copy wins), groups them into RECENT or
     * EARLIER, sorts each group, adds the optional MORE section and builds the list. The index
     * becomes selectedChapter.
     */
    public void setJsonData(JSONObject response, WonderBookChapter selectedChapter, boolean shopView, int selectedChapterIndex) {
        if (mContext != null && !isDetached() && isAdded()) {
            this.selectedChapter = selectedChapterIndex;
            JSONArray results = response.optJSONArray("results");
            List<ChapterElementsModel> chapterElementsModels = new ArrayList<>();
            // The flat list is reset before the null check, so a response without "results"
            // empties it and leaves the displayed adapter unchanged.
            chapterElementsModelList = new ArrayList<>();
            List<String> allUsedRes = new ArrayList<>();

            if (results == null)
                return;

            Map<String, List<ChapterElementsModel>> mElementsByDate = new HashMap<>();
            SimpleDateFormat dfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dfprint = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

            Type type = new TypeToken<List<ChapterElementsModel>>() {
            }.getType();
            // Gson's TypeToken keeps the generic List element type so the array is parsed into
            // ChapterElementsModel objects.
            List<ChapterElementsModel> mData = BookInfoParser.fromJson(results.toString(), type);

            for (int i = 0; i < mData.size(); i++) {
                try {
                    ChapterElementsModel chapterNewsFeed = mData.get(i);
                    if (!chapterNewsFeed.getResType().equalsIgnoreCase("DeletedKeyValues") && (chapterNewsFeed.getSharing() == null || !chapterNewsFeed.getSharing().equalsIgnoreCase("createdbyuser")) && !allUsedRes.contains(chapterNewsFeed.getId())) {

                        // Items are added to the flat list and to the seen-id list before their
                        // date is parsed, so one whose date fails to parse stays in both but lands
                        // in no section.
                        chapterElementsModelList.add(chapterNewsFeed);
                        allUsedRes.add(chapterNewsFeed.getId());
                        String key = "EARLIER";
                        // The formatted date is expected as a date part and a time part separated
                        // by one space; the two parts become the row's display date and time.
                        String date = DateHelper.format(chapterNewsFeed.getDateCreated());
                        SimpleDateFormat dfdate = new SimpleDateFormat("dd-MMM-yyyy");
                        // Parsing only the date part gives midnight, which is compared with
                        // today's midnight from Joda's LocalDate; an exact match files the item
                        // under RECENT.
                        Date dateToMatch = dfdate.parse(date.split(" ")[0]);
                        Date today = LocalDate.now().toDate();
                        if (dateToMatch.compareTo(today) == 0) {
                            key = "RECENT";
                            isAllTabHasRecentData = true;
                        }
                        chapterNewsFeed.setDisplayTime(date.split(" ")[1]);
                        chapterNewsFeed.setDisplayDate(date.split(" ")[0]);
                        // A group list is created on first use of a key and appended to
                        // afterwards.
                        if (mElementsByDate.containsKey(key)) {
                            List<ChapterElementsModel> chapterNewsFeeds = mElementsByDate.get(key);
                            chapterNewsFeeds.add(chapterNewsFeed);
                            mElementsByDate.put(key, chapterNewsFeeds);
                        } else {
                            List<ChapterElementsModel> chapterNewsFeeds = new ArrayList<>();
                            chapterNewsFeeds.add(chapterNewsFeed);
                            mElementsByDate.put(key, chapterNewsFeeds);
                        }
                    }

                } catch (ParseException pe) {
                    Log.e(TAG, pe.getMessage());
                }
            }

            List<PurchaseHistorySectionModel> purchaseHistoryAdapters = new LinkedList<>();
            // HashMap keys have no defined order, so which of RECENT and EARLIER comes first is
            // not fixed by this code.
            for (String key : mElementsByDate.keySet()) {
                PurchaseHistorySectionModel phAdapter = new PurchaseHistorySectionModel();
                phAdapter.setPurchasedDate(key);
                List<ChapterElementsModel> childs = mElementsByDate.get(key);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat df1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
                // newest first; UTC-style dates use the long pattern
                Collections.sort(childs, (first, second) -> {
                    try {
                        Date dateToMatch1 = null;
                        Date dateToMatch2 = null;
                        String date = first.getDateCreated();
                        date = date.replace("#", ":");

                        String date2 = second.getDateCreated();
                        date2 = date2.replace("#", ":");
                        if (date.contains("UTC")) {
                            dateToMatch1 = df1.parse(date);
                        } else {
                            dateToMatch1 = df.parse(date);
                        }

                        if (date2.contains("UTC")) {
                            dateToMatch2 = df1.parse(date2);
                        } else {
                            dateToMatch2 = df.parse(date2);
                        }
                        return dateToMatch2.compareTo(dateToMatch1);

                    } catch (ParseException pe) {
                        Log.e(TAG, pe.getMessage());
                    }
                    return 0;
                });
                mElementsByDate.put(key, childs);
                phAdapter.setChapterElementsModels(mElementsByDate.get(key));
                purchaseHistoryAdapters.add(phAdapter);
            }

            // With one section its list is reversed; with two or more, the first two lists are
            // reversed, so after the descending sort those lists run oldest first. The MORE
            // section is added later and is never reversed.
            if (isAllTabHasRecentData && purchaseHistoryAdapters.size() > 0 && purchaseHistoryAdapters.size() == 1) {
                Collections.reverse(purchaseHistoryAdapters.get(0).getChapterElementsModels());
            } else if (isAllTabHasRecentData && purchaseHistoryAdapters.size() > 1) {
                Collections.reverse(purchaseHistoryAdapters.get(0).getChapterElementsModels());
                Collections.reverse(purchaseHistoryAdapters.get(1).getChapterElementsModels());
            } else if (purchaseHistoryAdapters.size() > 0 && purchaseHistoryAdapters.size() == 1) {
                Collections.reverse(purchaseHistoryAdapters.get(0).getChapterElementsModels());
            } else if (purchaseHistoryAdapters.size() > 1) {
                Collections.reverse(purchaseHistoryAdapters.get(0).getChapterElementsModels());
                Collections.reverse(purchaseHistoryAdapters.get(1).getChapterElementsModels());
            }

            // When enabled by a boolean resource, a MORE section of pseudo rows comes last:
            // related videos always, and solutions, work sheets and past papers unless the
            // video-only flag is set; their types match the onItemClicked cases that go to
            // onMoreResourceClicked.
            if (mContext != null && mContext.getResources().getBoolean(R.bool.show_all_tab_add_resource)) {
                PurchaseHistorySectionModel phAdapter = new PurchaseHistorySectionModel();
                phAdapter.setPurchasedDate("MORE");
                List<ChapterElementsModel> chapterElementsModels1 = new ArrayList<>();
                ChapterElementsModel chapterViewMore = new ChapterElementsModel("Show Related Videos", "Related Videos");
                chapterElementsModels1.add(chapterViewMore);
                if (!mContext.getResources().getBoolean(R.bool.show_all_tab_add_resource_only_video)) {
                    chapterViewMore = new ChapterElementsModel("Show Solutions", "Solutions");
                    chapterElementsModels1.add(chapterViewMore);
                    chapterViewMore = new ChapterElementsModel("Show Work Sheet", "Work Sheets");
                    chapterElementsModels1.add(chapterViewMore);
                    chapterViewMore = new ChapterElementsModel("Show previous year paper", "Previous year question papers");
                    chapterElementsModels1.add(chapterViewMore);
                }

                phAdapter.setChapterElementsModels(chapterElementsModels1);
                purchaseHistoryAdapters.add(phAdapter);
            }

            // The ids of all accepted items are passed on as the adapter's used-resource list.
            makeHistoryView(allUsedRes, purchaseHistoryAdapters);
        }
    }

    public void refreshList() {
        // Does nothing when no adapter is attached yet.
        if (newsFeedRecyclerView.getAdapter() != null)
            newsFeedRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * If the audio service reports a player active, sends it "Stop_Service" and clears the stored
     * track; in both branches the list is redrawn and the host activity is told the audio state
     * changed, with any failure, such as a host that is not a BookContentActivity, printed and
     * dropped.
     */
    public void stopAudio() {
        try {
            if (AudioPlayerService.playerActive) {
                Intent mIntent = new Intent(mContext, AudioPlayerService.class);
                mIntent.setAction("Stop_Service");
                Util.startForegroundService(mContext, mIntent);
                Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                if (newsFeedRecyclerView.getAdapter() != null)
                    newsFeedRecyclerView.getAdapter().notifyDataSetChanged();
                ((BookContentActivity) mContext).onAudioStatusChanged();
            } else {
                if (newsFeedRecyclerView.getAdapter() != null)
                    newsFeedRecyclerView.getAdapter().notifyDataSetChanged();
                ((BookContentActivity) mContext).onAudioStatusChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the time since startDate into days, hours, minutes and seconds by dividing and taking
     * remainders unit by unit: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
     */
    public void printDifference(Date startDate) {
        //milliseconds
        long different = new Date().getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Each remainder step removes the whole units already counted before the next smaller unit
        // is divided out.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
    }


}
