/*
 * Runs a test inside a WebView. An HTML template from TestHtmlProcessor is filled with the test
 * JSON from the "testData" extra and loaded, and the page calls back into this activity through
 * methods exposed under the name "JSInterface". When the page calls submitTest, the answers are
 * posted through TestApi with the resId read at load time; on success the cached user data and
 * this test's saved entry are cleared and the activity closes. onTestSeriesResponse shows a
 * confirmation dialog whose buttons go to this activity's onClick.
 */
package com.android.whitelabels.Views.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.android.whitelabels.Utils.ObservableWebView;
import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.api.TestApi;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.html.TestHtmlProcessor;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the button listener for the dialog built in onTestSeriesResponse.
 */
public class TestSeriesActivity extends BaseActivity implements DialogInterface.OnClickListener {
    private static final String TAG = "TestSeriesActivity";
    private ObservableWebView testWebView;
    private AVLoadingIndicatorView testLoader;
    /**
     * The "resId" of the loaded test, set in resumeTest; submitTest uses it for the API call and
     * as the start of a database key.
     */
    private String testId;
    private boolean isSubmitionMendatory;
    /**
     * Holds the last dataSet passed to onTestSeriesResponse; resumeTest uses a local variable of
     * the same name, which hides this field there.
     */
    private String testJSonStr = "{}";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_test_series;
    }

    @Override
    public void onBackPressed() {

    }

    private void showWarningAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Exit Test?");

        builder.setMessage("All your unattempted questions will be marked skipped.")
                .setPositiveButton("SUBMIT", null)
                .setNegativeButton("CANCEL", null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Button nButton = alertDialog
                .getButton(AlertDialog.BUTTON_POSITIVE);
        nButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        Button pButton = alertDialog
                .getButton(AlertDialog.BUTTON_NEGATIVE);
        pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }


    private void callWebView(String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            testWebView.evaluateJavascript(message, null);
        } else {
            testWebView.loadUrl("javascript:" + message);
        }
    }

    /**
     * Called from resumeTest just before the filled page is loaded, so these settings apply to
     * that load.
     */
    private void configureWebView(final WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        // The long press is consumed, so the WebView's own selection or context menu does not
        // start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to the error log. Source ids longer than 10 characters
                // are logged from character 10 on; shorter ones are left out.
                if (consoleMessage != null && consoleMessage.sourceId().length() > 10) {
                    Log.e(TAG, consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId().substring(10));
                } else if (consoleMessage != null) {
                    Log.e(TAG, consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber());
                }
                // Returning true marks the message as handled.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    Log.d(TAG, "" + newProgress);
                }


            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void init() {
        testWebView = findViewById(R.id.testWebView);
        testLoader = findViewById(R.id.testLoader);
        isSubmitionMendatory = true;
        testWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to the page as "JSInterface"; the page can call the methods marked
        // @JavascriptInterface.
        testWebView.addJavascriptInterface(this, "JSInterface");
        resumeTest();
    }

    // Fills the HTML template with the test data passed in the intent and loads it
    private void resumeTest() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of WebView contents is switched off on API 19 and up.
            WebView.setWebContentsDebuggingEnabled(false);
        }

        String testJSonStr;
        String htmlTemplate = new TestHtmlProcessor().getTemplate();

        testJSonStr = getIntent().getStringExtra("testData");
        try {
            JSONObject testJSON = new JSONObject(testJSonStr);
            testId = testJSON.optString("resId");
            String filledHtml = "";
            String imagurl = "/funlearn/downloadEpubImage";
            filledHtml = htmlTemplate;
            // Exam master and details are turned back into JSON text so they can be inlined as
            // JavaScript object and array literals.
            String tempExamMst = testJSON.optJSONObject("examMst").toString();
            String tempExamDtl = testJSON.optJSONArray("examDtl").toString();
            String tempTestSeries = testJSON.optString("testSeries");
            String isPassage = testJSON.optString("isPassage");

            // Enables the language button only for tests with a second language
            String language2 = testJSON.optString("language2");
            if (!language2.isEmpty()) {
                filledHtml = filledHtml.replace("var useDiffLanguage=false", "var useDiffLanguage=true");
            }

            // Turns escaped "\/" sequences in the template back into plain "/".
            filledHtml = filledHtml.replace("\\/", "/");
            // Points image URLs at the server
            filledHtml = filledHtml.replaceAll(imagurl, ApiConfig.baseUrl + "funlearn/downloadEpubImage");

            // Results are unescaped and have their image paths pointed at ApiConfig.baseUrl, then
            // "</" is escaped as "<\/" so that a "</script>" inside the data does not end the
            // page's script block.
            String results = testJSON.optJSONArray("results").toString()
                    .replace("\\/", "/")
                    .replaceAll(imagurl, ApiConfig.baseUrl + "funlearn/downloadEpubImage")
                    .replace("</", "<\\/");
            // Each placeholder is replaced by an exact text match; if the template's text differs,
            // the placeholder stays as it is.
            filledHtml = filledHtml.replace("var jsonstring='';", "var jsonstring=" + results + ";");

            if (tempExamMst != null && !tempExamMst.equalsIgnoreCase("")) {
                filledHtml = filledHtml.replace("var tempExamMst='';", "var tempExamMst=" + tempExamMst + ";");
            }
            if (tempExamDtl != null && !tempExamDtl.equalsIgnoreCase("")) {
                filledHtml = filledHtml.replace("var tempExamDtl='';", "var tempExamDtl=" + tempExamDtl + ";");
            }
            if (tempTestSeries != null && !tempTestSeries.equalsIgnoreCase("")) {
                // testSeries is inserted as a quoted JavaScript string, unlike exam master and
                // details, which go in as raw literals.
                filledHtml = filledHtml.replace("var tempTestSeries='';", "var tempTestSeries=" + JSONObject.quote(tempTestSeries) + ";");
            }

            // The whole test JSON replaces the page's "jsonData" reference.
            filledHtml = filledHtml.replace("var data = jsonData", "var data =" + testJSON.toString());
            Log.e(TAG, "Test Series Log - " + filledHtml);
            configureWebView(testWebView);

            testWebView.loadDataWithBaseURL("null", filledHtml, "text/html", "UTF-8", "about:blank");
        } catch (JSONException e) {
            Log.e(TAG, "JSONException", e);
        }
    }

    @JavascriptInterface
    public void onTestSeriesResponse(String fetchDataObject, String dataSet) {

        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);

        alertBox.setTitle("Submit Practice?");

        alertBox.setMessage("All your unattempted questions will be marked skipped.")
                .setPositiveButton("SUBMIT", this)
                .setNegativeButton("NO", this);
        runOnUiThread(alertBox::show);

        testJSonStr = dataSet;
    }

    @JavascriptInterface
    public void getTestCurrentState(String currentTestData) {
    }

    @JavascriptInterface
    public void submitTest(String testBodyJson) {
        // The page calls in on the bridge's thread; the toast and loader are shown on the UI thread.
        runOnUiThread(() -> {
            Toast.makeText(TestSeriesActivity.this, "Submitting test. Please wait.", Toast.LENGTH_LONG).show();
            testLoader.show();
        });
        TestApi testApi = new TestApi();
        // testId comes from resumeTest, so this call depends on the page having been loaded
        // through it.
        testApi.submitTestAnswers(testId, testBodyJson, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject object, int code) {
                UserDatabase userDatabase = new UserDatabase(TestSeriesActivity.this, "WonderLibraryUserDB");
                userDatabase.clearCachedData();
                // The saved entry's key is resId followed by the "testName" extra; for example,
                // "123" and "Mock 1" give "123Mock 1".
                userDatabase.removeValue(testId + getIntent().getStringExtra("testName"));
                Toast.makeText(TestSeriesActivity.this, "Submitted Successfully.", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onWSResultFailed(String error, int code) {
                Utils.showErrorToast(TestSeriesActivity.this, code);
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }

    public void reportIssue(String issueObject) {

        TestApi testApi = new TestApi();
    }

    public void sendToServer(String jsonResultPay, int entryPay, int hourPay, int minPay, int secPay, int attemptedPay, int notAttemptedPay) {
    }
}
