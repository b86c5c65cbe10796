package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the part of a YouTube video ("resLink") that explains a quiz answer, from "startTime" to
 * "endTime" (milliseconds, as text), in an embedded player.
 */
public class VideoExplainationDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView player = new WebView(this);
        player.getSettings().setJavaScriptEnabled(true);
        player.setWebChromeClient(new WebChromeClient());
        setContentView(player);
        player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("resLink") + "?autoplay=1"
                + seconds("start", getIntent().getStringExtra("startTime")) + seconds("end", getIntent().getStringExtra("endTime")));
    }

    private static String seconds(String key, String millis) {
        try {
            return "&" + key + "=" + Long.parseLong(millis.trim()) / 1000;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
