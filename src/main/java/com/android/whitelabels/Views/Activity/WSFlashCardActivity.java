/*
 * Fetches the user's study sets through WebServiceHandler and lists their titles. Tapping a row
 * passes that whole set as JSON text to FlashCardActivity in the "flashcardobject" extra.
 * message() reveals the shared text view when the list is empty or the request fails.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.wslibrary.library.WebServiceHandler;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's flash-card sets (the books' flash cards and the study sets made from notes); a set
 * tapped opens in FlashCardActivity.
 */
public class WSFlashCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_content);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.screens_flash_cards);
        ListView list = findViewById(R.id.screenList);
        // The adapter and click handler are set only in the success callback, so taps do nothing
        // before the reply or after a failure.
        new WebServiceHandler().getStudySets(new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject data, int code) {
                // A missing "sets" array gives no titles, which leads to the "nothing here"
                // message.
                JSONArray sets = data.optJSONArray("sets");
                List<String> titles = new ArrayList<>();
                // Titles are added one per array element in order, which lets the click handler
                // use position as an index into sets.
                for (int i = 0; sets != null && i < sets.length(); i++) titles.add(sets.optJSONObject(i).optString("title"));
                if (titles.isEmpty()) message(getString(R.string.screens_nothing_here));
                list.setAdapter(new ArrayAdapter<>(WSFlashCardActivity.this, android.R.layout.simple_list_item_1, titles));
                list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(WSFlashCardActivity.this, FlashCardActivity.class)
                        .putExtra("flashcardobject", sets.optJSONObject(position).toString())));
            }

            // On failure the message includes the error text.
            @Override
            public void onWSResultFailed(String error, int code) {
                message(getString(R.string.screens_load_failed, error));
            }
        });
    }

    /**
     * Sets and reveals the message view; it is never hidden again here.
     */
    private void message(String text) {
        TextView message = findViewById(R.id.screenMessage);
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }
}
