/*
 * Lists the current-affairs entries that IndependentResHelper holds under
 * "dataUpdated_IndependentRes_currentaffairs" and opens a tapped one with the helper's read
 * intent. onCreate sets up the helper and click handler once. onResume reloads the entries every
 * time the screen returns, so entries stored in the meantime appear. resources and the row names
 * are built in the same loop, so one list position indexes both.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.whitelabels.Utils.IndependentResHelper;
import com.android.wslibrary.models.IndependentResModel;
import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Current affairs: the current-affairs resources the server pushed (WSFirebaseMessagingService keeps
 * each under "dataUpdated_IndependentRes_currentaffairs" + resId); a tapped one opens in the reader.
 */
public class WSCurrentAffairsActivity extends AppCompatActivity {
    /**
     * Kept in the same order as the list rows, because the click handler looks entries up by
     * position.
     */
    private final List<IndependentResModel> resources = new ArrayList<>();
    private IndependentResHelper helper;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_content);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.screens_current_affairs);
        helper = new IndependentResHelper(this, "dataUpdated_IndependentRes_currentaffairs");
        list = findViewById(R.id.screenList);
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(helper.buildReadIntent(resources.get(position), getString(R.string.screens_current_affairs))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadEntries runs first so that toJsonString reflects the stored data.
        helper.loadEntries();
        resources.clear();
        List<String> names = new ArrayList<>();
        try {
            // An empty store string is read as an empty array instead of failing to parse.
            JSONArray entries = new JSONArray(helper.toJsonString().isEmpty() ? "[]" : helper.toJsonString());
            for (int i = 0; i < entries.length(); i++) {
                // Each array element is itself a JSON object stored as a string, so it is parsed a
                // second time.
                JSONObject entry = new JSONObject(entries.getString(i));
                // the service stored the push with its spaces as "_"
                String name = entry.optString("resName").replace("_", " ");
                resources.add(new IndependentResModel(entry.optString("resId"), name, entry.optString("resLink")));
                names.add(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        TextView message = findViewById(R.id.screenMessage);
        message.setText(R.string.screens_nothing_here);
        // The message is shown only when no entry was read, and hidden again once entries exist.
        message.setVisibility(resources.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
