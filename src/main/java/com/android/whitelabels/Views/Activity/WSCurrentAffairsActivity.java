package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arihant.publication.R;

/**
 * Current affairs: a titled page; the app has no current-affairs feed to list yet.
 */
public class WSCurrentAffairsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_content);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.screens_current_affairs);
        TextView message = findViewById(R.id.screenMessage);
        message.setText(R.string.screens_nothing_here);
        message.setVisibility(View.VISIBLE);
    }
}
