/*
 * Lists the user's read and watched history, one text row per entry, a page at a time. onCreate
 * binds the list to an adapter over the shared rows list and calls load. Each tap on "view more"
 * calls load again. load asks HistoryApi for entries starting at the number of rows already held,
 * appends what comes back, and shows "view more" again only when the response sets hasMore.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.wslibrary.library.HistoryApi;
import com.android.wslibrary.listeners.WsResultListener;
import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's history of resources read and watched, latest first, a page at a time: "view more"
 * loads the next page while the server has more.
 */
public class HistoryActivity extends AppCompatActivity {

    @BindView(R.id.rlViewMore)
    RelativeLayout rlViewMore;
    /**
     * Every row loaded so far, in display order; its size is the offset of the next page, so rows
     * are only ever appended.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
        setTitle(R.string.dashboard_my_history);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.historyList)).setAdapter(adapter);
        rlViewMore.setOnClickListener(v -> load());
        load();
    }

    private void load() {
        // Hidden while a request runs so a second tap cannot ask for the same offset twice; only
        // the success handler shows it again.
        rlViewMore.setVisibility(View.GONE);
        // The offset is the count already shown: after a first page of 10 rows the next call asks
        // from 10.
        new HistoryApi().getHistory(rows.size(), new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject response, int resultCode) {
                JSONArray history = response.optJSONArray("history");
                // A missing "history" array adds no rows, but the adapter is still refreshed and
                // hasMore still decides the button.
                for (int i = 0; history != null && i < history.length(); i++) {
                    JSONObject h = history.optJSONObject(i);
                    // For example, resName "Algebra" with resType "Notes" gives "Algebra (Notes)",
                    // with startTime on a second line.
                    rows.add(h.optString("resName") + " (" + h.optString("resType") + ")\n" + h.optString("startTime"));
                }
                adapter.notifyDataSetChanged();
                rlViewMore.setVisibility(response.optBoolean("hasMore") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onWSResultFailed(String message, int resultCode) {
                Toast.makeText(HistoryActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
