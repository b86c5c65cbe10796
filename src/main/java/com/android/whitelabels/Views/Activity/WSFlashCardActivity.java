package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.wslibrary.process.FlashCardRepo;
import com.arihant.publication.R;

/**
 * The flash-card page, from the library's flash-card template, in a WebView.
 */
public class WSFlashCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_content);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.screens_flash_cards);
        findViewById(R.id.screenList).setVisibility(View.GONE);
        WebView webView = findViewById(R.id.screenWebView);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, new FlashCardRepo().loadTemplate(), "text/html", "UTF-8", null);
    }
}
