/*
 * Shows flashcards in a WebView. onCreate reads the JSON text from the "flashcardobject" intent
 * extra, sets up the header views, then calls init(), which sets up the action bar and either
 * calls processFlashCards or shows an error snackbar. processFlashCards turns the data into a
 * script literal, puts it into the HTML template from FlashCardRepo, and loads the result with a
 * configured WebView. The loader and WebView are static fields, shared by all instances. The
 * Chrome client hides the loader once the page reaches 100% progress, and onDestroy clears the
 * static fields only when they still point to this activity's views.
 */
package com.android.whitelabels.Views.Activity;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.wslibrary.process.FlashCardRepo;
import com.arihant.publication.R;
import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FlashCardActivity extends BaseActivity {


    /**
     * Static so the WebChromeClient callback can reach it. Because it is shared across instances,
     * a newer activity may overwrite it.
     */
    public static AVLoadingIndicatorView flashCardLoader;
    private static WebView flashCardWebview;
    public Toolbar flashCardToolBar;
    private String flashCardObject;
    private FlashCardRepo dataRepo;
    private TextView textViewPageTitleWhite, textViewBack;
    private WSTextView pageTitle;
    private ImageView btnBack, imgLogo;
    private RelativeLayout ballonHeaderRootView;
    private static final String TAG = "FlashCardActivity";

    /**
     * JavaScript is turned on because the template calls displayFlashCards. Zoom is turned off,
     * and long presses are consumed.
     */
    private void configureWebView(WebView flashbookWebView) {
        flashbookWebView.getSettings().setJavaScriptEnabled(true);
        flashbookWebView.getSettings().setSupportZoom(false);
        flashbookWebView.getSettings().setBuiltInZoomControls(false);
        flashbookWebView.setVerticalScrollBarEnabled(true);
        flashbookWebView.setHorizontalScrollBarEnabled(true);
        flashbookWebView.getSettings().setDisplayZoomControls(false);
        flashbookWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default text-selection
                // or context behaviour is suppressed.
                return true;
            }
        });
        flashbookWebView.getSettings().setLoadsImagesAutomatically(true);
        flashbookWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Remote WebView debugging is switched on only in debuggable builds, and only on KitKat or
        // later, where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        flashbookWebView.setWebViewClient(new WebViewClient());
        flashbookWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Logs the source id with its first 10 characters cut off. For example, a
                // 25-character id logs characters 10 to 24, while an id of 10 characters or fewer
                // logs as empty.
                if (cm != null && cm.sourceId().length() > 0) {
                    Log.e(TAG, cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId().subSequence(Math.min(10, cm.sourceId().length()), cm.sourceId().length()));
                } else if (cm != null) {
                    Log.e(TAG, cm.message() + " -- From line " + cm.lineNumber());
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loader is hidden only on full progress. If the page never reaches 100, the
                // loader stays visible.
                if (newProgress == 100 && flashCardLoader != null) {
                    flashCardLoader.smoothToHide();
                }
            }
        });
    }

    protected int getLayoutResource() {
        return R.layout.activity_flash_card;
    }

    /**
     * Must run after setUpToolBar in onCreate, and it needs flashCardObject to be set already from
     * the intent.
     */
    private void init() {
        flashCardToolBar = findViewById(R.id.flashcardtoolbar);
        flashCardLoader = findViewById(R.id.flashcardloader);
        flashCardWebview = findViewById(R.id.flashcardwebview);
        // The toolbar is installed only when no action bar exists yet. If installing it still
        // gives none, the method returns early and the data is never processed.
        if (getSupportActionBar() == null) {
            setSupportActionBar(flashCardToolBar);
            if (getSupportActionBar() == null) {
                return;
            }
            getSupportActionBar().setTitle("Flashcards");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(com.razorpay.R.drawable.abc_ic_clear_material);
        }
        if (flashCardObject != null && !flashCardObject.isEmpty()) {
            processFlashCards(flashCardObject);
        }
        else {
            // Null or empty extra data leaves the WebView empty and shows an indefinite snackbar
            // that the user dismisses.
            customSnackBar.show("There was an error getting the data\nPlease try again.", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
        }
    }

    private void processFlashCardsWeb(String flashCardData) {
        configureWebView(flashCardWebview);
        // The HTML is loaded from a string with the base URL string "null" and about:blank as the
        // history URL, so no network page load takes place.
        flashCardWebview.loadDataWithBaseURL("null", flashCardData, "text/html", "UTF-8", "about:blank");
    }

    private void setUpToolBar() {
        try {
            pageTitle = findViewById(R.id.pageTitle);
            pageTitle.setText("Flash Cards");

            btnBack = findViewById(R.id.btnBack);
            btnBack.setOnClickListener(v -> {
                onBackPressed();
            });

            textViewPageTitleWhite = findViewById(R.id.pageTitleWhite);
            textViewBack = findViewById(R.id.textview_header_back);
            textViewBack.setVisibility(View.GONE);
            imgLogo = findViewById(R.id.imgWsLogo);
            ballonHeaderRootView = findViewById(R.id.ballon_header_root_view);

            // The themed title is hidden in favour of the white-header title, so the header shows
            // white styling with a black back icon.
            pageTitle.setVisibility(View.GONE);

            textViewPageTitleWhite.setText("Flash Cards");
            textViewPageTitleWhite.setVisibility(View.VISIBLE);

            btnBack.setColorFilter(ContextCompat.getColor(this, R.color.black));
            textViewBack.setTextColor(ContextCompat.getColor(this, R.color.white));

            imgLogo.setVisibility(View.GONE);

            ballonHeaderRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window statusWindow = getWindow();
                    statusWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    statusWindow.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid)); // Navigation Bar
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid)); // StatusBar
                    View decor = getWindow().getDecorView();
                    int flags = decor.getSystemUiVisibility();
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decor.setSystemUiVisibility(flags);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // finish() comes before the transition override so that the right-slide animation applies
        // to this exit.
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getStringExtra("flashcardobject") != null) {
            flashCardObject = getIntent().getStringExtra("flashcardobject");
        }
        setUpToolBar();
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button calls super.onBackPressed directly, which skips the custom slide
                // transition added in the onBackPressed override.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    protected void onDestroy() {
        // The static references are cleared only when they match this activity's views, so
        // destroying an older instance does not wipe a newer instance's loader or WebView.
        if (flashCardLoader != null && flashCardLoader == findViewById(R.id.flashcardloader)) {
            flashCardLoader = null;
        }
        if (flashCardWebview != null && flashCardWebview == findViewById(R.id.flashcardwebview)) {
            flashCardWebview.destroy();
            flashCardWebview = null;
        }
        super.onDestroy();
    }


    /**
     * Example: the data {"a":1} becomes the literal {"a":1}, and the template text
     * "displayFlashCards(data);" becomes "displayFlashCards({"a":1});". If the JSON is invalid,
     * the method returns without loading anything, so the loader stays visible.
     */
    public void processFlashCards(String flashCardObject) {
        dataRepo = new FlashCardRepo();
        String flashCardLiteral;
        try {
            flashCardLiteral = toScriptLiteral(flashCardObject);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException", e);
            return;
        }
        // Turns JSON-escaped slashes (backslash followed by slash) back into plain slashes, so the
        // template is valid HTML and script.
        String template = dataRepo.loadTemplate().replace("\\/", "/");
        // This assignment changes only the parameter, which shadows the field; the flashCardObject
        // field keeps the raw data.
        flashCardObject = template.replace("displayFlashCards(data);", "displayFlashCards(" + flashCardLiteral + ");");
        processFlashCardsWeb(flashCardObject);
    }

    /**
     * Reads only the first JSON value, and ignores any trailing text. A string value is re-quoted
     * with escaping, so "hi" becomes the literal "hi". Objects, arrays, numbers and booleans pass
     * through their toString, so [1,2] stays [1,2]. Input with no value, such as whitespace only,
     * throws JSONException.
     */
    private static String toScriptLiteral(String data) throws JSONException {
        Object value = new JSONTokener(data).nextValue();
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return String.valueOf(value);
    }
}
