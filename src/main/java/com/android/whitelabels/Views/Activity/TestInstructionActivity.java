/*
 * Shows the instructions for a test before it starts: question count, time, marks, an expandable
 * disclaimer, a list of section patterns and, when the test data names two languages, a language
 * picker. onCreate picks either the toolbar or a custom header and then calls init. init binds the
 * views, wires the start button and the disclaimer toggle, and fills them from instruction JSON
 * read back from WonderPrefs when the "jsonData" extra is true. Starting the test writes that JSON
 * back to WonderPrefs and launches PracticeActivity with the caller's extras passed on. A
 * deep-linked launch finishes this screen; otherwise the practice result is relayed to the caller
 * through onActivityResult.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Adapters.TestInfoAdapter;
import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.api.TestApi;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TestInstructionActivity extends BaseActivity {
    private static final String TAG = "TestInstructionActivity";
    private TextView timeTxt, marksTxt, noOfQuestionTxt, disclaimerTxt, currentLanguageTxt;
    private RecyclerView patternRecyclerView;
    private FrameLayout startTestBtnLayout;
    /**
     * Instruction JSON that drives the screen; init loads it from WonderPrefs, and the start
     * button writes it back to WonderPrefs for PracticeActivity to read.
     */
    private JSONObject jsonData;
    private AVLoadingIndicatorView testLoader;
    private LinearLayout languageLayout;
    private Spinner languageSpinner;
    /**
     * Read from the intent in init; it decides whether starting the test replaces this screen and
     * where back navigation goes.
     */
    private boolean isFromDeepLink;
    /**
     * Defaults to "" so the "activityType" extra passed to PracticeActivity is not null when the
     * caller sent none.
     */
    private String activityType = "";
    Toolbar toolbar;
    private RelativeLayout newWsHeader;
    /**
     * Set from the "SHOW_NEW_HEADER" extra; when true the custom header replaces the toolbar and
     * back finishes with a slide animation.
     */
    private boolean showNewHeader=false;
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_test_instruction;
    }

    /**
     * True only when the second language (list index 1) is picked in the spinner; sent to
     * PracticeActivity as the "language" extra.
     */
    private boolean isLanguageChange;
    /**
     * The disclaimer's own layout params object, changed in place by the expand toggle to add or
     * remove 15 px of bottom margin.
     */
    private LinearLayout.LayoutParams textExpandParams;
    private RelativeLayout disclaimerLayout;
    private View expandTransparentView;
    private ImageView expandArrowImgView;
    private TestInfoAdapter adapter;
    private ScrollView mainLayout;

    private void getTestData() {
        TestApi api = new TestApi();
        api.fetchTestData("", "", new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject object, int code) {
                jsonData = object;
                if (object != null) {
                    setupTestData(object);
                }
            }

            @Override
            public void onWSResultFailed(String error, int code) {
                testLoader.hide();
                Utils.showErrorToast(TestInstructionActivity.this, code);
            }
        });
    }

    /**
     * Sets the toolbar as the action bar only when none is set yet; views are bound and data
     * loaded only after that succeeds.
     */
    private void init() {

        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Test Details");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
            } else {
                // Returning here skips all view binding and data loading, so the main layout stays
                // hidden.
                return;
            }
        }
        isFromDeepLink = getIntent().getBooleanExtra("isFromDeepLink",false);
        mainLayout = findViewById(R.id.mainLayout);
        // Kept hidden until setupTestData has filled the views; setupTestData makes it visible
        // again in both of its branches.
        mainLayout.setVisibility(View.GONE);
        if (getIntent()!=null && getIntent().getStringExtra("activityType") != null) {
            activityType = getIntent().getStringExtra("activityType");
        }
        startTestBtnLayout = findViewById(R.id.startTestBtnLayout);
        startTestBtnLayout.setOnClickListener(v -> {
            // The label reads "Select" until setupTestData writes language1 into it, so a test
            // without a language1 cannot be started.
            if (currentLanguageTxt.getText().toString().equalsIgnoreCase("Select")) {
                customSnackBar.show("Please select a language", -1);
            } else {

                Intent intent = new Intent(TestInstructionActivity.this, PracticeActivity.class);
                intent.putExtra("activityType", activityType);
                intent.putExtra("bookId", getIntent().getStringExtra("bookId"));
                intent.putExtra("chapterId", 0);
                intent.putExtra("quizId", getIntent().getStringExtra("quizId"));
                intent.putExtra("pageContext", "testSeries");
                intent.putExtra("isReAttempt", getIntent().getBooleanExtra("isReAttempt", false));
                intent.putExtra("language", isLanguageChange);
                intent.putExtra("shopview", getIntent().getBooleanExtra("shopView", false));
                intent.putExtra("isStartDatePresent", "true");
                intent.putExtra("isPreviewBook", getIntent().getBooleanExtra("shopView", false));
                if (getIntent().hasExtra("SelectedChapter")) {
                    intent.putExtra("SelectedChapter", getIntent().getStringExtra("SelectedChapter"));
                }
                // The JSON goes through WonderPrefs rather than the intent; the boolean "jsonData"
                // extra tells the receiver to read it back, the same way init reads it.
                WonderPrefs.getInstance(TestInstructionActivity.this).setQuizInstructionJson(jsonData);
                intent.putExtra("jsonData", true);
                // testResultDate is passed on only when the caller sent a non-empty value.
                if (getIntent().getStringExtra("testResultDate") != null && !getIntent().getStringExtra("testResultDate").isEmpty())
                    intent.putExtra("testResultDate", getIntent().getStringExtra("testResultDate"));
                // A deep-linked start replaces this screen so back from the practice does not
                // return here; otherwise the practice runs under request code 321 and its result
                // comes back to onActivityResult.
                if (isFromDeepLink) {
                    intent.putExtra("isFromDeepLink", isFromDeepLink);
                    startActivity(intent);
                    finish();
                } else {
                    startActivityForResult(intent, 321);
                }
            }
        });
        languageSpinner = findViewById(R.id.languageSpinner);
        testLoader = findViewById(R.id.testLoader);
        currentLanguageTxt = findViewById(R.id.currentLanguageTxt);
        noOfQuestionTxt = findViewById(R.id.noOfQuestionTxt);
        expandTransparentView = findViewById(R.id.expandTransparentView);
        expandArrowImgView = findViewById(R.id.expandArrowImgView);
        timeTxt = findViewById(R.id.timeTxt);
        marksTxt = findViewById(R.id.marksTxt);
        disclaimerTxt = findViewById(R.id.disclaimerTxt);
        // The same params object is changed later by the toggle, which relies on the disclaimer
        // sitting in a LinearLayout.
        textExpandParams = (LinearLayout.LayoutParams) disclaimerTxt.getLayoutParams();
        // The line count is known only after layout, so it is read in a layout callback that
        // removes itself and runs once.
        disclaimerTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                disclaimerTxt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(disclaimerTxt.getLayout() == null){
                    return;
                }
                int linesCount = disclaimerTxt.getLayout().getLineCount();
                // Fewer than five lines (for example 3) hides the fade and arrow and adds no click
                // handler; five or more makes the disclaimer box toggle on tap.
                if (linesCount < 5) {
                    expandTransparentView.setVisibility(View.GONE);
                    expandArrowImgView.setVisibility(View.GONE);
                } else {
                    // disclaimerLayout is assigned further down in init, but this code runs only
                    // on a later layout pass, by which time the field is set.
                    disclaimerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Four max lines is the collapsed state. Expanding adds 15 px of
                            // bottom margin, turns the arrow to 90 degrees, removes the fade and
                            // lifts the line limit. Collapsing undoes each step.
                            if (disclaimerTxt.getMaxLines() == 4) {
                                textExpandParams.setMargins(0, 0, 0, textExpandParams.bottomMargin + 15);
                                expandArrowImgView.setRotation(90);
                                disclaimerTxt.setLayoutParams(textExpandParams);
                                expandTransparentView.setVisibility(View.GONE);
                                disclaimerTxt.setMaxLines(Integer.MAX_VALUE);
                            } else {
                                textExpandParams.setMargins(0, 0, 0, textExpandParams.bottomMargin - 15);
                                expandArrowImgView.setRotation(-90);
                                disclaimerTxt.setLayoutParams(textExpandParams);
                                expandTransparentView.setVisibility(View.VISIBLE);
                                disclaimerTxt.setMaxLines(4);
                            }
                        }
                    });
                }
            }
        });
        disclaimerLayout = findViewById(R.id.disclaimerLayout);
        languageLayout = findViewById(R.id.languageLayout);
        patternRecyclerView = findViewById(R.id.patternRecyclerView);
        patternRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without this extra jsonData stays null and setupTestData is never called, so the screen
        // stays hidden.
        if (getIntent().getBooleanExtra("jsonData", false)) {
            jsonData = WonderPrefs.getInstance(TestInstructionActivity.this).getQuizInstructionJson();
        }
        if (jsonData != null) {
            setupTestData(jsonData);
        }

    }

    private ImageView btnBack;
    private WSTextView pageTitle;

    /**
     * Binds the custom header and colours the status and navigation bars on API 21 and up. Any
     * exception is printed and swallowed, leaving the header partly wired instead of crashing.
     */
    private void setUpToolBar() {
        try {
            btnBack = (ImageView) findViewById(R.id.btnBack);
            pageTitle = (WSTextView) findViewById(R.id.pageTitle);
            pageTitle.setText("Test Details");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
            }
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This method runs only when showNewHeader is true, where onBackPressed
                    // already finishes the activity before this finish call.
                    onBackPressed();
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills three areas in turn: the exam summary from "examMst", the language label or picker
     * from "language1" and "language2", and the section list from "examDtl". Fields holding the
     * text "null" are treated as absent.
     */
    private void setupTestData(JSONObject data) {
        if (data.has("examMst") && data.optString("examMst") != null && !data.optString("examMst").equalsIgnoreCase("null")) {
            JSONObject dataObj = data.optJSONObject("examMst");
            // Values get a colon and three tabs in front; for example, noOfQuestions 50 shows as
            // ":\t\t\t50".
            noOfQuestionTxt.setText(String.format(":\t\t\t%s", dataObj.optString("noOfQuestions")));
            // optString gives "" for a missing key and "null" for a JSON null, so the time row is
            // hidden in both cases.
            if (dataObj.optString("totalTime").equalsIgnoreCase("null") || dataObj.optString("totalTime").isEmpty()) {
                timeTxt.setVisibility(View.GONE);
            } else {
                timeTxt.setText(String.format(":\t\t\t%s", dataObj.optString("totalTime")));
            }
            marksTxt.setText(String.format(":\t\t\t%s", dataObj.optString("totalMarks")));
            // The disclaimer is made visible only for non-empty examDetails; otherwise its
            // visibility stays as the layout sets it.
            if (dataObj.has("examDetails") && dataObj.optString("examDetails") != null && !dataObj.optString("examDetails").isEmpty() && !dataObj.optString("examDetails").equalsIgnoreCase("null")) {
                disclaimerLayout.setVisibility(View.VISIBLE);
                disclaimerTxt.setText(dataObj.optString("examDetails"));
            }
        } else {
            // With no exam summary, both the disclaimer and the exam pattern block are hidden.
            disclaimerLayout.setVisibility(View.GONE);
            findViewById(R.id.examPatternLayout).setVisibility(View.GONE);
        }
        // language1 fills the label; the spinner replaces it only when a usable language2 is also
        // present.
        if (data.has("language1") && !data.optString("language1").isEmpty()) {
            currentLanguageTxt.setText(data.optString("language1"));
            if (data.has("language2") && data.optString("language2") != null && !data.optString("language2").isEmpty() && !data.optString("language2").equalsIgnoreCase("null")) {
                languageLayout.setVisibility(View.VISIBLE);
                // The label is hidden but still tracks the chosen language, and the start button
                // checks its text.
                currentLanguageTxt.setVisibility(View.GONE);
                List<String> languageList = new ArrayList<>();
                languageList.add(data.optString("language1"));
                languageList.add(data.optString("language2"));
                ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, languageList);
                languageSpinner.setAdapter(languageAdapter);
                languageLayout.setVisibility(View.VISIBLE);
                languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Picking the language already shown, such as the first item on setup,
                        // which matches language1 in the label, changes nothing.
                        if (!languageList.get(i).equalsIgnoreCase(currentLanguageTxt.getText().toString())) {
                            currentLanguageTxt.setText(languageList.get(i));
                            // With the list [language1, language2], picking language2 gives index
                            // 1 and sets the flag true; picking language1 again gives index 0 and
                            // sets it false.
                            isLanguageChange = languageList.indexOf(currentLanguageTxt.getText().toString()) == 1;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }
        // Both branches show the main layout and start button and hide the loader; the section
        // pattern block is hidden only when "examDtl" is absent.
        if (data.has("examDtl") && data.optString("examDtl") != null && !data.optString("examDtl").equalsIgnoreCase("null")) {
            adapter = new TestInfoAdapter(data.optJSONArray("examDtl"), this);
            patternRecyclerView.setAdapter(adapter);
            mainLayout.setVisibility(View.VISIBLE);
            startTestBtnLayout.setVisibility(View.VISIBLE);
            testLoader.hide();
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.sectionPatternLayout).setVisibility(View.GONE);
            startTestBtnLayout.setVisibility(View.VISIBLE);
            testLoader.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        showNewHeader = getIntent().getBooleanExtra("SHOW_NEW_HEADER",false);
        newWsHeader=findViewById(R.id.ws_new_header);
        if(showNewHeader) {
            newWsHeader.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            setUpToolBar();
        }
        else
        {
            newWsHeader.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
        }
        // init runs after the header choice; it installs the toolbar as the action bar only when
        // no action bar is set yet.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed so the deep-link and header rules below
                // apply to it as well.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (isFromDeepLink) {
            if (showNewHeader)
            {
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
            else
            { Intent intent = new Intent(TestInstructionActivity.this, ShopBookDetailsActivity.class);
                intent.putExtra("bookId", getIntent().getStringExtra("bookId"));
                intent.putExtra("deepLinked", true);
                startActivity(intent);
                finish();}
        }
        if (showNewHeader)
        {
            finish();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
        else
            super.onBackPressed();
    }

    private void getTestDetails() {

    }
}
