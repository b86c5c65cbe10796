/*
 * Builds a study set from notes passed in as a JSON string extra. StudySetAdapter collects entries
 * into a term/definition map. "Next" requires at least four entries and then asks for a title.
 * Saving takes two requests in order: one sends the title with studySetResId "-1" and a count of 0
 * to obtain a "resId", then one sends the map with that resId and the item count. The server
 * reply, with the title added, is returned as the "data" extra.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.whitelabels.Views.Adapters.StudySetAdapter;
import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.library.WebServiceHandler;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;
import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateStudySetActivity extends BaseActivity {
    private static final String TAG = "CreateStudySetActivity";
    @BindView(R.id.pageTitle)
    WSTextView pageTitle;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    private RecyclerView studySetRecyclerView;
    /**
     * Stays null if the "selectedNotes" extra fails to parse, and is passed to the adapter as it
     * stands.
     */
    private JSONArray selectedNotes;
    private StudySetAdapter adapter;
    private AVLoadingIndicatorView saveLoader;

    private boolean useNewHeader;

    /**
     * Checks the network and the adapter's map before showing the loader, so the early returns
     * never leave a spinner visible.
     */
    private void createTitle(final HashMap<String, String> _data) {

        if (isNetworkAvailable()) {
            if (adapter == null || adapter.getTermDefinitionMap() == null) {
                customSnackBar.show("Problem while saving revision. Please try again.", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
                return;
            }
            saveLoader.smoothToShow();
        } else {
            customSnackBar.show("No internet available.", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
            return;
        }

        new WebServiceHandler().createStudySet(getIntent().getStringExtra("chapterId"), _data, 0, new WSResultListener() {
            @Override
            public void onWSResultFailed(String _msg, int _tag) {
                Utils.showErrorToast(CreateStudySetActivity.this, _tag);
                saveLoader.smoothToHide();
            }

            @Override
            public void onWSResultSuccess(JSONObject _jsonObject, int _tag) {
                try {
                    // A reply without "resId" cannot be followed by the second request, so the
                    // loader is hidden and the user is asked to retry.
                    if (_jsonObject != null && _jsonObject.has("resId")) {
                        processDataToSave(adapter.getTermDefinitionMap(), _jsonObject.optString("resId"), _data.get("title"));
                    } else {
                        saveLoader.smoothToHide();
                        customSnackBar.show("Problem while saving revision. Please try again.", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
                    }
                } catch (Exception e) {
                    if (adapter != null && adapter.getTermDefinitionMap() != null) {
                        processDataToSave(adapter.getTermDefinitionMap(), _jsonObject.optString("resId"), _data.get("title"));
                    } else {
                        customSnackBar.show("Fields can't be empty", Snackbar.LENGTH_SHORT);
                    }
                }
            }
        });

    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // A boolean resource chooses between the custom header views and the standard toolbar.
        if (useNewHeader) {
            toolbar.setVisibility(View.GONE);

            btnBack.setOnClickListener(view -> CreateStudySetActivity.this.onBackPressed());

            pageTitle.setText("Create Study Set");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = CreateStudySetActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setNavigationBarColor(ContextCompat.getColor(CreateStudySetActivity.this, R.color.todo_text_solid));

                CreateStudySetActivity.this.getWindow().setStatusBarColor(ContextCompat.getColor(CreateStudySetActivity.this, R.color.todo_text_solid));

                View decor = getWindow().getDecorView();
                // Clearing the light status bar flag draws status bar icons light against the
                // coloured bar set above.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {

            if (getSupportActionBar() == null) {
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("Create Study Set");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
                }
            }

        }
    }

    private void showTitleDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            boolean newHeaderForDialogBox = useNewHeader;
            builder.setTitle("Create Title");


            View dialogView = LayoutInflater.from(this).inflate(R.layout.title_edit_txt_header, null);

            final EditText titleTxt = dialogView.findViewById(R.id.titleTxt);

            builder.setView(dialogView);

            // The buttons get null listeners here and real ones after show. getButton returns them
            // only once the dialog is shown, and the custom listener keeps the dialog open when
            // the title is empty.
            builder.setPositiveButton("ADD", null);

            builder.setNegativeButton("CANCEL", null);


            final AlertDialog dialog = builder.create();

            dialog.show();

            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            positiveButton.setTextColor(ContextCompat.getColor(CreateStudySetActivity.this, R.color.colorAccent));
            negativeButton.setTextColor(ContextCompat.getColor(CreateStudySetActivity.this, R.color.colorActionBarText));

            positiveButton.setOnClickListener(v -> {

                if (!titleTxt.getText().toString().isEmpty()) {
                    final HashMap<String, String> _data = new HashMap<>();
                    _data.put("title", titleTxt.getText().toString());
                    _data.put("studySetResId", "-1");
                    createTitle(_data);
                    dialog.dismiss();
                } else {
                    Toast.makeText(CreateStudySetActivity.this, "Please enter title.", Toast.LENGTH_SHORT).show();
                }

            });

            negativeButton.setOnClickListener(v -> dialog.dismiss());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processDataToSave(HashMap<String, String> termDefinitionMap, final String resId, final String title) {
        // Counts two map entries per item, e.g. 6 entries give 3 items. The count is taken before
        // studySetResId is put into the map, so that key is not counted.
        final int _totalItems = termDefinitionMap.size() / 2;
        termDefinitionMap.put("studySetResId", resId);
        new WebServiceHandler().createStudySet(getIntent().getStringExtra("chapterId"), termDefinitionMap, _totalItems, new WSResultListener() {
            @Override
            public void onWSResultFailed(String _msg, int _tag) {
                saveLoader.hide();
                customSnackBar.showError(_tag);
            }

            @Override
            public void onWSResultSuccess(JSONObject _jsonObject, int _tag) {
                Toast.makeText(CreateStudySetActivity.this, "Study Set Created successfully.", Toast.LENGTH_SHORT).show();
                saveLoader.hide();
                Intent intent = new Intent();
                try {
                    // Adds the entered title to the server reply before returning it.
                    _jsonObject.put("title", title);
                    intent.putExtra("data", _jsonObject.toString());
                    setResult(RESULT_OK, intent);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
                CreateStudySetActivity.this.finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills pageTitle and btnBack and wires btnNext before initToolbar uses them.
        ButterKnife.bind(this);

        useNewHeader = this.getResources().getBoolean(R.bool.use_new_header);

        initToolbar();

        try {
            selectedNotes = new JSONArray(getIntent().getStringExtra("selectedNotes"));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        saveLoader = findViewById(R.id.saveLoader);

        studySetRecyclerView = findViewById(R.id.studySetRecyclerView);
        adapter = new StudySetAdapter(this, selectedNotes);
        studySetRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        studySetRecyclerView.setAdapter(adapter);
        FrameLayout frameLayout = findViewById(R.id.saveButtonFrame);
        // The save frame is hidden; saving starts from btnNext through saveRevision instead.
        frameLayout.setVisibility(View.GONE);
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
    protected int getLayoutResource() {
        return R.layout.activity_create_study_set;
    }

    @OnClick(R.id.btnNext)
    public void saveRevision() {
        // A null map means the form is incomplete. A map with fewer than 4 entries is rejected, so
        // 3 entries fail and 4 pass.
        HashMap<String, String> termDefinitionMap = adapter.getTermDefinitionMap();
        boolean newHeaderForDialogBox = useNewHeader;
        if (termDefinitionMap != null) {
            int size = termDefinitionMap.size();
            if (size < 4) {
                Toast.makeText(CreateStudySetActivity.this, getResources().getString(R.string.minimum_mcq_revision), Toast.LENGTH_SHORT).show();
                return;
            }
            showTitleDialog();
        } else {
            Toast.makeText(CreateStudySetActivity.this, getResources().getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
        }
    }
}
