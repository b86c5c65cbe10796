/*
 * Decides whether to show the update prompt stored as JSON by WonderPrefs.getAppVersion, and what
 * to show in it. onCreate parses that JSON, fills the HTML text, and wires two buttons: update
 * opens the store, and not now records the offered version and leaves. When forceUpdate is empty
 * or "null", the stored prompt is cleared on show, so it appears once; otherwise only the update
 * button remains. onRestart checks whether the installed APK file changed after the screen was
 * shown, and if so clears the prompt and leaves.
 */
package com.android.whitelabels.Views.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;

import java.io.File;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the update prompt stored as JSON in WonderPrefs, using its details, appVersion and
 * forceUpdate fields. Back is blocked, so leaving goes through super.onBackPressed.
 */
public class ForceUpdateActivity extends AppCompatActivity {

    private final String TAG = this.getClass().getSimpleName();

    private TextView emojiTxt, htmlTxt;
    private FrameLayout updateNowBtnFrameLayout, notNowBtnFrameLayout;
    private WonderPrefs sharedPrefs;
    private JSONObject updateObject;
    private DateTime currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);

        emojiTxt = findViewById(R.id.emojiTxt);
        htmlTxt = findViewById(R.id.htmlTxt);
        updateNowBtnFrameLayout = findViewById(R.id.updateNowBtnFrameLayout);
        notNowBtnFrameLayout = findViewById(R.id.notNowBtnFrameLayout);

        // The emoji text is hidden on API 22 and below, and filled from resources otherwise.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            emojiTxt.setVisibility(View.GONE);
        } else {
            emojiTxt.setText(getResources().getString(R.string.updateAppEmoticon));
        }

        // Starts as an empty object, so if the stored JSON fails to parse, every optString below
        // returns "" instead of throwing.
        updateObject = new JSONObject();
        sharedPrefs = WonderPrefs.getInstance(this);

        try {
            updateObject = new JSONObject(sharedPrefs.getAppVersion());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // When the stored appVersion equals "10.0" ignoring case, the prompt is cleared and the
        // activity is closed through super. onCreate still continues past this point, so the
        // remaining setup runs as well.
        if ("10.0".equalsIgnoreCase(updateObject.optString("appVersion"))) {
            // Reset app version and go back to the app
            sharedPrefs.setAppVersion("");
            super.onBackPressed();
        }


        // FROM_HTML_MODE_COMPACT exists only on API 24 and later; older versions use the
        // deprecated one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlTxt.setText(Html.fromHtml(updateObject.optString("details"), Html.FROM_HTML_MODE_COMPACT));
        } else {
            htmlTxt.setText(Html.fromHtml(updateObject.optString("details")));
        }

        updateNowBtnFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = ForceUpdateActivity.this.getPackageName();
                try {
                    // Tries a store app through the market URI first, and falls back to the web
                    // store page when no activity can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        // Any forceUpdate value other than empty or the text "null" hides not now, so the user can
        // only update.
        if (updateObject.optString("forceUpdate") != null && !updateObject.optString("forceUpdate").equalsIgnoreCase("null") && !updateObject.optString("forceUpdate").isEmpty()) {
            notNowBtnFrameLayout.setVisibility(View.GONE);
        } else {
            sharedPrefs.setAppVersion("");
        }

        // Saves the offered version as the Play Store version and clears any pending deep link
        // before leaving, using super to get past the blocked back button.
        notNowBtnFrameLayout.setOnClickListener(view -> {
            sharedPrefs.setPlayStoreVersion(updateObject.optString("appVersion"));
            WonderPrefs.getInstance(ForceUpdateActivity.this).setDeepLink(null);
            super.onBackPressed();
        });

        // The time the prompt was shown. onRestart compares the APK's modification time against
        // it.
        currentDate = DateTime.now();

    }

    @Override
    public void onBackPressed() {
        // Do not allow to go back in Force Update
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if ("10.0".equalsIgnoreCase(updateObject.optString("appVersion"))) {
                // Reset app version and go back to the app
                sharedPrefs.setAppVersion("");
                super.onBackPressed();
            } else {
                // The APK file's last-modified time stands in for the install time. If it is later
                // than currentDate, the app was updated while away, so the prompt is cleared and
                // closed. If the package is not found, the error is only logged.
                String pathToApk = getPackageManager().getApplicationInfo("com.arihant.publication", 0).sourceDir;
                long lastUpdateTime = new File(pathToApk).lastModified();
                if (new DateTime(lastUpdateTime).isAfter(currentDate)) {
                    // App was reinstalled/updated
                    sharedPrefs.setAppVersion("");
                    super.onBackPressed();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

}
