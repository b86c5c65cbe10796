/*
 * Shows the score history of one quiz in a WebView. onCreate reads the intent extras, then init()
 * binds the views and the toolbar, then requestScoreAnalytics() logs a view action and fetches the
 * score history for quizId. On success the response is kept in respJson, and processScoreWeb()
 * injects it into an HTML template before the page is loaded. A failure or a null response shows a
 * toast and leaves the screen. init() must run before the request, because the callbacks use the
 * loader and dataRepo that it creates.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Views.Adapters.QuizListAdapter;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.Views.WonderPublishBroadcastReceiver;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.process.DataRepository;
import com.arihant.publication.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreReviewActivity extends BaseActivity implements
        WonderPublishBroadcastReceiver.updateActivityMethods {

    private final static String TAG = "ScoreReviewActivity";
    private QuizListAdapter quizListAdapter;
    private String[] userSelections;
    private WonderPublishBroadcastReceiver mReceiver;
    private WonderPublishApplication application;
    private long quizStartTime;
    private long quizEndTime;
    private WebView scoreReviewWebView;
    private AVLoadingIndicatorView scoreReviewLoader;
    private int chapterid;
    /**
     * Both are filled only in the success callback; respJson must be set before processScoreWeb()
     * runs, because that method serializes it.
     */
    private String respJsonStatus;
    private JSONObject respJson;
    private DataRepository dataRepo;
    private String activityType, activityTypeText;
    /**
     * These are static, so every instance shares them; they hold whatever the most recent onCreate
     * read from its intent.
     */
    private static String bookId = "", quizId = "";

    /**
     * JavaScript is enabled because the data handed to the page is injected as a script variable;
     * zoom is turned off, and scrolling stays on in both directions.
     */
    private void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Returning true marks the long press as handled, which suppresses the WebView's default
        // long-press behaviour such as text selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            // Consume long clicks
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // A plain WebViewClient keeps any navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * Creates the helpers and binds the views. The toolbar is installed only when no action bar
     * exists yet, and its title is activityType, so onCreate must set that field before this runs.
     */
    private void init() {
        // init helper
        dataRepo = new DataRepository();
        //Broadcast Receiver
        mReceiver = new WonderPublishBroadcastReceiver(this);
        //Application object
        application = WonderPublishApplication.getInstance();
        //toolbar action bar
        Toolbar mToolBarTop = (Toolbar) findViewById(R.id.scoretoolbar);
        //web layout for scores
        scoreReviewWebView = (WebView) findViewById(R.id.scorereviewwebview);
        //loader for showing the progress of fetching the quiz score
        scoreReviewLoader = (AVLoadingIndicatorView) findViewById(R.id.scorereviewloader);
        //setting the action bar and enabling home button
        if (getSupportActionBar() == null) {
            setSupportActionBar(mToolBarTop);
            if (getSupportActionBar() != null) {
                // For an "activityType" extra of "Quiz", the title reads "Quiz - Score"; without
                // the extra it is empty.
                getSupportActionBar().setTitle(activityType);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(com.razorpay.R.drawable.abc_ic_ab_back_material);
            }
        }
    }

    private void processScoreReviewWeb(String scoreJson) {
        configureWebView(scoreReviewWebView);
        // The HTML is loaded straight from the string, with about:blank as the history URL.
        scoreReviewWebView.loadDataWithBaseURL("null", scoreJson, "text/html", "UTF-8", "about:blank");
    }

    /* logs the view action and requests the score for the quiz */
    private void requestScoreAnalytics() {
        RequestQueue requestQueue = new RequestQueue();
        //request for the score
        HashMap<String, String> reqMap = new HashMap<>();
        // The same "resId" extra goes under both the "id" and "resId" keys; if the extra is
        // missing, both values are null.
        reqMap.put("id", getIntent().getStringExtra("resId"));
        reqMap.put("resId", getIntent().getStringExtra("resId"));
        reqMap.put("actionName", "view");
        reqMap.put("viewFrom", "");
        logActions(reqMap);
        // The history request is keyed by quizId, not by the resId that was logged above.
        requestQueue.getQuizScoreHistory(quizId, new WSResultListener() {
            @Override
            public void onWSResultFailed(String error, int errorCode) {
                // The error is split by connectivity: with a network, the error code goes to the
                // shared error toast; without one, a plain toast asks the user to connect.
                if (Boolean.valueOf(new InternetConnectionChecker().isNetworkConnected
                        (getApplicationContext())))
                    Utils.showErrorToast(ScoreReviewActivity.this, errorCode);
                else
                    Toast.makeText(
                            ScoreReviewActivity.this,
                            "Please connect to internet to check score history.",
                            Toast.LENGTH_SHORT
                    ).show();
                // Both failure branches leave the screen.
                onBackPressed();
            }

            @Override
            public void onWSResultSuccess(JSONObject response, int statusCode) {
                try {
                    if (response != null) {
                        // If "status" is missing, getString throws before respJson is stored; the
                        // catch below logs it, the loader stays visible and nothing is rendered.
                        respJsonStatus = response.getString("status");
                        respJson = response;
                        // The loader is hidden before the page is built, so the WebView is what
                        // remains on screen.
                        scoreReviewLoader.hide();
                        processScoreWeb();
                    } else {
                        Toast.makeText(
                                ScoreReviewActivity.this,
                                "No score history available yet.",
                                Toast.LENGTH_SHORT
                        ).show();
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException", e);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an "activityType" extra the title is empty; bookId is then overwritten from the
        // intent two lines below anyway.
        if (getIntent().getStringExtra("activityType") != null) {
            activityTypeText = getIntent().getStringExtra("activityType");
            activityType = activityTypeText + " - Score";
        } else {
            activityType = "";
            bookId = "null";
        }
        quizId = getIntent().getStringExtra("quizId");
        bookId = getIntent().getStringExtra("bookId");
        // chapterid falls back to 0 when the extra is absent.
        chapterid = getIntent().getIntExtra("chapterid", 0);
        // Order matters: the request callbacks touch the views and dataRepo that init() sets up.
        init();
        requestScoreAnalytics();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow goes back, just like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the page by replacing the exact text "var data;" in the template with the response
     * JSON. For example, a response {"status":"ok"} gives "var data= {"status":"ok"};". If the
     * template lacks that exact text, replace leaves it unchanged and no data is injected.
     */
    public void processScoreWeb() {
        String scoreJsonwithData =
                dataRepo.getScoreReviewHtml().replace(
                        "var data;",
                        "var data= " + respJson.toString() + ";"
                );
        Log.d(TAG, "html string: " + scoreJsonwithData);
        processScoreReviewWeb(scoreJsonwithData);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns false without finishing; the up arrow is handled by the home case in
        // onOptionsItemSelected instead.
        return false;
    }

    @Override
    public void handleStatus(String currentActivity, Integer snackBarStatus) {

    }

    @Override
    public void handleStatusIntent(Intent intent) {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_score_review;
    }
}
