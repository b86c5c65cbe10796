/*
 * Runs a quiz, practice set, test, revision set, assignment or generated test inside a WebView,
 * either by filling placeholders in an HTML template or by loading a bundled page and pushing JSON
 * into it. onCreate reads the launching Intent into fields, many of them static, and builds the
 * toolbar title. init then picks where the questions come from: generator data, a revision string,
 * JSON cached in BookContentActivity, or a server request in getQuiz. The process*Web methods
 * rewrite the template and pass it to processQuizWeb, which configures the WebView. A JavaScript
 * bridge calls back into the request* methods on submit, and leaving goes through onNavigate,
 * which saves quiz history timed from onCreate and then finishes.
 */
package com.android.whitelabels.Views.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.LoadingDialog;
import com.android.whitelabels.Utils.ElapsedTimer;
import com.android.whitelabels.Views.Adapters.BottomNavigation;
import com.android.whitelabels.Views.Adapters.QuizListAdapter;
import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.Views.book_details.BookDetailsAct;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.listeners.QuizJsBridge;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.process.DataRepository;
import com.android.wslibrary.library.BookRepository;
import com.android.wslibrary.library.HomeRepository;
import com.android.wslibrary.time.ServerTimeHelper;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.models.WonderQuiz;
import com.android.wslibrary.models.UserBookCollection;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.razorpay.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.book_details.data.models.BookDetails;
import com.ws.core_ui.custom_views.WSTextView;

import java.io.File;

import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one quiz session. It also serves as the bottom navigation bar's callback, so a tab
 * tap during a test reaches callExitPopup. The static fields below outlive any single instance,
 * which is why onDestroy resets most of them.
 */
public class PracticeActivity extends BaseActivity implements BottomNavigation.BottomNavigationInterface {

    private static final String TAG = "PracticeActivity";
    public AVLoadingIndicatorView practiceLoader;
    /**
     * Static and shared with the next instance until onDestroy clears it. The fallback branch of
     * onCreate sets it to the text "null", which processQuiz treats as having no book. The
     * deep-link paths parse it as an integer.
     */
    private static String bookId = "";
    /**
     * Selects the mode. The code checks for "learn", "testSeries", "revision" and "assignments";
     * any other value or null takes the plain practice path.
     */
    private static String pageContext;
    Toolbar mPracticeToolbar;
    private static String quizId = "";
    private static String resId = "";
    private static String resType = "";
    private static String quizType = "";
    /**
     * Set in callJSInterface to the current UTC time as dd/MM/yyyy HH:mm:ss and passed with each
     * submission through the bridge. It stays empty if a submission runs before callJSInterface.
     */
    private static String quizDateTime = "";
    private static String mPassageText;
    private static String resName = "";
    private static boolean shopView;
    private long quizStartTime, quizEndTime;
    String testResultDate;
    JSONObject jsonData;
    private JSONObject respDataObject;
    ElapsedTimer historyTimer;
    private String[] userSelections;
    /**
     * 21 is treated as practice, 22 as test series and 24 as learn; any other value falls back to
     * practice, both for the title in onCreate and for the quizType sent to the bundled page.
     */
    private int quizMode;
    /**
     * Becomes true once the page finishes loading, on either WebView path.
     */
    private Boolean practiceSubmitStatus = false;
    /**
     * Boxed Boolean that onCreate assigns before anything reads it. It decides whether the
     * deep-link loader is used and whether leaving opens the book details screen.
     */
    private Boolean isFromDeepLink;
    private WebView qaWebview;
    private FirebaseAnalytics mFirebaseAnalytics;
    private WSTextView pageTitle;
    private Boolean mIsPassage;
    /**
     * Raw strings from the generator Intent. The data array and the chapter list must be JSON
     * text, because they are parsed or inserted into the template as script values.
     */
    private String revisionMCQString, testGenDataArray, testGenChaptersData, testGenUserName, testGenPassage, testGenContext, testGenIsPassage;
    private QuizJsBridge jsInterface;
    private String chapterid;

    private QuizListAdapter quizListAdapter;
    private WonderPublishApplication application;
    private String activityType, activityTypeText;
    private DataRepository dataRepo;
    /**
     * Server time captured in onCreate and sent as the start time when onNavigate saves history.
     */
    String HiststartTime = null;
    /**
     * Once true, back navigation skips the exit dialog and the language menu item can become
     * visible.
     */
    private boolean isTestSubmitted;
    private ImageView btnBack;
    private BottomNavigation bottomNavigation;
    private Context mContext;
    public interface OnRevisionSuccess {
        void onRevisionSuccess();
    }

    private boolean showNewHeader = false;
    private RelativeLayout newWsHeader;
    private String practiceType, SelectedChapter;
    private String batchId = "";
    private String instituteId = "";
    /**
     * Kept as the text "true" or "false". onCreate replaces a missing extra with "false", so the
     * equalsIgnoreCase calls in configureWebView and processQuizWeb see a string even when the
     * Intent carries no such extra.
     */
    private String isStartDatePresent = "false";
    /**
     * Recomputed on each full page load from the "language2" key of jsonData, and read when the
     * result menu is built.
     */
    private boolean showSecondLanguage = false;
    private boolean isPreviewBook = false;
    private LoadingDialog deepLinkLoader;
    /**
     * Only chooses which icon the language menu item shows, and is updated through
     * onLanguageChanged.
     */
    private boolean testInOtherLanguage = false;
    private InternetConnectionChecker internetConnectionChecker;

    /**
     * Switches the screen to result mode. The new title starts with "Result", and onBackPressed,
     * onCreateOptionsMenu and onSupportNavigateUp all test the title for that word. The suffix is
     * the activity type text if present, "Test Generator" for generated tests, and otherwise
     * nothing.
     */
    private void callJSInterface() {
        String setTitleType = "Result";
        String setTitleTypea = "Result";
        if (activityTypeText != null) {
            setTitleTypea = "Result" + " - " + activityTypeText;
        } else if (testGenContext != null && testGenContext.equalsIgnoreCase("testGen")) {
            setTitleTypea = "Result" + " - " + "Test Generator";
        } else {
            setTitleTypea = setTitleType;
        }
        // Instant.toString yields an ISO UTC timestamp with milliseconds and a trailing Z. Parsing
        // it back with withZoneUTC keeps the result in UTC, and the second pattern reprints it as
        // day/month/year and 24-hour time.
        DateTime dateTime = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .withZoneUTC().parseDateTime(Instant.now().toString());
        quizDateTime = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").print(dateTime);
        // When the WebView has not been looked up yet, init runs first. That also reruns content
        // selection and loading, not just the view lookups.
        if (qaWebview == null) {
            init();
            if (testGenContext != null && testGenContext.equalsIgnoreCase("testGen")) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(setTitleTypea);
                    // Generated tests show a close icon; all other modes show a back arrow.
                    // invalidateOptionsMenu rebuilds the menu, so the result-only language item is
                    // evaluated against the new title.
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_clear_material);
                    invalidateOptionsMenu();
                }
            } else {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(setTitleTypea);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
                    invalidateOptionsMenu();
                }
            }
        } else {
            if (testGenContext != null && testGenContext.equalsIgnoreCase("testGen")) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(setTitleTypea);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_clear_material);
                    invalidateOptionsMenu();
                }
            } else {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(setTitleTypea);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
                    invalidateOptionsMenu();
                }
            }
        }
        // Marking the test as submitted here lets back navigation go straight to onNavigate
        // instead of the exit dialog.
        isTestSubmitted = true;
        practiceLoader.smoothToHide();
        try {
            // Clears the callback reference the navigation bar was given, so the bar stops holding
            // this activity as its listener after submission.
            if (bottomNavigation != null)
                bottomNavigation.bottomNavigationInterface = null;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a function defined by the loaded page. It does nothing while the WebView is still
     * unset.
     */
    private void changeLanguage() {
        if (qaWebview != null) {
            qaWebview.evaluateJavascript("changeLanguage();", null);
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '<': out.append("\\u003C"); break;
                case '>': out.append("\\u003E"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Applies the WebView settings and installs one of two mutually exclusive setups. When a start
     * date is present, the book is a preview, or there is no jsonData, a chrome client watches
     * progress while processQuizWeb supplies the HTML. Otherwise a WebViewClient loads the bundled
     * page and, when it finishes, pushes jsonData into it. Any exception is printed, which can
     * leave the WebView only partly configured.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "all"})
    private void configureWebView(WebView qaWebview) {
        try {

            qaWebview.getSettings().setJavaScriptEnabled(true);
            qaWebview.getSettings().setSupportZoom(false);
            qaWebview.getSettings().setBuiltInZoomControls(false);
            qaWebview.setVerticalScrollBarEnabled(true);
            qaWebview.setHorizontalScrollBarEnabled(true);
            qaWebview.getSettings().setDisplayZoomControls(false);

            // Consuming long presses suppresses the WebView's text selection and context menu.
            qaWebview.setOnLongClickListener(v -> {
                return true;
            });

            qaWebview.getSettings().setLoadsImagesAutomatically(true);
            qaWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            qaWebview.getSettings().setAllowFileAccessFromFileURLs(true);
            qaWebview.getSettings().setAllowUniversalAccessFromFileURLs(true);


            // Remote inspection of the page is turned on only for builds flagged debuggable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                qaWebview.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
            // Exposes the bridge to page scripts as window.JSInterface. Submission callbacks such
            // as requestQuizParams come back through it.
            qaWebview.addJavascriptInterface(jsInterface, "JSInterface");

            qaWebview.getSettings().setDomStorageEnabled(true);
            //set cache controls
            qaWebview.getSettings().setAppCacheEnabled(true);
            qaWebview.getSettings().setAllowFileAccess(true);

            // Ensures the cache directory exists before it is given to the WebView as its app
            // cache path.
            File directory = getCacheDir();
            if (!directory.exists()) {// make the directory if it does not exist
                directory.mkdir();
            }
            qaWebview.getSettings().setAppCachePath(directory.getPath());

            // When online, normal cache rules apply; when offline, cached copies are used even if
            // stale, so previously loaded content can still appear.
            if ((new InternetConnectionChecker()).isNetworkConnected(getBaseContext())) {
                qaWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                qaWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            // This condition must stay identical to the one in processQuizWeb. Otherwise the
            // template path would lose its load call, or the bundled-page path would also load
            // template HTML.
            if (isStartDatePresent.equalsIgnoreCase("true") || isPreviewBook || jsonData == null) {
                qaWebview.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        // Source ids longer than 10 characters are logged without their first 10
                        // characters; shorter ones are left out of the log line. Returning true
                        // marks the message as handled.
                        if (consoleMessage != null && consoleMessage.sourceId().length() > 10) {
                            Log.e(TAG, consoleMessage.message() + " -- From line "
                                    + consoleMessage.lineNumber() + " of "
                                    + consoleMessage.sourceId().substring(10));
                        } else {
                            if (consoleMessage != null)
                                Log.e(TAG, consoleMessage.message() + " -- From line "
                                        + consoleMessage.lineNumber());
                        }
                        return true;
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        // Progress 100 is taken as the end of the load. The loaders are hidden,
                        // practiceSubmitStatus is set, and the second-language check runs.
                        if (newProgress == 100) {
                            runOnUiThread(() -> practiceLoader.smoothToHide());
                            if (isFromDeepLink)
                                startStopDeepLinkLoader(false);
                            practiceSubmitStatus = true;
                            try {
                                // A second language counts only if "language2" exists and is
                                // neither empty nor the text "null". On this path jsonData is
                                // often null, which leaves showSecondLanguage false.
                                if (jsonData != null && jsonData.has("language2") &&
                                        jsonData.getString("language2") != null && !jsonData.getString("language2").equalsIgnoreCase("null") &&
                                        !jsonData.getString("language2").equalsIgnoreCase("")) {
                                    showSecondLanguage = true;
                                } else {
                                    showSecondLanguage = false;
                                }
                                if (showSecondLanguage) {
                                    // evaluateJavascript requires KitKat; older versions run the
                                    // same call through a javascript: URL.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        qaWebview.evaluateJavascript("showSecondLanguage();", null);
                                    } else {
                                        qaWebview.loadUrl("javascript:showSecondLanguage();");
                                    }
                                }
                                // Hides the page's own result header and rebuilds the menu, so the
                                // language item picks up the new showSecondLanguage value.
                                qaWebview.evaluateJavascript("showResultPageHeader(false);", null);
                                invalidateOptionsMenu();
                            } catch (JSONException e) {
                                Log.e(TAG, "JSONException", e);
                            }
                        }
                    }
                });
            } else {
                // The bundled-page path. Here the template HTML from processQuizWeb is not loaded;
                // the page gets its data from jsonData in onPageFinished instead.
                qaWebview.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        try {
                            runOnUiThread(() -> practiceLoader.smoothToHide());
                            if (isFromDeepLink)
                                startStopDeepLinkLoader(false);
                            practiceSubmitStatus = true;
                            try {
                                // Adds session fields to jsonData before the page receives it.
                                // resId falls back to quizId when it is null or empty.
                                jsonData.put("quizId", quizId);
                                jsonData.put("resId", resId != null && !resId.isEmpty() ? resId : quizId);
                                // Both branches build the same value, "<site token>_<user id>", so
                                // the check does not change the result.
                                if (WonderPublishApplication.getInstance().getDataManager().getUserId() != null && !WonderPublishApplication.getInstance().getDataManager().getUserId().isEmpty()) {
                                    jsonData.put("userId", Wonderslate.getInstance().getToken() + "_" + WonderPublishApplication.getInstance().getDataManager().getUserId());
                                } else {
                                    jsonData.put("userId", Wonderslate.getInstance().getToken() + "_" + WonderPublishApplication.getInstance().getDataManager().getUserId());
                                }
                                jsonData.put("siteId", Wonderslate.getInstance().getToken());
                                jsonData.put("resourceDate", "");
                                // quizMode maps to the page's quiz type: 22 gives testSeries; 24
                                // gives practice with learn set to true; 21 and any other value
                                // give practice with learn set to false.
                                if(quizMode == 21) {
                                    jsonData.put("quizType", "practice");
                                    jsonData.put("learn", false);
                                } else if(quizMode == 22)  {
                                    jsonData.put("quizType", "testSeries");
                                    jsonData.put("learn", false);
                                } else if(quizMode == 24) {
                                    jsonData.put("quizType", "practice");
                                    jsonData.put("learn", true);
                                } else {
                                    jsonData.put("quizType", "practice");
                                    jsonData.put("learn", false);
                                }
                                jsonData.put("testId", "");
                                jsonData.put("baseUrl", Wonderslate.getInstance().baseUrl);
                                jsonData.put("xauth", WonderPublishApplication.getInstance().getDataManager().getAccessToken());
                                // log a copy without the auth token
                                JSONObject logData = new JSONObject(jsonData.toString());
                                logData.remove("xauth");
                                Log.println(Log.VERBOSE, "NEW_MCQ", "====================== jsonData =   " + logData);
                                // JSONObject.toString produces an object literal, so it becomes
                                // the argument of the page's receiveData function directly.
                                view.loadUrl("javascript:receiveData(" + jsonData + ")");
                            } catch (Exception e) {
                                Log.e(TAG, "JSONException", e);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null && url.startsWith("file:///android_asset/")) {
                            view.loadUrl(url);
                            return true;
                        }
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            Log.e(TAG, "unable to open link", e);
                        }
                        return true;
                    }
                });
                // Starts the bundled page; onPageFinished above fires once it has loaded.
                qaWebview.loadUrl("file:///android_asset/prepJoyGame.html");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the views, creates the bridge and the toolbar, then loads content from the first
     * source that applies: generator data, then the revision string, then JSON cached by
     * BookContentActivity, and finally a server request through getQuiz.
     */
    private void init() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        dataRepo = new DataRepository();
        application = WonderPublishApplication.getInstance();
        qaWebview = findViewById(com.arihant.publication.R.id.qawebview);
        practiceLoader = findViewById(com.arihant.publication.R.id.qaloader);
        internetConnectionChecker = new InternetConnectionChecker();

        // The bridge is built after findViewById because it needs the WebView. isReAttempt tells
        // it to skip saving to the local database.
        jsInterface = new QuizJsBridge(qaWebview, PracticeActivity.this);
        jsInterface.setSkipDbSave(getIntent().getBooleanExtra("isReAttempt", false));

        // The toolbar is set up only if no action bar exists yet. Learn mode uses a back arrow and
        // the other modes use a close icon.
        if (pageContext != null && pageContext.equalsIgnoreCase("learn")) {
            if (getSupportActionBar() == null) {
                setSupportActionBar(mPracticeToolbar);
                if (getSupportActionBar() == null) {
                    // If the toolbar cannot become the action bar, init returns here and no
                    // content is loaded.
                    return;
                }
                getSupportActionBar().setTitle(activityType);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
            }
        } else {
            if (getSupportActionBar() == null) {
                setSupportActionBar(mPracticeToolbar);
                if (getSupportActionBar() == null) {
                    return;
                }
                getSupportActionBar().setTitle(activityType);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_clear_material);
            }
        }
        mPracticeToolbar.setVisibility(View.VISIBLE);

        if (testGenContext != null && testGenContext.equalsIgnoreCase("testGen")) {
            try {
                // The generator data must be a JSON array string. A parse error is logged and
                // nothing is shown.
                processTestSeriesWeb(new JSONArray(testGenDataArray), testGenChaptersData, testGenUserName);
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        } else if (pageContext != null && pageContext.equalsIgnoreCase("revision")) {
            // A missing or empty revision string leaves the WebView blank.
            if (revisionMCQString != null && !revisionMCQString.isEmpty()) {
                processRevisionWeb(revisionMCQString, WonderPublishApplication.getInstance().getDataManager().getUserName());
            }
        } else if (BookContentActivity.quizJsonData != null) {
            try {
                jsonData = new JSONObject(BookContentActivity.quizJsonData);
                setupJsonData(jsonData);
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        } else {
            getQuiz();
        }
    }

    /**
     * Stores the passage flag and text. The literal text "null", which optString returns for a
     * JSON null, is stored as an empty passage. passageText must not be null.
     */
    private void processAssignmentQuiz(boolean isPassage, String passageText) {
        this.mIsPassage = isPassage;
        mPassageText = passageText;
        if (passageText.equalsIgnoreCase("null")) {
            mPassageText = "";
        }
    }

    /**
     * Builds the assignment template from the server response. The results array is inserted as a
     * raw script value and the user name as an escaped string. The passage is only stored here and
     * is not written into this template.
     */
    private void processAssignmentWeb(JSONArray jsonArray, String resultData, JSONObject jsonObject) {

        processAssignmentQuiz(jsonObject.optBoolean("isPassage"),
                jsonObject.optString("passage") == null ? "" : jsonObject.optString("passage"));
        String html = dataRepo.getQuizTemplate();
        html = html.replace("var jsonstring='';",
                "var jsonstring=" + jsonArray.toString() + ";");
        html = html.replace("var cList='';",
                "var cList='';");
        html = html.replace("var name='';",
                "var name='" + escapeJsString(resultData) + "';");

        // Turns JSON-escaped "\/" sequences back into plain slashes, so the image path replacement
        // below can match. The leading slash is removed from the match, so a path such as
        // /funlearn/downloadEpubImage?x becomes ApiConfig.baseUrl followed directly by
        // funlearn/downloadEpubImage?x.
        html = html.replace("\\/", "/");
        html = html.replaceAll("/funlearn/downloadEpubImage",
                ApiConfig.baseUrl + "funlearn/downloadEpubImage");

        // The placeholder is matched without its semicolon, so the replacement works whether or
        // not one follows.
        html = html.replace("var activityType=''", "var activityType='assignments'");
        // Injects a style before every closing head tag that turns tables into horizontally
        // scrollable blocks, so wide tables do not overflow the narrow WebView.
        html = html.replaceAll("</head>", "<style>table {\n" +
                "      display: block !important;\n" +
                "      width: 100% !important;\n" +
                "      max-width: 100% !important;\n" +
                "      overflow-x: auto !important;\n" +
                "      height: auto !important;\n" +
                "      padding-bottom: 20px !important;\n" +
                "    }  </style></head>");

        processQuizWeb(html);
    }

    /**
     * Test-series context hands everything to processTestSeriesWeb. Otherwise processQuiz first
     * reads passage data from the cached book, then the template is filled. A non-empty chapter
     * list is inserted as a raw script value and must be valid JSON; an empty list leaves cList as
     * ''.
     */
    private void processQAWeb(JSONArray jsonArray, String chaptersList, String resultData) {
        if (pageContext == null || !pageContext.equalsIgnoreCase("testSeries")) {
            if (jsonArray != null) {
                processQuiz();
            }
            String html = dataRepo.getQuizTemplate();
            html = html.replace("var jsonstring='';",
                    "var jsonstring=" + jsonArray.toString() + ";");
            if (chaptersList != null && !chaptersList.equalsIgnoreCase("")) {
                html = html.replace("var cList='';",
                        "var cList=" + chaptersList + ";");
                html = html.replace("var name='';",
                        "var name='" + escapeJsString(resultData) + "';");
            } else {
                html = html.replace("var cList='';",
                        "var cList='';");
                html = html.replace("var name='';",
                        "var name='" + escapeJsString(resultData) + "';");
            }

            html = html.replace("\\/", "/");
            html = html.replaceAll("/funlearn/downloadEpubImage",
                    ApiConfig.baseUrl + "funlearn/downloadEpubImage");
            if (mIsPassage != null && mIsPassage) {
                // Converts newlines and carriage returns to <br> so the passage keeps its line
                // breaks when shown as HTML. The regex "\\n" matches a real newline.
                mPassageText = mPassageText.replaceAll("\\n", "<br>");
                mPassageText = mPassageText.replaceAll("\\r", "<br>");
                html = html.replace("var isPassage=false;", "var isPassage=true;");
                html = html.replace("var passage='';", "var passage='" + escapeJsString(mPassageText) + "';");
            }
            //Check for learn click
            if (pageContext != null && pageContext.equalsIgnoreCase("learn")) {
                // Learn mode swaps the question-building call for one that shows scored answers
                // straight away. The search text must match the template exactly; if it does not,
                // replace changes nothing and learn mode behaves like practice.
                html = html.replace("createMCQ(jsonstring, isPassage, passage, cList, name,tempExamMst,tempExamDtl,tempTestSeries,useDiffLanguage,'app', activityType)", "scoreAndShowAnswersMCQ(true,jsonstring,isPassage,passage,'app')");
            }
            html = html.replace("var activityType=''", "var activityType='Practice'");
            html = html.replaceAll("</head>", "<style>table {\n" +
                    "      display: block !important;\n" +
                    "      width: 100% !important;\n" +
                    "      max-width: 100% !important;\n" +
                    "      overflow-x: auto !important;\n" +
                    "      height: auto !important;\n" +
                    "      padding-bottom: 20px !important;\n" +
                    "    }  </style></head>");
            processQuizWeb(html);

        } else {
            processTestSeriesWeb(jsonArray, chaptersList, resultData);
        }
    }

    /**
     * Finds the quiz in the cached book collection, slot one for shop view and slot zero
     * otherwise, and copies its passage into mIsPassage and mPassageText. If the chapter or quiz
     * is not found, the passage fields keep their earlier values.
     */
    private void processQuiz() {
        UserBookCollection bookCollection;
        WonderQuiz wonderQuiz;
        if (shopView) {
            bookCollection = application.getSlot(WonderPublishApplication.SLOT_ONE);
        } else {
            bookCollection = application.getSlot(WonderPublishApplication.SLOT_ZERO);
        }

        if (bookId != null && !bookId.equalsIgnoreCase("null")) {
            wonderQuiz = null;
            // Every chapter is scanned, and the last one whose id equals chapterid decides the
            // result.
            for (com.android.wslibrary.models.WonderBookChapter chapter : bookCollection.getBook(bookId).getChapters())
                if (chapter.getID().equals(chapterid)) wonderQuiz = chapter.getQuiz(quizId);
            if (wonderQuiz != null) {
                // A passage counts as present only when the valid count is non-null and above
                // zero; otherwise the passage is cleared.
                if (wonderQuiz.getPassageValid() != null && wonderQuiz.getPassageValid() > 0) {
                    mIsPassage = true;
                    mPassageText = wonderQuiz.getPassageText();
                } else {
                    mIsPassage = false;
                    mPassageText = "";
                }
            }
        } else {
            // bookId is the text "null" in the fallback branch of onCreate, and that case shows
            // this error instead of looking anything up.
            customSnackBar.show("There was error while getting activities from server", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
        }
    }

    /**
     * Configures the WebView and loads the given HTML only on the template path, using the text
     * "null" as base URL and about:blank as history URL. On the other path the HTML is dropped,
     * because configureWebView has already started the bundled page.
     */
    private void processQuizWeb(String html) {
        try {
            configureWebView(qaWebview);
            if (isStartDatePresent.equalsIgnoreCase("true") || isPreviewBook || jsonData == null) {
                qaWebview.loadDataWithBaseURL("null", html, "text/html", "UTF-8", "about:blank");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the template for revision MCQs. The revision string comes from the Intent and is
     * inserted as a raw script value, so it must be JSON array text.
     */
    private void processRevisionWeb(String revisionMcq, String resultData) {

        String html = dataRepo.getQuizTemplate();
        html = html.replace("var jsonstring='';",
                "var jsonstring=" + revisionMcq + ";");
        html = html.replace("var cList='';",
                "var cList='';");
        html = html.replace("var name='';",
                "var name='" + escapeJsString(resultData) + "';");
        html = html.replace("\\/", "/");
        html = html.replaceAll("/funlearn/downloadEpubImage",
                ApiConfig.baseUrl + "funlearn/downloadEpubImage");
        if (mIsPassage != null && mIsPassage) {
            mPassageText = mPassageText.replaceAll("\\n", "<br>");
            mPassageText = mPassageText.replaceAll("\\r", "<br>");
            html = html.replace("var isPassage=false;", "var isPassage=true;");
            html = html.replace("var passage='';", "var passage='" + escapeJsString(mPassageText) + "';");

        }

        html = html.replace("var activityType=''", "var activityType='MCQ'");
        html = html.replaceAll("</head>", "<style>table {\n" +
                "      display: block !important;\n" +
                "      width: 100% !important;\n" +
                "      max-width: 100% !important;\n" +
                "      overflow-x: auto !important;\n" +
                "      height: auto !important;\n" +
                "      padding-bottom: 20px !important;\n" +
                "    }  </style></head>");
        processQuizWeb(html);
    }

    /**
     * Fills the template from raw generator strings. Despite the parameter names, the first
     * becomes the question array and the second the chapter list, both inserted unescaped.
     * testGenPassage must be non-null when testGenIsPassage is "true".
     */
    private void processTestGenWeb(String quizId, String resId, String resultData) {

        String html = dataRepo.getQuizTemplate();
        html = html.replace("var jsonstring='';",
                "var jsonstring= " + quizId + ";");
        html = html.replace("var cList='';",
                "var cList= " + resId + ";");
        html = html.replace("var name='';",
                "var name='" + escapeJsString(resultData) + "';");
        html = html.replace("\\/", "/");
        html = html.replaceAll("/funlearn/downloadEpubImage",
                ApiConfig.baseUrl + "funlearn/downloadEpubImage");
        if (testGenIsPassage != null && testGenIsPassage.equalsIgnoreCase("true")) {
            testGenPassage = testGenPassage.replaceAll("\\n", "<br>");
            testGenPassage = testGenPassage.replaceAll("\\r", "<br>");
            html = html.replace("var isPassage=false;", "var isPassage=true;");
            html = html.replace("var passage='';", "var passage='" + escapeJsString(testGenPassage) + "';");

        }

        html = html.replace("var activityType=''", "var activityType='Practice'");
        html = html.replaceAll("</head>", "<style>table {\n" +
                "      display: block !important;\n" +
                "      width: 100% !important;\n" +
                "      max-width: 100% !important;\n" +
                "      overflow-x: auto !important;\n" +
                "      height: auto !important;\n" +
                "      padding-bottom: 20px !important;\n" +
                "    }  </style></head>");
        processQuizWeb(html);
    }

    /**
     * Fills the template for test series and generated tests. Passage data comes from processQuiz
     * in the non-generator, non-test-series case with a non-null array; otherwise it comes from
     * the "isPassage" and "passage" keys of jsonData. Exam master, exam details, test series, the
     * language flag and result or end dates are added only when present.
     */
    private void processTestSeriesWeb(JSONArray jsonArray, String chapterList, String resultData) {

        if ((testGenContext == null || !testGenContext.equalsIgnoreCase("testGen")) && (jsonArray != null && pageContext != null && !pageContext.equalsIgnoreCase("testSeries")))
            processQuiz();
        else {
            if (jsonData != null && jsonData.has("isPassage")) {
                if (jsonData.optString("isPassage") != null && !jsonData.optString("isPassage").isEmpty() &&
                        jsonData.optString("isPassage").equalsIgnoreCase("true")) {
                    this.mIsPassage = true;
                    mPassageText = jsonData.optString("passage");
                } else {
                    this.mIsPassage = false;
                    mPassageText = "";
                }
            }
        }

        String html = dataRepo.getQuizTemplate();
        if (chapterList != null && !chapterList.equalsIgnoreCase("")) {
            html = html.replace("var jsonstring='';",
                    "var jsonstring=" + jsonArray.toString() + ";");
            html = html.replace("var cList='';",
                    "var cList=" + chapterList + ";");
            html = html.replace("var name='';",
                    "var name='" + escapeJsString(resultData) + "';");
        } else {
            html = html.replace("var jsonstring='';",
                    "var jsonstring=" + jsonArray.toString() + ";");
            html = html.replace("var cList='';",
                    "var cList='';");
            html = html.replace("var name='';",
                    "var name='" + escapeJsString(resultData) + "';");
        }
        // The Intent's "language" extra switches the page to its second-language rendering.
        boolean intent = getIntent().getBooleanExtra("language", false);
        html = html.replace("\\/", "/");
        if (intent)
            html = html.replace("var useDiffLanguage=false", "var useDiffLanguage=true");
        //check if exam mst array has some value or not
        if (jsonData != null) {
            // The exam master is inserted only when "examMst" is present, not empty and not the
            // text "null". The exam details array is inserted only when it holds at least one
            // entry.
            if (jsonData.has("examMst") && jsonData.optString("examMst") != null && !jsonData.optString("examMst").isEmpty() &&
                    !jsonData.optString("examMst").equalsIgnoreCase("null")) {
                String s = jsonData.optJSONObject("examMst").toString();
                if (s != null && !s.equalsIgnoreCase(""))
                    html = html.replace("var tempExamMst='';", "var tempExamMst=" + s + ";");
            }
            if (jsonData.optJSONArray("examDtl") != null && !jsonData.optString("examDtl").equalsIgnoreCase("null") &&
                    jsonData.optJSONArray("examDtl").length() > 0) {
                String s = jsonData.optJSONArray("examDtl").toString();
                if (s != null && !s.equalsIgnoreCase(""))
                    html = html.replace("var tempExamDtl='';", "var tempExamDtl=" + s + ";");
            }
            if (jsonData.optString("testSeries") != null && !jsonData.optString("testSeries").isEmpty() &&
                    !jsonData.optString("testSeries").equalsIgnoreCase("null")) {
                String s = jsonData.optString("testSeries");
                if (s != null && !s.equalsIgnoreCase("")) {
                    // A non-empty test series value locks the bridge before the template is
                    // loaded.
                    jsInterface.setLocked(true);
                    html = html.replace("var tempTestSeries='';", "var tempTestSeries='" + escapeJsString(s) + "';");
                }
            }
        }
        html = html.replaceAll("/funlearn/downloadEpubImage",
                ApiConfig.baseUrl + "funlearn/downloadEpubImage");
        if (mIsPassage != null && mIsPassage) {
            // Unlike the other builders, this one removes newlines from the passage instead of
            // turning them into <br>.
            mPassageText = mPassageText.replaceAll("\\n", "");
            mPassageText = mPassageText.replaceAll("\\r", "");
            html = html.replace("var isPassage=false;", "var isPassage=true;");
            html = html.replace("var passage='';", "var passage='" + escapeJsString(mPassageText) + "';");
        }
        html = html.replace("var activityType=''", "var activityType='Practice'");
        //Check for learn click
        if (pageContext != null && pageContext.equalsIgnoreCase("learn")) {
            html = html.replace("createMCQ(jsonstring, isPassage, passage, cList, name,tempExamMst,tempExamDtl,tempTestSeries,useDiffLanguage,'app', activityType)", "scoreAndShowAnswersMCQ(true,jsonstring,isPassage,passage,'app')");
        } else if (pageContext != null && pageContext.equalsIgnoreCase("testSeries")) {
            // A usable result date takes priority. Otherwise the test end date is used after a
            // T-to-space and Z-removal rewrite, so a value such as yyyy-MM-ddTHH:mm:ssZ becomes
            // yyyy-MM-dd HH:mm:ss.
            if (testResultDate != null && !testResultDate.isEmpty() && !testResultDate.equalsIgnoreCase("null")) {
                html = html.replace("var testResultDate=''", "var testResultDate='" + escapeJsString(testResultDate) + "'");
            } else if (pageContext != null && pageContext.equalsIgnoreCase("testSeries") && jsonData.optString("testEndDate") != null && !jsonData.optString("testEndDate").isEmpty() && !jsonData.optString("testEndDate").equalsIgnoreCase("null")) {
                html = html.replace("var testEndDate=''", "var testEndDate='" + escapeJsString(jsonData.optString("testEndDate").replace("T", " ").replace("Z", "")) + "'");
            }
        }

        // Replaces an opening math-tex span that directly wraps a math/tex span with a single
        // math-tex opening tag. This runs after the slash unescaping, so math/tex appears with a
        // plain slash here.
        html = html.replaceAll("<span class=\\\"math-tex\\\"><span class=\\\"math/tex\\\">", "<span class=\\\"math-tex\\\">");
        processQuizWeb(html);
    }

    /**
     * Sets up the custom header used when the new-header resource flag is on: the title, the
     * system bar colours, light status bar icons with the light-status flag cleared, and a back
     * button that goes through onBackPressed.
     */
    private void setUpToolBar() {
        try {
            btnBack = (ImageView) findViewById(com.arihant.publication.R.id.btnBack);
            pageTitle = findViewById(com.arihant.publication.R.id.pageTitle);
            pageTitle.setText(activityType);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, com.arihant.publication.R.color.todo_text_solid));
                this.getWindow().setStatusBarColor(ContextCompat.getColor(this, com.arihant.publication.R.color.todo_text_solid));
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            btnBack.setOnClickListener(view -> {
                onBackPressed();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends a quiz response to a builder. Without "chaptersList", quizType "QA" uses the Q&A
     * template and anything else uses processQAWeb with no chapter list. With a chapter list,
     * "results" is read as an array, or as a string holding one. The user name falls back to
     * "user". Only the first object passed in is kept as jsonData.
     */
    private void setupJsonData(JSONObject jsonObject) {
        try {
            if (this.jsonData==null){
                this.jsonData=jsonObject;
            }
            // A copy is parsed so the chapter lookup works on a separate object from the one
            // stored in jsonData.
            JSONArray q = ServerResponseProcessingEngine.getJsonArray(new JSONObject(jsonObject.toString()), "chaptersList");

            if (q == null) {
                if (!quizType.isEmpty() && quizType.equalsIgnoreCase("QA")) {
                    processqaWeb(jsonObject);
                } else {
                    if (WonderPublishApplication.getInstance().getDataManager().getUserName() != null) {
                        processQAWeb(ServerResponseProcessingEngine.getJsonArray(jsonObject, "results"),
                                "", WonderPublishApplication.getInstance().getDataManager().getUserName());
                    } else {
                        processQAWeb(ServerResponseProcessingEngine.getJsonArray(jsonObject, "results"), "", "user");
                    }
                }
            } else {
                // This checks for a user id, but the name passed on is the user name.
                if (WonderPublishApplication.getInstance().getDataManager().getUserId() != null) {
                    if (ServerResponseProcessingEngine.getJsonArray(jsonObject, "results") != null) {

                        processQAWeb(ServerResponseProcessingEngine.getJsonArray(jsonObject, "results"),
                                ServerResponseProcessingEngine.getJsonArray(new JSONObject(jsonObject.toString()), "chaptersList").toString(),
                                WonderPublishApplication.getInstance().getDataManager().getUserName());
                    } else {

                        // Handles responses where "results" holds the array encoded as a string;
                        // it is read as text and parsed.
                        String a =jsonObject.getString("results");
                        processQAWeb(new JSONArray(a),
                                ServerResponseProcessingEngine.getJsonArray(new JSONObject(jsonObject.toString()), "chaptersList").toString(),
                                WonderPublishApplication.getInstance().getDataManager().getUserName());
                    }
                } else {
                    processQAWeb(ServerResponseProcessingEngine.getJsonArray(jsonObject, "results"),
                            ServerResponseProcessingEngine.getJsonArray(new JSONObject(jsonObject.toString()), "chaptersList").toString(),
                            "user");
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        } catch (NullPointerException e) {
            customSnackBar.show("There was problem while getting data.\nPlease try again", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
        }
    }

    /**
     * Confirms leaving an unsubmitted test. EXIT opens the book details for deep-link launches,
     * then saves history and finishes through onNavigate. NO only closes the dialog.
     */
    private void showCloseDialog() {
        try {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (isFromDeepLink) {
                            Intent i = new Intent(PracticeActivity.this, BookDetailsAct.class);
                            i.putExtra("bookDetails", new BookDetails(Integer.parseInt(bookId), "", "", true));
                            startActivity(i);
                        }
                        onNavigate();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(PracticeActivity.this);
            builder.setTitle("Exit Test?");
            builder.setMessage("You will loose all your progress in current session if you exit.").
                    setPositiveButton("EXIT", dialogClickListener)
                    .setNegativeButton("NO", dialogClickListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms submission. SUBMIT shows the loader, logs an analytics event with the book, chapter
     * and quiz ids and the shop flag, then switches to result mode through callJSInterface.
     */
    private void showSubmitDialog() {
        try {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        practiceLoader.smoothToShow();
                        Bundle bundle = new Bundle();
                        String itemName = "BookId: " + bookId + ", ChapterId: " + chapterid + ", QuizId: " + quizId;
                        if (shopView) {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName + ", From_Shop: " + "true");
                        } else {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName + ", From_Shop: " + "false");
                        }
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item_practice_submit");
                        mFirebaseAnalytics.logEvent("Book_Practice_Submit", bundle);
                        callJSInterface();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(PracticeActivity.this);
            builder.setTitle("Submit Practice?");
            builder.setMessage("All your unattempted questions will be marked skipped.").
                    setPositiveButton("SUBMIT", dialogClickListener)
                    .setNegativeButton("NO", dialogClickListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves quiz history and closes the screen. The quiz is looked up in the same slot used for
     * loading, and the elapsed time comes from the timer started in onCreate. Any exception in the
     * lookup or the save is logged, and the finally block always finishes the activity with the
     * slide-out animation.
     */
    private void onNavigate() {
        try {
            WonderQuiz wonderQuiz;
            UserBookCollection bookCollection;
            if (shopView) {
                bookCollection = application.getSlot(WonderPublishApplication.SLOT_ONE);
            } else {
                bookCollection = application.getSlot(WonderPublishApplication.SLOT_ZERO);
            }
            if (bookCollection != null && bookCollection.findQuiz(quizId) != null) {
                wonderQuiz = bookCollection.findQuiz(quizId);
            } else {
                wonderQuiz = null;
            }
            // Stopping the timer returns the elapsed duration as text, and that text is saved as
            // the quiz duration.
            String quizDuration = historyTimer.stop();

            BookRepository quizRepo = new BookRepository();
            quizRepo.saveQuizHistory(bookId, wonderQuiz.getChapId(), wonderQuiz.getQuizType(), wonderQuiz.getQuizName(), HiststartTime, String.valueOf(ServerTimeHelper.getInstance().getCurrentTime()),
                    quizDuration, WonderPublishApplication.getInstance().getDataManager().getUserId(),
                    wonderQuiz.getID(), wonderQuiz.getChapterName(), practiceType, SelectedChapter, batchId, instituteId);
        } catch (Exception e) {
            Log.e(TAG, "error on onNavigate", e);
        } finally {
            finish();
            overridePendingTransition(com.arihant.publication.R.anim.trans_right_in, com.arihant.publication.R.anim.trans_right_out);
        }

    }

    /**
     * Creates the dialog lazily in both branches, so a dismiss request before any show does not
     * use a null dialog.
     */
    private void startStopDeepLinkLoader(boolean showLoader) {
        if (showLoader) {
            if (deepLinkLoader == null) {
                deepLinkLoader = new LoadingDialog(this);
            }
            deepLinkLoader.showLoader("deepLink");
        } else {
            if (deepLinkLoader == null) {
                deepLinkLoader = new LoadingDialog(this);
            }
            deepLinkLoader.dismissLoader();
        }
    }

    /**
     * On API 21 through 24 the night-mode bits are cleared from the requested configuration. A
     * uiMode with night set becomes night-undefined, so the screen renders in the default theme on
     * those versions.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Handles a bottom-navigation tap by asking before leaving. Position 0 opens home, 1 the ebook
     * tab and 2 notifications, each through LandingActivity with flags that reuse an existing
     * instance. Every positive answer finishes this screen, even for other positions. Unlike
     * onNavigate, no quiz history is saved.
     */
    @Override
    public void callExitPopup(int position) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (position == 0) {
                            Intent intent = new Intent(mContext, LandingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("context", "navigate_to_home");
                            startActivity(intent);
                            overridePendingTransition(com.arihant.publication.R.anim.slide_from_right, com.arihant.publication.R.anim.slide_to_left);
                        } else if (position == 1) {
                            Intent intent = new Intent(mContext, LandingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("context", "navigate_to_ebook");
                            startActivity(intent);
                            overridePendingTransition(com.arihant.publication.R.anim.slide_from_right, com.arihant.publication.R.anim.slide_to_left);
                        } else if (position == 2) {
                            Intent intent = new Intent(mContext, LandingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("context", "navigate_to_notifications");
                            startActivity(intent);
                            overridePendingTransition(com.arihant.publication.R.anim.slide_from_right, com.arihant.publication.R.anim.slide_to_left);
                        }
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(PracticeActivity.this);
        builder.setTitle("Exit Test?");
        builder.setMessage("You will loose all your progress in current session if you exit.").
                setPositiveButton("EXIT", dialogClickListener)
                .setNegativeButton("NO", dialogClickListener).show();

    }

    /**
     * Runs on the UI thread because WebView calls must happen there. It marks the test submitted
     * first, so back navigation no longer prompts, then asks the page to submit.
     */
    public void checkConnectionSuccess() {
        runOnUiThread(() -> {
            try {
                isTestSubmitted = true;
                qaWebview.loadUrl("javascript:submitFromAndroid();");
            } catch (Exception e) {
                Log.e(TAG, "callJsInterface", e);
            }


        });
    }

    /**
     * Requests the quiz from the server. Assignments use HomeRepository with the resId extra; a
     * failure shows a toast and leaves through onNavigate. Other modes use BookRepository, and a
     * failure goes back unless the activity is already destroyed. A successful response is passed
     * to setupJsonData or processAssignmentWeb.
     */
    public void getQuiz() {

        try {
            // Deep-link launches already show their own loading dialog, so the inline loader is
            // skipped for them.
            if (!isFromDeepLink) practiceLoader.show();
            if (pageContext != null && pageContext.equalsIgnoreCase("assignments")) {
                HomeRepository homeRepo = new HomeRepository();

                homeRepo.getAssignmentDetails(quizId, getIntent().getStringExtra("resId"),
                        new WSResultListener() {
                            @Override
                            public void onWSResultFailed(String failedJson, int errorCode) {
                                Utils.showErrorToast(PracticeActivity.this,errorCode);
                                onNavigate();
                            }

                            @Override
                            public void onWSResultSuccess(JSONObject response, int code) {
                                if (WonderPublishApplication.getInstance().getDataManager().getUserName() != null) {
                                    processAssignmentWeb(ServerResponseProcessingEngine.getJsonArray(response, "results"), WonderPublishApplication.getInstance().getDataManager().getUserName(), response);
                                } else {
                                    processAssignmentWeb(ServerResponseProcessingEngine.getJsonArray(response, "results"), "user", response);
                                }

                            }
                        });
            } else {
                BookRepository bookRepo = new BookRepository();
                WonderPublishApplication application = WonderPublishApplication.getInstance();

                // Overwrites the static resId with the resId extra, or with the quizId extra when
                // there is none. This is the id used for the request.
                if (getIntent().getStringExtra("resId") != null)
                    resId = getIntent().getStringExtra("resId");
                else
                    resId = getIntent().getStringExtra("quizId");
                bookRepo.getQuizDetails(shopView ? application.getSlot(WonderPublishApplication.SLOT_ONE) : application.getSlot(WonderPublishApplication.SLOT_ZERO),
                        resId, true, shopView, new WSResultListener() {
                            @Override
                            public void onWSResultFailed(String failedJson, int errorCode) {
                                Utils.showErrorToast(PracticeActivity.this,errorCode);

                                if (!isDestroyed())
                                    onBackPressed();
                            }

                            @Override
                            public void onWSResultSuccess(JSONObject response, int code) {
                                setupJsonData(response);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prompts only for an unsubmitted test whose title contains neither "Learn" nor "Result".
     * Otherwise a submitted result returns RESULT_OK to the caller, deep-link launches open the
     * book details, and onNavigate saves history and finishes.
     */
    @Override
    public void onBackPressed() {
        if (!isTestSubmitted && !getSupportActionBar().getTitle().toString().contains("Learn") && !getSupportActionBar().getTitle().toString().contains("Result")) {
            showCloseDialog();
        } else {
            if (getSupportActionBar() != null) {
                if (getSupportActionBar().getTitle().toString().contains("Result") && isTestSubmitted) {
                    setResult(RESULT_OK);
                }
                if (isFromDeepLink) {
                    Intent i = new Intent(PracticeActivity.this, BookDetailsAct.class);
                    i.putExtra("bookDetails", new BookDetails(Integer.parseInt(bookId), "", "", true));
                    startActivity(i);
                }
                onNavigate();
            }
        }
    }

    /**
     * Reads the Intent, sets the header, loads content through init, wires the bottom bar,
     * reformats the result date and starts the history timer. The Intent is checked for
     * activityType, testGen, revision and assignmentType extras in that order; the first one
     * present decides the mode, and otherwise a plain practice screen with no book is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;

        isFromDeepLink = getIntent().getBooleanExtra("isFromDeepLink", false);
        // Read with default 0 here for early use. The activityType branch reads it again with
        // default 21.
        quizMode = getIntent().getIntExtra("quizMode", 0);
        if (isFromDeepLink) {
            startStopDeepLinkLoader(true);
            deepLinkLoader.setLoaderText("Processing...");
        }
        if (getIntent() != null && getIntent().getStringExtra("instituteId") != null &&
                getIntent().getStringExtra("batchId") != null) {
            instituteId = getIntent().getStringExtra("instituteId");
            batchId = getIntent().getStringExtra("batchId");
        }

        if (getIntent().getStringExtra("activityType") != null) {
            activityTypeText = getIntent().getStringExtra("activityType");
            bookId = getIntent().getStringExtra("bookId");
            // Read through get() so both integer and string extras work. A missing extra becomes
            // the text "null".
            chapterid = String.valueOf(getIntent().getExtras().get("chapterid"));
            quizId = getIntent().getStringExtra("quizId");
            pageContext = getIntent().getStringExtra("pageContext");
            shopView = getIntent().getBooleanExtra("shopview", false);

            if (pageContext != null && pageContext.equalsIgnoreCase("learn")) {
                activityType = "Learn" + " - " + activityTypeText;
                practiceType = "Learn";
            } else if (pageContext != null && pageContext.equalsIgnoreCase("testSeries")) {
                activityType = "Test" + " - " + activityTypeText;
                practiceType = "";
            } else {
                activityType = "Practice" + " - " + activityTypeText;
                practiceType = "Practice";
            }

            // Any quizType extra sets a Learn title, but the quizMode branch below runs afterwards
            // and sets activityType again.
            if (getIntent().getStringExtra("quizType") != null) {
                quizType = getIntent().getStringExtra("quizType");
                activityType = "Learn" + " - " + activityTypeText;
            }

            if (getIntent()!=null) {
                quizMode = getIntent().getIntExtra("quizMode", 21);
                resName = getIntent().getStringExtra("resName");
                isStartDatePresent = getIntent().getStringExtra("isStartDatePresent");
                isPreviewBook = getIntent().getBooleanExtra("isPreviewBook", false);
                if (isStartDatePresent == null) {
                    isStartDatePresent = "false";
                }

                // The resource name is preferred for the title when usable. For example, quizMode
                // 22 with resName "Algebra" gives the title "Test - Algebra" and practiceType
                // "Test".
                if (quizMode == 21) {
                    if (resName != null && !resName.equalsIgnoreCase("null")) {
                        activityType = "Practice" + " - " + resName;
                        practiceType="Practice";
                    } else {
                        activityType = "Practice" + " - " + activityTypeText;
                        practiceType="Practice";
                    }
                } else if (quizMode == 22) {
                    if (resName != null && !resName.equalsIgnoreCase("null")){
                        activityType="Test" + " - " + resName;
                        practiceType="Test";
                    }else {
                        activityType="Test" + " - " + activityTypeText;
                        practiceType="Test";
                    }
                } else if (quizMode == 24) {
                    activityType="Learn" + " - " + activityTypeText;
                    practiceType="Learn";
                }else {
                    activityType = "Practice" + " - " + activityTypeText;
                    practiceType="Practice";
                }
            }

        } else if (getIntent().getStringExtra("testGen") != null) {
            testGenContext = getIntent().getStringExtra("testGen");
            quizId = ""; // a generated test has no quiz id: none from the quiz opened before (the field is static) goes with its answers
            testGenDataArray = getIntent().getStringExtra("testGenData");
            testGenChaptersData = getIntent().getStringExtra("testGenChaptersData");
            testGenUserName = getIntent().getStringExtra("userName");
            testGenIsPassage = getIntent().getStringExtra("testGenIsPassage");
            // testGenIsPassage is dereferenced here, so generator launches must include it. The
            // passage itself is read only when it is "true".
            if (testGenIsPassage.equalsIgnoreCase("true"))
                testGenPassage = getIntent().getStringExtra("testGenPassage");
            activityType = "Practice" + " - " + "Test Generator";
            practiceType = "Practice";
        } else if (getIntent().getStringExtra("revision") != null) {
            activityType = "MCQ";
            practiceType = "MCQ";
            pageContext = "revision";
            revisionMCQString = getIntent().getStringExtra("revision");
            quizId = getIntent().getStringExtra("quizId");
            resId = getIntent().getStringExtra("resId");
            resType = getIntent().getStringExtra("resType");
        } else if (getIntent().getStringExtra("assignmentType") != null) {
            activityTypeText = getIntent().getStringExtra("assignmentType");
            quizId = getIntent().getStringExtra("quizId");
            pageContext = getIntent().getStringExtra("pageContext");
            // The practice type is taken from the Intent's "assignments" extra.
            practiceType = getIntent().getStringExtra("assignments");
            shopView = getIntent().getBooleanExtra("shopview", false);
            activityType = "Practice" + " - " + activityTypeText;
        } else {
            // No recognised extras: the book id is set to the text "null", which processQuiz
            // reports as an error.
            activityType = "Practice";
            practiceType = "Practice";
            bookId = "null";
        }
        if (getIntent().getStringExtra("testResultDate") != null && !getIntent().getStringExtra("testResultDate").isEmpty())
            testResultDate = getIntent().getStringExtra("testResultDate");
        WonderPublishApplication.crashReportingEnabled = true;

        mPracticeToolbar = findViewById(com.arihant.publication.R.id.practicetoolbar);

        // A resource flag chooses between the custom header and the standard toolbar.
        showNewHeader = getResources().getBoolean(com.arihant.publication.R.bool.use_new_header);
        newWsHeader = findViewById(com.arihant.publication.R.id.ws_new_header);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, com.arihant.publication.R.color.todo_text_solid));
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, com.arihant.publication.R.color.todo_text_solid));
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (showNewHeader) {
            newWsHeader.setVisibility(View.VISIBLE);
            mPracticeToolbar.setVisibility(View.GONE);
            setUpToolBar();
        } else {
            newWsHeader.setVisibility(View.GONE);
            mPracticeToolbar.setVisibility(View.VISIBLE);
        }




        // init runs after the toolbar lookup because it may install mPracticeToolbar as the action
        // bar.
        init();
        try {
            // The activity is passed as the bar's callback, which routes tab taps to
            // callExitPopup.
            bottomNavigation = new BottomNavigation(mContext,this,
                    findViewById(com.arihant.publication.R.id.bottom_navigation_tabLayout),this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // reformat the test result date

        try {
            // Double spaces are collapsed, as in a space-padded day, before parsing "E MMM dd
            // HH:mm:ss yyyy" and reprinting as "dd-MM-yyyy HH:mm:ss". init has already run above,
            // so a template built synchronously inside init, as with cached JSON, sees the value
            // before this reformatting.
            if (testResultDate != null && !testResultDate.isEmpty()) {
                testResultDate = testResultDate.replace("  ", " ");
                org.joda.time.format.DateTimeFormatter forPattern = org.joda.time.format.DateTimeFormat.forPattern("E MMM dd HH:mm:ss yyyy");
                org.joda.time.format.DateTimeFormatter forPattern2 = org.joda.time.format.DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
                testResultDate = LocalDateTime.parse(testResultDate, forPattern).toString(forPattern2);
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate: ",e);
            if (testResultDate != null && !testResultDate.isEmpty()) {
                // If parsing fails, the value is patched instead: '#' becomes ':', "UTC" and "Z"
                // are removed and "T" becomes a space. For example, 10#30#00 becomes 10:30:00.
                testResultDate = testResultDate.replace("#", ":").replace("UTC", "").replace("T", " ").replace("Z", "");
            }
        }

        try {
            // The timer starts at the server's current time in milliseconds, and the same clock
            // supplies the start time saved with history.
            historyTimer = new ElapsedTimer();
            historyTimer.start(ServerTimeHelper.getInstance().getCurrentTime().toDateTime().getMillis());
            HiststartTime = String.valueOf(ServerTimeHelper.getInstance().getCurrentTime());
            if (getIntent().hasExtra("SelectedChapter")) {
                SelectedChapter = getIntent().getStringExtra("SelectedChapter");
            }

        } catch (Exception e) {
            Log.e(TAG,"error in timer",e);
        }

    }

    /**
     * The menu is inflated only when the title contains "Result". The language item shows only
     * after submission when a second language exists, and its icon reflects testInOtherLanguage.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getSupportActionBar() != null && getSupportActionBar().getTitle().toString().contains("Result")) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(com.arihant.publication.R.menu.practice_menu, menu);
            MenuItem menuItem = menu.findItem(com.arihant.publication.R.id.action_change_lang);
            menuItem.setIcon(testInOtherLanguage ? com.arihant.publication.R.drawable.ic_change_language_1 : com.arihant.publication.R.drawable.ic_change_language);
            menuItem.setVisible(showSecondLanguage && isTestSubmitted);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getLayoutResource() {
        return com.arihant.publication.R.layout.activity_practice;
    }

    /**
     * Resets the static fields so the next instance does not inherit this quiz's ids or context.
     * shopView and resName are not reset here.
     */
    @Override
    protected void onDestroy() {
        pageContext = null;
        mPassageText = null;
        bookId = "";
        quizId = "";
        resId = "";
        resType = "";
        quizType = "";
        quizDateTime = "";
        super.onDestroy();
    }

    /**
     * Only stores the flag and rebuilds the menu, so the language icon matches the page's current
     * language.
     */
    public void onLanguageChanged(boolean testInOtherLanguage) {
        this.testInOtherLanguage = testInOtherLanguage;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's home button behaves like the system back button, including the exit
        // prompt.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == com.arihant.publication.R.id.action_change_lang) {
            changeLanguage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With an action bar, only titles containing "Result" or "Learn" are routed to onBackPressed,
     * and false is returned so no default up navigation happens.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (getSupportActionBar() != null) {
            if (getSupportActionBar().getTitle().toString().contains("Result")) {
                onBackPressed();
            } else if (getSupportActionBar().getTitle().toString().contains("Learn")) {
                onBackPressed();
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * Fills the Q&A template by replacing its displayQA(data1) call with the raw JSON object, then
     * applies the same slash, image-path and table-style rewrites as the quiz templates.
     */
    public void processqaWeb(JSONObject data) {
        String html = dataRepo.getQaTemplate();
        html = html.replace("displayQA(data1);",
                "displayQA(" + data + ");");
        html = html.replace("\\/", "/");
        html = html.replaceAll("/funlearn/downloadEpubImage",
                ApiConfig.baseUrl + "funlearn/downloadEpubImage");

        html = html.replaceAll("</head>", "<style>table {\n" +
                "      display: block !important;\n" +
                "      width: 100% !important;\n" +
                "      max-width: 100% !important;\n" +
                "      overflow-x: auto !important;\n" +
                "      height: auto !important;\n" +
                "      padding-bottom: 20px !important;\n" +
                "    }  </style></head>");

        processQuizWeb(html);

    }

    /**
     * Marks the current quizId as submitted in the local database; the argument is not used.
     */
    public void quizSubmitted(boolean submitted) {
        Wonderslate.getInstance().getDbAccess().markQuizSubmitted(quizId);
    }

    /**
     * Submits assignment answers through the bridge on the UI thread. quizDateTime is empty unless
     * callJSInterface has already run.
     */
    public void requestAssignmentParams() {
        runOnUiThread(() -> {
            practiceLoader.smoothToHide();
            jsInterface.submitQuiz(quizId, quizDateTime);
        });
    }

    /**
     * callJSInterface must run before submitQuizData, because it stamps quizDateTime and switches
     * the screen to result mode. If anything throws, the loader is hidden again and the error is
     * logged.
     */
    public void requestQuizParams() {
        isTestSubmitted = true;
        runOnUiThread(() -> {
            try {
                practiceLoader.smoothToShow();
                callJSInterface();
                jsInterface.submitQuizData(quizId, quizDateTime);
            } catch (Exception e) {
                practiceLoader.smoothToHide();
                Log.e(TAG, "callJsInterface", e);
            }
        });
    }

    /**
     * Marks the test submitted, detaches the navigation bar callback and submits the revision
     * answers with the quiz, resource and type ids. The completion callback is empty.
     */
    public void requestRevisionQuizParams() {
        runOnUiThread(() -> {
            isTestSubmitted = true;
            try {
                if (bottomNavigation != null)
                    bottomNavigation.bottomNavigationInterface = null;
            }catch (Exception e) {
                e.printStackTrace();
            }
            practiceLoader.smoothToHide();
            jsInterface.submitRevision(quizId, resId, resType, quizDateTime, () -> {

            });
        });
    }

    /**
     * Shows the loader and a waiting message on the UI thread, so callers on other threads can use
     * it.
     */
    public void showLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                practiceLoader.smoothToShow();
                customSnackBar.show("Submitting your answers. Please wait.", -1);
            }
        });
    }


}
