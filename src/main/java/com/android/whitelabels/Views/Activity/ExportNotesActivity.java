/*
 * Lists the quotes of a chapter's notes as a multiple-choice list and forwards the ticked ones to
 * CreateStudySetActivity. onCreate parses "notesJson" into two parallel lists, the full note
 * objects and their quotes, so list position n stands for note n. addStudySet collects the ticked
 * notes, and onActivityResult passes a successful result straight back to the caller and closes
 * this screen.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.whitelabels.Utils.CustomViews.WSButton;
import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick notes of a chapter (the "notesJson" extra, {total, rows}) and makes a study
 * set of them in CreateStudySetActivity; the saved set goes back to the caller.
 */
public class ExportNotesActivity extends BaseActivity {
    private static final String TAG = "ExportNotesActivity";
    /**
     * Request code that ties the CreateStudySetActivity result to this screen in onActivityResult.
     */
    private static final int CREATE_STUDY_SET_REQUEST = 108;

    @BindView(R.id.pageTitle)
    WSTextView pageTitle;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.btnNext)
    WSButton btnNext;

    private final List<JSONObject> notes = new ArrayList<>();
    private ListView notesList;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_export_notes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        pageTitle.setText("Make a study set");
        btnBack.setOnClickListener(v -> onBackPressed());
        List<String> quotes = new ArrayList<>();
        try {
            JSONArray rows = new JSONObject(getIntent().getStringExtra("notesJson")).optJSONArray("rows");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                notes.add(rows.getJSONObject(i));
                quotes.add(rows.getJSONObject(i).optString("quote"));
            }
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "notesJson", e);
        }
        notesList = findViewById(R.id.exportNotesList);
        notesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        notesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, quotes));
    }

    /** btnNext: the chosen notes go to CreateStudySetActivity. */
    void addStudySet() {
        JSONArray selected = new JSONArray();
        SparseBooleanArray checked = notesList.getCheckedItemPositions();
        // Only indices below notes.size() are checked, and SparseBooleanArray.get returns false
        // for positions never ticked. Example: with three notes and rows 0 and 2 ticked, selected
        // holds notes 0 and 2 in list order.
        for (int i = 0; i < notes.size(); i++) if (checked.get(i)) selected.put(notes.get(i));
        if (selected.length() == 0) {
            Toast.makeText(this, "Choose at least one note.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, CreateStudySetActivity.class);
        intent.putExtra("selectedNotes", selected.toString());
        intent.putExtra("chapterId", getIntent().getStringExtra("chapterId"));
        startActivityForResult(intent, CREATE_STUDY_SET_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed study set leaves this screen open so the selection can be changed.
        if (requestCode == CREATE_STUDY_SET_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
