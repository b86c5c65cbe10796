package com.android.whitelabels.Views.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.whitelabels.Views.Fragment.WSDoubtsFragment;
import com.arihant.publication.R;

/**
 * The doubts board opened from the dashboard and the landing screen: WSDoubtsFragment full screen.
 */
public class DashboardDoubts extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_doubts);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.doubtsContainer, new WSDoubtsFragment()).commit();
        }
    }
}
