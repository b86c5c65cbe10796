/*
 * Shows every resource of one book chapter in a single list and turns taps on the rows into the
 * screen, player, service or server call that fits each resource type. The host activity
 * implements OnFragmentInteractionListener and calls setJsonData. That call parses the server
 * results into sections and builds the filter labels, and makeHistoryView then rebuilds the
 * adapter; the section and sort spinners rerun the same path through filterElementList. Download
 * state is held in two shared collections. ReadVideoData fills them from the database and the
 * video folder, the download broadcast receivers and setDownloadStatus update them, and every new
 * adapter is seeded from them. Everything that setJsonData touches is created in onViewCreated, so
 * the view has to exist before data is pushed in.
 */
package com.android.whitelabels.Views.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.whitelabels.Utils.ContextResourceFlagsKt;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Utils.SnackbarHelper;
import com.android.whitelabels.Utils.TruncateUtil;
import com.android.whitelabels.Views.Activity.BookContentActivity;
import com.android.whitelabels.Views.Activity.CustomMediaPlayer;
import com.android.whitelabels.Views.Activity.CustomPlayerActivity;
import com.android.whitelabels.Views.Activity.HRBookContentActivity;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Activity.PracticeActivity;
import com.android.whitelabels.Views.Activity.RankActivity;
import com.android.whitelabels.Views.Activity.RevisionActivity;
import com.android.whitelabels.Views.Activity.WSWebViewActivity;
import com.android.whitelabels.Views.Activity.WebLinkResourceWebView;
import com.android.whitelabels.Views.Adapters.NotesRecyclerAdapter;
import com.android.whitelabels.Views.Adapters.WSChapterAllElementsAdapter;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.listeners.ChapterElementActionListener;
import com.android.whitelabels.services.AudioPlayerService;
import com.android.whitelabels.services.VideoDownloadService;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.ChapterNotesApi;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.listeners.WSBoolResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.CurrentInstituteBooks;
import com.android.wslibrary.models.PurchaseHistorySectionModel;
import com.android.wslibrary.models.ReadNotesModel;
import com.android.wslibrary.models.RequestParam;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.process.BookInfoParser;
import com.android.wslibrary.process.ConnectionChecker;
import com.android.wslibrary.process.DateHelper;
import com.android.wslibrary.time.ServerTimeHelper;
import com.arihant.publication.R;
import com.bumptech.glide.signature.ObjectKey;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soup.neumorphism.NeumorphCardView;

/**
 * Fragment for the chapter's all-resources tab. The host passes its arguments through newInstance
 * and must implement OnFragmentInteractionListener, because most actions are routed back through
 * that listener or through casts to the host activity.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class HRAllElementsFragment extends Fragment {

    /**
     * Tag for every log line written from this fragment.
     */
    private static final String TAG = "AllElementsFragment";
    /**
     * Bundle key for the starting seen-resources string, read into usedResStr in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key for the shop-view flag, read into mShopView in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Bundle key for the batch id. The same text "batchId" is also the form field name that
     * onAddToDo sends with a to-do request.
     */
    private static final String ARG_PARAM3 = "batchId";
    /**
     * Bundle key for the institute id, which is forwarded in the extras of several launched
     * screens.
     */
    private static final String ARG_PARAM4 = "instituteId";
    private final boolean isAllTabHasRecentData = false;
    private final boolean showOnlyAllTab = false;
    /**
     * Bound by ButterKnife in onCreateView. Its enabled state and alpha change together with
     * getVideo, createTest and goToDoubts whenever the notes view is shown or hidden.
     */
    @BindView(R.id.addMore)
    WSTextView addMore;
    @BindView(R.id.getVideo)
    WSTextView getVideo;
    /**
     * Taken in onViewCreated. The download paths check it for null before logging, while the click
     * paths fetch a fresh FirebaseAnalytics instance instead.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Ids of seen resources joined by commas. resourceUsed looks for ",id," and appends "id," when
     * it is missing, and refreshUsedRes replaces the whole string with the stored value when the
     * two differ.
     */
    private String usedResStr;
    /**
     * True when the chapter is opened from the shop rather than the library. It blocks video
     * downloads, shows the add-to-library bar and is forwarded to most launched screens.
     */
    private boolean mShopView;
    /**
     * Host callbacks, set in onAttach only when the context implements the interface and cleared
     * in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Host context with the same lifetime as mListener. Most methods use it without a null check,
     * so they assume the fragment is attached.
     */
    private Context mContext;
    private RecyclerView newsFeedRecyclerView;
    private LinearLayout filterOptionLayout;
    private LinearLayout bottomTabWithTg;
    private RelativeLayout addToLibBottomLayout;
    private RelativeLayout singleResourceLayoutBg;
    private Button addToLibrary;
    /**
     * Stays false until the first notes fetch is started. After that, the getNotes button only
     * switches between the two lists and does not fetch again.
     */
    private boolean notesLoaded = false;
    /**
     * Set from the price string in onViewCreated: false when the book can be added for free, true
     * when it must be bought.
     */
    private boolean isPaidBook = false;
    /**
     * When false, setJsonData drops every item whose sharing value is createdbyuser, ignoring
     * case.
     */
    private boolean showUserResources = false;
    /**
     * Backing list of the section spinner. setJsonData refills it from the keys of
     * filterScetionMap and sorts it.
     */
    private List<String> availableSectionList;
    /**
     * Maps a spinner label to the resource type it selects, for example "Videos" to "Reference
     * Videos". "All" always maps to itself.
     */
    private Map<String, String> filterScetionMap;
    private ArrayAdapter sectionAdapter;
    private ArrayAdapter sortAdapter;
    private AppCompatSpinner sectionSpinner;
    private AppCompatSpinner sortSpinner;
    private String selectedFilter;
    private String selectedSorting;
    /**
     * Starts at -1 so that the first selection event of the section spinner, which happens during
     * setup, is counted and skipped rather than treated as a user choice.
     */
    private int setupFilters = -1;
    /**
     * Created once in onViewCreated and reused. It shows uploaded-media download progress, and
     * playMedia and lowMemoryAlert dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Full list of sections built by setJsonData. The filter path reads from it and never changes
     * it.
     */
    private List<PurchaseHistorySectionModel> historySectionModelList;
    /**
     * Sections currently on screen. filterElementList clears and refills it, and setJsonData
     * resets it to a copy of the full list.
     */
    private List<PurchaseHistorySectionModel> historySectionFilteredList;
    @BindView(R.id.pomodoroTimerLayoutRelative)
    RelativeLayout pomodoroTimerLayout;
    @BindView(R.id.getNotes)
    WSTextView getNotes;
    @BindView(R.id.goToDoubts)
    WSTextView goToDoubts;
    @BindView(R.id.createTest)
    WSTextView createTest;
    @BindView(R.id.createTestLayout)
    NeumorphCardView createTestLayout;
    /**
     * Read from the listener in onViewCreated and used as the key for the notes request.
     */
    private String chapterId = "";
    /**
     * Comes from the arguments. It is sent with to-do requests when non-empty and is forwarded to
     * the video, web link, QA and revision screens.
     */
    private String batchId = "";
    private String instituteId = "";
    /**
     * Ids of videos being downloaded or paused. The background scan replaces it with a new set as
     * a whole, which is why it is volatile. setDownloadStatus adds and removes ids, and pause and
     * cancel act only on ids held here.
     */
    private volatile Set<String> downloadingVideoMap = new HashSet<>();
    /**
     * Receives download result broadcasts and hands them to handleVideoDownload. It is registered
     * only while a download is tracked.
     */
    private BroadcastReceiver videoDownloadReceiver;
    /**
     * Receives percentage updates, which go to the progress dialog and the adapter rows.
     */
    private BroadcastReceiver videoDownloadProgressReceiver;
    /**
     * Maps a resource id to the file name of its downloaded video. detectVideoData fills it from
     * disk and handleVideoDownload adds entries when a download completes.
     */
    private volatile HashMap<String, String> downloadedVideoMap = new HashMap<>();
    private CardView filterSortCard;
    private AVLoadingIndicatorView chapterLoader;
    private NotesRecyclerAdapter notesRecyclerAdapter;
    private RecyclerView notesRecyclerView;
    /**
     * The model most recently passed to downloadVideo or downloadUploadedVideo.
     */
    private ChapterElementsModel downloadingChapterElementsModel;
    private ImageView imageViewUserPointsAvatar;
    /**
     * Glide signature for the avatar load. It is set to the current time when null and cleared
     * after a load, so the next view creation forces a fresh fetch instead of a cached image.
     */
    private ObjectKey userImageGlideKey;
    private TextView textViewPageTitleWhite;
    private TextView textViewBack;
    private ImageView imgLogo;
    @BindView(R.id.ballon_header_root_view)
    RelativeLayout ballonHeaderRootView;
    @BindView(R.id.linerLayoutAddResourceOpt)
    LinearLayout linerLayoutAddResourceOpt;
    @BindView(R.id.pageTitle)
    TextView pageTitle;
    private TextView textviewBookTypeValue;
    private TextView textviewBookType;
    /**
     * Ids already placed in the list, used to skip duplicates. setJsonData and the filter path
     * both clear and refill it, and it is handed to each new adapter.
     */
    private List<String> resIds;
    /**
     * Rebuilt on every makeHistoryView call, so a reference kept from an earlier call goes stale
     * after a filter or a new data push.
     */
    private WSChapterAllElementsAdapter adapter;
    /**
     * Registered in onResume and unregistered and set to null in onPause, so there is at most one
     * live registration.
     */
    private BroadcastReceiver audioBroadcastReceiver;
    /**
     * Chapter index set by setJsonData and forwarded as "SelectedChapter" in launched screens and
     * download extras.
     */
    public int selectedChapter;
    /**
     * Supplied by the host through setCustomSnackbar. Most message paths call it without a null
     * check, so it has to be set before the user can act.
     */
    public SnackbarHelper customSnackbar;
    public boolean isVideoPaused = false;
    /**
     * Set to true when an "Uploaded Media" row is opened, and no shown code sets it back. From
     * then on, download broadcasts are answered with dialogs and media playback instead of list
     * updates.
     */
    public boolean isResTypeUploadedVideo = false;
    private int itemIndexUV;
    private int selectedIndexUV;
    /**
     * Resource id saved by getMediaData so that a completed download broadcast can start playback
     * of the right file.
     */
    private String resIdUv = "";
    /**
     * Either "audio" or "video", saved next to resIdUv for the same completion handling.
     */
    private String resTypeUv = "";
    /**
     * Model saved for completion playback. The progress receiver also uses it for the progress
     * dialog title.
     */
    private ChapterElementsModel chapterElementsModelUv;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    /**
     * Flat, de-duplicated list of the items in arrival order from the last setJsonData call.
     * getChapterElementModel indexes into it.
     */
    private List<ChapterElementsModel> chapterElementsModelList;

    public HRAllElementsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores all four values in a Bundle so they survive fragment recreation; onCreate reads them
     * back. param1 becomes usedResStr and param2 becomes mShopView.
     */
    public static HRAllElementsFragment newInstance(String param1, boolean param2, String batchId, String instituteId) {
        HRAllElementsFragment fragment = new HRAllElementsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, batchId);
        args.putString(ARG_PARAM4, instituteId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts the to-do request on a background thread and reports a single boolean to the listener
     * on the main thread.
     */
    private static class AddToDo extends
            AsyncTask<RequestParam, Void, Boolean> {

        private final WSBoolResultListener resultListener;

        AddToDo(final WSBoolResultListener callback) {
            this.resultListener = callback;
        }

        @Override
        protected Boolean doInBackground(final RequestParam... params) {
            // Stays false unless the server answers 200 or 302, or the early-platform
            // ProtocolException case below applies.
            Boolean response = false;
            HttpURLConnection httpUrlConnection = null;//The connection object
            try {

                StringBuilder result = new StringBuilder();

                // The endpoint is built on ApiConfig.baseUrl, so every environment switch follows
                // that base value.
                URL urlToRequest = new URL(ApiConfig.baseUrl + "api/addToDoTask");
                httpUrlConnection = (HttpURLConnection) urlToRequest.openConnection();
                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                httpUrlConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
                // This placeholder boundary is overwritten further down, when the header is set
                // again with the content type the entity builder generates, which carries the
                // boundary actually used in the body.
                httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "*****");
                // The session token from local storage authenticates the request.
                httpUrlConnection.setRequestProperty("X-Auth-Token", Wonderslate.getInstance().getDbAccess().getAccessToken());
                httpUrlConnection.setRequestProperty("Accept", "application/json");
                httpUrlConnection.setRequestProperty("Accept-Charset", "UTF-8");
                // Reads time out after 30 seconds and connects after 16 seconds. A timeout ends up
                // in the catch block and is reported as failure.
                httpUrlConnection.setReadTimeout(30 * 1000);
                httpUrlConnection.setConnectTimeout(16 * 1000);

                MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
                multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                // Each RequestParam becomes one text/plain form part, in array order. Keys and
                // values are written to the verbose log.
                for (RequestParam p : params) {
                    multipartEntity.addPart(p.key, new StringBody(p.value, ContentType.TEXT_PLAIN));
                    Log.v("AddTodo", "key " + p.key + " : value " + p.value);
                }
                HttpEntity entity = multipartEntity.build();
                // The length header comes from the built entity, so it matches the exact byte
                // count that is written.
                httpUrlConnection.addRequestProperty("Content-length", entity.getContentLength() + "");
                httpUrlConnection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
                OutputStream os = httpUrlConnection.getOutputStream();
                entity.writeTo(httpUrlConnection.getOutputStream());
                os.close();

                httpUrlConnection.connect();

                // Only 200 and 302 count as success. Any other code leaves the result false even
                // when a body is read.
                if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK || httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    response = true;
                }

                // The body is read only for the debug log. For error codes getInputStream throws,
                // which lands in the catch block without changing the result already decided.
                BufferedInputStream bufferedInputStream = new BufferedInputStream(httpUrlConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
                String readLine;
                while ((readLine = bufferedReader.readLine()) != null) {
                    result.append(readLine);
                }
                bufferedReader.close();
                Log.d("output ", "-----------------------   CODE =   " + httpUrlConnection.getResponseCode() + "   OUTPUT =  " + result.toString());
            } catch (Exception e) {
                // Below API 21 a ProtocolException is treated as success, so the to-do is reported
                // as added.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (e instanceof ProtocolException) {
                        //Ignoring the exception
                        response = true;
                    }
                }
                Log.e("AddToDo", e.getMessage());
            } finally {
                // The connection is always released, whatever the outcome.
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // A null or false result goes to the failure callback with a fixed message and code
            // -1.
            if (aBoolean != null && aBoolean) {
                if (resultListener != null) {
                    resultListener.onWSResultSuccess(true, 0);
                }
            } else {
                if (resultListener != null) {
                    resultListener.onWSResultFailed("Could'nt add to do! Please try after some time.", -1);
                }
            }
        }
    }

    /**
     * Starts a new AddToDo each time, so concurrent calls run independently. The callback runs on
     * the main thread.
     */
    public static void addResToDo(RequestParam[] params, WSBoolResultListener listener) {
        new AddToDo(listener).execute(params);
    }

    /**
     * Appends a "MORE" section of placeholder entries. Nothing is added unless
     * show_all_tab_add_resource is true. With show_all_tab_add_resource_only_video also true, only
     * the Related Videos entry is added; with it false, four entries are added.
     */
    private void addMoreOptions(List<PurchaseHistorySectionModel> list) {
        if (mContext != null) {
            boolean showAddResViewFromConfig = mContext.getResources().getBoolean(R.bool.show_all_tab_add_resource);
            if (showAddResViewFromConfig) {
                PurchaseHistorySectionModel purchaseHistoryModel = new PurchaseHistorySectionModel();
                purchaseHistoryModel.setPurchasedDate("MORE");
                List<ChapterElementsModel> chapterElementsModelList = new ArrayList<>();
                ChapterElementsModel chapterElementsModel = new ChapterElementsModel("Show Related Videos", "Related Videos");
                chapterElementsModelList.add(chapterElementsModel);

                boolean showAddResourceOnlyVideFromConfig = mContext.getResources().getBoolean(R.bool.show_all_tab_add_resource_only_video);
                if (!showAddResourceOnlyVideFromConfig) {
                    ChapterElementsModel chapterElementsModel2 = new ChapterElementsModel("Show Solutions", "Solutions");
                    chapterElementsModelList.add(chapterElementsModel2);

                    ChapterElementsModel chapterElementsModel3 = new ChapterElementsModel("Show Work Sheet", "Work Sheets");
                    chapterElementsModelList.add(chapterElementsModel3);

                    ChapterElementsModel chapterElementsModel4 = new ChapterElementsModel("Show previous year paper",
                            "Previous year question papers");
                    chapterElementsModelList.add(chapterElementsModel4);
                }

                purchaseHistoryModel.setChapterElementsModels(chapterElementsModelList);
                list.add(purchaseHistoryModel);
            }
        }
    }


    /**
     * Routes adapter row actions. Generic, video and quiz taps all go through onItemClicked with
     * the given option (-1 for generic taps) and an empty type string. Share, flash card and to-do
     * actions are handled here.
     */
    private void attachClickListener(WSChapterAllElementsAdapter adapter) {
        adapter.setOnResourceClickListener(new ChapterElementActionListener() {
            @Override
            public void onOthers(int option, ChapterElementsModel chapterElementsModel) {
                onItemClicked(chapterElementsModel, -1, "");
            }

            @Override
            public void onShare(int option, ChapterElementsModel chapterElementsModel) {
                // The resource type is passed twice, once as the resource type and once as the
                // video type, together with the player kind of the item.
                mListener.shareResource(chapterElementsModel.getBookId(),
                        chapterElementsModel.getTopicId(),
                        chapterElementsModel.getResType(),
                        chapterElementsModel.getId(),
                        chapterElementsModel.getResLink(),
                        chapterElementsModel.getResType(), chapterElementsModel.getVideoPlayer());
            }

            @Override
            public void onFlashCard(int option, ChapterElementsModel chapterElementsModel) {
                // Opens the flash-card web page through the host's activityForResult with request
                // code 101, so the host receives the result rather than this fragment.
                Intent intent = null;
                try {
                    intent = new Intent(mContext, WSWebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("WEB_VIEW_URL", "resources/displayFlashCards");
                    intent.putExtra("WEB_VIEW_SCREEN", "Flash Card");
                    intent.putExtra("resource_Id", chapterElementsModel.getId());
                    intent.putExtra("name", chapterElementsModel.getResName());
                    intent.putExtra("SelectedChapter", selectedChapter);
                    intent.putExtra("chapterDetail", chapterElementsModel);
                    mListener.activityForResult(intent, 101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddToDo(final int position, ChapterElementsModel model) {

                try {
                    // Today's date in the device time zone, formatted as year-month-day with
                    // dashes.
                    String date =
                            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Calendar.getInstance().getTimeInMillis()));
                    RequestParam[] params;
                    // The batch id is sent as a third field only when it is non-empty. With
                    // batchId "" or null, the request carries just resId and taskDate.
                    if (batchId != null && !batchId.isEmpty()) {
                        params = new RequestParam[3];
                        params[0] = new RequestParam("resId",
                                model.getId());
                        params[1] = new RequestParam("taskDate", date);
                        params[2] = new RequestParam(ARG_PARAM3, batchId);
                    } else {
                        params = new RequestParam[2];
                        params[0] = new RequestParam("resId",
                                model.getId());
                        params[1] = new RequestParam("taskDate", date);
                    }

                    addResToDo(params, new WSBoolResultListener() {
                        @Override
                        public void onWSResultFailed(String error, int errorCode) {
                            // On failure an indefinite snackbar names the item, and the row goes
                            // back to NOT_ADDED.
                            if (customSnackbar != null) {
                                customSnackbar.show("Failed while adding " + TruncateUtil.truncate(model.getResName()) + " to your To-do", BaseTransientBottomBar.LENGTH_INDEFINITE);
                            }
                            model.setTodoStatus(ChapterElementsModel.TodoStatus.NOT_ADDED);
                            adapter.notifyItemChanged(position, model);
                        }

                        @Override
                        public void onWSResultSuccess(boolean data, int code) {
                            if (customSnackbar != null) {
                                customSnackbar.show("Successfully added " + TruncateUtil.truncate(model.getResName()) + " to your To-do", BaseTransientBottomBar.LENGTH_SHORT);
                            }
                            // AddToDo always reports success with data true, so this branch sets
                            // ADDED in practice.
                            model.setTodoStatus(data ? ChapterElementsModel.TodoStatus.ADDED : ChapterElementsModel.TodoStatus.NOT_ADDED);
                            adapter.notifyItemChanged(position, model);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "onAddToDo: ", e);
                }
            }

            @Override
            public void onVideo(final int pos, final ChapterElementsModel chapterElementsModel, final int option) {
                onItemClicked(chapterElementsModel, option, "");
            }

            @Override
            public void onQuiz(int pos, ChapterElementsModel chapterElementsModel, int option) {
                onItemClicked(chapterElementsModel, option, "");
            }
        });
    }

    /**
     * Returns a negative number when dateTime is earlier than now, 0 when equal and a positive
     * number when later, compared to the second. A ':' in the input selects the colon pattern,
     * otherwise the '#' pattern. Any parse failure returns 10000000, which reads as "later".
     */
    private int currentTimeInUtc(String dateTime) {
        Date currentDate = new Date();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateTime.contains(":") ? "EEE MMM dd hh:mm:ss z yyyy"
                    : "EEE MMM dd hh#mm#ss z yyyy");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // The current time is formatted and parsed back with the same pattern, so both
                // sides carry the same precision and time zone before they are compared.
                Date currentUtcDate = dateFormat.parse(dateFormat.format(currentDate));
                return dateFormat.parse(dateTime).compareTo(currentUtcDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return 10000000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 10000000;
    }

    /**
     * Turns a byte count string into a label with at most two decimals, using 1024 steps. For
     * example "1572864" gives "1.5 MB" and "2048" gives "2 KB", while "1024" is not above the
     * threshold and gives "1024 B". A null or non-numeric input throws, and the caller catches it.
     */
    private String fileSize(String size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        double sizeInBytes = Double.valueOf(size);
        if (sizeInBytes > 1048576.0) {
            return decimalFormat.format(sizeInBytes / 1048576.0) + " MB";
        } else if (sizeInBytes > 1024.0) {
            return decimalFormat.format(sizeInBytes / 1024.0) + " KB";
        } else {
            return decimalFormat.format(sizeInBytes) + " B";
        }
    }

    /**
     * Rebuilds the visible sections. A non-empty filter re-selects items from the full list by
     * type and then sorts them by selectedSorting. An empty filter with a sorting value re-sorts
     * the current sections in place. Both paths then remove custom-player items from the first
     * section and redraw.
     */
    private void filterElementList(String filter, String sorting) {
        try {
            if (!filter.isEmpty()) {
                historySectionFilteredList.clear();
                // "All" copies every section and redraws at once. It skips sorting, skips the
                // custom-player removal and leaves resIds as it is.
                if (filter.equalsIgnoreCase("All")) {
                    historySectionFilteredList.addAll(historySectionModelList);
                    makeHistoryView(resIds, historySectionFilteredList);
                    return;
                }
                // resIds is reused as the seen set across all sections, so an id met in an earlier
                // section is skipped in later ones even if it would match the filter.
                resIds.clear();
                for (PurchaseHistorySectionModel sectionModel : historySectionModelList) {
                    List<ChapterElementsModel> filteredElements = new ArrayList<>();
                    String purchasedDate = sectionModel.getPurchasedDate();
                    for (ChapterElementsModel elementModel : sectionModel.getChapterElementsModels()) {
                        if (resIds.contains(elementModel.getId())) {
                            continue;
                        }
                        resIds.add(elementModel.getId());
                        // The label must be in the map and its mapped type must equal the item
                        // type, ignoring case. For example, once a "QA" item has been parsed, both
                        // "QA" and "Short QA" map to "QA", so either label shows QA items.
                        if (filterScetionMap.containsKey(filter)
                                && filterScetionMap.get(filter).equalsIgnoreCase(elementModel.getResType())) {
                            filteredElements.add(elementModel);
                        }
                    }
                    // Every source section produces a filtered section with the same label, even
                    // when no items matched.
                    PurchaseHistorySectionModel filteredSection = new PurchaseHistorySectionModel();
                    filteredSection.setPurchasedDate(purchasedDate);
                    filteredSection.setChapterElementsModels(filteredElements);
                    historySectionFilteredList.add(filteredSection);
                }
                List<PurchaseHistorySectionModel> sortedSections = new ArrayList<>();
                for (PurchaseHistorySectionModel sectionModel : historySectionFilteredList) {
                    List<ChapterElementsModel> elements = sectionModel.getChapterElementsModels();
                    // This path sorts by the selectedSorting field, not by the sorting argument,
                    // which the section spinner passes as empty.
                    switch (selectedSorting) {
                        case "Date": {
                            // Newest first: the second item's date is compared to the first's. If
                            // either date fails to parse, the pair is treated as equal.
                            Collections.sort(elements, (first, second) -> {
                                try {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    SimpleDateFormat utcDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
                                    // Dates arrive with '#' in place of ':' and may be in ISO
                                    // form. After these replacements a value shaped
                                    // yyyy-MM-ddTHH#mm#ssZ reads yyyy-MM-dd HH:mm:ss. Only a 'T'
                                    // between digits is replaced, so 'UTC' and day names stay
                                    // intact, and the next line tests for 'UTC' to choose the
                                    // long weekday pattern.
                                    String firstDate = first.getDateCreated().replace("#", ":").replaceAll("(\\d)T(\\d)", "$1 $2").replace("Z", "");
                                    String secondDate = second.getDateCreated().replace("#", ":").replaceAll("(\\d)T(\\d)", "$1 $2").replace("Z", "");
                                    Date date = firstDate.contains("UTC") ? utcDateFormat.parse(firstDate) : dateFormat.parse(firstDate);
                                    return (secondDate.contains("UTC") ? utcDateFormat.parse(secondDate) : dateFormat.parse(secondDate)).compareTo(date);
                                } catch (ParseException e) {
                                    Log.e(TAG, e.getMessage());
                                    return 0;
                                }
                            });
                            break;
                        }
                        case "My Topics": {
                            // Puts items with sharing exactly "createdbyuser" first. If both
                            // qualify, or neither does, they compare equal, and Collections.sort
                            // is stable, so they keep their current order. The inner checks are
                            // case-sensitive, so only the exact lowercase value moves an item
                            // forward.
                            Collections.sort(elements, (first, second) -> {
                                boolean firstCreatedByUser = "createdbyuser".equalsIgnoreCase(first.getSharing());
                                int result = 0;
                                if (!firstCreatedByUser || !"createdbyuser".equalsIgnoreCase(second.getSharing())) {
                                    if ("createdbyuser".equals(first.getSharing())) {
                                        result = -1;
                                    } else if ("createdbyuser".equals(second.getSharing())) {
                                        result = 1;
                                    }
                                }
                                return result;
                            });
                            break;
                        }
                    }
                    // The sort works on the list from the section model itself, so putting it back
                    // only confirms the change.
                    sectionModel.setChapterElementsModels(elements);
                    sortedSections.add(sectionModel);
                }
                historySectionFilteredList.clear();
                historySectionFilteredList.addAll(sortedSections);
            } else if (!sorting.isEmpty()) {
                List<PurchaseHistorySectionModel> sortedSections = new ArrayList<>();
                for (PurchaseHistorySectionModel sectionModel : historySectionFilteredList) {
                    List<ChapterElementsModel> elements = sectionModel.getChapterElementsModels();
                    switch (sorting) {
                        case "Date": {
                            Collections.sort(elements, (first, second) -> {
                                try {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    SimpleDateFormat utcDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
                                    String firstDate = first.getDateCreated().replace("#", ":").replaceAll("(\\d)T(\\d)", "$1 $2").replace("Z", "");
                                    String secondDate = second.getDateCreated().replace("#", ":").replaceAll("(\\d)T(\\d)", "$1 $2").replace("Z", "");
                                    Date date = firstDate.contains("UTC") ? utcDateFormat.parse(firstDate) : dateFormat.parse(firstDate);
                                    return (secondDate.contains("UTC") ? utcDateFormat.parse(secondDate) : dateFormat.parse(secondDate)).compareTo(date);
                                } catch (ParseException e) {
                                    Log.e(TAG, e.getMessage());
                                    return 0;
                                }
                            });
                            break;
                        }
                        case "My Topics": {
                            Collections.sort(elements, (first, second) -> {
                                boolean firstCreatedByUser = "createdbyuser".equalsIgnoreCase(first.getSharing());
                                int result = 0;
                                if (!firstCreatedByUser || !"createdbyuser".equalsIgnoreCase(second.getSharing())) {
                                    if ("createdbyuser".equals(first.getSharing())) {
                                        result = -1;
                                    } else if ("createdbyuser".equals(second.getSharing())) {
                                        result = 1;
                                    }
                                }
                                return result;
                            });
                            break;
                        }
                    }
                    sectionModel.setChapterElementsModels(elements);
                    sortedSections.add(sectionModel);
                }
                historySectionFilteredList.clear();
                historySectionFilteredList.addAll(sortedSections);
            }
            // custom player resources are not listed here
            if (historySectionFilteredList.size() != 0) {
                // Only the first section is scanned. The index steps back after each removal so
                // that the element shifted into that slot is checked too. A null player value
                // throws and is handled in the catch path below.
                List<ChapterElementsModel> elements = historySectionFilteredList.get(0).getChapterElementsModels();
                if (elements != null && elements.size() > 0) {
                    for (int i = 0; i < elements.size(); i++) {
                        if (elements.get(i).getVideoPlayer().equalsIgnoreCase("custom")) {
                            historySectionFilteredList.get(0).getChapterElementsModels().remove(i);
                            i--;
                        }
                    }
                }
            }
            // Redraws with the current resIds. The snackbar that follows requires customSnackbar
            // to be set whenever the first section ends up empty.
            makeHistoryView(resIds, historySectionFilteredList);
            if (historySectionFilteredList != null && !historySectionFilteredList.isEmpty()
                    && historySectionFilteredList.get(0) != null
                    && historySectionFilteredList.get(0).getChapterElementsModels().size() == 0) {
                customSnackbar.show("No Related Videos found in this chapter.", BaseTransientBottomBar.LENGTH_LONG);
            }
        } catch (Exception e) {
            // On any error the list is still redrawn from its partly updated state, so the screen
            // always reflects the visible list.
            makeHistoryView(resIds, historySectionFilteredList);
            if (historySectionFilteredList != null && !historySectionFilteredList.isEmpty()
                    && historySectionFilteredList.get(0) != null
                    && historySectionFilteredList.get(0).getChapterElementsModels().size() == 0) {
                customSnackbar.show("No Related Videos found in this chapter.", BaseTransientBottomBar.LENGTH_LONG);
            }
            e.printStackTrace();
        }
    }

    /**
     * Gives the host the add-resource option layout bound by ButterKnife.
     */
    public LinearLayout getAddView() {
        return linerLayoutAddResourceOpt;
    }

    /**
     * Shows the loader and requests the chapter's notes. In shop view the host shows a two-button
     * snackbar. A non-zero "total" leads to the notes list. Otherwise the user sees "no
     * highlights" and the four action buttons that the getNotes tap disabled are enabled again.
     */
    private void getChapterNotes() {
        try {
            chapterLoader.smoothToShow();
            ChapterNotesApi.getNotes(chapterId, false, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject data, int code) {
                    if (data.length() > 0) {
                        try {
                            if (mShopView) {
                                chapterLoader.smoothToHide();
                                ((HRBookContentActivity) getActivity()).showTwoButtonSnackbar("Notes");
                            } else if (data.has("total") && !data.getString("total").equalsIgnoreCase("0")) {
                                // The loader stays visible until makeRecyclerView hides it after
                                // parsing.
                                showNotes(data.toString());
                            } else {
                                customSnackbar.show("No highlights available.", "OK",
                                        Snackbar.LENGTH_INDEFINITE,
                                        () -> customSnackbar.dismiss());
                                chapterLoader.smoothToHide();
                                createTest.setEnabled(true);
                                goToDoubts.setEnabled(true);
                                addMore.setEnabled(true);
                                getVideo.setEnabled(true);
                                createTest.setAlpha(1f);
                                goToDoubts.setAlpha(1f);
                                getVideo.setAlpha(1f);
                                addMore.setAlpha(1f);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, ((JSONException) e).getMessage());
                        }
                    } else {
                        // An empty JSON object only produces a toast. Neither the loader nor the
                        // disabled buttons are reset on this path.
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                    }
                    Log.d(TAG, data.toString());
                }

                @Override
                public void onWSResultFailed(String error, int code) {
                    chapterLoader.smoothToHide();
                    // Messages depend on the code: 401 asks the user to log in again, 500 reports
                    // a server error, and any other code gets a generic message. Each message
                    // includes the code.
                    if (code == 401) {
                        Toast.makeText(getActivity().getApplicationContext(), "Authentication issue, Please login again. " + code, Toast.LENGTH_LONG).show();
                    } else if (code == 500) {
                        Toast.makeText(getActivity().getApplicationContext(), "Server Error" +
                                "\nPlease Try Again Later " + code, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Something went wrong" +
                                "\nPlease try again later " + code, Toast.LENGTH_LONG).show();
                    }
                    Log.e(TAG, error);
                }
            });
        } catch (Exception e) {
            chapterLoader.smoothToHide();
            e.printStackTrace();
        }
    }

    /**
     * Reads from the list of the last setJsonData call. The call throws if the position is out of
     * range or if no data has arrived yet.
     */
    public ChapterElementsModel getChapterElementModel(int position) {
        return chapterElementsModelList.get(position);
    }

    /**
     * Looks in the Audio folder under the app's external files directory for "<resourceId>.mp3"
     * when the type is audio, and "<resourceId>.mp4" otherwise. A file that exists is played at
     * once; otherwise the download confirmation is shown. The three Uv fields are saved first so
     * that the completion broadcast can play the same item.
     */
    private void getMediaData(String resourceId, String resourceType, ChapterElementsModel model) {
        try {
            resIdUv = resourceId;
            resTypeUv = resourceType;
            chapterElementsModelUv = model;
            String fileExtension = ".mp4";
            if (resourceType.equalsIgnoreCase("audio")) {
                fileExtension = ".mp3";
            }
            File audioDownloadFile = new File(Wonderslate.getInstance().getContext().getExternalFilesDir(null) + "/Audio/" + resourceId + fileExtension);
            if (!audioDownloadFile.exists()) {
                // The expected local file path is what is passed on as the download link argument.
                downloadUploadedVideo(audioDownloadFile.toString(), model, resourceId, fileExtension);
            } else {
                playMedia(resourceId, resourceType, model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a result broadcast from the download service. The dialog texts tie -198 to low
     * storage, -111 to an unavailable file, -110 to an error, 3 to cancel, 1 to completion and 2
     * to pause. In uploaded-media mode each result becomes a dialog or starts playback; otherwise
     * the list rows are updated.
     */
    private void handleVideoDownload(Intent intent) {
        int filePath = intent.getIntExtra("result", 0);
        String string = intent.getStringExtra("filepath");
        switch (filePath) {
            case -198:
                if (isResTypeUploadedVideo) {
                    lowMemoryAlert(intent.getStringExtra("size"));
                }
                break;
            case -111:
                if (isResTypeUploadedVideo) {
                    videoDownloadDialog("Not available!!!", "This video is no more available to download.");
                }
                break;
            case -110:
                if (isResTypeUploadedVideo) {
                    videoDownloadDialog("Download ERROR!!!", "Error occurred when downloading.");
                }
                break;
            case 3:
                if (isResTypeUploadedVideo) {
                    videoDownloadDialog("Download canceled", "Downloading is canceled.");
                } else {
                    if (!intent.getStringExtra("resourceId").isEmpty()) {
                        setDownloadStatus(intent.getStringExtra("resourceId"), false);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                if (isResTypeUploadedVideo) {
                    // When the file path extra is present, the media saved by getMediaData is
                    // played; otherwise an error dialog is shown.
                    if (string != null) {
                        playMedia(resIdUv, resTypeUv, chapterElementsModelUv);
                    } else {
                        videoDownloadDialog("Download ERROR!!!", "Error occurred when downloading, Please try again.");
                    }
                } else {
                    File dFile = new File(string);
                    // Video files are named bookId_topicId_resId.mp4, so the third part without
                    // ".mp4" is the resource id. For example "12_34_56.mp4" maps "56" to that file
                    // name.
                    downloadedVideoMap.put(dFile.getName().split("_")[2].replace(".mp4", ""), dFile.getName());
                    adapter.setupDownloadList(downloadedVideoMap);
                }
                break;
            case 2:
                if (isResTypeUploadedVideo) {
                    videoDownloadDialog("Download paused", "Downloading is paused.");
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // Whatever the result code, a non-empty file path clears the downloading state of its
        // item. Names with more than two '_' parts give the third part, as above. Other names,
        // such as the uploaded "56.mp3", give the first part without its extension, here "56".
        if (string != null && !string.isEmpty()) {
            String fileName = "";
            if (new File(string).getName().split("_").length > 2) {
                fileName = new File(string).getName().split("_")[2].replace(".mp4", "");
            } else {
                fileName = new File(string).getName().split("_")[0].replace(".mp4", "").replace(".mp3", "");
            }
            setDownloadStatus(fileName, false);
        }
    }

    /**
     * QA items are logged as a "learn" action and open the practice screen in quiz mode 21. Every
     * other item is logged as "weblinks" and opens the in-app web view, which requires a network.
     */
    private void handleWebClicked(ChapterElementsModel chapterElementsModel) {
        if (chapterElementsModel.getResType().equalsIgnoreCase("QA")) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", chapterElementsModel.getId());
            hashMap.put("resId", chapterElementsModel.getId());
            hashMap.put("fromTab", "all");
            hashMap.put("actionName", "learn");
            hashMap.put("viewFrom", "");
            RequestQueue requestQueue = new RequestQueue();
            requestQueue.logResourceAction(hashMap);

            Intent intent = new Intent(mContext, PracticeActivity.class);
            intent.putExtra("activityType", chapterElementsModel.getResName());
            intent.putExtra("bookId", chapterElementsModel.getBookId());
            intent.putExtra("chapterid", chapterElementsModel.getTopicId());
            intent.putExtra("quizId", chapterElementsModel.getResLink());
            intent.putExtra("shopview", mShopView);
            intent.putExtra("quizType", "QA");
            intent.putExtra("resId", chapterElementsModel.getId());
            intent.putExtra("pageContext", "learn");
            intent.putExtra("quizMode", 21);
            intent.putExtra("SHOW_NEW_HEADER", true);
            intent.putExtra("SelectedChapter", String.valueOf(selectedChapter));
            intent.putExtra("isStartDatePresent", "false");

            // The new-task flag is added only below API 24.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            ConnectionChecker connectionChecker = new ConnectionChecker();

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", chapterElementsModel.getId());
            hashMap.put("resId", chapterElementsModel.getId());
            hashMap.put("fromTab", "all");
            hashMap.put("actionName", "weblinks");
            hashMap.put("viewFrom", "");
            RequestQueue requestQueue = new RequestQueue();
            requestQueue.logResourceAction(hashMap);

            if (connectionChecker.isNetworkAvailable(mContext)) {
                String resourceWeblink = chapterElementsModel.getResLink();
                Log.d(TAG, "Weblink: " + resourceWeblink);
                // writing code to insert http if not already present
                if (!resourceWeblink.contains("http") && !resourceWeblink.contains("https")) {
                    // The test checks for a substring anywhere in the link, so any link that
                    // contains "http" is left without a prefix.
                    resourceWeblink = "http://" + resourceWeblink;
                }
                // writing code to replace # with :
                if (resourceWeblink.contains("http#")) {
                    resourceWeblink = resourceWeblink.replaceAll("http#", "http:");
                } else if (resourceWeblink.contains("https#")) {
                    resourceWeblink = resourceWeblink.replaceAll("https#", "https:");
                }

                Intent webIntent = new Intent(mContext, WebLinkResourceWebView.class);
                webIntent.putExtra("resourceUrl_View", resourceWeblink);
                webIntent.putExtra("shopView", mShopView);
                webIntent.putExtra("intent", "webref");
                webIntent.putExtra("chapterDetail", chapterElementsModel);
                webIntent.putExtra("SHOW_NEW_HEADER", true);
                webIntent.putExtra("SelectedChapter", String.valueOf(selectedChapter));
                webIntent.putExtra("instituteId", instituteId);
                webIntent.putExtra("batchId", batchId);
                startActivity(webIntent);
            } else {
                customSnackbar.show("No network available.", "OK",
                        Snackbar.LENGTH_INDEFINITE,
                        () -> customSnackbar.dismiss());
            }
        }

    }

    /**
     * Also rejects the literal text "null" in any case, which is how missing values can arrive
     * from the server as strings.
     */
    private boolean isNotNullorEmpty(String string) {
        return string != null && !string.isEmpty() && !string.equalsIgnoreCase("null");
    }

    /**
     * Closes the progress dialog, then shows a dialog that cannot be cancelled, stating the free
     * space required, formatted by fileSize. Tapping OK makes it cancellable and then dismisses
     * it.
     */
    private void lowMemoryAlert(String size) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Not enough storage space!");
            builder.setMessage("Require" + fileSize(size) + " free.");
            builder.setPositiveButton("OK", null);
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                alertDialog.setCancelable(true);
                alertDialog.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every non-empty branch builds a new adapter the same way: entries, download receivers,
     * download maps, click routing, then attachment to the list. Only when the first section holds
     * exactly one item of type Notes is a read event also logged to analytics. An empty list
     * removes the adapter. In all cases a delayed step then sets the create-test button's
     * visibility.
     */
    private void makeHistoryView(List<String> chapterIds, List<PurchaseHistorySectionModel> list) {
        if (!list.isEmpty()) {

            List<PurchaseHistorySectionModel> historyData = new ArrayList<>();
            historyData.addAll(list);

            if (historyData.get(0) != null) {
                if (historyData.get(0).getChapterElementsModels() != null) {
                    if (historyData.get(0).getChapterElementsModels().size() == 1) {
                        if (historyData.get(0).getChapterElementsModels().get(0).getResType() != null) {
                            if (historyData.get(0).getChapterElementsModels().get(0).getResType().equalsIgnoreCase("Notes")) {
                                // This branch is reached only when the first section has exactly
                                // one item and that item has resType "Notes".
                                singleResourceLayoutBg.setVisibility(View.GONE);

                                Bundle firebaseAnalysis = new Bundle();
                                firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + historyData.get(0).getChapterElementsModels().get(0).getBookId());
                                firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + historyData.get(0).getChapterElementsModels().get(0).getTopicId());
                                firebaseAnalysis.putString("RES_ID", "ResId: " + historyData.get(0).getChapterElementsModels().get(0).getId());
                                if (mShopView) {
                                    firebaseAnalysis.putString("FROM_SHOP", "From_Shop: true");
                                } else {
                                    firebaseAnalysis.putString("FROM_SHOP", "From_Shop: false");
                                }
                                firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_read");
                                FirebaseAnalytics.getInstance(mContext).logEvent("Book_Open_Read_All_Tab", firebaseAnalysis);

                                singleResourceLayoutBg.setVisibility(View.GONE);
                                // The adapter receives this fragment, so its rows can call the
                                // download, pause and cancel methods here.
                                adapter = new WSChapterAllElementsAdapter(mContext, chapterIds, usedResStr, this);
                                adapter.setEntries(historyData);
                                // Receivers are registered only while a download is tracked. The
                                // register call unregisters first, so calling it again does not
                                // stack receivers.
                                if (downloadingVideoMap != null && !downloadingVideoMap.isEmpty()) {
                                    registerDownloadReceivers();
                                } else {
                                    unRegisterDownloadReceivers();
                                }
                                // The adapter is seeded with both shared download collections, so
                                // rows show progress and offline state at once.
                                adapter.setupDownloadList(downloadingVideoMap, downloadedVideoMap);
                                attachClickListener(adapter);
                                newsFeedRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                newsFeedRecyclerView.setAdapter(adapter);

                            } else {
                                singleResourceLayoutBg.setVisibility(View.GONE);
                                adapter = new WSChapterAllElementsAdapter(mContext, chapterIds, usedResStr, this);
                                adapter.setEntries(historyData);
                                if (downloadingVideoMap != null && !downloadingVideoMap.isEmpty()) {
                                    registerDownloadReceivers();
                                } else {
                                    unRegisterDownloadReceivers();
                                }
                                adapter.setupDownloadList(downloadingVideoMap, downloadedVideoMap);
                                attachClickListener(adapter);
                                newsFeedRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                newsFeedRecyclerView.setAdapter(adapter);

                            }
                        } else {
                            singleResourceLayoutBg.setVisibility(View.GONE);
                            adapter = new WSChapterAllElementsAdapter(mContext, chapterIds, usedResStr, this);
                            adapter.setEntries(historyData);
                            if (downloadingVideoMap != null && !downloadingVideoMap.isEmpty()) {
                                registerDownloadReceivers();
                            } else {
                                unRegisterDownloadReceivers();
                            }
                            adapter.setupDownloadList(downloadingVideoMap, downloadedVideoMap);
                            attachClickListener(adapter);
                            newsFeedRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                            newsFeedRecyclerView.setAdapter(adapter);

                        }
                    } else {
                        singleResourceLayoutBg.setVisibility(View.GONE);
                        adapter = new WSChapterAllElementsAdapter(mContext, chapterIds, usedResStr, this);
                        adapter.setEntries(historyData);
                        if (downloadingVideoMap != null && !downloadingVideoMap.isEmpty()) {
                            registerDownloadReceivers();
                        } else {
                            unRegisterDownloadReceivers();
                        }
                        adapter.setupDownloadList(downloadingVideoMap, downloadedVideoMap);
                        attachClickListener(adapter);
                        newsFeedRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        newsFeedRecyclerView.setAdapter(adapter);

                    }
                } else {
                    singleResourceLayoutBg.setVisibility(View.GONE);
                    adapter = new WSChapterAllElementsAdapter(mContext, chapterIds, usedResStr, this);
                    adapter.setEntries(historyData);
                    if (downloadingVideoMap != null && !downloadingVideoMap.isEmpty()) {
                        registerDownloadReceivers();
                    } else {
                        unRegisterDownloadReceivers();
                    }
                    adapter.setupDownloadList(downloadingVideoMap, downloadedVideoMap);
                    attachClickListener(adapter);
                    newsFeedRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    newsFeedRecyclerView.setAdapter(adapter);

                }
            } else {
                singleResourceLayoutBg.setVisibility(View.GONE);
                adapter = new WSChapterAllElementsAdapter(mContext, chapterIds, usedResStr, this);
                adapter.setEntries(historyData);
                if (downloadingVideoMap != null && !downloadingVideoMap.isEmpty()) {
                    registerDownloadReceivers();
                } else {
                    unRegisterDownloadReceivers();
                }
                adapter.setupDownloadList(downloadingVideoMap, downloadedVideoMap);
                attachClickListener(adapter);
                newsFeedRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                newsFeedRecyclerView.setAdapter(adapter);

            }

        } else {

            singleResourceLayoutBg.setVisibility(View.GONE);
            newsFeedRecyclerView.setAdapter(null);

        }

        // The button's visibility is set 1.3 seconds later from the host's isBookHasQuiz. "true"
        // shows it, and "false" keeps it shown only if setJsonData already made it visible for a
        // test item. Any other value, an empty value or null hides it. Errors such as a detached
        // fragment are caught.
        new Handler().postDelayed(() -> {
            try {
                if (((HRBookContentActivity) getActivity()).isBookHasQuiz() != null && !((HRBookContentActivity) getActivity()).isBookHasQuiz().isEmpty()) {

                    String quizPresent = ((HRBookContentActivity) getActivity()).isBookHasQuiz();
                    if (quizPresent.equalsIgnoreCase("true")) {
                        createTest.setVisibility(View.VISIBLE);
                        createTestLayout.setVisibility(View.VISIBLE);
                    } else if (quizPresent.equalsIgnoreCase("false")) {
                        if (createTest.getVisibility() == View.VISIBLE) {
                            createTest.setVisibility(View.VISIBLE);
                            createTestLayout.setVisibility(View.VISIBLE);
                        } else {
                            createTest.setVisibility(View.GONE);
                            createTestLayout.setVisibility(View.GONE);
                        }
                    } else {
                        createTest.setVisibility(View.GONE);
                        createTestLayout.setVisibility(View.GONE);
                    }

                } else {
                    createTest.setVisibility(View.GONE);
                    createTestLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1300);

    }

    /**
     * Switches the screen into notes mode: the notes list is shown and the main list hidden, the
     * title changes, and getNotes reads "Back". notesLoaded becomes true, so later taps only
     * switch views.
     */
    private void makeRecyclerView(List<ReadNotesModel> notesTakenList) {
        try {
            chapterLoader.smoothToHide();
            notesRecyclerAdapter = new NotesRecyclerAdapter(getContext(), notesTakenList);
            notesRecyclerView.setAdapter(notesRecyclerAdapter);

            notesRecyclerView.setVisibility(View.VISIBLE);
            newsFeedRecyclerView.setVisibility(View.GONE);
            filterOptionLayout.setVisibility(View.GONE);
            bottomTabWithTg.setVisibility(View.VISIBLE);
            pageTitle.setText("Notes & Highlights");
            getNotes.setText("Back");
            getNotes.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sort_black, 0, 0);
            notesLoaded = true;
        } catch (Exception e) {
            chapterLoader.smoothToHide();
            e.printStackTrace();
        }
    }

    /**
     * Notes are shown only when "total" is present and not "0" and the "rows" array is non-empty.
     * Otherwise the user sees "no highlights" and the four action buttons are enabled again. A
     * JSON error is only logged.
     */
    private void parseNotesJsonResult(final String notesData) {
        try {
            JSONObject jsonObject = new JSONObject(notesData);
            if (jsonObject.has("total") && !jsonObject.getString("total").equalsIgnoreCase("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                if (jsonArray.length() < 1) {
                    customSnackbar.show("No highlights available.", "OK", Snackbar.LENGTH_INDEFINITE,
                            () -> customSnackbar.dismiss());
                    createTest.setEnabled(true);
                    goToDoubts.setEnabled(true);
                    addMore.setEnabled(true);
                    getVideo.setEnabled(true);
                    createTest.setAlpha(1f);
                    goToDoubts.setAlpha(1f);
                    addMore.setAlpha(1f);
                    getVideo.setAlpha(1f);
                } else {
                    prepareNotesList(jsonArray);
                }
            } else {
                customSnackbar.show("No highlights available.", "OK", Snackbar.LENGTH_INDEFINITE,
                        () -> customSnackbar.dismiss());
                createTest.setEnabled(true);
                goToDoubts.setEnabled(true);
                addMore.setEnabled(true);
                getVideo.setEnabled(true);
                createTest.setAlpha(1f);
                goToDoubts.setAlpha(1f);
                addMore.setAlpha(1f);
                getVideo.setAlpha(1f);
            }

        } catch (JSONException e) {
            Log.e(TAG, (e).getMessage());
        }
    }

    /**
     * Starts the audio service for a downloaded audio file once a share link has been built. A
     * book counts as paid when its offer price is anything other than empty, 'null' or exactly
     * '0.0'. A book found in neither the library nor the cache counts as free.
     */
    private void playAudio(final Uri videoUri, ChapterElementsModel chapterElementsModelFromResult) {
        try {
            // The database is opened only to decide the paid flag. It is closed before the
            // asynchronous link request starts.
            UserDatabase db = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
            db.open();
            WonderBook book = db.getBook(chapterElementsModelFromResult.getBookId());
            boolean isBookPaid = false;
            if (book != null) {
                if (book.getOfferPrice() != null && !book.getOfferPrice().isEmpty() && !book.getOfferPrice().equalsIgnoreCase("null") && !book.getOfferPrice().equalsIgnoreCase("0.0")) {
                    isBookPaid = true;
                }
            } else {
                WonderBook book1 = db.getCachedBook(chapterElementsModelFromResult.getBookId());
                if (book1 != null && book1.getOfferPrice() != null && !book1.getOfferPrice().isEmpty() && !book1.getOfferPrice().equalsIgnoreCase("null") && !book1.getOfferPrice().equalsIgnoreCase("0.0")) {
                    isBookPaid = true;
                }
            }
            db.close();

            String[] shareLink = new String[1];
            // The deep link is built from the base URL and a resource string, followed by query
            // fields. resType is fixed to AUDIOLINK, fromScreen to allTab, and resPaid is
            // formatted from the boolean as "true" or "false".
            String deepLink = String.format(ApiConfig.baseUrl + mContext.getResources().getString(R.string.resource_deep_link)
                            + "bookId=%s&chapterId=%s&resId=%s&resType=%s&resPaid=%s" +
                            "&boughtBook=false&chapterIndex=%s&fromAudio=true&fromScreen=%s&chapterName=%s&id=%s",
                    chapterElementsModelFromResult.getBookId(), chapterElementsModelFromResult.getTopicId(),
                    chapterElementsModelFromResult.getId(), "AUDIOLINK", isBookPaid, selectedChapter,
                    "allTab", chapterElementsModelFromResult.getTopicName(), chapterElementsModelFromResult.getId());


            customSnackbar.show("Preparing Audio Channel", "OK",
                    Snackbar.LENGTH_INDEFINITE,
                    () -> customSnackbar.dismiss());

            // The short link is built asynchronously, and the audio service starts only when it
            // succeeds. On failure the deep link is stored in the one-element array and nothing
            // plays.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(deepLink))
                    .setDomainUriPrefix("https://links.publisher.example")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.example.app").build())
                    .setIosParameters(new DynamicLink.IosParameters.Builder(getString(R.string.ios_package_name)).setAppStoreId(getString(R.string.ios_app_store_id)).build())
                    .buildShortDynamicLink()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            shareLink[0] = ((ShortDynamicLink)
                                    task.getResult()).getShortLink().toString();
                            // The service receives the local file URI, the generated short link as
                            // the share value, and the type UPLOADED_AUDIO.
                            Intent intent = new Intent(mContext, com.android.whitelabels.services.AudioPlayerService.class);
                            intent.putExtra("videoUrl", videoUri.toString());
                            intent.putExtra("shopView", mShopView);
                            intent.putExtra("intent", "videos");
                            intent.putExtra("TYPE", "UPLOADED_AUDIO");
                            intent.putExtra("resLink", chapterElementsModelFromResult.getResLink());
                            intent.putExtra("audioTitle", chapterElementsModelFromResult.getResName());
                            intent.putExtra("chapterDetail", chapterElementsModelFromResult);
                            intent.putExtra("shareAudio", ((ShortDynamicLink) task.getResult()).getShortLink().toString());
                            intent.setAction("Start_Service");
                            // ExoPlayer's Util starts the service as a foreground service on API
                            // 26 and above and as a plain service below.
                            Util.startForegroundService(mContext, intent);

                            resourceUsed(chapterElementsModelFromResult.getId(), chapterElementsModelFromResult.getResType());
                            ((BookContentActivity) mContext).onAudioStatusChanged();
                        } else {
                            shareLink[0] = deepLink;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored audio track and stops any playing audio before opening the media player
     * screen with the local file URI, typed as UPLOADED_VIDEOS.
     */
    private void playInExoPlayer(Uri uri, ChapterElementsModel chapterElementsModelFromResult) {
        try {
            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
            stopAudio();
            Intent intent = new Intent(mContext, CustomMediaPlayer.class);
            intent.putExtra("videoUrl", uri.toString());
            intent.putExtra("shopView", mShopView);
            intent.putExtra("TYPE", "UPLOADED_VIDEOS");
            intent.putExtra("intent", "videos");
            intent.putExtra("resLink", chapterElementsModelFromResult.getResLink());
            intent.putExtra("chapterDetail", chapterElementsModelFromResult);
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the same Audio-folder path that getMediaData checked, closes the download progress
     * dialog and then hands the file URI to the audio service path or the video player, depending
     * on the type.
     */
    private void playMedia(String resourceId, String resourceType, ChapterElementsModel model) {
        try {
            String fileExtension = ".mp4";
            if (resourceType.equalsIgnoreCase("audio")) {
                fileExtension = ".mp3";
            }
            String fileName = Wonderslate.getInstance().getContext().getExternalFilesDir(null) + "/Audio/" + resourceId + fileExtension;
            // The non-audio branch builds the same path, with the extension already chosen above.
            if (!resourceType.equalsIgnoreCase("audio")) {
                fileName = Wonderslate.getInstance().getContext().getExternalFilesDir(null) + "/Audio/" + resourceId + fileExtension;
            }

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Only IllegalStateException is caught here, so other exceptions from the two play
            // paths reach the caller.
            Uri videoUri = Uri.fromFile(new File(fileName));
            if (resourceType.equalsIgnoreCase("audio")) {
                playAudio(videoUri, model);
            } else {
                playInExoPlayer(videoUri, model);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each note row into a ReadNotesModel. Every key of each range object is kept as a
     * string, tags skip JSON null entries, and the permission lists are copied key by key. A row
     * that fails to parse is logged and left out while the rest are kept, and then the list is
     * shown.
     */
    private void prepareNotesList(JSONArray jsonArray) {
        try {
            List<ReadNotesModel> noteList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ReadNotesModel model = new ReadNotesModel();
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        model.setQuote(jsonObject.getString("quote"));

                        JSONArray rangesJsonArray = jsonObject.getJSONArray("ranges");
                        List<Map<String, String>> rangesList = new ArrayList<>();
                        for (int rangesCount = 0; rangesCount < rangesJsonArray.length(); rangesCount++) {
                            JSONObject rangesJsonObject = rangesJsonArray.getJSONObject(rangesCount);
                            Map<String, String> rangesMap = new HashMap<>();
                            Iterator i1 = rangesJsonObject.keys();
                            while (i1.hasNext()) {
                                String key = String.valueOf(i1.next());
                                String value = rangesJsonObject.getString(key);
                                rangesMap.put(key, value);
                            }
                            rangesList.add(rangesMap);
                        }
                        model.setRanges(rangesList);

                        model.setText(jsonObject.getString("text"));

                        List<String> tagsList = new ArrayList<>();
                        // org.json returns "null" for a JSON null value, so the literal text is
                        // checked before the tags are read as an array.
                        if (jsonObject.has("tags") && jsonObject.getString("tags") != null && !jsonObject.getString("tags").equalsIgnoreCase("null")) {
                            JSONArray tagsJsonArray = jsonObject.getJSONArray("tags");
                            for (int tagLength = 0; tagLength < tagsJsonArray.length(); tagLength++) {
                                if (tagsJsonArray.getString(tagLength) != null && !tagsJsonArray.getString(tagLength).equalsIgnoreCase("null")) {
                                    tagsList.add(tagsJsonArray.getString(tagLength));
                                }
                            }
                        }
                        model.setTags(tagsList);

                        if (jsonObject.has("permissions")) {
                            JSONObject permissionsJsonObject = jsonObject.getJSONObject("permissions");
                            Iterator i1 = permissionsJsonObject.keys();
                            Map<String, List<String>> permissionMap = new HashMap<>();
                            while (i1.hasNext()) {
                                String key = String.valueOf(i1.next());
                                JSONArray permissionValueJsonArray = permissionsJsonObject.getJSONArray(key);
                                List<String> permissionValueList = new ArrayList<>();
                                for (int count = 0; count < permissionValueJsonArray.length(); count++) {
                                    permissionValueList.add(permissionValueJsonArray.getString(count));
                                }
                                permissionMap.put(key, permissionValueList);
                            }
                            model.setPermissions(permissionMap);
                        }
                        noteList.add(model);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, (e).getMessage());
                }
            }
            makeRecyclerView(noteList);
        } catch (Exception e) {
            chapterLoader.smoothToHide();
            e.printStackTrace();
        }
    }

    /**
     * Unregisters first, so repeated calls leave a single registration for each action. Both
     * receivers are local broadcasts, so only in-app senders reach them.
     */
    private void registerDownloadReceivers() {
        unRegisterDownloadReceivers();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(videoDownloadReceiver, new IntentFilter("video_download_service_receiver"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(videoDownloadProgressReceiver, new IntentFilter("video_download_progress"));
    }

    /**
     * Records a resource as seen once. For example, with usedResStr ",7," and id "9", ",9," is not
     * found, so the string becomes ",7,9,", the id is saved, the list is redrawn and the host is
     * told. A repeated id does nothing. The adapter must exist.
     */
    private void resourceUsed(String id, String type) {
        if (!usedResStr.contains("," + id + ",")) {
            usedResStr += id + ",";
            Wonderslate.getInstance().getDbAccess().addSeenResource(id);
            adapter.notifyDataSetChanged();
            try {
                mListener.onResourceClicked(type, true);
            } catch (Exception e) {
                Log.e(TAG, "Failed updating resource seen status in UI: ", e);
            }
        }
    }

    /**
     * YES sends the cancel action to the download service, clears the item's downloading state and
     * removes the saved active-download record. Listeners are set after show() because the dialog
     * buttons exist only then, and replacing the listener stops the automatic dismiss.
     */
    private void showCancelDownloadConfirmationAlert(ChapterElementsModel downloadingChapterElementsModel) {
        AlertDialog.Builder confirmationAlert = new AlertDialog.Builder(mContext);
        confirmationAlert.setTitle("Cancel Download?");
        confirmationAlert.setMessage(downloadingChapterElementsModel.getResName() + ".\nVideo download will be cancelled.\n");
        confirmationAlert.setPositiveButton("YES", null);
        confirmationAlert.setNegativeButton("NO", null);
        final AlertDialog confirmationAlertDialog = confirmationAlert.create();
        confirmationAlertDialog.show();
        Button okBtn = confirmationAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        okBtn.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, VideoDownloadService.class);
            intent.putExtra("download_service_id", downloadingChapterElementsModel.getId());
            intent.setAction("cancel");
            mContext.startService(intent);
            setDownloadStatus(downloadingChapterElementsModel.getId(), false);
            UserDatabase userDatabase = new UserDatabase(mContext, "WonderLibraryUserDB");
            userDatabase.open();
            userDatabase.removeValue("videoDownloadActive");
            userDatabase.close();
            confirmationAlertDialog.dismiss();
        });
        confirmationAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> confirmationAlertDialog.dismiss());

    }

    /**
     * Works only outside shop view. The model's topic and resource names are URL-decoded in place,
     * so the model is changed even if the user cancels. On DOWNLOAD with a network, the service is
     * started, the model is saved as the active download, the started dialog is shown and the row
     * is marked as downloading.
     */
    private void showDownloadConfirmationAlert(String downloadLink, ChapterElementsModel downloadingChapterElementsModel) {
        if (!mShopView) {
            String message = "This video will be downloaded in your local storage.\n\n Downloaded data will be lost on logout";
            AlertDialog.Builder confirmationAlert = new AlertDialog.Builder(mContext);
            String downloadParam = "DOWNLOAD";
            confirmationAlert.setTitle("Download Video?");

            try {
                downloadingChapterElementsModel.setTopicName(URLDecoder.decode(downloadingChapterElementsModel.getTopicName(), "UTF-8"));
                downloadingChapterElementsModel.setResName(URLDecoder.decode(downloadingChapterElementsModel.getResName(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "showDownloadConfirmationAlert: ", e);
            }

            confirmationAlert.setMessage(downloadingChapterElementsModel.getResName() + ".\n" + message);
            confirmationAlert.setPositiveButton(downloadParam, null);
            confirmationAlert.setNegativeButton("CANCEL", null);

            final AlertDialog dialog = confirmationAlert.create();
            dialog.show();
            Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            okBtn.setOnClickListener(view -> {
                ConnectionChecker connectionChecker = new ConnectionChecker();
                if (connectionChecker.isNetworkAvailable(mContext)) {
                    Intent intent = new Intent(mContext, VideoDownloadService.class);
                    intent.putExtra("urlpath", downloadLink);
                    downloadingChapterElementsModel.setActiveDownloadLink(downloadLink);
                    // The name has the form bookId_topicId_resId. handleVideoDownload and
                    // detectVideoData split on '_' to read the resource id back from it.
                    String fileName = downloadingChapterElementsModel.getBookId() + "_" +
                            downloadingChapterElementsModel.getTopicId() + "_" + downloadingChapterElementsModel.getId();
                    intent.putExtra("download_service_id", downloadingChapterElementsModel.getId());
                    intent.putExtra("filename", fileName);
                    intent.putExtra("chapter_index", "" + selectedChapter);
                    intent.putExtra("chapter_element", downloadingChapterElementsModel);
                    intent.putExtra("fromTab", "allTab");
                    // From API 26 on, a service started in the background must be started as a
                    // foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(intent);
                    } else {
                        mContext.startService(intent);
                    }
                    customSnackbar.show("Starting video download. Please Wait...",
                            BaseTransientBottomBar.LENGTH_LONG);
                    downloadingChapterElementsModel.setDownloadingFromTab("all_tab");
                    Wonderslate.getInstance().getDbAccess().setDownloadVideoFirstTime(true);
                    Wonderslate.getInstance().getDbAccess().setDownloadVideoChapter(downloadingChapterElementsModel);

                    UserDatabase db = new UserDatabase(getActivity(), "WonderLibraryUserDB");
                    Gson gson = new Gson();
                    db.open();
                    // The thumbnail address is built from the resource link and stored with the
                    // model before the model is saved.
                    downloadingChapterElementsModel.setVideoThumbnail("https://i.ytimg.com/vi/" + downloadingChapterElementsModel.getResLink() +
                            "/hq720.jpg?sqp=-oaymwEZCOgCEMoBSFXyq4qpAwsIARUAAIhCGAFwAQ==&rs=AOn4CLBilBbDRvGZxa9XbFa4MHTPTUc-uA");

                    // detectDownloadingVideoData reads this key on the next attach to restore the
                    // downloading state. Clearing the paused key leaves a single tracked download.
                    db.putValue("videoDownloadActive", gson.toJson(downloadingChapterElementsModel));
                    db.removeValue("videoDownloadPaused");
                    db.close();
                    showDownloadStartedDialog(downloadingChapterElementsModel);

                    setDownloadStatus(downloadingChapterElementsModel.getId(), true);

                    Bundle firebaseAnalysis = new Bundle();
                    firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "FileName: " + fileName);
                    firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video_download");
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics.logEvent("Video_Download_All", firebaseAnalysis);
                    }
                } else {
                    customSnackbar.show("No network available.", "OK",
                            Snackbar.LENGTH_SHORT,
                            () -> customSnackbar.dismiss());
                }
                dialog.dismiss();
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> dialog.dismiss());
        } else {
            customSnackbar.show(getString(R.string.feature_only_for_books_in_library), "OK",
                    Snackbar.LENGTH_INDEFINITE,
                    () -> customSnackbar.dismiss());
        }

    }

    /**
     * Shows a dialog that cannot be cancelled, confirming the download. The positive button opens
     * the landing screen at its downloads section. The negative button sets the first-time
     * download flag to false. In shop view a snackbar is shown instead.
     */
    private void showDownloadStartedDialog(ChapterElementsModel downloadingChapterElementsModel) {
        if (!mShopView) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            AlertDialog dialog = dialogBuilder.create();
            View dialogView = getLayoutInflater().inflate(R.layout.download_started_layout, null, false);
            dialog.setView(dialogView);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();

            TextView body;
            Button positiveBtn, negativeBtn;
            body = dialogView.findViewById(R.id.body);
            positiveBtn = dialogView.findViewById(R.id.positiveBtn);
            negativeBtn = dialogView.findViewById(R.id.negativeBtn);

            body.setText(String.format("Downloading " + "%s.\n\nClick 'Downloads' option to check the progress.", downloadingChapterElementsModel.getResName()));

            positiveBtn.setOnClickListener(v -> {
                ShopTabHelper shopTabHelper = new ShopTabHelper(mContext);
                Intent intent = new Intent(getActivity(), LandingActivity.class);
                intent.putExtra("context", "navigate_to_downloads");
                startActivity(intent);
                dialog.dismiss();
            });

            negativeBtn.setOnClickListener(v -> {
                Wonderslate.getInstance().getDbAccess().setDownloadVideoFirstTime(false);
                dialog.dismiss();
            });
        } else {
            customSnackbar.show(getString(R.string.feature_only_for_books_in_library), "OK",
                    Snackbar.LENGTH_INDEFINITE,
                    () -> customSnackbar.dismiss());
        }

    }

    /**
     * Same flow as the video download, for uploaded media. A ".mp3" extension switches the wording
     * to audio. The service also receives the uploaded-media flag, the resource id and the
     * extension, which are the parts getMediaData used to build the expected file path. Progress
     * shows in the progress dialog starting at 0, and CANCEL also stops any playing audio.
     */
    private void showDownloadUploadedVideoConfirmationAlert(String downloadLink, ChapterElementsModel downloadingChapterElementsModel, String resourceId, String fileExtension) {
        try {
            AlertDialog.Builder confirmationAlert = new AlertDialog.Builder(mContext);
            String downloadParam = "DOWNLOAD";
            String resType = "Video";

            if (fileExtension.equalsIgnoreCase(".mp3")) {
                resType = "Audio";
                confirmationAlert.setTitle("Download Audio?");
            } else {
                confirmationAlert.setTitle("Download Video?");
            }

            try {
                downloadingChapterElementsModel.setTopicName(URLDecoder.decode(downloadingChapterElementsModel.getTopicName(), "UTF-8"));
                downloadingChapterElementsModel.setResName(URLDecoder.decode(downloadingChapterElementsModel.getResName(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "showDownloadConfirmationAlert: ", e);
            }

            confirmationAlert.setMessage("This " + resType + " will be downloaded in your local storage.");
            confirmationAlert.setPositiveButton(downloadParam, null);
            confirmationAlert.setNegativeButton("CANCEL", null);

            final AlertDialog dialog = confirmationAlert.create();
            dialog.show();
            Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            okBtn.setOnClickListener(view -> {
                ConnectionChecker connectionChecker = new ConnectionChecker();
                if (connectionChecker.isNetworkAvailable(mContext)) {
                    Intent intent = new Intent(mContext, VideoDownloadService.class);
                    intent.putExtra("urlpath", downloadLink);
                    downloadingChapterElementsModel.setActiveDownloadLink(downloadLink);
                    String fileName = downloadingChapterElementsModel.getBookId() + "_" +
                            downloadingChapterElementsModel.getTopicId() + "_" + downloadingChapterElementsModel.getId();
                    intent.putExtra("download_service_id", downloadingChapterElementsModel.getId());
                    intent.putExtra("filename", fileName);
                    intent.putExtra("chapter_index", "" + selectedChapter);
                    intent.putExtra("chapter_element", downloadingChapterElementsModel);
                    intent.putExtra("fromTab", "allTab");
                    intent.putExtra("IS_UPLOADED_MEDIA", isResTypeUploadedVideo);
                    intent.putExtra("RES_FILE_NAME", resourceId);
                    intent.putExtra("RES_FILE_EXTENSION", fileExtension);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(intent);
                    } else {
                        mContext.startService(intent);
                    }
                    customSnackbar.show("Starting media download. Please Wait...",
                            BaseTransientBottomBar.LENGTH_LONG);
                    downloadingChapterElementsModel.setDownloadingFromTab("all_tab");
                    Wonderslate.getInstance().getDbAccess().setDownloadVideoFirstTime(true);
                    Wonderslate.getInstance().getDbAccess().setDownloadVideoChapter(downloadingChapterElementsModel);
                    showUploadedDownloadStartedDialog(downloadingChapterElementsModel, 0);

                    setDownloadStatus(downloadingChapterElementsModel.getId(), true);

                    Bundle firebaseAnalysis = new Bundle();
                    firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "FileName: " + fileName);
                    firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video_download");
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics.logEvent("Video_Download_All", firebaseAnalysis);
                    }
                } else {
                    customSnackbar.show("No network available.", "OK",
                            Snackbar.LENGTH_SHORT,
                            () -> customSnackbar.dismiss());
                }
                dialog.dismiss();
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                dialog.dismiss();
                Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                stopAudio();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout manager is set before parsing, because makeRecyclerView only attaches the
     * adapter.
     */
    private void showNotes(String noteData) {
        try {
            notesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            parseNotesJsonResult(noteData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the single progress dialog. It is called once at 0 when the download starts and again
     * for each positive percentage from the progress receiver, on a scale of 0 to 100.
     */
    private void showUploadedDownloadStartedDialog(ChapterElementsModel downloadingChapterElementsModel, int percent) {
        try {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setTitle("Downloading...");
            progressDialog.setMessage(downloadingChapterElementsModel.getResName());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // Horizontal style which represents as Line
            progressDialog.setProgress(percent); // Setting Existing Data
            progressDialog.setMax(100); // Setting Maximum Data

            progressDialog.show();
        } catch (Exception e) {
            progressDialog.setProgress(50);
            e.printStackTrace();
        }
    }

    /**
     * Text containing "UTC" is read as a weekday-first date with the zone name. Other text must be
     * in ISO form with a literal T and a trailing Z. Null or empty text gives the current local
     * time. A value that no pattern accepts throws IllegalArgumentException to the caller.
     */
    private LocalDateTime stringToDate(String dateTime) {
        LocalDateTime jodaLocalDateTime;
        if (dateTime != null && !dateTime.isEmpty()) {
            if (dateTime.contains("UTC")) {
                try {
                    jodaLocalDateTime = LocalDateTime.parse(dateTime, DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss zzz yyyy"));
                } catch (IllegalArgumentException exception) {
                    try {
                        jodaLocalDateTime = LocalDateTime.parse(dateTime, DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss z yyyy"));
                    } catch (IllegalArgumentException e) {
                        throw e;
                    }
                }
            } else {
                jodaLocalDateTime = LocalDateTime.parse(dateTime, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            }
        } else {
            jodaLocalDateTime = LocalDateTime.now();
        }
        return jodaLocalDateTime;
    }

    /**
     * Any exception from unregistering is caught and logged, so callers do not need to know
     * whether the receivers are registered.
     */
    private void unRegisterDownloadReceivers() {
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(videoDownloadProgressReceiver);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(videoDownloadReceiver);
        } catch (Exception e) {
            Log.e(TAG, "onPostExecute: Receivers are not registered", e);
        }
    }

    /**
     * Shows nothing unless the fragment is attached and visible, because download broadcasts can
     * arrive while the tab is hidden.
     */
    private void videoDownloadDialog(String title, String message) {
        try {
            if (!isDetached() && isVisible()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton("OK", null);
                builder.setCancelable(false);
                AlertDialog deleteDialog = builder.create();
                deleteDialog.setCancelable(true);
                deleteDialog.show();
                deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(view -> deleteDialog.dismiss());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation only when the id is tracked as downloading. Other ids are ignored.
     */
    public void cancelDownload(ChapterElementsModel downloadingChapterElementsModel) {
        if (downloadingVideoMap.contains(downloadingChapterElementsModel.getId())) {
            showCancelDownloadConfirmationAlert(downloadingChapterElementsModel);

        }
    }

    /**
     * Runs on the ReadVideoData background thread. It collects the ids of the saved active and
     * paused downloads, zero to two of them, into a new set. The set is assigned in a single step,
     * so readers see either the old set or the complete new one.
     */
    private void detectDownloadingVideoData() {
        Set<String> downloading = new HashSet<>();
        UserDatabase db = new UserDatabase(mContext, "WonderLibraryUserDB");
        db.open();
        String dataActive = db.getValue("videoDownloadActive");
        String dataPaused = db.getValue("videoDownloadPaused");
        db.close();
        if (dataActive != null && !dataActive.isEmpty()) {
            ChapterElementsModel model = BookInfoParser.fromJson(dataActive, ChapterElementsModel.class);
            if (model != null) {
                Log.e(TAG, "detectDownloadingVideoData: " + model.getId());
                downloading.add(model.getId());
            }
        }
        if (dataPaused != null && !dataPaused.isEmpty()) {
            ChapterElementsModel model = BookInfoParser.fromJson(dataPaused, ChapterElementsModel.class);
            if (model != null) {
                downloading.add(model.getId());
            }
        }
        downloadingVideoMap = downloading;
    }

    /**
     * Scans the .Videos folder under external files and maps the third '_' part of each non-empty
     * file, without ".mp4", to its file name. For example "12_34_56.mp4" maps "56". If there is no
     * context, the map is set empty.
     */
    private void detectVideoData() {
        HashMap<String, String> downloaded = new HashMap<>();
        if (mContext == null) {
            mContext = getContext();
            if (mContext == null) {
                Log.e(TAG, "detectVideoData: mContext is null");
                downloadedVideoMap = downloaded;
                return;
            }
        }
        File videoDirectory = new File(mContext.getExternalFilesDir(null) + "/.Videos/");
        if (videoDirectory.exists() && videoDirectory.listFiles() != null) {
            if (videoDirectory.listFiles().length != 0) {
                for (File f : videoDirectory.listFiles()) {
                    if (f != null) {
                        String[] s = f.getName().split("_");
                        if (f.exists() && f.length() > 0) {
                            downloaded.put(s[2].replace(".mp4", ""), f.getName());
                        }
                    }
                }
            }
        }
        downloadedVideoMap = downloaded;
    }

    /**
     * Requires a network before keeping the model and showing the uploaded-media confirmation.
     * Offline, only a snackbar is shown.
     */
    public void downloadUploadedVideo(String uploadLink, ChapterElementsModel downloadingChapterElementsModel, String resourceId, String fileExtension) {
        ConnectionChecker connectionChecker = new ConnectionChecker();
        if (connectionChecker.isNetworkAvailable(mContext)) {
            this.downloadingChapterElementsModel = downloadingChapterElementsModel;
            showDownloadUploadedVideoConfirmationAlert(uploadLink, downloadingChapterElementsModel, resourceId, fileExtension);
        } else {
            customSnackbar.show("No network available.", "OK",
                    Snackbar.LENGTH_SHORT,
                    () -> customSnackbar.dismiss());
        }
    }

    /**
     * Requires a network before keeping the model and showing the video download confirmation.
     * Offline, only a snackbar is shown.
     */
    public void downloadVideo(String downloadLink, ChapterElementsModel downloadingChapterElementsModel) {
        ConnectionChecker connectionChecker = new ConnectionChecker();
        if (connectionChecker.isNetworkAvailable(mContext)) {
            this.downloadingChapterElementsModel = downloadingChapterElementsModel;
            showDownloadConfirmationAlert(downloadLink, downloadingChapterElementsModel);
        } else {
            customSnackbar.show("No network available.", "OK",
                    Snackbar.LENGTH_SHORT,
                    () -> customSnackbar.dismiss());
        }
    }

    /**
     * && binds tighter than ||, so this is true when the list is null, or when both the isComputingLayout check
     * and a non-idle scroll state hold.
     */
    public boolean isRecyclerComputingOrScrolling() {
        return newsFeedRecyclerView == null || newsFeedRecyclerView.isComputingLayout()
                && newsFeedRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Keeps the listener and context only if the host implements the interface. Otherwise the
     * RuntimeException is thrown and caught at once, so both stay null. On success the background
     * download scan starts and the server time is synced.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
                mContext = context;
                new ReadVideoData().execute();
                ServerTimeHelper.getInstance().syncServerTime();
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the four arguments, then colours the status and navigation bars and clears the
     * light-status-bar flag, so the status bar icons are drawn light.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            usedResStr = getArguments().getString(ARG_PARAM1);
            mShopView = getArguments().getBoolean(ARG_PARAM2);
            batchId = getArguments().getString(ARG_PARAM3);
            instituteId = getArguments().getString(ARG_PARAM4);
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(getContext(), R.color.todo_text_solid));

                // finally change the color
                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.todo_text_solid));

                View view = getActivity().getWindow().getDecorView();
                view.setSystemUiVisibility(view.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notifi_feed_new, container, false);
        // ButterKnife has to bind before the lines below use pageTitle and btnBack.
        ButterKnife.bind(this, view);
        newsFeedRecyclerView = view.findViewById(R.id.newsFeedRecyclerView);
        filterOptionLayout = view.findViewById(R.id.filterOptionLayout);
        bottomTabWithTg = view.findViewById(R.id.addResTab);
        addToLibBottomLayout = view.findViewById(R.id.addBookToLibTab);
        singleResourceLayoutBg = view.findViewById(R.id.single_resource_layout_bg);
        addToLibrary = view.findViewById(R.id.button_Add_to_lib);
        textviewBookTypeValue = view.findViewById(R.id.textview_book_type_value);
        textviewBookType = view.findViewById(R.id.textview_book_type);
        filterSortCard = view.findViewById(R.id.filterSortCard);
        chapterLoader = view.findViewById(R.id.chapterLoader);
        notesRecyclerView = view.findViewById(R.id.notesRecyclerView);
        imageViewUserPointsAvatar = view.findViewById(R.id.imageView_user_image);
        try {
            // Switches the header to the white title from the listener's chapter name and hides
            // the logo and the back text. The calls are wrapped because mListener is null when
            // attach failed.
            textViewPageTitleWhite = view.findViewById(R.id.pageTitleWhite);
            textViewBack = view.findViewById(R.id.textview_header_back);
            textViewBack.setVisibility(View.GONE);
            imgLogo = view.findViewById(R.id.imgWsLogo);
            ballonHeaderRootView = view.findViewById(R.id.ballon_header_root_view);

            pageTitle.setVisibility(View.GONE);
            textViewPageTitleWhite.setText(mListener.getChapterName());
            textViewPageTitleWhite.setVisibility(View.VISIBLE);
            btnBack.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
            textViewBack.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            imgLogo.setVisibility(View.GONE);
            ballonHeaderRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Audio keeps playing after the screen closes only when isPlayAudioWhenPageChanged says
            // so. Otherwise the track is cleared and the service stopped.
            if (!ContextResourceFlagsKt.isPlayAudioWhenPageChanged(requireContext())) {
                Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                stopAudio();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the listener and context references that onAttach set.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mContext = null;
        unRegisterDownloadReceivers();
    }


    /**
     * Dispatches on resType, so a null type throws. For "Reference Videos", option 11 plays the
     * video, 12 plays it as audio and 13 stops audio. For tests, 21 and 23 open practice, 22 test
     * series, 24 learn and 25 rank. The type string matters only for "Uploaded Media". Unknown
     * types do nothing.
     */
    public void onItemClicked(final ChapterElementsModel chapterElementsModel, final int option, final String type) {
        String resType = chapterElementsModel.getResType();
        switch (resType) {
            // Logs a read event and lets the host open the reader.
            case "Notes": {
                Bundle firebaseAnalysis = new Bundle();
                firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                firebaseAnalysis.putString("RES_ID", "ResId: " + chapterElementsModel.getId());
                if (mShopView) {
                    firebaseAnalysis.putString("FROM_SHOP", "From_Shop: true");
                } else {
                    firebaseAnalysis.putString("FROM_SHOP", "From_Shop: false");
                }
                firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_read");
                FirebaseAnalytics.getInstance(mContext).logEvent("Book_Open_Read_All_Tab", firebaseAnalysis);
                mListener.startReading(chapterElementsModel);
                break;
            }


            case "Reference Videos": {
                ConnectionChecker connectionChecker = new ConnectionChecker();
                String videoPath = null;
                if (downloadedVideoMap != null) {
                    if (downloadedVideoMap.containsKey(chapterElementsModel.getId())) {
                        videoPath = downloadedVideoMap.get(chapterElementsModel.getId());
                    }
                }

                // A downloaded video opened with option 11 plays offline with no network check. In
                // every other case a network is required.
                if (videoPath != null && !videoPath.isEmpty() && option == 11) {
                    try {
                        stopAudio();
                        Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                        Intent intent = new Intent(mContext, CustomPlayerActivity.class);
                        intent.putExtra("videoUrl", "");
                        intent.putExtra("shopView", false);
                        intent.putExtra("intent", "videos");
                        intent.putExtra("resLink", "");
                        intent.putExtra("playOffline", true);
                        intent.putExtra("videoPath", videoPath);
                        intent.putExtra("chapterDetail", chapterElementsModel);
                        intent.putExtra("SelectedChapter", String.valueOf(selectedChapter));
                        intent.putExtra("SHOW_NEW_HEADER", true);
                        startActivity(intent);
                        if (getActivity() != null) {
                            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (connectionChecker.isNetworkAvailable(mContext)) {
                    Bundle firebaseAnalysis = new Bundle();
                    firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                    firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                    firebaseAnalysis.putString("RES_ID", "ResId: " + chapterElementsModel.getId());
                    if (mShopView) {
                        firebaseAnalysis.putString("FROM_SHOP", "From_Shop: true");
                    } else {
                        firebaseAnalysis.putString("FROM_SHOP", "From_Shop: false");
                    }
                    firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_video");
                    FirebaseAnalytics.getInstance(mContext).logEvent("Book_Open_Video", firebaseAnalysis);

                    switch (option) {
                        case 11:
                            try {
                                // For custom-player videos, a start date delays playback until
                                // that time has passed on the server clock. The date is stored
                                // with '#' in place of ':', which is swapped back before parsing.
                                if (chapterElementsModel.getVideoPlayer() != null
                                        && chapterElementsModel.getVideoPlayer().equalsIgnoreCase("custom")) {

                                    String endDate = chapterElementsModel.getTestStartDate() != null ? chapterElementsModel.getTestStartDate().replace("#", ":") : null;

                                    if (endDate != null && !endDate.isEmpty()) {

                                        LocalDateTime instant = stringToDate(endDate);

                                        // the video becomes playable once its start time has passed
                                        if (instant.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis() < 0L) {
                                            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                                            stopAudio();

                                            Intent intent;
                                            // Links that are not Vimeo are treated as YouTube ids:
                                            // the watch URL is built from the id and the raw link
                                            // is passed as resLink.
                                            if (!chapterElementsModel.getResLink().contains("vimeo")) {
                                                intent = new Intent(mContext, CustomMediaPlayer.class);
                                                intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
                                                intent.putExtra("shopView", mShopView);
                                                intent.putExtra("intent", "videos");
                                                intent.putExtra("resLink", chapterElementsModel.getResLink());
                                                intent.putExtra("chapterDetail", chapterElementsModel);
                                                intent.putExtra("SelectedChapter", String.valueOf(selectedChapter));
                                                intent.putExtra("SHOW_NEW_HEADER", true);
                                            } else {
                                                intent = new Intent(mContext, CustomMediaPlayer.class);
                                                intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
                                                intent.putExtra("shopView", mShopView);
                                                intent.putExtra("intent", "videos");
                                                // Vimeo page or API links are rewritten to the
                                                // player embed form using their last path segment,
                                                // and the model keeps the rewritten link.
                                                if (chapterElementsModel.getResLink().contains("https://vimeo") || chapterElementsModel.getResLink().contains("https://api.vimeo.com")) {
                                                    String last4 = chapterElementsModel.getResLink().substring(chapterElementsModel.getResLink().lastIndexOf("/") + 1);
                                                    String VimeoEmbedFormat = "https://player.vimeo.com/video/" + last4;
                                                    chapterElementsModel.setResLink(VimeoEmbedFormat);
                                                }
                                                intent.putExtra("resLink", chapterElementsModel.getResLink());
                                                intent.putExtra("chapterDetail", chapterElementsModel);
                                                intent.putExtra("SHOW_NEW_HEADER", true);
                                            }
                                            intent.putExtra("instituteId", instituteId);
                                            intent.putExtra("batchId", batchId);
                                            startActivity(intent);
                                            if (getActivity() != null) {
                                                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                            }
                                            resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType());
                                        } else {
                                            customSnackbar.show("Video has not started", "OK",
                                                    Snackbar.LENGTH_INDEFINITE,
                                                    () -> customSnackbar.dismiss());
                                        }
                                    } else {
                                        // Without a start date the video opens at once, with the
                                        // same intents as the timed branch.
                                        Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                                        stopAudio();

                                        Intent intent;
                                        if (!chapterElementsModel.getResLink().contains("vimeo")) {
                                            intent = new Intent(mContext, CustomMediaPlayer.class);
                                            intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
                                            intent.putExtra("shopView", mShopView);
                                            intent.putExtra("intent", "videos");
                                            intent.putExtra("resLink", chapterElementsModel.getResLink());
                                            intent.putExtra("chapterDetail", chapterElementsModel);
                                            intent.putExtra("SelectedChapter", String.valueOf(selectedChapter));
                                            intent.putExtra("SHOW_NEW_HEADER", true);
                                        } else {
                                            intent = new Intent(mContext, CustomMediaPlayer.class);
                                            intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
                                            intent.putExtra("shopView", mShopView);
                                            intent.putExtra("intent", "videos");
                                            if (chapterElementsModel.getResLink().contains("https://vimeo") || chapterElementsModel.getResLink().contains("https://api.vimeo.com")) {
                                                String last4 = chapterElementsModel.getResLink().substring(chapterElementsModel.getResLink().lastIndexOf("/") + 1);
                                                String VimeoEmbedFormat = "https://player.vimeo.com/video/" + last4;
                                                chapterElementsModel.setResLink(VimeoEmbedFormat);
                                            }
                                            intent.putExtra("resLink", chapterElementsModel.getResLink());
                                            intent.putExtra("chapterDetail", chapterElementsModel);
                                            intent.putExtra("SHOW_NEW_HEADER", true);
                                        }
                                        intent.putExtra("instituteId", instituteId);
                                        intent.putExtra("batchId", batchId);
                                        startActivity(intent);
                                        if (getActivity() != null) {
                                            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                        }
                                        resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType());
                                    }
                                } else {
                                    // Other players open the YouTube watch URL through any app
                                    // that can view it, and the item is marked as seen.
                                    Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                                    stopAudio();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink()));
                                    try {
                                        startActivity(intent);
                                        resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType());
                                    } catch (ActivityNotFoundException ex) {
                                        // no app can open the link, fall back to the in-app web view
                                        intent = new Intent(mContext, WebLinkResourceWebView.class);
                                        intent.putExtra("resourceUrl_View", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
                                        intent.putExtra("shopView", mShopView);
                                        intent.putExtra("intent", "videos");
                                        intent.putExtra("SHOW_NEW_HEADER", true);
                                        intent.putExtra("chapterDetail", chapterElementsModel);
                                        intent.putExtra("SelectedChapter", String.valueOf(selectedChapter));
                                        intent.putExtra("instituteId", instituteId);
                                        intent.putExtra("batchId", batchId);
                                        startActivity(intent);
                                        resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType());
                                    }
                                    if (getActivity() != null) {
                                        getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        // Plays a custom-player video as audio through the foreground service. The
                        // paid flag follows the same offer-price rule as playAudio. When the book
                        // is in neither the library nor the cache, the institute book in current
                        // use is recorded as the source of playback and saved.
                        case 12:
                            try {
                                if (chapterElementsModel.getVideoPlayer() != null) {
                                    if (chapterElementsModel.getVideoPlayer().equalsIgnoreCase("custom")) {
                                        UserDatabase db = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
                                        db.open();
                                        WonderBook book = db.getBook(chapterElementsModel.getBookId());
                                        boolean isBookPaid = false;
                                        if (book != null) {
                                            if (book.getOfferPrice() != null && !book.getOfferPrice().isEmpty() && !book.getOfferPrice().equalsIgnoreCase("null") && !book.getOfferPrice().equalsIgnoreCase("0.0")) {
                                                isBookPaid = true;
                                            }
                                        } else {
                                            WonderBook book1 = db.getCachedBook(chapterElementsModel.getBookId());
                                            if (book1 == null) {
                                                CurrentInstituteBooks currentInstituteBooks = Wonderslate.getInstance().getDbAccess().getCurrentInstituteBook();
                                                book1 = currentInstituteBooks.getCurrentlyUsing();
                                                currentInstituteBooks.setCurrentlyPlayingFrom(book1);
                                                Wonderslate.getInstance().getDbAccess().setCurrentInstituteBook(currentInstituteBooks);
                                            }
                                            if (book1.getOfferPrice() != null && !book1.getOfferPrice().isEmpty() && !book1.getOfferPrice().equalsIgnoreCase("null") && !book1.getOfferPrice().equalsIgnoreCase("0.0")) {
                                                isBookPaid = true;
                                            }
                                        }
                                        db.close();


                                        // A start date that is empty or the literal "null" counts
                                        // as none, so the audio starts without a time check.
                                        String startDateKey = "";
                                        if (chapterElementsModel.getTestStartDate() != null && !chapterElementsModel.getTestStartDate().isEmpty() && !chapterElementsModel.getTestStartDate().equalsIgnoreCase("null")) {
                                            startDateKey = chapterElementsModel.getTestStartDate().replace("#", ":");
                                        }

                                        String deepLink;
                                        if (startDateKey != null && !startDateKey.isEmpty()) {

                                            LocalDateTime instant = stringToDate(startDateKey);

                                            // Before the start time only a snackbar is shown. The
                                            // break leaves the option switch without starting the
                                            // service.
                                            if (instant.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis() < 0L) {
                                                // This deep link goes to the service as its share
                                                // value. It carries the book, chapter and resource
                                                // ids, the paid flag as "true" or "false", the
                                                // chapter index and the chapter name.
                                                deepLink = String.format("https://audio.publisher.example?bookId=%s&chapterId=%s" +
                                                                "&resId=%s&resType=%s&resPaid=%s" +
                                                                "&boughtBook=false&chapterIndex=%s&fromAudio=true&fromScreen=%s&chapterName=%s&id=%s",
                                                        chapterElementsModel.getBookId(), chapterElementsModel.getTopicId(),
                                                        chapterElementsModel.getId(), "AUDIOLINK", isBookPaid, selectedChapter,
                                                        "allTab", chapterElementsModel.getTopicName(), chapterElementsModel.getId());
                                                customSnackbar.show("Preparing Audio Channel", "OK",
                                                        Snackbar.LENGTH_INDEFINITE,
                                                        () -> customSnackbar.dismiss());
                                            } else {
                                                customSnackbar.show("Video has not started", "OK",
                                                        Snackbar.LENGTH_INDEFINITE,
                                                        () -> customSnackbar.dismiss());
                                                break;
                                            }
                                        } else {
                                            deepLink = String.format("https://audio.publisher.example?bookId=%s&chapterId=%s" +
                                                            "&resId=%s&resType=%s&resPaid=%s" +
                                                            "&boughtBook=false&chapterIndex=%s&fromAudio=true&fromScreen=%s&chapterName=%s&id=%s",
                                                    chapterElementsModel.getBookId(), chapterElementsModel.getTopicId(),
                                                    chapterElementsModel.getId(), "AUDIOLINK", isBookPaid, selectedChapter,
                                                    "allTab", chapterElementsModel.getTopicName(), chapterElementsModel.getId());
                                            customSnackbar.show("Preparing Audio Channel", "OK",
                                                    Snackbar.LENGTH_INDEFINITE,
                                                    () -> customSnackbar.dismiss());
                                        }

                                        try {
                                            // The resource link is stored as the current audio
                                            // track before the service starts. stopAudio and the
                                            // other play paths reset it to empty.
                                            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack(chapterElementsModel.getResLink());
                                            Intent intent = new Intent(mContext, com.android.whitelabels.services.AudioPlayerService.class);
                                            intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + chapterElementsModel.getResLink());
                                            intent.putExtra("shopView", mShopView);
                                            intent.putExtra("intent", "videos");
                                            intent.putExtra("resLink", chapterElementsModel.getResLink());
                                            intent.putExtra("audioTitle", chapterElementsModel.getResName());
                                            intent.putExtra("chapterDetail", chapterElementsModel);
                                            intent.putExtra("SelectedChapter", String.valueOf(selectedChapter));
                                            intent.setAction("Start_Service");
                                            intent.putExtra("shareAudio", deepLink);
                                            intent.putExtra("SHOW_NEW_HEADER", true);
                                            Util.startForegroundService(mContext, intent);
                                            resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType());
                                            ((HRBookContentActivity) mContext).onAudioStatusChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case 13:
                            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                            stopAudio();
                            break;
                    }

                } else {
                    customSnackbar.show("No network available.", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackbar.dismiss());
                }
                break;
            }

            // Both QA types log a practice action and open the practice screen. The tap's option
            // is passed as the quiz mode.
            case "QA":
            case "Short QA": {
                Bundle firebaseAnalysis = new Bundle();
                firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                firebaseAnalysis.putString("QA_ID", "QuizId: " + chapterElementsModel.getId());
                if (mShopView) {
                    firebaseAnalysis.putString("FROM_SHOP", "From_Shop: true");
                } else {
                    firebaseAnalysis.putString("FROM_SHOP", "From_Shop: false");
                }
                firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_qa");
                FirebaseAnalytics.getInstance(mContext).logEvent("Book_Open_QA", firebaseAnalysis);

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", chapterElementsModel.getId());
                hashMap.put("resId", chapterElementsModel.getId());
                hashMap.put("fromTab", "all");
                hashMap.put("actionName", "practice");
                hashMap.put("viewFrom", "");
                RequestQueue requestQueue = new RequestQueue();
                requestQueue.logResourceAction(hashMap);

                Intent intent = new Intent(mContext, PracticeActivity.class);
                intent.putExtra("activityType", chapterElementsModel.getResName());
                intent.putExtra("bookId", chapterElementsModel.getBookId());
                intent.putExtra("chapterid", chapterElementsModel.getTopicId());
                intent.putExtra("quizId", chapterElementsModel.getResLink());
                intent.putExtra("shopview", mShopView);
                intent.putExtra("quizType", "QA");
                intent.putExtra("resId", chapterElementsModel.getId());
                intent.putExtra("pageContext", "learn");
                intent.putExtra("quizMode", option);
                intent.putExtra("SelectedChapter", String.valueOf(selectedChapter));
                intent.putExtra("SHOW_NEW_HEADER", true);
                intent.putExtra("instituteId", instituteId);
                intent.putExtra("batchId", batchId);
                intent.putExtra("isStartDatePresent", "false");

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
                resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType());
                break;
            }
            // Options not listed below do nothing.
            case "Multiple Choice Questions": {
                switch (option) {
                    case 21:
                    case 23: {
                        Bundle firebaseAnalysis = new Bundle();
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                        firebaseAnalysis.putString("QUIZ_ID", "QuizId: " + chapterElementsModel.getId());
                        if (mShopView) {
                            firebaseAnalysis.putString("FROM_SHOP", "From_Shop: true");
                        } else {
                            firebaseAnalysis.putString("FROM_SHOP", "From_Shop: false");
                        }
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_practice");
                        FirebaseAnalytics.getInstance(mContext).logEvent("Book_Open_Practice", firebaseAnalysis);

                        String startDateKey = "";
                        if (chapterElementsModel.getTestStartDate() != null) {
                            startDateKey = chapterElementsModel.getTestStartDate().replace("#", ":");
                        }

                        // A start date enables a time window. Before the start, or after the end,
                        // a snackbar replaces the launch. The end date must then be present, and
                        // the topic id must be numeric for the parseInt in the host call.
                        if (!startDateKey.isEmpty()) {
                            String endDateKey = chapterElementsModel.getTestEndDate().replace("#", ":");
                            LocalDateTime startInstant = stringToDate(startDateKey);
                            LocalDateTime endInstant = stringToDate(endDateKey);
                            if (ServerTimeHelper.getInstance().getCurrentTime().isBefore(startInstant)) {
                                customSnackbar.show("Cannot start test before time.", "OK", Snackbar.LENGTH_INDEFINITE,
                                        () -> customSnackbar.dismiss());
                                break;
                            } else if (ServerTimeHelper.getInstance().getCurrentTime().isAfter(endInstant)) {
                                customSnackbar.show("This test has expired", "OK", Snackbar.LENGTH_INDEFINITE,
                                        () -> customSnackbar.dismiss());
                                break;
                            }
                        }
                        ((HRBookContentActivity) mContext).checkType(
                                chapterElementsModel.getResType(),
                                chapterElementsModel.getResLink(),
                                chapterElementsModel.getBookId(),
                                Integer.parseInt(chapterElementsModel.getTopicId()),
                                chapterElementsModel.getId(), mShopView, isNotNullorEmpty(chapterElementsModel.getTestStartDate()), false, true, "practice");
                        break;
                    }
                    // Same time window as practice. The host is asked to open the item in
                    // testSeries mode.
                    case 22: {
                        Bundle firebaseAnalysis = new Bundle();
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                        firebaseAnalysis.putString("QUIZ_ID", "QuizId: " + chapterElementsModel.getId());
                        if (mShopView) {
                            firebaseAnalysis.putString("FROM_SHOP", "From_Shop: true");
                        } else {
                            firebaseAnalysis.putString("FROM_SHOP", "From_Shop: false");
                        }
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_practice");
                        FirebaseAnalytics.getInstance(mContext).logEvent("Book_Open_Practice", firebaseAnalysis);

                        String startDateKey = "";
                        if (chapterElementsModel.getTestStartDate() != null) {
                            startDateKey = chapterElementsModel.getTestStartDate().replace("#", ":");
                        }

                        if (!startDateKey.isEmpty()) {
                            String endDateKey = chapterElementsModel.getTestEndDate().replace("#", ":");
                            LocalDateTime startInstant = stringToDate(startDateKey);
                            LocalDateTime endInstant = stringToDate(endDateKey);
                            if (ServerTimeHelper.getInstance().getCurrentTime().isBefore(startInstant)) {
                                customSnackbar.show("Cannot start test before time.", "OK", Snackbar.LENGTH_INDEFINITE,
                                        () -> customSnackbar.dismiss());
                                break;
                            } else if (ServerTimeHelper.getInstance().getCurrentTime().isAfter(endInstant)) {
                                customSnackbar.show("This test has expired", "OK", Snackbar.LENGTH_INDEFINITE,
                                        () -> customSnackbar.dismiss());
                                break;
                            }
                        }
                        ((HRBookContentActivity) mContext).checkType(
                                chapterElementsModel.getResType(),
                                chapterElementsModel.getResLink(),
                                chapterElementsModel.getBookId(),
                                Integer.parseInt(chapterElementsModel.getTopicId()),
                                chapterElementsModel.getId(), mShopView, isNotNullorEmpty(chapterElementsModel.getTestStartDate()), false, true, "testSeries");
                        break;
                    }
                    // Same time window. The item opens in learn mode through the host and is
                    // marked as seen.
                    case 24: {
                        Bundle firebaseAnalysis = new Bundle();
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                        firebaseAnalysis.putString("QUIZ_ID", "QuizId: " + chapterElementsModel.getId());
                        if (mShopView) {
                            firebaseAnalysis.putString("FROM_SHOP", "From_Shop: true");
                        } else {
                            firebaseAnalysis.putString("FROM_SHOP", "From_Shop: false");
                        }
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_learn");
                        FirebaseAnalytics.getInstance(mContext).logEvent("Book_Open_Learn", firebaseAnalysis);

                        String startDateKey = "";
                        if (chapterElementsModel.getTestStartDate() != null) {
                            startDateKey = chapterElementsModel.getTestStartDate().replace("#", ":");
                        }

                        if (!startDateKey.isEmpty()) {
                            String endDateKey = chapterElementsModel.getTestEndDate().replace("#", ":");
                            LocalDateTime startInstant = stringToDate(startDateKey);
                            LocalDateTime endInstant = stringToDate(endDateKey);
                            if (ServerTimeHelper.getInstance().getCurrentTime().isBefore(startInstant)) {
                                customSnackbar.show("Cannot start test before time.", "OK", Snackbar.LENGTH_INDEFINITE,
                                        () -> customSnackbar.dismiss());
                                break;
                            } else if (ServerTimeHelper.getInstance().getCurrentTime().isAfter(endInstant)) {
                                customSnackbar.show("This test has expired", "OK", Snackbar.LENGTH_INDEFINITE,
                                        () -> customSnackbar.dismiss());
                                break;
                            }
                        }

                        ((HRBookContentActivity) mContext).openLearn(chapterElementsModel, true, "");
                        resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType());
                        break;
                    }
                    // Logs a rank action and opens the ranking screen for this test with no time
                    // check.
                    case 25: {
                        Bundle firebaseAnalysis = new Bundle();
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                        firebaseAnalysis.putString("QUIZ_ID", "QuizId: " + chapterElementsModel.getId());
                        if (mShopView) {
                            firebaseAnalysis.putString("FROM_SHOP", "From_Shop: true");
                        } else {
                            firebaseAnalysis.putString("FROM_SHOP", "From_Shop: false");
                        }
                        firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_show_rank");
                        FirebaseAnalytics.getInstance(mContext).logEvent("Book_Open_Show_Rank", firebaseAnalysis);

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("id", chapterElementsModel.getId());
                        hashMap.put("resId", chapterElementsModel.getId());
                        hashMap.put("fromTab", "all");
                        hashMap.put("actionName", "rank");
                        hashMap.put("viewFrom", "");
                        RequestQueue requestQueue = new RequestQueue();
                        requestQueue.logResourceAction(hashMap);

                        Intent i = new Intent(mContext, RankActivity.class);
                        i.putExtra("bookId", chapterElementsModel.getBookId());
                        i.putExtra("testSeriesBook", true);
                        i.putExtra("resId", chapterElementsModel.getId());
                        i.putExtra("SHOW_NEW_HEADER", true);
                        mContext.startActivity(i);
                        if (getActivity() != null) {
                            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }
                        resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType());
                        break;
                    }
                }
                break;
            }
            // Logs a revision action, opens the revision screen with the chapter details and marks
            // the item as seen.
            case "KeyValues": {
                Bundle firebaseAnalysis = new Bundle();
                firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                firebaseAnalysis.putString("REVISION_ID", "RevisionId: " + chapterElementsModel.getId());
                if (mShopView) {
                    firebaseAnalysis.putString("FROM_SHOP", "From_Shop: true");
                } else {
                    firebaseAnalysis.putString("FROM_SHOP", "From_Shop: false");
                }
                firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_revision");
                FirebaseAnalytics.getInstance(mContext).logEvent("Book_Open_Revision", firebaseAnalysis);

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", chapterElementsModel.getId());
                hashMap.put("resId", chapterElementsModel.getId());
                hashMap.put("fromTab", "all");
                hashMap.put("actionName", "revision");
                hashMap.put("viewFrom", "");
                RequestQueue requestQueue = new RequestQueue();
                requestQueue.logResourceAction(hashMap);

                Intent intent = new Intent(mContext, RevisionActivity.class);
                intent.putExtra("quizId", chapterElementsModel.getId());
                intent.putExtra("type", chapterElementsModel.getResType());
                intent.putExtra("title", chapterElementsModel.getResName());
                intent.putExtra("chapterName", chapterElementsModel.getTopicName());
                intent.putExtra("resId", chapterElementsModel.getId());
                intent.putExtra("syllabus", chapterElementsModel.getSyllabus());
                intent.putExtra("chapterId", chapterElementsModel.getTopicId());
                intent.putExtra("SelectedChapter", String.valueOf(selectedChapter));
                intent.putExtra("SHOW_NEW_HEADER", true);
                intent.putExtra("chapterDetail", chapterElementsModel);
                intent.putExtra("instituteId", instituteId);
                intent.putExtra("batchId", batchId);
                startActivity(intent);

                resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType());
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }

                break;
            }
            // Logged as a solution open. The item is marked as seen even when handleWebClicked
            // only reports that no network is available.
            case "Reference Web Links": {

                Bundle firebaseAnalysis = new Bundle();
                firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_NAME, "BookId: " + chapterElementsModel.getBookId());
                firebaseAnalysis.putString(FirebaseAnalytics.Param.ITEM_ID, "ChapterId: " + chapterElementsModel.getTopicId());
                firebaseAnalysis.putString("RES_ID", "ResId: " + chapterElementsModel.getId());
                if (mShopView) {
                    firebaseAnalysis.putString("FROM_SHOP", "From_Shop: true");
                } else {
                    firebaseAnalysis.putString("FROM_SHOP", "From_Shop: false");
                }
                firebaseAnalysis.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_solution");
                FirebaseAnalytics.getInstance(mContext).logEvent("Book_Open_Solution", firebaseAnalysis);

                handleWebClicked(chapterElementsModel);
                resourceUsed(chapterElementsModel.getId(), chapterElementsModel.getResType());
                break;
            }
            // Switches download handling into uploaded-media mode, then needs a network. "LISTEN
            // NOW" and "WATCH NOW" follow the same steps: a link containing ".mp3" is handled as
            // audio and anything else as video, both behind the optional start-time check.
            case "Uploaded Media": {
                try {
                    isResTypeUploadedVideo = true;
                    ConnectionChecker connectionChecker = new ConnectionChecker();
                    if (connectionChecker.isNetworkAvailable(mContext)) {
                        String startDateKey = "";
                        if (type.equalsIgnoreCase("LISTEN NOW")) {
                            if (chapterElementsModel.getTestStartDate() != null && !chapterElementsModel.getTestStartDate().isEmpty() && !chapterElementsModel.getTestStartDate().equalsIgnoreCase("null")) {
                                startDateKey = chapterElementsModel.getTestStartDate().replace("#", ":");
                            }
                            if (startDateKey != null && !startDateKey.isEmpty()) {
                                LocalDateTime instant = stringToDate(startDateKey);
                                if (instant.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis() < 0L) {
                                    if (chapterElementsModel.getResLink().contains(".mp3")) {
                                        getMediaData(chapterElementsModel.getId(), "audio", chapterElementsModel);
                                    } else {
                                        getMediaData(chapterElementsModel.getId(), "video", chapterElementsModel);
                                    }
                                } else {
                                    customSnackbar.show("Media has not started", "OK",
                                            Snackbar.LENGTH_INDEFINITE,
                                            () -> customSnackbar.dismiss());
                                }
                            } else {
                                if (chapterElementsModel.getResLink().contains(".mp3")) {
                                    getMediaData(chapterElementsModel.getId(), "audio", chapterElementsModel);
                                } else {
                                    getMediaData(chapterElementsModel.getId(), "video", chapterElementsModel);
                                }
                            }
                        } else if (type.equalsIgnoreCase("WATCH NOW")) {

                            if (chapterElementsModel.getTestStartDate() != null && !chapterElementsModel.getTestStartDate().isEmpty() && !chapterElementsModel.getTestStartDate().equalsIgnoreCase("null")) {
                                startDateKey = chapterElementsModel.getTestStartDate().replace("#", ":");
                            }

                            if (startDateKey != null && !startDateKey.isEmpty()) {
                                LocalDateTime instant = stringToDate(startDateKey);

                                if (instant.toDateTime().getMillis() - ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis() < 0L) {
                                    if (chapterElementsModel.getResLink().contains(".mp3")) {
                                        getMediaData(chapterElementsModel.getId(), "audio", chapterElementsModel);
                                    } else {
                                        getMediaData(chapterElementsModel.getId(), "video", chapterElementsModel);
                                    }
                                } else {
                                    customSnackbar.show("Media has not started", "OK",
                                            Snackbar.LENGTH_INDEFINITE,
                                            () -> customSnackbar.dismiss());
                                }
                            } else {
                                if (chapterElementsModel.getResLink().contains(".mp3")) {
                                    getMediaData(chapterElementsModel.getId(), "audio", chapterElementsModel);
                                } else {
                                    getMediaData(chapterElementsModel.getId(), "video", chapterElementsModel);
                                }
                            }
                        } else if (type.equalsIgnoreCase("Stop Audio")) {
                            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                            stopAudio();
                        }

                    } else {
                        customSnackbar.show("No network available.", "OK",
                                Snackbar.LENGTH_INDEFINITE,
                                () -> customSnackbar.dismiss());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Unregisters and clears the audio error receiver, so the next onResume starts from no
     * registration.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (audioBroadcastReceiver != null) {
            mContext.unregisterReceiver(audioBroadcastReceiver);
            audioBroadcastReceiver = null;
        }
    }

    /**
     * Registers for AUDIO_ERROR through the host context and redraws the list, so play states are
     * current after returning to the screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AUDIO_ERROR");
        audioBroadcastReceiver = new AudioPlayerBroadcastReceiver();
        mContext.registerReceiver(audioBroadcastReceiver, intentFilter);

        try {
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("AllElementFragment", "Exception", e);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The analytics handle is needed by the download paths. It is taken here because mContext
        // is set in onAttach.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        // setJsonData and filterElementList use these collections, so data must not be pushed
        // before this point.
        filterScetionMap = new HashMap<>();
        availableSectionList = new ArrayList<>();
        resIds = new ArrayList<>();

        try {
            if (userImageGlideKey == null) {
                userImageGlideKey = new ObjectKey(System.currentTimeMillis());
            }
            // An access token of "nil" means no user is logged in. The avatar loads only for a
            // logged-in user with a stored image.
            if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
                if (WonderPrefs.getInstance(getActivity()).getUserImage() != null) {
                    com.bumptech.glide.Glide.with(requireContext())
                            .load(WonderPrefs.getInstance(getActivity()).getUserImage()).placeholder(R.drawable.book_cover_placeholder)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).signature(userImageGlideKey).into(imageViewUserPointsAvatar);
                    userImageGlideKey = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mContext is null only when attach failed. Then the back button, the notes toggle and the
        // chapter id are not set up.
        if (mContext != null) {
            btnBack.setOnClickListener(view1 -> ((Activity) mContext).onBackPressed());

            pomodoroTimerLayout.setVisibility(View.GONE);
            showUserResources = false;
            filterOptionLayout.setVisibility(View.GONE);
            filterSortCard.setVisibility(View.GONE);
            chapterId = mListener.getChapterId();

            // The first tap disables the other actions and fetches notes. Later taps only switch
            // between the two lists, based on whether the label reads "Back".
            getNotes.setOnClickListener(view12 -> {
                try {
                    if (!notesLoaded) {
                        createTest.setEnabled(false);
                        goToDoubts.setEnabled(false);
                        addMore.setEnabled(false);
                        getVideo.setEnabled(false);
                        createTest.setAlpha(0.5f);
                        goToDoubts.setAlpha(0.5f);
                        addMore.setAlpha(0.5f);
                        getVideo.setAlpha(0.5f);
                        getChapterNotes();
                    } else {
                        if (getNotes.getText().toString().contains("Back")) {
                            notesRecyclerView.setVisibility(View.GONE);
                            newsFeedRecyclerView.setVisibility(View.VISIBLE);
                            filterOptionLayout.setVisibility(View.GONE);
                            bottomTabWithTg.setVisibility(View.VISIBLE);
                            pageTitle.setText(mListener != null ? mListener.getChapterName() : "Chapter");
                            getNotes.setText("Highlights");
                            getNotes.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_notes_icon_new, 0, 0);
                            createTest.setEnabled(true);
                            goToDoubts.setEnabled(true);
                            addMore.setEnabled(true);
                            getVideo.setEnabled(true);
                            createTest.setAlpha(1f);
                            goToDoubts.setAlpha(1f);
                            addMore.setAlpha(1f);
                            getVideo.setAlpha(1f);
                        } else {
                            notesRecyclerView.setVisibility(View.VISIBLE);
                            newsFeedRecyclerView.setVisibility(View.GONE);
                            filterOptionLayout.setVisibility(View.GONE);
                            bottomTabWithTg.setVisibility(View.VISIBLE);
                            pageTitle.setText("Notes & Highlights");
                            getNotes.setText("Back");
                            getNotes.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sort_black, 0, 0);
                            createTest.setEnabled(false);
                            goToDoubts.setEnabled(false);
                            addMore.setEnabled(false);
                            getVideo.setEnabled(false);
                            createTest.setAlpha(0.5f);
                            goToDoubts.setAlpha(0.5f);
                            addMore.setAlpha(0.5f);
                            getVideo.setAlpha(0.5f);
                        }

                        notesLoaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        // "All" is added before any data, so the section list always includes it.
        filterScetionMap.put("All", "All");
        selectedFilter = "All";
        selectedSorting = "Date";

        //progress dialog
        progressDialog = new android.app.ProgressDialog(mContext);

        sectionSpinner = view.findViewById(R.id.sectionSpinner);
        sectionAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, availableSectionList);
        sectionSpinner.setAdapter(sectionAdapter);
        // The listener is attached in post, after the spinner's first layout. Together with
        // setupFilters, this keeps the setup-time selection from refiltering.
        sectionSpinner.post(() -> sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // the first selection event comes from the initial setup and is skipped
                if (setupFilters < 0) {
                    setupFilters++;
                } else {
                    // The sorting argument is empty, so this choice reapplies the filter with the
                    // current sort.
                    selectedFilter = availableSectionList.get(i);
                    filterElementList(selectedFilter, "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        }));

        sortSpinner = view.findViewById(R.id.sortSpinner);
        // Positions match the order of the adapter list: 0 sorts by date and 1 puts user-created
        // items first. There is no skip guard, so the first selection event also re-sorts by date.
        sortSpinner.post(() -> sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0: {
                        selectedSorting = "Date";
                        filterElementList("", "Date");
                        break;
                    }
                    case 1: {
                        selectedSorting = "My Topics";
                        filterElementList("", "My Topics");
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        }));
        sortAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, Arrays.asList("Date", "My Topics"));
        sortSpinner.setAdapter(sortAdapter);

        // Created before the spinner callbacks, which are posted, can run against it.
        historySectionFilteredList = new ArrayList<>();
        videoDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleVideoDownload(intent);
            }
        };

        // A positive percentage updates the progress dialog in uploaded-media mode. Then, if an
        // adapter exists, the matching row gets the percentage and text, and any error while doing
        // so resets that row to 0 with empty text.
        videoDownloadProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("current_percentage", 0) > 0) {
                    if (isResTypeUploadedVideo) {
                        showUploadedDownloadStartedDialog(chapterElementsModelUv, intent.getIntExtra("current_percentage", 0));
                    } else {
                        ChapterElementsModel chapterElementsModel = Wonderslate.getInstance().getDbAccess().getDownloadVideoChapter();
                        if (Wonderslate.getInstance().getDbAccess().isDownloadVideoFirstTime()) {
                            chapterElementsModel.getDownloadingFromTab().equalsIgnoreCase("all_tab");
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

        try {
            // In shop view a logged-in user gets the add-to-library bar. The list's bottom margin
            // becomes 140 pixels so the bar does not cover the last rows.
            if (mShopView) {
                if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
                    bottomTabWithTg.setVisibility(View.GONE);
                    addToLibBottomLayout.setVisibility(View.VISIBLE);
                    try {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newsFeedRecyclerView.getLayoutParams();
                        params.setMargins(7, 7, 7, 140);
                        newsFeedRecyclerView.setLayoutParams(params);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String price = ((HRBookContentActivity) getActivity()).getBookFreeOrPaid();
                    // A price value containing "ADD" marks the book as free to add. Any other
                    // value is shown after a rupee sign with a Buy Now button.
                    if (price != null && price.contains("ADD")) {
                        textviewBookTypeValue.setText("FREE");
                        addToLibrary.setText("Add To Library");
                        isPaidBook = false;
                    } else {
                        textviewBookTypeValue.setText("\u20B9 " + price);
                        addToLibrary.setText("Buy Now");
                        isPaidBook = true;
                    }


                } else {
                    // A logged-out shop visitor only sees a login prompt.
                    customSnackbar.show(getString(R.string.please_login_to_avail_this_feature), "OK",
                            Snackbar.LENGTH_INDEFINITE,
                            () -> customSnackbar.dismiss());
                }
            } else {
                bottomTabWithTg.setVisibility(View.VISIBLE);
                addToLibBottomLayout.setVisibility(View.GONE);
            }

            // Adding or buying is handled by the host activity.
            addToLibrary.setOnClickListener(view13 -> {
                ((HRBookContentActivity) getActivity()).processBookAddToLibOrBuy();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only on a tracked download when a network is available. The pause action goes to the
     * service and the row stops showing progress, but the id stays in the downloading set, so
     * cancel still works.
     */
    public void pauseDownload(ChapterElementsModel downloadingChapterElementsModel) {
        if (downloadingVideoMap.contains(downloadingChapterElementsModel.getId())) {
            ConnectionChecker connectionChecker = new ConnectionChecker();
            if (connectionChecker.isNetworkAvailable(mContext)) {
                Intent intent = new Intent(mContext, VideoDownloadService.class);
                intent.putExtra("download_service_id", downloadingChapterElementsModel.getId());
                intent.setAction("pause");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mContext.startForegroundService(intent);
                } else {
                    mContext.startService(intent);
                }
                adapter.setDownloadingStatus(downloadingChapterElementsModel.getId(), false);
                customSnackbar.show("Video download has been paused...", BaseTransientBottomBar.LENGTH_LONG);
            }
        }
    }

    /**
     * Splits the time elapsed since startDate with successive division and remainder. For example,
     * 90061000 milliseconds gives 1 day, 1 hour, 1 minute and 1 second.
     */
    public void printDifference(Date startDate) {
        long different = new Date().getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

    }

    /**
     * Redraws whatever adapter the list holds, doing nothing when there is none.
     */
    public void refreshList() {
        if (newsFeedRecyclerView.getAdapter() != null) {
            newsFeedRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Replaces usedResStr only when the stored value differs. The adapter is updated in place
     * rather than rebuilt.
     */
    public void refreshUsedRes() {
        try {
            WonderPrefs wonderPrefs = Wonderslate.getInstance().getDbAccess();
            if (!usedResStr.equalsIgnoreCase(wonderPrefs.getSeenResources())) {
                usedResStr = wonderPrefs.getSeenResources();
                if (newsFeedRecyclerView.getAdapter() != null) {
                    if (newsFeedRecyclerView.getAdapter() instanceof WSChapterAllElementsAdapter) {
                        ((WSChapterAllElementsAdapter) newsFeedRecyclerView.getAdapter()).updateUsedResStr(usedResStr);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "refreshUsedRes: ", e);
        }
    }

    /**
     * Must be called by the host before any user action, because most message paths use the helper
     * without a null check.
     */
    public void setCustomSnackbar(SnackbarHelper customSnackbar) {
        this.customSnackbar = customSnackbar;
    }

    /**
     * true adds a new id, registers the receivers and tells a host of type HRBookContentActivity.
     * false removes the id and unregisters both receivers. The adapter row is updated in both
     * cases, so an adapter must exist.
     */
    public void setDownloadStatus(String resId, boolean status) {
        if (status) {
            if (downloadingVideoMap == null) {
                downloadingVideoMap = new HashSet<>();
            }
            if (!downloadingVideoMap.contains(resId)) {
                downloadingVideoMap.add(resId);
                registerDownloadReceivers();
                if (mContext instanceof HRBookContentActivity) {
                    ((HRBookContentActivity) mContext).setDownloadStatus(resId, true);
                }
            }
        } else {
            downloadingVideoMap.remove(resId);
            unRegisterDownloadReceivers();
        }
        adapter.setDownloadingStatus(resId, status);
    }

    /**
     * Does nothing when the fragment is not attached. Otherwise it parses the "results" array with
     * Gson and skips DeletedKeyValues items, user-created items while showUserResources is false,
     * and repeated ids. The rest go into one "EARLIER" bucket, which becomes the shown section
     * list.
     */
    public void setJsonData(JSONObject data, WonderBookChapter wonderBookChapter, boolean allTabFlagData, int selectedChapYear) {
        if (mContext == null || isDetached() || !isAdded()) {
            return;
        }

        this.selectedChapter = selectedChapYear;
        JSONArray resultsArray = data.optJSONArray("results");

        chapterElementsModelList = new ArrayList<>();

        resIds.clear();
        availableSectionList.clear();
        historySectionFilteredList.clear();

        // When "results" is missing, the method returns after clearing the lists, and the previous
        // adapter stays on screen.
        if (resultsArray == null)
            return;
        ChapterElementsModel chapterElementsModel;
        Map<String, List<ChapterElementsModel>> chapterModelMapList = new HashMap<>();
        Type listType = new TypeToken<List<ChapterElementsModel>>() {
        }.getType();
        List<ChapterElementsModel> realResult = BookInfoParser.fromJson(resultsArray.toString(), listType);

        for (int i = 0; i < realResult.size(); i++) {
            chapterElementsModel = realResult.get(i);
            if (chapterElementsModel.getResType().equalsIgnoreCase("DeletedKeyValues"))
                continue;
            if (!showUserResources && chapterElementsModel.getSharing() != null && chapterElementsModel.getSharing().equalsIgnoreCase("createdbyuser"))
                continue;
            if (resIds.contains(chapterElementsModel.getId()))
                continue;

            chapterElementsModelList.add(chapterElementsModel);
            resIds.add(chapterElementsModel.getId());
            // DateHelper's output is split on a space: the first part becomes the display date and
            // the second the display time. Output without a space throws here.
            String date = DateHelper.format(chapterElementsModel.getDateCreated());
            // Labels are added only the first time a type appears. A "QA" item also adds the
            // "Short QA" label, mapped to "QA".
            if (!filterScetionMap.containsKey(chapterElementsModel.getResType())) {
                switch (chapterElementsModel.getResType()) {
                    case "QA": {
                        filterScetionMap.put("QA", chapterElementsModel.getResType());
                        filterScetionMap.put("Short QA", chapterElementsModel.getResType());
                        break;
                    }
                    case "Short QA": {
                        filterScetionMap.put("Short QA", chapterElementsModel.getResType());
                        break;
                    }
                    case "Flash cards": {
                        filterScetionMap.put("Flash Cards", chapterElementsModel.getResType());
                        break;
                    }
                    case "Reference Videos": {
                        filterScetionMap.put("Videos", chapterElementsModel.getResType());
                        break;
                    }
                    case "Reference Web Links": {
                        filterScetionMap.put("WebLink", chapterElementsModel.getResType());
                        break;
                    }
                    case "KeyValues": {
                        filterScetionMap.put("Revision", chapterElementsModel.getResType());
                        break;
                    }
                    case "Notes": {
                        filterScetionMap.put("Notes", chapterElementsModel.getResType());
                        break;
                    }
                    // A test item makes the create-test button visible. The delayed check in
                    // makeHistoryView keeps it visible when the host reports "false".
                    case "Multiple Choice Questions": {
                        filterScetionMap.put("Test Series", chapterElementsModel.getResType());
                        if (createTest.getVisibility() != View.VISIBLE) {
                            createTest.setVisibility(View.VISIBLE);
                            createTestLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                }
            }

            chapterElementsModel.setDisplayTime(date.split(" ")[1]);
            chapterElementsModel.setDisplayDate(date.split(" ")[0]);
            if (chapterModelMapList.containsKey("EARLIER")) {
                List<ChapterElementsModel> getFromTodayList = chapterModelMapList.get("EARLIER");
                getFromTodayList.add(chapterElementsModel);
                chapterModelMapList.put("EARLIER", getFromTodayList);
            } else {
                List<ChapterElementsModel> getFromTodayList = new ArrayList<>();
                getFromTodayList.add(chapterElementsModel);
                chapterModelMapList.put("EARLIER", getFromTodayList);
            }

        }

        // Labels are sorted in natural String order, so "All" takes its alphabetical place among
        // them.
        availableSectionList.addAll(filterScetionMap.keySet());
        Collections.sort(availableSectionList);
        sectionAdapter.notifyDataSetChanged();

        // One section is built for each bucket key. Only "EARLIER" is ever used above.
        historySectionModelList = new LinkedList<>();
        for (String date : chapterModelMapList.keySet()) {
            PurchaseHistorySectionModel purchaseHistorySectionModel = new PurchaseHistorySectionModel();
            purchaseHistorySectionModel.setPurchasedDate(date);
            List<ChapterElementsModel> chapterElementsList = chapterModelMapList.get(date);
            chapterModelMapList.put(date, chapterElementsList);
            purchaseHistorySectionModel.setChapterElementsModels(chapterModelMapList.get(date));
            historySectionModelList.add(purchaseHistorySectionModel);
        }

        // The shown list starts as the full list. Any filter chosen before is not applied again
        // until the spinner fires.
        historySectionFilteredList.addAll(historySectionModelList);
        makeHistoryView(resIds, historySectionFilteredList);
    }

    /**
     * Acts only while the audio service reports itself active. It sends the stop action, clears
     * the stored track, redraws the list and tells the host, which must be an
     * HRBookContentActivity.
     */
    public void stopAudio() {
        if (AudioPlayerService.playerActive) {
            Intent intent = new Intent(mContext, com.android.whitelabels.services.AudioPlayerService.class);
            intent.setAction("Stop_Service");
            Util.startForegroundService(mContext, intent);
            Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
            if (newsFeedRecyclerView.getAdapter() != null) {
                newsFeedRecyclerView.getAdapter().notifyDataSetChanged();
            }
            ((HRBookContentActivity) mContext).onAudioStatusChanged();
        }
    }

    /**
     * This interface must be implemented by activities that contain this fragment to allow an
     * interaction in this fragment to be communicated to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onMoreResourceClicked(ChapterElementsModel chapterElementsModel);

        /**
         * Called by resourceUsed with addResource true the first time an item is marked as seen.
         */
        void onResourceClicked(String resourceType, boolean addResource);

        void onAllElementFabClicked(int id);

        void onAllElementFabMenuClicked(FloatingActionMenu fab);

        /**
         * Supplies the header title in onCreateView and when leaving the notes view.
         */
        String getChapterName();

        /**
         * Read in onViewCreated to key the notes request.
         */
        String getChapterId();

        void onRequestChapterData(String chapterId, boolean addResource);

        /**
         * Receives the onShare row action, with the resource type passed both as resType and as
         * videoType.
         */
        void shareResource(String bookId, String chapterId, String resType, String resId, String shareLink, String videoType, String videoPlayer);

        /**
         * Opens the reader for Notes items.
         */
        void startReading(ChapterElementsModel chapterElementsModel);

        /**
         * Used by the flash-card action with request code 101, so the host handles the result.
         */
        void activityForResult(Intent intent, int code);
    }

    /**
     * On AUDIO_ERROR, redraws the list so rows drop any playing state. Other actions are ignored.
     */
    private class AudioPlayerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null
                    && intent.getAction().equalsIgnoreCase("AUDIO_ERROR")
                    && newsFeedRecyclerView.getAdapter() != null) {
                newsFeedRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads download state off the main thread when the fragment attaches. If an adapter already
     * exists on return, the receivers are set and the adapter is seeded; otherwise makeHistoryView
     * picks up the same collections later.
     */
    private class ReadVideoData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            detectDownloadingVideoData();
            detectVideoData();

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (adapter != null) {
                if (downloadingVideoMap != null && !downloadingVideoMap.isEmpty()) {
                    registerDownloadReceivers();
                } else {
                    unRegisterDownloadReceivers();
                }
                adapter.setupDownloadList(downloadingVideoMap, downloadedVideoMap);
            }
        }
    }
}
