/*
 * Lets the user pick Hindi or English for the app's screens and stores the choice in WonderPrefs
 * as "hi" or "en". Picking a language, or pressing back, closes the screen.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;

/**
 * The language of the app's screens (WonderPrefs' language, which BaseActivity applies); a choice
 * is kept and the screen closes.
 */
public class ManageLanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_language);
        WonderPrefs prefs = WonderPrefs.getInstance(this);
        RadioGroup group = findViewById(R.id.languageGroup);
        // Any stored value other than "hi", including none, checks English.
        group.check("hi".equals(prefs.getUserLangPref()) ? R.id.languageHindi : R.id.languageEnglish);
        // The listener is added after the initial check, so restoring the saved choice neither
        // saves nor closes the screen.
        group.setOnCheckedChangeListener((g, id) -> {
            prefs.setUserLangPref(id == R.id.languageHindi ? "hi" : "en");
            finish();
        });
        findViewById(R.id.languageBack).setOnClickListener(v -> finish());
    }
}
