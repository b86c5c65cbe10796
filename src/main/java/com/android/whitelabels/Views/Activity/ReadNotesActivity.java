/*
 * Shows a list of saved notes and highlights that arrive through the launching Intent as a JSON
 * string. onCreate calls init, which binds the views, sets up either a custom header or the action
 * bar, starts a loading shimmer and then parses the JSON. getIntentJson checks the total and the
 * rows, prepareNotesList turns each row into a ReadNotesModel, and makeRecyclerView gives the list
 * to the adapter and hides the shimmer. For English books, when a resource flag allows it, a
 * button opens ExportNotesActivity with the same JSON, and an OK result from that screen is passed
 * back to this activity's caller.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.whitelabels.Views.Adapters.NotesRecyclerAdapter;
import com.android.wslibrary.models.ReadNotesModel;
import com.arihant.publication.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadNotesActivity extends BaseActivity {
    @BindView(R.id.pageTitle)
    WSTextView pageTitle;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    /**
     * Request code that links the export launch in init to its result in onActivityResult; both
     * places must use this constant.
     */
    private static final int READ_ACTIVITY_REQUEST = 107;
    private ShimmerFrameLayout loadingShimmer;
    private NotesRecyclerAdapter adapter;
    private RecyclerView notesRecyclerView;
    private FloatingActionButton exportFab;
    private String uriId;
    private static final String TAG = "ReadNotesActivity";
    /**
     * Set from the "isEnglish" extra in init. It decides whether export is offered and whether
     * rows with a null text are kept in prepareNotesList.
     */
    private boolean isEnglishBook = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_read_notes;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uriId = getIntent().getStringExtra("resId");
        init();
    }

    /**
     * Read from resources in init before initToolbar runs, because initToolbar branches on it.
     */
    private boolean useNewHeader = false;
    private void init() {
        // Binding must come before initToolbar, which uses btnBack and pageTitle.
        ButterKnife.bind(this);
        Resources res = this.getResources();
        useNewHeader = res.getBoolean(R.bool.use_new_header);
        initToolbar();
        loadingShimmer = findViewById(R.id.loadingShimmerLayout);
        // The shimmer keeps running until makeRecyclerView, or one of the empty or error branches
        // in getIntentJson, stops and hides it.
        loadingShimmer.startShimmer();
        exportFab = findViewById(R.id.exportFab);
        isEnglishBook = getIntent().getBooleanExtra("isEnglish", false);
        // Export needs both the English flag and the allow_revision_export resource; in every
        // other case the button is hidden.
        if (isEnglishBook && getResources().getBoolean(R.bool.allow_revision_export)) {
            exportFab.setOnClickListener(view -> {
                Intent readActivity = new Intent(ReadNotesActivity.this, ExportNotesActivity.class);
                // Forwards the raw notesData string unchanged, so the export screen works from the
                // same JSON this screen parsed.
                readActivity.putExtra("notesJson", getIntent().getStringExtra("notesData"));
                readActivity.putExtra("chapterId", getIntent().getStringExtra("chapterId"));
                startActivityForResult(readActivity, READ_ACTIVITY_REQUEST);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            });
        } else {
            exportFab.hide();
        }
        notesRecyclerView = findViewById(R.id.notesRecyclerView);
        // The layout manager is set before getIntentJson so the adapter attached later in
        // makeRecyclerView can lay out at once.
        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getIntentJson();
    }

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        // The new header hides the toolbar and uses the layout's own back button and title. It
        // also recolours the status and navigation bars and clears the light-status-bar flag, so
        // the status icons draw light over that colour.
        if(useNewHeader) {
            mToolbar.setVisibility(View.GONE);
            btnBack.setOnClickListener(v -> {
                onBackPressed();
            });
            pageTitle.setText("Notes and highlights");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            // The toolbar is installed only when no action bar exists yet. The up arrow then
            // arrives as android.R.id.home in onOptionsItemSelected.
            if (getSupportActionBar() == null) {
                setSupportActionBar(mToolbar);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("Notes and highlights");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeAsUpIndicator(com.razorpay.R.drawable.abc_ic_ab_back_material);
                }
            }
        }
    }

    /**
     * Stops the shimmer only once data is ready. An empty list still attaches an adapter, which
     * shows an empty list.
     */
    private void makeRecyclerView(List<ReadNotesModel> notesPojoList) {
        adapter = new NotesRecyclerAdapter(this, notesPojoList);
        adapter.setEnglishBook(isEnglishBook);
        notesRecyclerView.setAdapter(adapter);
        loadingShimmer.stopShimmer();
        loadingShimmer.setVisibility(View.GONE);
    }

    private void prepareNotesList(JSONArray jsonRowArray) {
        List<ReadNotesModel> notesPojoList = new ArrayList<>();
        // Each row has its own try, so a malformed row is logged and skipped without losing the
        // others. For example, with rows [{quote,text,ranges:[]},{quote,ranges:[]}], the second
        // row throws at getString("text") and the list ends with one model.
        for (int i = 0; i < jsonRowArray.length(); i++) {
            ReadNotesModel readNotesModel = new ReadNotesModel();
            try {
                JSONObject jsonRowArrayJSONObject = jsonRowArray.getJSONObject(i);
                JSONArray ranaA;
                JSONArray tags;
                readNotesModel.setQuote(jsonRowArrayJSONObject.getString("quote"));
                try {
                    // getJSONArray throws when "ranges" is not an array, and the fallback then
                    // reads it as an object. If it is neither, that call throws too and the outer
                    // catch skips the row.
                    ranaA = jsonRowArrayJSONObject.getJSONArray("ranges");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // ranges given as an object instead of an array are treated as empty
                    JSONObject rangeDataObj = jsonRowArrayJSONObject.getJSONObject("ranges");
                    rangeDataObj.keys();
                    ranaA = new JSONArray();
                }
                List<Map<String, String>> ranges = new ArrayList<>();
                // Each range object is flattened into a string map, and every value is read with
                // getString. So {"startOffset":5} is stored as "startOffset" → "5".
                for (int j = 0; j < ranaA.length(); j++) {
                    JSONObject rangeJson = ranaA.getJSONObject(j);
                    Map<String, String> rmap = new HashMap<>();
                    Iterator<String> iter = rangeJson.keys();
                    while (iter.hasNext()) {
                        String rangeApiKey = String.valueOf(iter.next());
                        String rangeApiValue = rangeJson.getString(rangeApiKey);
                        rmap.put(rangeApiKey, rangeApiValue);
                    }
                    ranges.add(rmap);
                }
                readNotesModel.setRanges(ranges);
                readNotesModel.setText(jsonRowArrayJSONObject.getString("text"));
                List<String> tagList = new ArrayList<>();
                // getString returns the text "null" for a JSON null, so this check skips null
                // tags. A tags value that is not an array throws and drops the row. Single entries
                // equal to "null" in any case are left out.
                if (jsonRowArrayJSONObject.has("tags") && jsonRowArrayJSONObject.getString("tags") != null && !jsonRowArrayJSONObject.getString("tags").equalsIgnoreCase("null")) {
                    tags = jsonRowArrayJSONObject.getJSONArray("tags");
                    for (int tInt = 0; tInt < tags.length(); tInt++) {
                        if (tags.getString(tInt) != null && !tags.getString(tInt).equalsIgnoreCase("null"))
                            tagList.add(tags.getString(tInt));
                    }
                }
                readNotesModel.setTags(tagList);
                // Permissions are optional. Each key must map to an array, whose items are stored
                // as strings. When the key is absent, setPermissions is never called.
                if (jsonRowArrayJSONObject.has("permissions")) {
                    JSONObject permission = jsonRowArrayJSONObject.getJSONObject("permissions");
                    Iterator<String> keys = permission.keys();
                    Map<String, List<String>> PermissionsPojo = new HashMap<>();
                    while (keys.hasNext()) {
                        String pKey = String.valueOf(keys.next());
                        JSONArray pJsonArray = permission.getJSONArray(pKey);
                        List<String> pValue = new ArrayList<>();
                        for (int k = 0; k < pJsonArray.length(); k++) {
                            pValue.add(pJsonArray.getString(k));
                        }
                        PermissionsPojo.put(pKey, pValue);
                    }
                    readNotesModel.setPermissions(PermissionsPojo);
                }
                // English books keep every parsed row. Other books drop rows whose text is a JSON
                // null, which getString reads as "null".
                if (isEnglishBook) {
                    notesPojoList.add(readNotesModel);
                } else {
                    if (readNotesModel.getText() != null && !readNotesModel.getText().equalsIgnoreCase("null")) {
                        notesPojoList.add(readNotesModel);
                    }
                }
            } catch (JSONException e) {
                // Only this row is lost; the loop carries on with the next one.
                Log.e(TAG, e.getMessage());
            }
        }
        makeRecyclerView(notesPojoList);
    }

    private void getIntentJson() {
        try {
            JSONObject notesJSON = new JSONObject(getIntent().getStringExtra("notesData"));
            JSONArray jsonRowArray;
            // "total" is compared as a string, so both 0 and "0" count as empty, and so does a
            // missing total. All of these show the empty state.
            if (notesJSON.has("total") && !notesJSON.getString("total").equalsIgnoreCase("0")) {
                jsonRowArray = notesJSON.getJSONArray("rows");
                // A non-zero total with an empty rows array shows the same empty state.
                if (jsonRowArray.length() < 1) {
                    loadingShimmer.stopShimmer();
                    loadingShimmer.setVisibility(View.GONE);
                    // An indefinite snackbar stays on screen until OK is tapped.
                    customSnackBar.show("No notes available", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                        customSnackBar.dismiss();
                    });

                } else {
                    prepareNotesList(jsonRowArray);
                }
            } else {
                loadingShimmer.stopShimmer();
                loadingShimmer.setVisibility(View.GONE);
                customSnackBar.show("No notes available", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                    customSnackBar.dismiss();
                });
            }
        } catch (JSONException e) {
            // JSON that cannot be parsed, or a missing "rows" array, ends in the same empty state.
            Log.e(TAG, e.getMessage());
            loadingShimmer.stopShimmer();
            loadingShimmer.setVisibility(View.GONE);
            customSnackBar.show("No notes available", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                customSnackBar.dismiss();
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only an OK result from the export screen closes this one, passing the export's data
            // Intent on to this activity's caller; other results change nothing here.
            if (resultCode == RESULT_OK && requestCode == READ_ACTIVITY_REQUEST) {
                setResult(RESULT_OK, data);
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The exit transition is set right after finishing, so it applies to this close.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

}
