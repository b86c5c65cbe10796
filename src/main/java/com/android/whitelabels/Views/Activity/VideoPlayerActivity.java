/*
 * Plays one YouTube video inside a WebView. onCreate calls init, which sets up the toolbar and a
 * JavaScript bridge, fills the PlayerTemplate HTML with the video id taken from the
 * resourceUrl_View extra, and loads the page. Fullscreen follows orientation: the bridge flips the
 * requested orientation, and onConfigurationChanged stretches the WebView and hides the toolbar in
 * landscape. In portrait it restores paramsNotFullscreen, which init captures as its last step.
 * Other intent extras read here are videoTitle, shopView and sharable.
 */
package com.android.whitelabels.Views.Activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.android.whitelabels.Utils.ObservableWebView;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.process.PlayerTemplate;
import com.arihant.publication.R;

public class VideoPlayerActivity extends BaseActivity {

    private static final String TAG = "VideoPlayerActivity";
    /**
     * Exposed to page JavaScript under the name VideoInterface. It is created only inside init's
     * action bar branch, so it stays null when an action bar already exists.
     */
    private VideoInterface videoInterface;
    private ObservableWebView videoWebView;

    private Toolbar videoToolbar;
    private boolean mShopView;
    /**
     * The WebView's layout params as the layout defines them. onConfigurationChanged copies them
     * for landscape and restores them for portrait, so they must not be changed in place.
     */
    private LinearLayout.LayoutParams paramsNotFullscreen;

    interface VideoInterface {
        @JavascriptInterface
        void videoFullscreenClicked();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_video_player;
    }

    private void init() {
        videoToolbar = findViewById(R.id.videoToolbar);
        // Toolbar and bridge setup run only when no action bar exists yet. If setting the toolbar
        // still leaves none, init returns before the WebView is configured.
        if (getSupportActionBar() == null) {
            setSupportActionBar(videoToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("videoTitle"));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
                // Starting in landscape hides the toolbar and goes fullscreen right away, because
                // onConfigurationChanged only reports later changes.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    videoToolbar.setVisibility(View.GONE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else return;
            videoInterface = new VideoInterface() {
                @Override
                @JavascriptInterface
                public void videoFullscreenClicked() {
                    // WebView calls this on a background thread, not the main thread. Any
                    // orientation not reported as landscape, including undefined, requests
                    // landscape.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            };
        }

        mShopView = getIntent().getBooleanExtra("shopView", false);
        videoWebView = findViewById(R.id.videoWebView);
        videoWebView.getSettings().setJavaScriptEnabled(true);
        // Replaces the default user agent with a desktop Firefox string for every request this
        // WebView makes.
        videoWebView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US;" +
                " rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
        videoWebView.addJavascriptInterface(videoInterface, "VideoInterface");
        // Returning true consumes the long press, so the page shows no text selection or context
        // menu.
        videoWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        PlayerTemplate playerTemplate = new PlayerTemplate();

        // The extra must contain "v=", otherwise split returns one element and [1] throws. The id
        // is the text after the first "v=" up to any "&", with "=" and "%" left unescaped, so
        // ".../watch?v=abc123&t=5" gives "abc123". Each replace below only takes effect if the
        // template holds the exact text.
        String playerHtml = playerTemplate.getPlayerHtml();

        // Point the template's placeholder embed at the requested video
        playerHtml = playerHtml.replace(
                "src=\"https://www.youtube.com/embed/PXrDPDBejmE?enablejsapi=1&rel=0&controls=0\"",
                "src=\"https://www.youtube.com/embed/" + Uri.encode(getIntent().getStringExtra("resourceUrl_View").split("v=")[1].split("&")[0], "&=%") +
                        "?enablejsapi=1&rel=0&controls=0\"");

        // Only when the sharable extra is true is the user's mobile number written into the page
        // and its display switched on.
        if (getIntent().getBooleanExtra("sharable", false)) {
            playerHtml = playerHtml.replace("var studentDetails=\"\"",
                    "var studentDetails=\"" + WonderPrefs.getInstance(this).getUserMobile() + "\";");
            playerHtml = playerHtml.replace("var showStudentDetails=false;",
                    "var showStudentDetails=true;");
        }

        // Hides the template's bottom logo, whatever the extras say.
        playerHtml = playerHtml.replace("var bottomLogo=true", "var bottomLogo=false");

        String html = playerHtml;

        // The page comes from a string rather than a URL, with about:blank as the history URL.
        videoWebView.loadDataWithBaseURL("null", html, "text/html", "UTF-8", "about:blank");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This static switch applies to every WebView in the app process, not only this one.
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // Captured before any rotation is handled. In a landscape start init changes only window
        // flags, so these are still the layout's own params.
        paramsNotFullscreen
                = (LinearLayout.LayoutParams) videoWebView.getLayoutParams();

    }

    private void loadMethod() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the script's result comes back through the callback and is
            // logged; older versions run it through a javascript: URL and get no result.
            videoWebView.evaluateJavascript("methodName('params');",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.d(TAG, "result form submit callback: " + s);
                        }
                    });
        } else {
            videoWebView.loadUrl("javascript:methodName('params');");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Edits a copy so that the saved portrait params stay unchanged for the way back.
                // Below KitKat, entering landscape changes nothing.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paramsNotFullscreen);
                params.setMargins(0, 0, 0, 0);
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                videoWebView.setLayoutParams(params);
                videoToolbar.setVisibility(View.GONE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Puts back the saved params object itself, shows the toolbar and clears the
            // fullscreen flag.
            videoWebView.setLayoutParams(paramsNotFullscreen);
            videoToolbar.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because init's findViewById calls need the layout to be in
        // place.
        init();
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before super.onDestroy, releasing the page and its resources.
        videoWebView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is the up arrow enabled in init, and it acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
