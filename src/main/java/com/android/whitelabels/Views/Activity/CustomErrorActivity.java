package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.arihant.publication.R;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

/**
 * The screen shown after the app crashed (the crash handler's error activity): an apology and a
 * button that restarts the app from its splash screen.
 */
public class CustomErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_error);
        CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        Button restart = findViewById(R.id.restartButton);
        restart.setOnClickListener(v -> CustomActivityOnCrash.restartApplication(this, config));
    }
}
