package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.android.wslibrary.net.ApiConfig;

/**
 * Shows a web page inside the app: WEB_VIEW_URL (a path on the app's server when it is not a full
 * address) under the title WEB_VIEW_SCREEN.
 */
public class WSWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("WEB_VIEW_URL");
        if (url == null) {
            url = "";
        } else if (!url.startsWith("http")) {
            url = ApiConfig.baseUrl + url;
        }
        setTitle(getIntent().getStringExtra("WEB_VIEW_SCREEN"));
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(url);
    }
}
