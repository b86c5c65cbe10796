package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.wslibrary.net.ApiConfig;
import com.arihant.publication.R;

/**
 * The reader: shows the resource's notes page, read from the server at its resLink, in a WebView.
 */
public class ReadChapterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_content);
        String resName = getIntent().getStringExtra(WhitelabelApplication.resNameKey);
        ((TextView) findViewById(R.id.screenTitle)).setText(resName);
        findViewById(R.id.screenList).setVisibility(View.GONE);
        WebView webView = findViewById(R.id.screenWebView);
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient());
        String resLink = getIntent().getStringExtra(WhitelabelApplication.resLinkKey);
        if (resLink == null || resLink.isEmpty()) {
            TextView message = findViewById(R.id.screenMessage);
            message.setText(R.string.screens_nothing_here);
            message.setVisibility(View.VISIBLE);
        } else {
            webView.loadUrl(resLink.startsWith("http") ? resLink : ApiConfig.baseUrl + resLink);
        }
    }
}
