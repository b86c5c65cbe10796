/*
 * Builds its layout in code: a title field, a list filling the remaining height, and a save
 * button. The two in-memory lists start with one blank row and go to the adapter, which later
 * returns the typed pairs as a map. Save checks the trimmed title and the map, then chains two
 * createStudySet calls. The second is started only from the first's success callback because it
 * needs the resId that reply returns.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Adapters.AddRevisionListAdapter;
import com.android.wslibrary.library.WebServiceHandler;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A revision set typed by the user for a chapter ("chapterId"): a title and rows of term and
 * definition, one more row on each tap of the add button. Saved as a study set in two requests:
 * the title first (answering its resId), then the terms under that resId.
 */
public class AddRevisionActivity extends AppCompatActivity {
    /**
     * The two lists grow together, one entry each per row, so a row's term and definition share an
     * index.
     */
    private final List<String> terms = new ArrayList<>(), definitions = new ArrayList<>();
    private AddRevisionListAdapter adapter;
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText title = new EditText(this);
        title.setHint(R.string.revision_title_reading);
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        Button save = new Button(this);
        save.setText(R.string.done_reading);
        root.addView(title);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(save);
        setContentView(root);
        // The screen opens with one blank row already in place.
        terms.add("");
        definitions.add("");
        adapter = new AddRevisionListAdapter(this, terms, definitions);
        list.setAdapter(adapter);
        save.setOnClickListener(v -> {
            HashMap<String, String> items = adapter.getTermDefinitionMap();
            // A blank or all-space title, or an empty map, stops the save with a toast and sends
            // no request.
            if (title.getText().toString().trim().isEmpty() || items.isEmpty()) {
                Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                return;
            }
            save(title.getText().toString().trim(), items);
        });
    }

    /** Adds an empty term row before the add button. */
    public void addRevision() {
        terms.add("");
        definitions.add("");
        // The new row is the last index, size minus one, so only that row is inserted.
        adapter.notifyItemInserted(terms.size() - 1);
        list.scrollToPosition(terms.size());
    }

    private void save(String title, HashMap<String, String> items) {
        String chapterId = getIntent().getStringExtra("chapterId");
        HashMap<String, String> head = new HashMap<>();
        head.put("title", title);
        head.put("studySetResId", "-1");
        new WebServiceHandler().createStudySet(chapterId, head, 0, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject response, int code) {
                // The count is half the map's size, taken before studySetResId is put in so that
                // extra key does not change it: 6 entries give 3.
                int count = items.size() / 2;
                items.put("studySetResId", response.optString("resId"));
                new WebServiceHandler().createStudySet(chapterId, items, count, new WSResultListener() {
                    @Override
                    public void onWSResultSuccess(JSONObject saved, int code) {
                        // RESULT_OK is set and the screen closes only after both requests succeed.
                        // On either failure the screen stays open and shows the server's text.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onWSResultFailed(String error, int code) {
                        Toast.makeText(AddRevisionActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onWSResultFailed(String error, int code) {
                Toast.makeText(AddRevisionActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
