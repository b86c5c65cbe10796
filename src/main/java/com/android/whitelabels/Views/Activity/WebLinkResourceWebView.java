/*
 * Opens a link in an in-app WebView with JavaScript on and a progress bar. The "intent" extra only
 * picks the action bar title: "Video" for "videos", and "Web link" for anything else, including
 * none. The up arrow closes the screen.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.arihant.publication.R;

/**
 * Opens a chapter's web link or video page ("resourceUrl_View") inside the app; "intent" says
 * which ("webref" or "videos") for the title.
 */
public class WebLinkResourceWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_link_resource);
        // Without an action bar, the title and up arrow are skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("videos".equals(getIntent().getStringExtra("intent")) ? "Video" : "Web link");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ProgressBar loader = findViewById(R.id.webLinkLoader);
        WebView webView = findViewById(R.id.webLinkWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The WebViewClient keeps followed links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible until progress reaches 100.
                loader.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getIntent().getStringExtra("resourceUrl_View");
        // With no url the WebView stays blank.
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; every other item goes to the parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
