/*
 * Bare activity that only runs the platform onCreate and sets no layout or views.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SearchResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
