package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.whitelabels.Views.Fragment.NewOnBoardSlide1;
import com.android.whitelabels.Views.PrefManager;
import com.arihant.publication.R;

/**
 * The welcome shown on the first launch after sign-in: the onboarding slide, then the app. Its
 * Next marks the first launch done; a deep link that came with sign-in ("deepLink",
 * "deepLinkUri") goes back through the splash screen, otherwise the main screen opens.
 */
public class NewWelcomeActivity extends AppCompatActivity implements NewOnBoardSlide1.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_welcome);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.welcomeContainer, NewOnBoardSlide1.newInstance("", "")).commit();
        }
    }

    @Override
    public void themeSelected() {
        new PrefManager(this).setFirstTimeLaunch(false);
        Intent intent;
        if (getIntent().getBooleanExtra("deepLink", false)) {
            intent = new Intent(this, NewSplashScreen.class);
            intent.putExtra("notifDeepLink", getIntent().getStringExtra("deepLinkUri"));
        } else {
            intent = new Intent(this, LandingActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void toggleLoader(boolean toggle) {
    }
}
