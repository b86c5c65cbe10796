/*
 * Runs a daily quiz as a bundled HTML game inside a WebView and feeds it the quiz and user data.
 * onCreate styles the system bars and wires the back controls. init then copies the launch extras
 * into fields, and loadWebView configures the WebView, registers a JavaScript bridge and loads the
 * local page. When a page finishes loading, those fields and the saved user profile are packed
 * into one JSON object and passed to the page's receiveData function. The page calls back through
 * the bridge to ask for exit confirmation, to trigger submission through checkConnection, or to
 * report a question issue; the hardware back key uses the same confirmation dialog.
 */
package com.android.whitelabels.Views.Activity.dialy_test.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.whitelabels.Views.Activity.BaseActivity;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.QuizIssueReporter;
import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizActivity extends BaseActivity {

    private Context mContext;
    private ImageView btnBack, userPrefs;
    private WSTextView pageTitle;
    /**
     * JSON array text of the questions, taken from the "quizData" extra; when it is null or empty,
     * nothing is sent to the page.
     */
    private String quizData = "";
    private String selectedDate = "";
    private String challengerName = "";
    private String challengerPlace = "";
    private String realDailyTestDtlId = "";
    private String language1 = "";
    private String language2 = "";
    /**
     * init replaces this default with the "testMode" extra, so after init it holds whatever the
     * launcher passed.
     */
    private String selectedQuizMode = "testSeries";
    private String testId = "";
    private boolean learn = false;
    private JSInterface jsInterface;
    private WebView webViewMain = null;
    private static final String TAG = "WSDailyTestActivity";
    private JSONObject JsonquizData = null;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_quiz;
    }

    @Override
    public void onBackPressed() {
        showCloseDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setUpToolBar();
        init();
    }

    /**
     * Reads every launch extra before loadWebView runs, so onPageFinished later finds the fields
     * filled. An exception here is only printed, which leaves the screen without a loaded quiz.
     */
    private void init() {
        try {
            webViewMain = (WebView) findViewById(R.id.webView);
            userPrefs = findViewById(R.id.userPrefs);
            userPrefs.setVisibility(View.GONE);
            jsInterface = new JSInterface(mContext);
            if (getIntent() != null) {
                quizData = getIntent().getStringExtra("quizData");
                selectedDate = getIntent().getStringExtra("selectedDate");
                challengerName = getIntent().getStringExtra("challengerName");
                challengerPlace = getIntent().getStringExtra("challengerPlace");
                realDailyTestDtlId = getIntent().getStringExtra("realDailyTestDtlId");
                language1 = getIntent().getStringExtra("language1");
                language2 = getIntent().getStringExtra("language2");
                selectedQuizMode = getIntent().getStringExtra("testMode");
                testId = getIntent().getStringExtra("testId");
                learn = getIntent().getBooleanExtra("learn", false);
            }
            loadWebView();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void loadWebView() {
        try {
            webViewMain.getSettings().setJavaScriptEnabled(true);
            webViewMain.getSettings().setSupportZoom(false);
            webViewMain.getSettings().setBuiltInZoomControls(false);
            webViewMain.setVerticalScrollBarEnabled(true);
            webViewMain.setHorizontalScrollBarEnabled(true);
            webViewMain.getSettings().setDisplayZoomControls(false);
            // Returning true consumes the long press, which suppresses the WebView's default text
            // selection and context menu on the quiz page.
            webViewMain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

            webViewMain.getSettings().setLoadsImagesAutomatically(true);
            webViewMain.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webViewMain.getSettings().setAllowUniversalAccessFromFileURLs(true);
            }
            // Remote content debugging is turned on only when the app is built debuggable and the
            // API level is 19 or higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            // Passing true also clears the disk cache, so the asset page and its scripts are
            // reloaded each time the activity opens.
            webViewMain.clearCache(true);
            // Exposes the bridge to the page as window.JSInterface; its methods are called from
            // the page script as JSInterface.backPressed() and so on.
            webViewMain.addJavascriptInterface(jsInterface, "JSInterface");

            webViewMain.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links to app assets stay inside the WebView. Any other URL goes to the
                    // system through an ACTION_VIEW intent, and a failure to open it is only
                    // logged. Both branches return true, so the WebView itself never navigates to
                    // an outside URL.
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

                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        if (quizData != null && !quizData.isEmpty()) {
                            JSONObject obj = new JSONObject();
                            // quizData must parse as a JSON array. Text that is a JSON object or
                            // malformed throws JSONException, which is caught below, and the page
                            // then gets no data.
                            JSONArray results = new JSONArray(quizData);
                            if (results.length() > 0 && !results.equals("[]")) {
                                // userId joins the site token and the mobile number with an
                                // underscore; for example, token "12" and mobile "9999" give
                                // "12_9999".
                                obj.put("userId", Wonderslate.getInstance().getToken() + "_" + WonderPrefs.getInstance(mContext).getUserMobile());
                                obj.put("userName", WonderPrefs.getInstance(mContext).getUserName());
                                obj.put("city", WonderPrefs.getInstance(mContext).getUserDistrict());
                                obj.put("state", WonderPrefs.getInstance(mContext).getUserState());
                                String userImage = WonderPrefs.getInstance(mContext).getUserImage();
                                // Because of this branch, userImage is sent as "" when the stored
                                // image is missing, so the key is always present in the object.
                                if (userImage == null || userImage.isEmpty())
                                    obj.put("userImage", "");
                                else
                                    obj.put("userImage", userImage);
                                obj.put("xauth", WonderPrefs.getInstance(mContext).getAccessToken());
                                Wonderslate.getInstance();
                                obj.put("baseUrl", Wonderslate.baseUrl);
                                obj.put("siteId", Wonderslate.getInstance().getToken());
                                obj.put("source", "android");
                                // The literal text "null" is handled like an empty value, so the
                                // page receives "" in that case.
                                if (!language1.isEmpty() && !language1.equals("null")) {
                                    obj.put("language1", language1);
                                } else {
                                    obj.put("language1", "");
                                }
                                if (!language2.isEmpty() && !language2.equals("null")) {
                                    obj.put("language2", language2);
                                } else {
                                    obj.put("language2", "");
                                }
                                obj.put("sound", "off");
                                // Both Practice and Learn are sent as quizType "practice", and the
                                // separate learn flag carries the difference. Any other mode, such
                                // as "testSeries", is passed through unchanged.
                                if (selectedQuizMode.equalsIgnoreCase("Practice")) {
                                    obj.put("quizType", "practice");
                                } else if (selectedQuizMode.equalsIgnoreCase("Learn")) {
                                    obj.put("quizType", "practice");
                                } else {
                                    obj.put("quizType", selectedQuizMode);
                                }
                                obj.put("learn", learn);
                                obj.put("testId", testId);
                                obj.put("realDailyTestDtlId", realDailyTestDtlId);
                                obj.put("resourceDate", selectedDate);
                                obj.put("timeValue", "");
                                // The page receives the questions nested as quizData.results
                                // rather than as a bare array.
                                JSONObject quizObj = new JSONObject();
                                quizObj.put("results", results);
                                obj.put("quizData", quizObj);
                                obj.put("nextChallenger", challengerName);
                                obj.put("nextchallengerPlace", challengerPlace);
                                Log.println(Log.VERBOSE, "Loading JS", "====================  ");
                                // The object's toString output is spliced into a javascript: URL
                                // as a JSON literal, so the page must define receiveData as a
                                // global function.
                                view.loadUrl("javascript:receiveData(" + obj + ")");
                            }
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            });
            // Loading starts only after the client and the bridge are registered, so the first
            // onPageFinished call already runs the data hand-off.
            webViewMain.loadUrl("file:///android_asset/prepJoyGame.html");

        } catch (Exception exception) {
            // Any failure during WebView setup shows this message to the user instead of crashing.
            showTopSnackBar("Some thing went wrong. Please try again later.");
            exception.printStackTrace();
        }
    }

    /**
     * On Lollipop and later, paints the status and navigation bars in one colour and clears the
     * light-status-bar flag so the icons are drawn light. Both back controls route through
     * onBackPressed to the exit dialog.
     */
    private void setUpToolBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            btnBack = findViewById(R.id.btnBack);
            pageTitle = findViewById(R.id.pageTitle);
            pageTitle.setText("Daily Quiz");
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView headerBack = findViewById(R.id.textview_header_back);
            headerBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A single listener serves both buttons and branches on which one was pressed.
     */
    private void showCloseDialog() {
        try {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        // Called right after finish, so the closing transition uses these slide
                        // animations instead of the default ones.
                        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exit Test?");
            builder.setMessage("Are you sure, Do you want to exit?").setPositiveButton("EXIT", dialogClickListener)
                    .setNegativeButton("NO", dialogClickListener).show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private class JSInterface {
        Context mContext;

        JSInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void backPressed() {
            runOnUiThread(() -> showCloseDialog());
        }

        @JavascriptInterface
        public void checkConnection() {
            // No thread hop is needed here because checkConnectionSuccess posts its own work to
            // the UI thread.
            checkConnectionSuccess();
        }

        /**
         * Expects a JSON string with questionIssueId, selectedIssue and issuetext. optString gives
         * "" for any missing key; malformed JSON is printed and no report is sent.
         */
        @JavascriptInterface
        public void reportQuizIssue(String result) {
            QuizIssueReporter quizIssueReporter = new QuizIssueReporter();
            try {

                JSONObject reportObj = new JSONObject(result);
                quizIssueReporter.reportIssue(reportObj.optString("questionIssueId"), reportObj.optString("selectedIssue"), reportObj.optString("issuetext"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Calls the page's submitFromAndroid function. The call is posted to the UI thread because
     * WebView methods must run there.
     */
    public void checkConnectionSuccess() {
        runOnUiThread(() -> {
            try {
                webViewMain.loadUrl("javascript:submitFromAndroid();");
            } catch (Exception e) {
                Log.e(TAG, "callJsInterface", e);
            }
        });
    }
}
