/*
 * Reuses BookContentActivity's chapter screen but narrows what it shows to reference videos, by
 * filtering the results before they reach the parent's showResources.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.arihant.publication.R;

import org.json.JSONArray;

/**
 * A chapter's videos: the chapter's resources from the server, only its Reference Videos.
 */
public class WSVideosActivity extends BookContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is replaced after the parent's setup, which fills the views this lookup uses.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.screens_videos);
    }

    @Override
    protected void showResources(JSONArray results) {
        // Keeps each result whose resType equals "Reference Videos" (ignoring case) in its
        // original order; null results give an empty array.
        JSONArray videos = new JSONArray();
        for (int i = 0; results != null && i < results.length(); i++) {
            if ("Reference Videos".equalsIgnoreCase(results.optJSONObject(i).optString("resType"))) videos.put(results.optJSONObject(i));
        }
        super.showResources(videos);
    }
}
