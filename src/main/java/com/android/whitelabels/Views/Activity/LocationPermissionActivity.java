package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.arihant.publication.R;

/**
 * Shown when location was denied for good: it says why the app asks and opens the app's settings,
 * where the user can allow it.
 */
public class LocationPermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);
        findViewById(R.id.locationSettingsBtn).setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
            finish();
        });
        findViewById(R.id.locationCancelBtn).setOnClickListener(v -> finish());
    }
}
