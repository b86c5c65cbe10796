/*
 * Shows a quiz's questions as a plain list, each followed by its correct option. onCreate sets the
 * title, falling back to a string resource when the "title" extra is absent. It then asks
 * QuizRepository for the quiz named by the "quizId" extra, and the success callback turns the
 * "results" array into numbered rows. showMessage reveals the shared message view when there are
 * no rows or the request fails.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.wslibrary.library.QuizRepository;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Revision of a quiz resource: each question with its right answer, from the server.
 */
public class RevisionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_content);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.screenTitle)).setText(title != null ? title : getString(R.string.screens_revision));
        // The list adapter is set only in the success callback; after a failure the list keeps
        // whatever the layout gives it.
        new QuizRepository().getQuizData(null, getIntent().getStringExtra("quizId"), false, false, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject response, int responseCode) {
                JSONArray results = response.optJSONArray("results");
                List<String> rows = new ArrayList<>();
                // A missing "results" array yields no rows, which leads to the "nothing here"
                // message.
                for (int i = 0; results != null && i < results.length(); i++) {
                    JSONObject q = results.optJSONObject(i);
                    String answer = "";
                    // Options ans1 to ans4 are checked in order, and each one marked "Yes" (in any
                    // case) overwrites answer, so the last marked option wins. For example, ans2
                    // "yes" with ans4 "Yes" gives op4; with none marked, the row's second line is
                    // empty.
                    for (int o = 1; o <= 4; o++) {
                        if ("Yes".equalsIgnoreCase(q.optString("ans" + o))) answer = q.optString("op" + o);
                    }
                    // Rows are numbered from 1, so index 0 with ps "What is X?" becomes "1. What
                    // is X?" followed by a newline and the answer.
                    rows.add((i + 1) + ". " + q.optString("ps") + "\n" + answer);
                }
                // The message appears alongside the list, which still receives its empty adapter
                // below.
                if (rows.isEmpty()) showMessage(getString(R.string.screens_nothing_here));
                ((ListView) findViewById(R.id.screenList)).setAdapter(new ArrayAdapter<>(RevisionActivity.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onWSResultFailed(String error, int responseCode) {
                showMessage(getString(R.string.screens_load_failed, error));
            }
        });
    }

    /**
     * Sets and reveals the message view; nothing in this class hides it again.
     */
    private void showMessage(String message) {
        TextView text = findViewById(R.id.screenMessage);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }
}
