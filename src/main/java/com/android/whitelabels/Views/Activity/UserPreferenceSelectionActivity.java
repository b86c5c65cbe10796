/*
 * Runs a three-step preference picker: the user picks a level, then a syllabus, then a grade, and
 * each step is shown as a two-column grid. When the screen opens, a single network request loads
 * book tag data into arrayAllFilterData. The SHOW_FROM and MODE extras then decide which step is
 * drawn first, and whether saved choices are restored ("change") or made afresh. The adapters are
 * built with this activity, and its public selection handlers write each choice straight into
 * WonderPrefs, which the steps read together with syllabusList and gradeList. The current step is
 * read back from the stage tag and the Next label; Submit, and Back in set mode, return a
 * PRE_STATUS result to the caller.
 */
package com.android.whitelabels.Views.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.MutableTextFlag;
import com.android.whitelabels.Views.Adapters.UserPrefSelectLevelAdapter;
import com.android.whitelabels.Views.Adapters.UserPrefsSelectGradeAdapter;
import com.android.whitelabels.Views.Adapters.UserPrefsSelectSyllabusAdapter;
import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.process.BookInfoParser;
import com.arihant.publication.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kr.co.prnd.StepProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPreferenceSelectionActivity extends BaseActivity {

    @BindView(R.id.recycler_view_level)
    RecyclerView recyclerViewLevel;
    @BindView(R.id.recycler_view_syllabus)
    RecyclerView recyclerViewSyllabus;
    /**
     * Its label, "Next" or "Submit", is half of the step check in onClick. Its enabled state,
     * background and text colour are switched by hand, grey when disabled or highlighted when
     * enabled, after each change that can affect it.
     */
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * Shown in place of the grids when there is no network or the request fails, with
     * textViewServerMessage carrying the reason.
     */
    @BindView(R.id.layout_issue)
    RelativeLayout layoutIssue;

    @BindView(R.id.recycler_view_grade)
    RecyclerView recyclerViewGrade;

    @BindView(R.id.text_view_server_message)
    TextView textViewServerMessage;
    @BindView(R.id.loading_offer_data)
    AVLoadingIndicatorView loaderMain;
    @BindView(R.id.btnClear)
    Button btnClear;
    @BindView(R.id.text_view_title_level)
    TextView textViewTitleLevel;
    /**
     * Its tag, not its text, records the current step ("Level", "Syllabus" or "Grade"). The Back
     * and Next branches in onClick match on that tag with contains.
     */
    @BindView(R.id.text_view_title_level_stage)
    TextView textViewTitleLevelStage;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.step_progressbar)
    StepProgressBar stepProgressBar;
    @BindView(R.id.circular_progress_bar)
    CircularProgressBar circularProgressBar;
    @BindView(R.id.progressbar_text_view)
    TextView progressbarTextView;

    private UserPrefSelectLevelAdapter userPrefSelectLevelAdapter;
    private Context mContext;
    private UserPrefsSelectSyllabusAdapter userPrefSelectSyllabusAdapter;
    private WonderPrefs wonderPubSharedPrefs;
    /**
     * Tag data from the filter response; it stays null until the request succeeds. The level grid
     * builder skips its work while it is null, and the other builders end in their catch blocks
     * without it.
     */
    private JSONArray arrayAllFilterData = null;
    private ArrayList<String> alLevelName;
    /**
     * These five ids are never assigned in this class, so fetchFilterData always receives empty
     * strings for them.
     */
    private String levelId = "";
    private String syllabusId = "";
    private String gradeId = "";
    private String subjectId = "";
    private String publisherId = "";

    /**
     * Level passed to getGradeNames and highlighted in the level grid. The Next and Back handlers
     * refresh it from WonderPrefs before they rebuild a step.
     */
    private String selectedLevelFinal = "";
    private String selectedSyllabusFinal = "";
    private String selectedGradeFinal = "";
    /**
     * Starting step taken from the SHOW_FROM extra: "level", "syllabus" or "grade", case ignored.
     * Any other value shows the level grid.
     */
    private String showFrom = "level";
    /**
     * Taken from the MODE extra. "change" restores the saved choice on each step and shows Back on
     * step 1; any other value builds each step unselected and hides Back on step 1.
     */
    private String comingFor = "set";
    private UserPrefsSelectGradeAdapter userPrefSelectGradeAdapter;
    private ArrayList<String> alSyllabusName;
    /**
     * Working syllabus choice, written to WonderPrefs on every tap. Each tap leaves at most one
     * name in it if it held at most one before.
     */
    private List<String> syllabusList = new ArrayList<>();
    /**
     * Working grade choice. During step 3 it is the only copy, because the saved grade preference
     * is blanked after each grade build in change mode and after each tap.
     */
    private List<String> gradeList = new ArrayList<>();
    /**
     * Shared empty list handed to setUserGradePref to blank the saved grades; nothing in this
     * class adds to it.
     */
    private List<String> empty = new ArrayList<>();
    /**
     * One MutableTextFlag per syllabus name, in sorted grid order, with the flag set for a tapped
     * name. onSyllabusSelected indexes it by the adapter position it is given.
     */
    private List<MutableTextFlag> syllabusListComplete = new ArrayList<>();
    /**
     * One MutableTextFlag per grade name, built from the sorted list before duplicates are
     * removed, so it can hold a name more than once.
     */
    private List<MutableTextFlag> gradeListComplete = new ArrayList<>();
    private ArrayList<String> alGradeName;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean isSubmit = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.user_preference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before any view field is used; setUpView and the fetch below both
        // touch bound views.
        ButterKnife.bind(this);
        mContext = this;
        wonderPubSharedPrefs = WonderPrefs.getInstance(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logs one screen event each time the activity is created.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "User_Preferance_Selection");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        mFirebaseAnalytics.logEvent("SET_PREFERANCE", bundle);

        // Bar colours need API 21. Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR keeps the status bar
        // icons light against the coloured bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
            View decorView = getWindow().getDecorView();
            int systemUiVisibilityFlags = decorView.getSystemUiVisibility();
            systemUiVisibilityFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(systemUiVisibilityFlags);
        }

        // Missing extras keep the field defaults, so a plain launch starts at the level step in
        // set mode.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("SHOW_FROM") != null) showFrom = getIntent().getStringExtra("SHOW_FROM");
            if (getIntent().getStringExtra("MODE") != null) comingFor = getIntent().getStringExtra("MODE");
        }
        // Next starts disabled and grey. Only a selection handler or a change-mode restore turns
        // it on.
        btnNext.setEnabled(false);
        btnNext.setTextColor(ContextCompat.getColor(this, R.color.lightGrey));
        btnNext.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_grey));

        // Layout managers are attached before the fetch, so an adapter set in the success callback
        // can lay out at once.
        setUpView();
        getAllFilterData();
    }


    /**
     * Checks connectivity, then asks BookService for filter data with the five empty ids and the
     * string "1". On success it stores the tag array and picks the first step to draw. With no
     * network, or on failure, it shows layoutIssue with a message, and nothing here tries again.
     */
    private void getAllFilterData() {
        try {
            InternetConnectionChecker internetConnectionChecker = new InternetConnectionChecker();
            boolean isNetAvailable = internetConnectionChecker.isNetworkConnected(this);
            if (isNetAvailable) {
                // The loader is hidden in both callbacks and in the outer catch. The no-network
                // branch never shows it.
                loaderMain.smoothToShow();
                BookService bookService = new BookService();
                bookService.fetchFilterData(levelId, syllabusId, gradeId, subjectId, publisherId,
                        String.valueOf(1), new WSResultListener() {
                            @Override
                            public void onWSResultSuccess(JSONObject resultObject, int requestCode) {
                                try {
                                    loaderMain.smoothToHide();
                                    layoutIssue.setVisibility(View.GONE);
                                    // A response whose books value is the literal "[]" draws no
                                    // grid, though the step bar below is still shown. org.json's
                                    // optString returns an empty string, not null, for a missing
                                    // key, so the null test never filters anything.
                                    if (resultObject.optString("books") != null && !resultObject.optString("books").equalsIgnoreCase("[]")) {
                                        // bookTags is read as text and parsed into a JSONArray. A
                                        // missing key throws here and lands in the catch, which
                                        // leaves the screen without a grid.
                                        arrayAllFilterData = new JSONArray(resultObject.getString("bookTags"));
                                        if (showFrom.equalsIgnoreCase("level")) {
                                            // In change mode the level grid is rebuilt around the
                                            // saved level, with Next already enabled.
                                            if (comingFor.equalsIgnoreCase("change")) {
                                                onLevelSelectedChange(wonderPubSharedPrefs.getUserLevelPref());
                                            } else {
                                                setLevelDataToGrid();
                                            }
                                        } else if (showFrom.equalsIgnoreCase("syllabus")) {
                                            // Starting at step 2 skips the level step, so the
                                            // saved level is taken as the current one before the
                                            // syllabus grid is built.
                                            selectedLevelFinal = wonderPubSharedPrefs.getUserLevelPref();
                                            setSyllabusDataToGrid();
                                        } else if (showFrom.equalsIgnoreCase("grade")
                                                && wonderPubSharedPrefs.getUserSyllabusPref().size() > 0) {
                                            // The grade step is entered directly only when at
                                            // least one syllabus is saved; otherwise the final
                                            // else falls back to the level grid.
                                            selectedLevelFinal = wonderPubSharedPrefs.getUserLevelPref();
                                            if (wonderPubSharedPrefs.getUserSyllabusPref().size() > 0) {
                                                selectedSyllabusFinal = wonderPubSharedPrefs.getUserSyllabusPref().get(0);
                                            }
                                            setGradeDataToGrid();
                                        } else {
                                            setLevelDataToGrid();

                                        }
                                    }
                                    stepProgressBar.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onWSResultFailed(String failedMessage, int requestCode) {
                                loaderMain.smoothToHide();
                                // The issue layout covers the failure case too, with a server
                                // message instead of the connectivity one.
                                layoutIssue.setVisibility(View.VISIBLE);
                                textViewServerMessage.setText("Counld't connect to server, Please try after some time.");
                                Utils.showErrorToast(mContext, requestCode);
                            }
                        });
            } else {
                // Without a connection no request is made, and the grids stay empty behind the
                // issue layout.
                layoutIssue.setVisibility(View.VISIBLE);
                textViewServerMessage.setText("Please check your internet connection.");
            }
        } catch (Exception e) {
            loaderMain.smoothToHide();
            e.printStackTrace();
        }

    }

    /**
     * Switches the screen to step 3 and rebuilds the grade grid from every saved syllabus and
     * selectedLevelFinal. Every flag starts false, and gradeList is passed to the adapter as its
     * selection.
     */
    private void setGradeDataToGrid() {
        try {
            btnClear.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setText("Back");
            recyclerViewLevel.setVisibility(View.GONE);
            recyclerViewSyllabus.setVisibility(View.GONE);
            recyclerViewGrade.setVisibility(View.VISIBLE);
            stepProgressBar.setStep(3);
            progressbarTextView.setText("Step 3 of 3");
            textViewTitleLevel.setText("Select Level 3");
            // The stage tag is what onClick reads to know that step 3 is showing.
            textViewTitleLevelStage.setTag("Grade");
            btnNext.setText("Submit");

            alGradeName = new ArrayList<>();
            ArrayList alTemp = new ArrayList<>();
            // With no saved syllabus, alGradeName stays empty and an empty grid is shown.
            if (wonderPubSharedPrefs.getUserSyllabusPref().size() == 0) {

            } else {
                if (wonderPubSharedPrefs.getUserSyllabusPref().size() == 1) {
                    // The first entry from getGradeNames is dropped before sorting, as for the
                    // level and syllabus lists. Collections.sort orders strings character by
                    // character, so grades "9" and "10" come out as "10", "9".
                    alGradeName = BookInfoParser.getGradeNames(arrayAllFilterData, selectedLevelFinal,
                            wonderPubSharedPrefs.getUserSyllabusPref().get(0));
                    alGradeName.remove(0);
                    Collections.sort(alGradeName);
                } else {
                    // With several syllabi, each syllabus's grades (first entry dropped) are
                    // collected into alTemp and then sorted together. Names shared between syllabi
                    // stay repeated until the set below; for example, [6,7] and [7,8] give
                    // [6,7,7,8].
                    for (int i = 0; i < wonderPubSharedPrefs.getUserSyllabusPref().size(); i++) {
                        alGradeName = BookInfoParser.getGradeNames(arrayAllFilterData, selectedLevelFinal,
                                wonderPubSharedPrefs.getUserSyllabusPref().get(i));
                        alGradeName.remove(0);
                        alTemp.addAll(alGradeName);
                        // Clearing after each copy means the loop ends with alGradeName empty, so
                        // the addAll after the loop fills it with the combined grades alone.
                        alGradeName.clear();
                    }
                    alGradeName.addAll(alTemp);
                    Collections.sort(alGradeName);
                }

            }


            // A new adapter is made on every build, and the grade handlers reach it through this
            // field.
            userPrefSelectGradeAdapter = new UserPrefsSelectGradeAdapter(mContext, this);
            gradeListComplete.clear();
            for (int i = 0; i < alGradeName.size(); i++) {

                MutableTextFlag syllabusItem = new MutableTextFlag();
                syllabusItem.setText(alGradeName.get(i));
                syllabusItem.setFlag(false);
                gradeListComplete.add(syllabusItem);

            }
            // Duplicates are removed through a LinkedHashSet. The list handed to the adapter keeps
            // the sorted order. Example: [6,7,7,8] becomes [6,7,8].
            Set<String> set = new LinkedHashSet<>();
            set.addAll(alGradeName);

            alGradeName.clear();
            alGradeName.addAll(set);

            userPrefSelectGradeAdapter.setGradeData(alGradeName, gradeList);
            recyclerViewGrade.setAdapter(userPrefSelectGradeAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws step 1 with the level names and highlights selectedLevelFinal. Back is shown only in
     * change mode. When no filter data has arrived, only the step bar and its text are updated.
     */
    private void setLevelDataToGrid() {
        if (comingFor.equalsIgnoreCase("change")) {
            btnBack.setText("Back");
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setText("Back");
            btnBack.setVisibility(View.INVISIBLE);
        }

        try {
            stepProgressBar.setStep(1);
            progressbarTextView.setText("Step 1 of 3");
            if (arrayAllFilterData != null) {
                alLevelName = new ArrayList<>();
                alLevelName = BookInfoParser.getLevelNames(arrayAllFilterData);
                userPrefSelectLevelAdapter = new UserPrefSelectLevelAdapter(mContext, this);
                // The first name from getLevelNames is not offered as a choice.
                alLevelName.remove(0);
                userPrefSelectLevelAdapter.setLevelData(alLevelName, selectedLevelFinal);
                recyclerViewLevel.setAdapter(userPrefSelectLevelAdapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws step 2 from the syllabus names for the saved level, with every flag false and
     * syllabusList passed as the adapter's selection. It reads the level from WonderPrefs rather
     * than from selectedLevelFinal, so callers must save the level first.
     */
    private void setSyllabusDataToGrid() {
        try {
            stepProgressBar.setStep(2);
            progressbarTextView.setText("Step 2 of 3");
            recyclerViewLevel.setVisibility(View.GONE);
            recyclerViewSyllabus.setVisibility(View.VISIBLE);
            // Clear stays hidden on this step even though its label is set below.
            btnClear.setVisibility(View.INVISIBLE);
            btnBack.setText("Back");
            btnBack.setVisibility(View.VISIBLE);
            textViewTitleLevel.setText("Select Level 2");
            textViewTitleLevelStage.setTag("Syllabus");
            btnClear.setText("Clear");

            alSyllabusName = new ArrayList<>();
            alSyllabusName = BookInfoParser.getSyllabusNames(arrayAllFilterData, wonderPubSharedPrefs.getUserLevelPref());
            userPrefSelectSyllabusAdapter = new UserPrefsSelectSyllabusAdapter(mContext, this);
            alSyllabusName.remove(0);
            Collections.sort(alSyllabusName);

            syllabusListComplete.clear();
            for (int i = 0; i < alSyllabusName.size(); i++) {

                MutableTextFlag syllabusItem = new MutableTextFlag();
                syllabusItem.setText(alSyllabusName.get(i));
                syllabusItem.setFlag(false);
                syllabusListComplete.add(syllabusItem);

            }
            btnNext.setText("Next");
            userPrefSelectSyllabusAdapter.setSyllabusData(alSyllabusName, syllabusList);
            recyclerViewSyllabus.setAdapter(userPrefSelectSyllabusAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // In change mode the screen just closes and no result is set; left on the grade step,
            // it stores the grade shown there, which that step holds only in gradeList. In set
            // mode the caller gets RESULT_OK with PRE_STATUS "notDone", so leaving is reported as
            // an unfinished setup.
            if (comingFor.equalsIgnoreCase("change")) {
                if (recyclerViewGrade.getVisibility() == View.VISIBLE) wonderPubSharedPrefs.setUserGradePref(gradeList);

                // Both branches finish the activity. The super call also runs, but only when a
                // syllabus and a grade are both saved.
                if (wonderPubSharedPrefs.getUserSyllabusPref().size() > 0 &&
                        wonderPubSharedPrefs.getUserGradePref().size() > 0) {
                    finish();
                    super.onBackPressed();
                }else
                    finish();

            } else {

                Intent intent = new Intent();
                intent.putExtra("PRE_STATUS", "notDone");
                setResult(Activity.RESULT_OK, intent);
                finish();
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the three buttons. Back and Next decide the current step from the stage tag and the
     * Back or Next label; Clear instead checks which grid is visible.
     */
    @OnClick({R.id.btnBack, R.id.btnClear, R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnClear:
                try {
                    // Clear always greys out Next first, then resets whichever step is showing if
                    // that step has a saved choice.
                    btnNext.setEnabled(false);
                    btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_grey));
                    btnNext.setTextColor(ContextCompat.getColor(this, R.color.lightGrey));
                    // Clearing step 2 empties both the working and the saved syllabus lists, then
                    // redraws the grid with nothing flagged.
                    if (recyclerViewSyllabus.getVisibility() == View.VISIBLE
                            && wonderPubSharedPrefs.getUserSyllabusPref() != null && wonderPubSharedPrefs.getUserSyllabusPref().size() > 0) {
                        syllabusList.clear();
                        syllabusListComplete.clear();
                        wonderPubSharedPrefs.setUserSyllabusPref(syllabusList);
                        setSyllabusDataToGrid();

                    } else if (recyclerViewGrade.getVisibility() == View.VISIBLE
                            && wonderPubSharedPrefs.getUserGradePref() != null && wonderPubSharedPrefs.getUserGradePref().size() > 0
                            && wonderPubSharedPrefs.getUserSyllabusPref().size() > 0) {

                        // Clearing step 3 empties the working and saved grade lists, then redraws
                        // the grade grid from the saved syllabi.
                        gradeList.clear();
                        gradeListComplete.clear();
                        wonderPubSharedPrefs.setUserGradePref(gradeList);
                        setGradeDataToGrid();
                    } else {

                        Toast.makeText(this, "Nothing selected.", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnBack:
                try {
                    // Back from step 2: Next is enabled when a level is saved, and step 1 is shown
                    // with its grid rebuilt around the saved level.
                    if (btnBack.getText().toString().equalsIgnoreCase("Back") &&
                            textViewTitleLevelStage.getTag().toString().contains("Syllabus")) {


                        if (wonderPubSharedPrefs.getUserLevelPref() != null && wonderPubSharedPrefs.getUserLevelPref().isEmpty()) {
                            btnNext.setEnabled(false);
                            btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_grey));
                            btnNext.setTextColor(ContextCompat.getColor(this, R.color.lightGrey));
                        } else {

                            btnNext.setEnabled(true);
                            btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tags_selected_boundary));
                            btnNext.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        recyclerViewLevel.setVisibility(View.VISIBLE);
                        recyclerViewSyllabus.setVisibility(View.GONE);

                        btnBack.setVisibility(View.VISIBLE);
                        btnClear.setVisibility(View.INVISIBLE);
                        textViewTitleLevel.setText("Select Level 1");
                        textViewTitleLevelStage.setTag("Level");
                        btnNext.setText("Next");
                        selectedLevelFinal = wonderPubSharedPrefs.getUserLevelPref();
                        setLevelDataToGrid();
                    } else if (btnBack.getText().toString().equalsIgnoreCase("Back") &&
                            textViewTitleLevelStage.getTag().toString().contains("Grade")) {

                        // Back from step 3 drops the grade choice, both working and saved, and
                        // then shows step 2 rebuilt from the saved syllabi. Next is enabled there
                        // if a syllabus is saved.
                        if (wonderPubSharedPrefs.getUserSyllabusPref() != null && wonderPubSharedPrefs.getUserSyllabusPref().size() == 0) {
                            btnNext.setEnabled(false);
                            btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_grey));
                            btnNext.setTextColor(ContextCompat.getColor(this, R.color.lightGrey));
                        } else {

                            btnNext.setEnabled(true);
                            btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tags_selected_boundary));
                            btnNext.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        gradeList.clear();
                        gradeListComplete.clear();
                        wonderPubSharedPrefs.setUserGradePref(gradeList);
                        // setGradeDataToGrid runs before the switch to step 2 below, so the grade
                        // grid is rebuilt and then hidden again.
                        setGradeDataToGrid();

                        stepProgressBar.setStep(2);
                        recyclerViewLevel.setVisibility(View.GONE);
                        recyclerViewSyllabus.setVisibility(View.VISIBLE);
                        recyclerViewGrade.setVisibility(View.GONE);
                        textViewTitleLevel.setText("Select Level 2");
                        textViewTitleLevelStage.setTag("Syllabus");
                        btnNext.setText("Next");
                        // syllabusList is reloaded from WonderPrefs, so taps on step 2 carry on
                        // from the saved syllabus.
                        syllabusList = wonderPubSharedPrefs.getUserSyllabusPref();
                        setSyllabusDataToGrid();
                    } else {
                        // On step 1, or with any other tag, Back closes the screen without setting
                        // a result.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_next:
                Log.e("TAG", "It Reached here");
                try {
                    // Next on step 1 needs a saved level. It logs an event and moves to step 2,
                    // restoring the saved syllabi in change mode or building an unselected grid
                    // otherwise.
                    if (btnNext.getText().toString().equalsIgnoreCase("next") &&
                            textViewTitleLevelStage.getTag().toString().contains("Level")
                            && !wonderPubSharedPrefs.getUserLevelPref().isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "User_Preference_Selection");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Settings");
                        mFirebaseAnalytics.logEvent("SET_PREFERENCE_LEVEL_SET", bundle);

                        // On the new step, Next starts enabled only when a syllabus is already
                        // saved.
                        if (wonderPubSharedPrefs.getUserSyllabusPref() != null && wonderPubSharedPrefs.getUserSyllabusPref().size() == 0) {
                            btnNext.setEnabled(false);
                            btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_grey));
                            btnNext.setTextColor(ContextCompat.getColor(this, R.color.lightGrey));
                        } else {

                            btnNext.setEnabled(true);
                            btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tags_selected_boundary));
                            btnNext.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }

                        if (comingFor.equalsIgnoreCase("change")) {
                            syllabusList = wonderPubSharedPrefs.getUserSyllabusPref();
                            onSyllabusSelectedChange(syllabusList);

                        } else {
                            selectedLevelFinal = wonderPubSharedPrefs.getUserLevelPref();
                            setSyllabusDataToGrid();
                        }
                    } else if (btnNext.getText().toString().equalsIgnoreCase("next") &&
                            textViewTitleLevelStage.getTag().toString().contains("Syllabus")
                            && wonderPubSharedPrefs.getUserSyllabusPref().size() > 0) {

                        // Next on step 2 needs a saved syllabus. It logs an event and moves to
                        // step 3, restoring the saved grade in change mode or building the grid
                        // with gradeList otherwise.
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "User_Preference_Selection");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Settings");
                        mFirebaseAnalytics.logEvent("SET_PREFERENCE_SYLLABUS_SET", bundle);

                        if (wonderPubSharedPrefs.getUserGradePref() != null && wonderPubSharedPrefs.getUserGradePref().size() == 0) {
                            btnNext.setEnabled(false);
                            btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_grey));
                            btnNext.setTextColor(ContextCompat.getColor(this, R.color.lightGrey));
                        } else {

                            btnNext.setEnabled(true);
                            btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tags_selected_boundary));
                            btnNext.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }

                        if (comingFor.equalsIgnoreCase("change")) {
                            // The level and first syllabus are reloaded from WonderPrefs, so
                            // onGradeSelectedChange builds its grades for the saved combination.
                            gradeList = wonderPubSharedPrefs.getUserGradePref();
                            selectedLevelFinal = wonderPubSharedPrefs.getUserLevelPref();
                            if (wonderPubSharedPrefs.getUserSyllabusPref().size() > 0) {
                                selectedSyllabusFinal = wonderPubSharedPrefs.getUserSyllabusPref().get(0);
                            }
                            onGradeSelectedChange(gradeList);
                        } else {
                            selectedLevelFinal = wonderPubSharedPrefs.getUserLevelPref();
                            if (wonderPubSharedPrefs.getUserSyllabusPref().size() > 0) {
                                selectedSyllabusFinal = wonderPubSharedPrefs.getUserSyllabusPref().get(0);
                            }
                            setGradeDataToGrid();
                        }

                    } else if (btnNext.getText().toString().equalsIgnoreCase("Submit")) {
                        // Submit ends the flow the same way in both modes: RESULT_OK with
                        // PRE_STATUS "done".
                        btnNext.setEnabled(true);
                        btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner));
                        btnNext.setTextColor(ContextCompat.getColor(this, R.color.white));

                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "User_Preference_Selection");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Settings");
                        mFirebaseAnalytics.logEvent("SET_PREFERENCE_DONE", bundle);


                        // The grade choice is written to preferences for keeps here (and when change
                        // mode is left on this step), because each grade tap resets it to empty.
                        wonderPubSharedPrefs.setUserGradePref(gradeList);
                        isSubmit = true;

                        if (comingFor.equalsIgnoreCase("change")) {

                            Intent intent = new Intent();
                            intent.putExtra("PRE_STATUS", "done");
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        } else {

                            Intent intent = new Intent();
                            intent.putExtra("PRE_STATUS", "done");
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        }

                    } else {
                        // Reached when the current step's required choice is missing, for example
                        // Next on step 2 with no syllabus saved.
                        Toast.makeText(this, "Please select your preference.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Gives all three grids a two-column GridLayoutManager and turns off their nested scrolling.
     */
    private void setUpView() {
        try {
            recyclerViewLevel.setLayoutManager(new GridLayoutManager(mContext, 2));
            recyclerViewLevel.setNestedScrollingEnabled(false);
            recyclerViewSyllabus.setLayoutManager(new GridLayoutManager(mContext, 2));
            recyclerViewSyllabus.setNestedScrollingEnabled(false);
            recyclerViewGrade.setLayoutManager(new GridLayoutManager(mContext, 2));
            recyclerViewGrade.setNestedScrollingEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a level tap. It saves the level as both the level preference and the last level
     * search, enables Next, and wipes the saved syllabus and grade choices, since those lists were
     * built for a level. Tapping the same level again clears them as well. The highlight is
     * refreshed on the adapter made by the last level grid build.
     */
    public void onLevelSelected(String bookTagName) {
        try {
            btnNext.setEnabled(true);
            wonderPubSharedPrefs.setUserLevelPref(bookTagName);
            wonderPubSharedPrefs.setLastLevelSearch(bookTagName);
            selectedLevelFinal = bookTagName;
            syllabusList.clear();
            btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tags_selected_boundary));
            btnNext.setTextColor(ContextCompat.getColor(this, R.color.white));
            syllabusListComplete.clear();
            wonderPubSharedPrefs.setUserSyllabusPref(syllabusList);
            gradeList.clear();
            gradeListComplete.clear();
            wonderPubSharedPrefs.setUserGradePref(gradeList);
            userPrefSelectLevelAdapter.setLevelData(alLevelName, bookTagName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change-mode entry to step 1. It rebuilds the level grid with bookTagName highlighted and
     * enables Next without a tap. Unlike onLevelSelected, it leaves the saved syllabus and grade
     * choices alone.
     */
    public void onLevelSelectedChange(String bookTagName) {
        try {

            stepProgressBar.setStep(1);
            progressbarTextView.setText("Step 1 of 3");
            btnNext.setEnabled(true);
            btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tags_selected_boundary));
            btnNext.setTextColor(ContextCompat.getColor(this, R.color.white));
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setText("Back");
            btnNext.setText("Next");
            alLevelName = new ArrayList<>();
            alLevelName = BookInfoParser.getLevelNames(arrayAllFilterData);
            userPrefSelectLevelAdapter = new UserPrefSelectLevelAdapter(mContext, this);
            alLevelName.remove(0);
            userPrefSelectLevelAdapter.setLevelData(alLevelName, bookTagName);
            recyclerViewLevel.setAdapter(userPrefSelectLevelAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-choice toggle for a syllabus tap at an adapter position. Example: with ["A"], tapping
     * "a" (case ignored) unflags it and leaves []; tapping "B" instead removes "A", flags the
     * position and gives ["B"]. The result is saved, the saved grades are cleared, and the adapter
     * is refreshed.
     */
    public void onSyllabusSelected(String bookTagName, int position) {


        try {

            if (syllabusList != null && !syllabusList.isEmpty() && syllabusList.size() != -1 && syllabusList.get(0).equalsIgnoreCase(bookTagName)) {
                syllabusListComplete.get(position).setFlag(false);
                if (syllabusList.get(0).equalsIgnoreCase(bookTagName)) {
                    syllabusList.remove(0);
                }
            } else {

                if (syllabusList != null && !syllabusList.isEmpty() && syllabusList.size() > -1) {
                    syllabusList.remove(0);

                }

                syllabusListComplete.get(position).setFlag(true);
                syllabusList.add(bookTagName);

            }
            btnBack.setText("Back");
            wonderPubSharedPrefs.setUserSyllabusPref(syllabusList);
            // Next follows the saved list: it is enabled when a syllabus is chosen and greyed when
            // the tap left none. The chosen syllabus is also stored as the last syllabus search.
            if (wonderPubSharedPrefs.getUserSyllabusPref().size() > 0) {
                wonderPubSharedPrefs.setLastSyllabusSearch(wonderPubSharedPrefs.getUserSyllabusPref().get(0));
                btnNext.setEnabled(true);
                btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.tags_selected_boundary));
                btnNext.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                btnNext.setEnabled(false);
                btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_grey));
                btnNext.setTextColor(ContextCompat.getColor(this, R.color.lightGrey));
            }
            // Any grade picked earlier belonged to the old syllabus choice, so the grade choice is
            // reset in both places.
            gradeList.clear();
            gradeListComplete.clear();
            wonderPubSharedPrefs.setUserGradePref(gradeList);
            if (wonderPubSharedPrefs.getUserSyllabusPref().size() > 0) {
                selectedSyllabusFinal = wonderPubSharedPrefs.getUserSyllabusPref().get(0);
            }
            btnNext.setText("Next");
            userPrefSelectSyllabusAdapter.setSyllabusData(alSyllabusName, syllabusList);
            userPrefSelectSyllabusAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change-mode entry to step 2. It rebuilds the syllabus grid for the saved level, passes
     * bookTagName as the adapter's selection, and enables Next without a tap.
     */
    public void onSyllabusSelectedChange(List<String> bookTagName) {
        try {
            btnNext.setEnabled(true);
            stepProgressBar.setStep(2);
            progressbarTextView.setText("Step 2 of 3");
            recyclerViewLevel.setVisibility(View.GONE);
            recyclerViewSyllabus.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.INVISIBLE);
            btnBack.setText("Back");
            btnBack.setVisibility(View.VISIBLE);
            textViewTitleLevel.setText("Select Level 2");
            textViewTitleLevelStage.setTag("Syllabus");
            btnNext.setText("Next");


            alSyllabusName = new ArrayList<>();
            alSyllabusName = BookInfoParser.getSyllabusNames(arrayAllFilterData, wonderPubSharedPrefs.getUserLevelPref());
            userPrefSelectSyllabusAdapter = new UserPrefsSelectSyllabusAdapter(mContext, this);
            alSyllabusName.remove(0);
            Collections.sort(alSyllabusName);

            syllabusListComplete.clear();
            for (int i = 0; i < alSyllabusName.size(); i++) {

                MutableTextFlag syllabusItem = new MutableTextFlag();
                syllabusItem.setText(alSyllabusName.get(i));


                // Each name's flag comes from comparing it with bookTagName. With a one-name list,
                // only the matching entry is flagged, case ignored.
                for (int j = 0; j < bookTagName.size(); j++) {
                    if (bookTagName.get(j).equalsIgnoreCase(alSyllabusName.get(i))) {
                        syllabusItem.setFlag(true);
                    } else {
                        syllabusItem.setFlag(false);
                    }
                }
                syllabusListComplete.add(syllabusItem);
            }


            userPrefSelectSyllabusAdapter.setSyllabusData(alSyllabusName, bookTagName);
            recyclerViewSyllabus.setAdapter(userPrefSelectSyllabusAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change-mode entry to step 3. It builds the grade list the same way as setGradeDataToGrid
     * (saved syllabi, selectedLevelFinal, first entries dropped, sorted, deduplicated), but gives
     * the adapter bookTagName as its selection and enables Next at once.
     */
    public void onGradeSelectedChange(List<String> bookTagName) {
        try {
            btnNext.setEnabled(true);
            recyclerViewLevel.setVisibility(View.GONE);
            recyclerViewSyllabus.setVisibility(View.GONE);
            recyclerViewGrade.setVisibility(View.VISIBLE);
            stepProgressBar.setStep(3);
            progressbarTextView.setText("Step 3 of 3");
            btnClear.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setText("Back");
            textViewTitleLevel.setText("Select Level 3");
            textViewTitleLevelStage.setTag("Grade");
            btnNext.setText("Submit");
            alGradeName = new ArrayList<>();
            ArrayList alTemp = new ArrayList<>();
            if (wonderPubSharedPrefs.getUserSyllabusPref().size() == 0) {

            } else {
                if (wonderPubSharedPrefs.getUserSyllabusPref().size() == 1) {
                    alGradeName = BookInfoParser.getGradeNames(arrayAllFilterData, selectedLevelFinal,
                            wonderPubSharedPrefs.getUserSyllabusPref().get(0));
                    alGradeName.remove(0);
                    Collections.sort(alGradeName);
                } else {
                    for (int i = 0; i < wonderPubSharedPrefs.getUserSyllabusPref().size(); i++) {
                        alGradeName = BookInfoParser.getGradeNames(arrayAllFilterData, selectedLevelFinal,
                                wonderPubSharedPrefs.getUserSyllabusPref().get(i));
                        alGradeName.remove(0);
                        alTemp.addAll(alGradeName);
                        alGradeName.clear();
                    }
                    alGradeName.addAll(alTemp);
                    Collections.sort(alGradeName);
                }

            }


            userPrefSelectGradeAdapter = new UserPrefsSelectGradeAdapter(mContext, this);
            gradeListComplete.clear();
            for (int i = 0; i < alGradeName.size(); i++) {

                MutableTextFlag syllabusItem = new MutableTextFlag();
                syllabusItem.setText(alGradeName.get(i));

                // As on step 2, with a one-name list only the matching grade is flagged.
                for (int j = 0; j < bookTagName.size(); j++) {
                    if (bookTagName.get(j).equalsIgnoreCase(alGradeName.get(i))) {
                        syllabusItem.setFlag(true);
                    } else {
                        syllabusItem.setFlag(false);
                    }
                }
                gradeListComplete.add(syllabusItem);

            }
            Set<String> set = new LinkedHashSet<>();
            set.addAll(alGradeName);

            alGradeName.clear();
            alGradeName.addAll(set);
            userPrefSelectGradeAdapter.setGradeData(alGradeName, bookTagName);
            recyclerViewGrade.setAdapter(userPrefSelectGradeAdapter);
            // The saved grade preference is cleared once the grid has been built from bookTagName.
            // The restored choice survives only in the list passed in, and Submit (or leaving this
            // step in change mode) stores it again from gradeList.
            wonderPubSharedPrefs.setUserGradePref(empty);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-choice toggle for a grade tap, following the same rules as onSyllabusSelected: the
     * same name (case ignored) unselects it, and any other name replaces it. The choice is saved,
     * read back to set selectedGradeFinal and the button, and then blanked below.
     */
    public void onGradeSelected(String bookTagName, int position) {


        try {
            // Next is enabled before the toggle and then set again from the toggle's result below.
            btnNext.setEnabled(true);
            progressbarTextView.setText("Step 3 of 3");
            if (gradeList != null && !gradeList.isEmpty() && gradeList.size() != -1 && gradeList.get(0).equalsIgnoreCase(bookTagName)) {
                gradeListComplete.get(position).setFlag(false);
                if (gradeList.get(0).equalsIgnoreCase(bookTagName)) {
                    gradeList.remove(0);
                }
            } else {

                if (gradeList != null && !gradeList.isEmpty() && gradeList.size() > -1) {
                    gradeList.remove(0);

                }

                gradeListComplete.get(position).setFlag(true);
                gradeList.add(bookTagName);

            }


            wonderPubSharedPrefs.setUserGradePref(gradeList);

            // With a grade chosen, the Submit button takes the gradient background; with none, it
            // is greyed and disabled.
            if (wonderPubSharedPrefs.getUserGradePref().size() > 0) {
                selectedGradeFinal = wonderPubSharedPrefs.getUserGradePref().get(0);

                btnNext.setEnabled(true);
                btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_gradient));
                btnNext.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                btnNext.setEnabled(false);
                btnNext.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_grey));
                btnNext.setTextColor(ContextCompat.getColor(this, R.color.lightGrey));
            }
            // The saved grade preference is reset to empty after every tap, so during step 3 the
            // selection lives only in gradeList; Submit, or leaving this step in change mode, writes
            // it back to preferences. Code that reads getUserGradePref while this step is open
            // sees an empty list.
            wonderPubSharedPrefs.setUserGradePref(empty);

            // The grade names are deduplicated again on every tap, and the adapter's list keeps
            // the sorted order.
            Set<String> set = new LinkedHashSet<>();
            set.addAll(alGradeName);

            alGradeName.clear();
            alGradeName.addAll(set);
            userPrefSelectGradeAdapter.setGradeData(alGradeName, gradeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
