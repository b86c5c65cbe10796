/*
 * Shows a test's leaderboard and, when an access token other than "nil" is stored, the user's own
 * rank, score and participant count, plus an answer analysis page in an embedded WebView. onCreate
 * picks one of two headers and calls init, which binds views, sets up the WebView with two
 * JavaScript bridges, builds the score HTML template and then starts one of two rank fetches. Both
 * fetches feed setupUI, which fills the list and, for a known user, loads the quiz result in the
 * background. prepareResultData injects a script built from that result into the template and
 * loads it. Back presses hide the analysis page before leaving the screen.
 */
package com.android.whitelabels.Views.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.ListDividerDecoration;
import com.android.whitelabels.Views.Adapters.BottomNavigation;
import com.android.whitelabels.Views.Adapters.RankAdapter;
import com.android.whitelabels.listeners.QuizJsBridge;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.library.QuizRepository;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.parser.ScoreHtmlBuilder;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.razorpay.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    private ImageView btnBack;
    private CircleImageView userImageView;
    private TextView scoreTxt, attemptedTxt, rankTxt, noRankAvailableTxt, rankLabel;
    private RecyclerView rankRecyclerView;
    private RankAdapter adapter;
    private AVLoadingIndicatorView rankLoader;
    /**
     * An empty value means no logged-in user; setupUI and getUserResult skip all personal data
     * while it stays empty.
     */
    private String userId = "";
    private Context mContext;
    Toolbar toolbar;
    private RelativeLayout newWsHeader;
    private WSTextView pageTitle;
    private RelativeLayout userRankLayout;
    private RelativeLayout labelTxtLayout;
    private FrameLayout showAnalysisFrameBtn;
    private ImageView medalImg;
    private WebView scoreWebView;
    private QuizJsBridge jsInterface;
    private ResultInterface resultInterface;
    /**
     * Built once in init and then edited in place by prepareResultData, so its edits build on the
     * template's earlier changes.
     */
    private String scoreHtmlStr;

    private boolean isResultAvailable;
    /**
     * Set only after the analysis page has been loaded without error; the analysis button uses it
     * to choose between fetching and just showing.
     */
    private boolean isResultPrepared;
    /**
     * Both ids come from the rank response in setupUI and are the arguments of the quiz result
     * fetch, so getResult depends on setupUI having run first.
     */
    private String quizRecorderId;
    private String resId;
    /**
     * Read from the "testSeriesBook" intent extra; when true, both rank requests also send
     * testSeriesBook and the intent's resId.
     */
    private boolean istestSeriesBook;
    private boolean showNewHeader = false;

    /**
     * Binds the views, configures the WebView and starts the rank fetch. All of it sits inside the
     * action bar check, so if no support action bar can be set, no view is bound and no fetch
     * starts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Rank");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);

            ImageView cancelBtnImg = findViewById(com.arihant.publication.R.id.cancelBtnImg);

            userRankLayout = findViewById(com.arihant.publication.R.id.userRankLayout);
            labelTxtLayout = findViewById(com.arihant.publication.R.id.labelTxtLayout);
            rankLoader = findViewById(com.arihant.publication.R.id.rankLoader);
            userImageView = findViewById(com.arihant.publication.R.id.userImageView);
            scoreTxt = findViewById(com.arihant.publication.R.id.scoreTxt);
            attemptedTxt = findViewById(com.arihant.publication.R.id.attemptedTxt);
            rankTxt = findViewById(com.arihant.publication.R.id.rankTxt);
            noRankAvailableTxt = findViewById(com.arihant.publication.R.id.noRankAvailableTxt);
            rankRecyclerView = findViewById(com.arihant.publication.R.id.rankRecyclerView);
            rankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            cancelBtnImg.setOnClickListener(v -> {
                onBackPressed();
            });
            ImageView shareBtnImg = findViewById(com.arihant.publication.R.id.shareBtnImg);
            shareBtnImg.setVisibility(View.GONE);
            showAnalysisFrameBtn = findViewById(com.arihant.publication.R.id.showAnalysisFrameBtn);
            rankLabel = findViewById(com.arihant.publication.R.id.rankLabel);
            medalImg = findViewById(com.arihant.publication.R.id.medalImg);
            scoreWebView = findViewById(com.arihant.publication.R.id.scoreWebView);

            // The page's scripts reach these two objects under the names "JSInterface" and
            // "ResultInterface", once they are registered below.
            jsInterface = new QuizJsBridge(scoreWebView, this, "RankActivity");
            resultInterface = new ResultInterface() {
                @Override
                @JavascriptInterface
                public void backPressed() {
                    // JavaScript interface calls arrive on a WebView background thread, so the
                    // visibility change is posted to the UI thread.
                    runOnUiThread(() -> {
                        Log.d(TAG, "back pressed");
                        scoreWebView.setVisibility(View.GONE);
                    });
                }
            };

            UserDatabase database = new UserDatabase(Wonderslate.getInstance().getContext(), "WonderLibraryUserDB");
            database.open();
            database.close();
            // DOM storage, an application cache in the app's cache directory and file access are
            // enabled for the page's scripts and resources.
            scoreWebView.getSettings().setDomStorageEnabled(true);
            scoreWebView.getSettings().setAppCacheEnabled(true);
            scoreWebView.getSettings().setAllowFileAccess(true);
            scoreWebView.addJavascriptInterface(jsInterface, "JSInterface");
            File cacheDir = getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            scoreWebView.getSettings().setAppCachePath(cacheDir.getPath());

            // With no network the WebView loads only cached resources; otherwise it uses normal
            // HTTP caching. prepareResultData repeats this check just before it loads the page.
            InternetConnectionChecker checker = new InternetConnectionChecker();
            if (checker.isNetworkConnected(getBaseContext())) {
                scoreWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                scoreWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
            scoreWebView.getSettings().setJavaScriptEnabled(true);
            scoreWebView.addJavascriptInterface(resultInterface, "ResultInterface");
            // Returning true consumes long presses, so the WebView's default long-press handling,
            // such as text selection, never starts.
            scoreWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            ScoreHtmlBuilder builder = new ScoreHtmlBuilder();
            scoreHtmlStr = builder.build();
            // Inserts a style block before the closing head tag so that wide tables scroll
            // sideways inside the page instead of overflowing it.
            scoreHtmlStr = scoreHtmlStr.replaceAll("</head>", "<style>table {\n" + "      display: block !important;\n" + "      width: 100% !important;\n" + "      max-width: 100% !important;\n" + "      overflow-x: auto !important;\n" + "      height: auto !important;\n" + "      padding-bottom: 20px !important;\n" + "    }  </style></head>");
            // Collapses a math-tex span wrapped around a math/tex span into a single math-tex
            // span; the regex escape and the replacement escape each reduce to a plain quote.
            scoreHtmlStr = scoreHtmlStr.replaceAll("<span class=\\\"math-tex\\\"><span class=\\\"math/tex\\\">", "<span class=\\\"math-tex\\\">");

            // The first tap fetches the result and shows it. After the page is prepared, taps only
            // make the already loaded WebView visible.
            showAnalysisFrameBtn.setOnClickListener(v -> {
                if (!isResultPrepared)
                    getUserResult(true);
                else
                    scoreWebView.setVisibility(View.VISIBLE);
            });


            istestSeriesBook = getIntent().getBooleanExtra("testSeriesBook", false);
            shareBtnImg.setOnClickListener(v -> {

            });

            // A stored token of "nil" counts as logged out. The personal rank section, the
            // analysis button and the share button are then hidden, and only the general ranking
            // is fetched.
            if (!WonderPrefs.getInstance(this).getAccessToken().equalsIgnoreCase("nil")) {
                userId = WonderPrefs.getInstance(this).getUserId();
                getUserTestRank();
            } else {
                userRankLayout.setVisibility(View.GONE);
                showAnalysisFrameBtn.setVisibility(View.GONE);
                shareBtnImg.setVisibility(View.GONE);
                getTestRank();
            }
        }
    }

    /**
     * Supplies the activity_rank layout to the base class hook.
     */
    @Override
    protected int getLayoutResource() {
        return com.arihant.publication.R.layout.activity_rank;
    }


    /**
     * Requests the rank data that includes the current user's entry. A status of "ok" goes to
     * setupUI; any other status text is shown as the message, and failures show a snackbar for the
     * response code.
     */
    private void getUserTestRank() {
        LibraryRepository repository = new LibraryRepository();
        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", getIntent().getStringExtra("bookId"));
        if (istestSeriesBook) {
            map.put("testSeriesBook", "true");
            map.put("resId", getIntent().getStringExtra("resId"));
        }
        repository.fetchUserTestRank(map, new WSResultListener() {
            @Override
            public void onWSResultFailed(String message, int rCode) {
                customSnackBar.showError(rCode);
                rankLoader.smoothToHide();
            }

            @Override
            public void onWSResultSuccess(JSONObject response, int rCode) {
                if (response.optString("status").equalsIgnoreCase("ok")) {
                    setupUI(response);
                } else {
                    noRankAvailableTxt.setVisibility(View.VISIBLE);
                    noRankAvailableTxt.setText(response.optString("status"));
                    rankLoader.hide();
                }
            }
        });
    }


    /**
     * Same request shape as getUserTestRank, but through BookService for users without a login,
     * and it shows the loader itself before the call.
     */
    private void getTestRank() {
        rankLoader.smoothToShow();
        BookService bookService = new BookService();
        HashMap<String, String> map = new HashMap<>();
        map.put("bookId", getIntent().getStringExtra("bookId"));
        if (istestSeriesBook) {
            map.put("testSeriesBook", "true");
            map.put("resId", getIntent().getStringExtra("resId"));
        }
        bookService.fetchTestRank(map, new WSResultListener() {
            @Override
            public void onWSResultFailed(String message, int rCode) {
                customSnackBar.showError(rCode);
                rankLoader.smoothToHide();
            }

            @Override
            public void onWSResultSuccess(JSONObject response, int rCode) {
                if (response.optString("status").equalsIgnoreCase("ok")) {
                    setupUI(response);
                } else {
                    noRankAvailableTxt.setVisibility(View.VISIBLE);
                    noRankAvailableTxt.setText(response.optString("status"));
                    rankLoader.hide();
                }
            }
        });
    }

    /**
     * Fills the screen from a rank response. Personal data is handled only when userId is set; the
     * leaderboard list is filled in both cases.
     */
    private void setupUI(JSONObject response) {
        if (userId.isEmpty()) {
            userRankLayout.setVisibility(View.GONE);
            showAnalysisFrameBtn.setVisibility(View.GONE);
        } else {

            // Kept for getResult, which passes them to the quiz result fetch.
            resId = response.optString("resId");
            quizRecorderId = response.optString("quizRecorderId");
            userRankLayout.setVisibility(View.VISIBLE);
            showAnalysisFrameBtn.setVisibility(View.VISIBLE);
            try {
                // The user counts as having attempted the test only if userRank is present, is not
                // empty or "null", and parses as a non-empty JSON array. Otherwise a snackbar's OK
                // button closes the screen. A plain number such as "5" is not a JSON array, so it
                // throws, is logged, and the section stays visible from the lines above.
                if (response.has("userRank") && response.opt("userRank") != null && !(response.optString("userRank")).isEmpty() && !(response.optString("userRank")).equalsIgnoreCase("null") && new JSONArray(response.optString("userRank")).length() > 0) {
                    userRankLayout.setVisibility(View.VISIBLE);
                    showAnalysisFrameBtn.setVisibility(View.VISIBLE);
                } else {
                    userRankLayout.setVisibility(View.GONE);
                    showAnalysisFrameBtn.setVisibility(View.GONE);
                    customSnackBar.show("You did not attempt this test.", "OK",
                            Snackbar.LENGTH_INDEFINITE, () -> {
                                customSnackBar.dismiss();
                                finish();
                            });
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
            // The rank text is shown exactly as received, or "--" when it is empty or "null".
            if ((response.optString("userRank") != null) && !(response.optString("userRank").isEmpty()) && !(response.optString("userRank").equalsIgnoreCase("null"))) {
                rankTxt.setText(response.optString("userRank"));
            } else {
                rankTxt.setText("--");
            }
            // Cuts the fractional part of the score to at most three digits: "87.12345" gives "87"
            // and ".123", shown as "87.123"; "87.5" stays "87.5"; "90" has no dot and shows as
            // "90".
            String first = "";
            String second = "";
            if (response.optString("userScore").contains(".")) {
                second = String.format("%s", response.optString("userScore").split("\\.")[1]);
                if (second.length() > 3) {
                    second = "." + second.substring(0, Math.min(second.length(), 3));
                } else {
                    second = "." + second;
                }
                first = String.format("%s", response.optString("userScore").split("\\.")[0]);
            } else {
                first = String.format("%s", response.optString("userScore"));
            }

            scoreTxt.setText(String.format("%s%s", first, second));
            WonderPrefs prefs = WonderPrefs.getInstance(this);

            // The attempt count is shown only when the key exists; otherwise the view becomes
            // INVISIBLE, so it still takes up its space in the layout.
            if (response.has("totalParticipants")) {
                attemptedTxt.setText("ATTEMPTED BY " + response.optString("totalParticipants") + " STUDENTS");
                attemptedTxt.setVisibility(View.VISIBLE);
            } else {
                attemptedTxt.setVisibility(View.INVISIBLE);
            }
            Glide.with(this.getApplicationContext()).load(prefs.getUserImage()).placeholder(com.arihant.publication.R.drawable.ic_place_holder_profile).into(userImageView);
            // Loads the analysis page in advance without showing it, so a later tap on the
            // analysis button can simply display it.
            getUserResult(false);
        }
        // An empty testRanks array with a participant count that is empty, "null" or "0" gets an
        // explicit no-results message. An empty array with participants shows the message view
        // with its current text. Any other case fills the list.
        JSONArray array = response.optJSONArray("testRanks");
        if (array.length() < 1 && (response.optString("totalParticipants") == null || response.optString("totalParticipants").isEmpty() || response.optString("totalParticipants").equalsIgnoreCase("null") || response.optString("totalParticipants").equalsIgnoreCase("0"))) {
            noRankAvailableTxt.setText("No participants for this test\nResults won't be declared");
            noRankAvailableTxt.setVisibility(View.VISIBLE);
        } else if (array.length() < 1) {
            noRankAvailableTxt.setVisibility(View.VISIBLE);
        } else {
            // The adapter also receives userId, alongside the rank entries.
            adapter = new RankAdapter(this, response.optJSONArray("testRanks"), userId);
            rankRecyclerView.setAdapter(adapter);
            rankRecyclerView.addItemDecoration(new ListDividerDecoration(this));
        }
        rankLoader.smoothToHide();
    }

    /**
     * Shows the loader and starts the result fetch only for a known user. Null pointer and SQLite
     * errors thrown while the call starts are logged and hide the loader.
     */
    private void getUserResult(boolean isShowResult) {
        rankLoader.smoothToShow();
        try {
            if (!userId.isEmpty()) {
                getResult(isShowResult);
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException", e);
            rankLoader.smoothToHide();
        } catch (SQLiteException exception) {
            Log.e(TAG, "SQLiteException", exception);
            rankLoader.smoothToHide();
        }
    }

    /**
     * Fetches the stored quiz result for quizRecorderId and resId. isShowResult is passed through
     * so that only a button tap makes the page visible.
     */
    private void getResult(boolean isShowResult) {
        QuizRepository repository = new QuizRepository();
        repository.fetchQuizResult(quizRecorderId, resId, new WSResultListener() {
            @Override
            public void onWSResultFailed(String message, int rCode) {
                customSnackBar.showError(rCode);
                if (rankLoader != null) {
                    rankLoader.smoothToHide();
                }
            }

            @Override
            public void onWSResultSuccess(JSONObject response, int rCode) {
                prepareResultData(response, isShowResult);
            }
        });

    }

    /**
     * Turns the quiz result into a script call and loads it into the score page. The quizRecorder
     * value and its userAnswers field arrive as JSON text and are parsed again here.
     */
    private void prepareResultData(JSONObject jsonObject, boolean isShowResult) {
        try {
            JSONObject quizRecorder = new JSONObject(jsonObject.optString("quizRecorder"));
            JSONArray userAnswerArray = new JSONArray(quizRecorder.optString("userAnswers"));
            JSONObject examMst = jsonObject.optJSONObject("examMst");
            JSONArray examDtlArray = jsonObject.optJSONArray("examDtl");
            JSONArray resultsArray = jsonObject.optJSONArray("results");

            // A second language counts as available only when both language1 and language2 are
            // present, non-empty and not the text "null"; the flag becomes the last argument of
            // scoreAndShowAnswersMCQ.
            boolean secondLanguageAvailable = jsonObject.has("language1") && jsonObject.getString("language1") != null && !jsonObject.getString("language1").equalsIgnoreCase("null") && !jsonObject.getString("language1").equalsIgnoreCase("") && jsonObject.has("language2") && jsonObject.getString("language2") != null && !jsonObject.getString("language2").equalsIgnoreCase("null") && !jsonObject.getString("language2").equalsIgnoreCase("");
            String isPassage = scriptLiteral(jsonObject.opt("isPassage"));
            // Builds two calls: setResultsMode(answers, [], examMst, examDtl, true) and then
            // scoreAndShowAnswersMCQ(false, results, isPassage, isPassage, 'app', secondLanguage).
            // Each value is converted by scriptLiteral.
            String processScoreWithAnswers = "setResultsMode(" + scriptLiteral(userAnswerArray) + "," + "[]" + "," + scriptLiteral(examMst) + "," + scriptLiteral(examDtlArray) + "," + "true" + ");\nscoreAndShowAnswersMCQ(" + "false" + "," + scriptLiteral(resultsArray) + "," + isPassage + "," + isPassage + ",'app'," + secondLanguageAvailable + ");";
            String previousScreenResultMethod = "createMCQ(jsonstring, isPassage, passage, cList, name,tempExamMst,tempExamDtl,tempTestSeries,useDiffLanguage,'app', activityType)";
            // Swaps the template's createMCQ call for the calls built above. The replacement uses
            // up that call text, so the page is prepared once, and isResultPrepared makes later
            // taps only show it.
            scoreHtmlStr = scoreHtmlStr.replace(previousScreenResultMethod, processScoreWithAnswers);
            // Escaped slashes are undone first, so that image paths written as escaped text become
            // plain and the next replacement can match them.
            scoreHtmlStr = scoreHtmlStr.replace("\\/", "/");
            // Makes every downloadEpubImage path absolute by putting ApiConfig.baseUrl in place of
            // its leading slash, because the page is loaded from a string and has no server origin
            // of its own.
            scoreHtmlStr = scoreHtmlStr.replaceAll("/funlearn/downloadEpubImage", ApiConfig.baseUrl + "funlearn/downloadEpubImage");

            InternetConnectionChecker checker = new InternetConnectionChecker();
            if (checker.isNetworkConnected(getBaseContext())) {
                scoreWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                scoreWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
            scoreWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Source ids longer than ten characters are logged without their first ten
                    // characters; shorter ones are left out of the log. Returning true marks each
                    // message as handled.
                    if (consoleMessage != null && consoleMessage.sourceId().length() > 10) {
                        Log.e(TAG, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId().substring(10));
                    } else if (consoleMessage != null) {
                        Log.e(TAG, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber());
                    }
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // At full progress the loader is hidden. If language2 holds a real value,
                    // showSecondLanguage() is also run on the page.
                    if (newProgress == 100) {
                        rankLoader.smoothToHide();
                        try {
                            if (jsonObject != null) {
                                if (jsonObject.has("language2") && jsonObject.getString("language2") != null && !jsonObject.getString("language2").equalsIgnoreCase("null") && !jsonObject.getString("language2").equalsIgnoreCase("")) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                        // In KitKat+ you should use the evaluateJavascript method
                                        scoreWebView.evaluateJavascript("showSecondLanguage();", null);
                                    } else {
                                        // Before KitKat, you may need to use "javascript:" URLs
                                        scoreWebView.loadUrl("javascript:showSecondLanguage();");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "JSONException" + e);
                        }
                    }
                }
            });
            // The HTML is loaded from memory with about:blank as the history URL.
            scoreWebView.loadDataWithBaseURL("null", scoreHtmlStr, "text/html", "UTF-8", "about:blank");
            // Only a load started by the analysis button makes the page visible; the background
            // load from setupUI keeps it hidden.
            if (isShowResult) {
                scoreWebView.setVisibility(View.VISIBLE);
            }
            isResultPrepared = true;
        } catch (Exception exception) {
            Log.e(TAG, "prepareResultData: ", exception);
        } finally {
            // Runs as soon as the load has been started, before progress reaches 100, so the
            // loader is hidden whether or not an error occurred.
            if (rankLoader != null) {
                rankLoader.smoothToHide();
            }
        }
    }

    /**
     * Turns a JSON value into JavaScript source text. Null and JSONObject.NULL become null, and
     * JSON objects, arrays, booleans and numbers use their JSON text. Strings equal to "true" or
     * "false" in any case become lowercase booleans, and strings matching -?digits(.digits) stay
     * unquoted: "TRUE" gives true and "-3.5" gives -3.5. Anything else is quoted, so "1e5" becomes
     * a quoted string.
     */
    private static String scriptLiteral(Object value) {
        String text;
        if (value == null || value == JSONObject.NULL) {
            text = "null";
        } else if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Boolean || value instanceof Number) {
            text = value.toString();
        } else {
            String raw = value.toString();
            if ("true".equalsIgnoreCase(raw) || "false".equalsIgnoreCase(raw)) {
                text = String.valueOf(Boolean.parseBoolean(raw));
            } else if (raw.matches("-?\\d+(\\.\\d+)?")) {
                text = raw;
            } else {
                text = JSONObject.quote(raw);
            }
        }
        return text.replace("<", "\\u003c");
    }

    interface ResultInterface {
        @JavascriptInterface
        void backPressed();
    }


    /**
     * The Up button goes through onBackPressed, so an open analysis page is hidden first; the item
     * is then still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used only with the new header: sets its title and routes its back button through
     * onBackPressed. Any error while binding the views is printed and otherwise ignored.
     */
    private void setUpToolBar() {
        try {
            btnBack = (ImageView) findViewById(com.arihant.publication.R.id.btnBack);
            pageTitle = (WSTextView) findViewById(com.arihant.publication.R.id.pageTitle);
            pageTitle.setText("Rank");

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * The toolbar is looked up before init, because init makes it the support action bar when none
     * exists yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        toolbar = (Toolbar) findViewById(com.arihant.publication.R.id.rankToolbar);
        //To show old or new header
        showNewHeader = getIntent().getBooleanExtra("SHOW_NEW_HEADER", false);
        newWsHeader = findViewById(com.arihant.publication.R.id.ws_new_header);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, com.arihant.publication.R.color.todo_text_solid));
            window.setStatusBarColor(ContextCompat.getColor(this, com.arihant.publication.R.color.todo_text_solid));
            View decor = this.getWindow().getDecorView();
            // Clearing the light status bar flag makes the status bar icons draw light on the
            // colored bar.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        }
        // The SHOW_NEW_HEADER extra picks the custom header and hides the toolbar; otherwise the
        // toolbar is shown.
        if (showNewHeader) {
            newWsHeader.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            setUpToolBar();
        } else {
            newWsHeader.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
        }
        // init runs after the header choice, so its action bar check sees the final toolbar setup;
        // bottom navigation is attached last.
        init();
        new BottomNavigation(mContext, this, (TabLayout) findViewById(com.arihant.publication.R.id.bottom_navigation_tabLayout));

    }

    /**
     * A visible analysis page is hidden first and the screen stays open. Otherwise the new header
     * closes the screen with a slide-right animation, and the old header uses the default back
     * behavior.
     */
    @Override
    public void onBackPressed() {
        if (scoreWebView.getVisibility() == View.VISIBLE) {
            scoreWebView.setVisibility(View.GONE);
        } else {
            if (showNewHeader) {
                finish();
                overridePendingTransition(com.arihant.publication.R.anim.trans_right_in, com.arihant.publication.R.anim.trans_right_out);
            } else {
                super.onBackPressed();
            }

        }
    }
}
