/*
 * Drives a cascading filter dialog where a radio group picks a level (School, College, Competitive
 * Exams), then board, class and subject spinners narrow the records parsed by setupFilterData.
 * setupFilterData must run before the dialog is created, because startFilling builds the per-level
 * record lists and the three spinner backing lists that onCreateDialog fills with hints and binds
 * to adapters. Each pick clears the choices below it and rebuilds the next spinner's list from the
 * chosen level's records. Values held in Categories re-select the previous filter when the dialog
 * opens. Apply and Clear hand a FilterSelection from getFilterResult to the host activity.
 */
package com.android.whitelabels.Views.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.android.whitelabels.Views.Categories;
import com.android.wslibrary.models.FilterSelection;
import com.arihant.publication.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterDialogFragment extends AppCompatDialogFragment {

    private static final String TAG = "FilterDialogFragment";

    private static final String BOARD_HINT = "Select Exam";

    private static final String CLASS_HINT = "Select Class";

    private static final String SUBJECT_HINT = "Select Subject";

    /**
     * Host activity, cast in onAttach; several methods skip spinner updates when it is null.
     */
    FilterDialogInterface dialogInterface;

    JSONObject jsonobject;

    JSONArray jsonarray;

    HashMap<String, HashMap<String, List<String>>> stringHashMap;

    /**
     * Per-level record lists, rebuilt by startFilling; getListByLevel hands out these live lists.
     */
    List<FilterSelection> collegeCategoryList;

    List<FilterSelection> testPrepCategoryList;

    List<FilterSelection> schoolsCategoryList;

    /**
     * Backing lists shared with the three ArrayAdapters, so they are cleared and refilled in place
     * and followed by notifyDataSetChanged; assigning new lists after onCreateDialog would leave
     * the adapters showing the old ones.
     */
    List<String> syllabus_ListNew;

    List<String> grade_ListNew;

    List<String> subject_ListNew;

    Spinner boardSpinner;

    Spinner classSpinner;

    Spinner subjectSpinner;

    ArrayAdapter boardSpinnerAdapter;

    ArrayAdapter classSpinnerAdapter;

    ArrayAdapter subjectSpinnerAdapter;

    RadioGroup filterRadioGroup;

    /**
     * Current choices; null means no constraint, and "Show All" is turned into null by
     * getFilterResult.
     */
    String selectedSyllabus = "";
    String selectedClass = "";
    String selectedSubject = "";
    String selectedLevel = "";

    /**
     * Set by the Clear button and reset at the end of resetFilters; only the School radio branch
     * checks it.
     */
    boolean isResetFilter = false;

    /**
     * filterLoaderControl(true) is always called just before onDialogInteraction, by both buttons.
     */
    public interface FilterDialogInterface {

        void onDialogInteraction(FilterSelection category);

        void filterLoaderControl(boolean isLoading);
    }

    /**
     * Records with an empty or unknown level land in a throwaway list returned by getListByLevel,
     * so they are dropped.
     */
    private void filterCategoryList(FilterSelection category) {
        List<FilterSelection> lCategoryList = getListByLevel(category.getLevel());
        lCategoryList.add(category);
    }

    /**
     * Matching is case-sensitive; a null, empty or unknown level yields a fresh empty list, so
     * callers can iterate or add without a null check.
     */
    private List<FilterSelection> getListByLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return new ArrayList<>();
        }
        switch (level) {
            case "College":
                return collegeCategoryList;
            case "School":
                return schoolsCategoryList;
            case "Competitive Exams":
                return testPrepCategoryList;
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Rebuilds the class list for the chosen board within the selected level. Grades of matching
     * records are deduplicated, sorted and prefixed with "Show All", e.g. grades "10", "9", "10"
     * under School give ["Show All", "9", "10"].
     */
    private void onBoardSelected(String boardSelected) {
        selectedSyllabus = boardSelected;

        if (selectedSyllabus.equalsIgnoreCase("Show All")) {
            selectedSubject = null;
            selectedClass = null;
            grade_ListNew.clear();
            subject_ListNew.clear();
            classSpinnerAdapter.notifyDataSetChanged();
            subjectSpinnerAdapter.notifyDataSetChanged();
            classSpinner.setEnabled(false);
            subjectSpinner.setEnabled(false);
            return;
        }

        selectedSubject = null;
        selectedClass = null;

        List<String> gradeList = new ArrayList<>();

        // With no level there are no records to search, so the class and subject lists are left as
        // they were.
        if (TextUtils.isEmpty(selectedLevel)) {
            return;
        }

        for (FilterSelection category : getListByLevel(selectedLevel)) {
            if (category.getSyllabus().equalsIgnoreCase(boardSelected)) {
                gradeList.add(category.getGrade());
            }
        }

        grade_ListNew.clear();

        if (!gradeList.isEmpty()) {
            // The HashSet drops duplicates; its order does not matter because the list is sorted
            // next.
            grade_ListNew.addAll(new HashSet<>(gradeList));

            if (selectedLevel.equalsIgnoreCase("School")) {
                sortClassList(grade_ListNew);
            } else {
                Collections.sort(grade_ListNew);
            }

            grade_ListNew.add(0, "Show All");
        }

        // When the board equals the previously applied one, re-selects the previous class; the
        // class spinner's listener then runs onClassSelected, continuing the restore.
        if (Categories.inputGrade != null && selectedSyllabus.equalsIgnoreCase(Categories.inputSyllabus)) {
            for (int i = 0; i < grade_ListNew.size(); i++) {
                if (grade_ListNew.get(i).equalsIgnoreCase(Categories.inputGrade)) {
                    classSpinner.setSelection(i);
                }
            }
        } else {
            // If no record matched, a hint entry keeps the class spinner from being empty.
            if (grade_ListNew.isEmpty()) {
                grade_ListNew.add("Select Class");
            } else {
                classSpinnerAdapter.notifyDataSetChanged();
                classSpinner.setSelection(0);
            }
        }

        // Subjects stay at the hint until a class is chosen.
        subject_ListNew.clear();
        subject_ListNew.add("Select Subject");

        if (dialogInterface != null) {
            selectedSubject = null;
            subjectSpinner.setEnabled(false);
            subjectSpinner.setFocusable(false);

            // More than one entry means at least one real grade besides "Show All"; a hint-only
            // list keeps the spinner disabled.
            if (grade_ListNew.size() > 1) {
                classSpinner.setEnabled(true);
                classSpinner.setFocusable(true);
            }
            classSpinnerAdapter.notifyDataSetChanged();
            subjectSpinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects subjects of records matching the level, the board and this class, deduplicated,
     * sorted alphabetically and prefixed with "Show All". When nothing matches, the list holds
     * only the subject hint.
     */
    private void onClassSelected(String classSelected) {
        selectedClass = classSelected;
        selectedSubject = null;
        List<String> subjectList = new ArrayList<>();
        for (FilterSelection category : getListByLevel(selectedLevel)) {
            if (category.getSyllabus().equalsIgnoreCase(selectedSyllabus)
                    && category.getGrade().equalsIgnoreCase(classSelected)) {
                subjectList.add(category.getSubject());
            }
        }

        subject_ListNew.clear();
        if (!subjectList.isEmpty()) {
            subject_ListNew.addAll(new HashSet<>(subjectList));
            Collections.sort(subject_ListNew);
            subject_ListNew.add(0, "Show All");
        } else {
            if (subject_ListNew.isEmpty()) {
                subject_ListNew.add("Select Subject");
            }
        }
        // Resets to the first entry before the previous subject may be restored below.
        subjectSpinner.setSelection(0);

        // Restores the previously applied subject only when the chosen class equals the previously
        // applied class.
        if (Categories.inputSubject != null && selectedClass.equalsIgnoreCase(Categories.inputGrade)) {
            for (int i = 0; i < subject_ListNew.size(); i++) {
                if (subject_ListNew.get(i).equalsIgnoreCase(Categories.inputSubject)) {
                    subjectSpinner.setSelection(i);
                }
            }
        }

        if (dialogInterface != null) {
            subjectSpinnerAdapter.notifyDataSetChanged();
            if (subject_ListNew.size() > 1) {
                subjectSpinner.setEnabled(true);
                subjectSpinner.setFocusable(true);
            }
        }
    }

    /**
     * Starts the cascade: clears every lower choice, then fills the board list from all records of
     * the level, deduplicated, sorted and prefixed with "Show All".
     */
    private void onLevelSelected(String levelSelected) {
        selectedLevel = levelSelected;
        selectedSubject = null;
        selectedClass = null;
        selectedSyllabus = null;
        List<String> boardList = new ArrayList<>();

        for (FilterSelection category : getListByLevel(levelSelected)) {
            boardList.add(category.getSyllabus());
        }

        syllabus_ListNew.clear();
        syllabus_ListNew.addAll(new HashSet<>(boardList));
        Collections.sort(syllabus_ListNew);
        syllabus_ListNew.add(0, "Show All");
        // "Show All" was just added, so the list is never empty here and the board spinner is
        // always enabled.
        boardSpinner.setEnabled(!syllabus_ListNew.isEmpty());
        boardSpinner.setFocusable(!syllabus_ListNew.isEmpty());


        if (dialogInterface != null) {
            // Restores the previous board when this level equals the previously applied level;
            // otherwise shows the first entry and returns the class and subject spinners to their
            // hint state.
            if (Categories.inputSyllabus != null && selectedLevel.equalsIgnoreCase(Categories.inputLevel)) {
                for (int i = 0; i < syllabus_ListNew.size(); i++) {
                    if (syllabus_ListNew.get(i).equalsIgnoreCase(Categories.inputSyllabus)) {
                        boardSpinner.setSelection(i);
                    }
                }
            } else {
                boardSpinnerAdapter.notifyDataSetChanged();
                boardSpinner.setSelection(0);
                refreshValuesView();
            }
        }
    }

    /**
     * Returns class and subject to a single hint entry with no choice; the spinners are updated
     * and disabled only when a host is attached.
     */
    private void refreshValuesView() {
        grade_ListNew.clear();
        subject_ListNew.clear();
        grade_ListNew.add("Select Class");
        subject_ListNew.add("Select Subject");
        selectedClass = null;
        selectedSubject = null;
        if (dialogInterface != null) {
            classSpinnerAdapter.notifyDataSetChanged();
            subjectSpinnerAdapter.notifyDataSetChanged();
            classSpinner.setEnabled(false);
            classSpinner.setFocusable(false);
            subjectSpinner.setFocusable(false);
            subjectSpinner.setEnabled(false);
        }
    }

    /**
     * Returns the dialog to its initial state with every choice null, so the following
     * getFilterResult yields an empty filter. clearCheck reports a checked id of -1 to the radio
     * listener, which matches none of its branches.
     */
    private void resetFilters() {
        syllabus_ListNew.clear();
        grade_ListNew.clear();
        subject_ListNew.clear();
        syllabus_ListNew.add(BOARD_HINT);
        grade_ListNew.add(CLASS_HINT);
        subject_ListNew.add(SUBJECT_HINT);
        filterRadioGroup.clearCheck();
        boardSpinnerAdapter.notifyDataSetChanged();
        classSpinnerAdapter.notifyDataSetChanged();
        subjectSpinnerAdapter.notifyDataSetChanged();
        boardSpinner.setEnabled(false);
        boardSpinner.setFocusable(false);
        classSpinner.setEnabled(false);
        classSpinner.setFocusable(false);
        subjectSpinner.setEnabled(false);
        subjectSpinner.setFocusable(false);
        selectedLevel = null;
        selectedSyllabus = null;
        selectedClass = null;
        selectedSubject = null;
        isResetFilter = false;
    }

    /**
     * Maps "Show All" to null for each field, overwriting the fields themselves. E.g. School,
     * "Show All", null, null gives level School and no other constraint.
     */
    private FilterSelection getFilterResult() {
        FilterSelection lCategory = new FilterSelection();
        if (selectedLevel != null && selectedLevel.equalsIgnoreCase("Show All")) {
            selectedLevel = null;
        }

        if (selectedSyllabus != null && selectedSyllabus.equalsIgnoreCase("Show All")) {
            selectedSyllabus = null;
        }

        if (selectedClass != null && selectedClass.equalsIgnoreCase("Show All")) {
            selectedClass = null;
        }

        if (selectedSubject != null && selectedSubject.equalsIgnoreCase("Show All")) {
            selectedSubject = null;
        }

        lCategory.setLevel(selectedLevel);
        lCategory.setSyllabus(selectedSyllabus);
        lCategory.setGrade(selectedClass);
        lCategory.setSubject(selectedSubject);
        return lCategory;
    }

    /**
     * Compares grades as numbers so "9" sorts before "10", where string order would put "10"
     * first. A non-numeric grade makes the comparator throw; the exception is logged and the
     * grades are not numerically ordered. The list is sorted in place, and the caller ignores the
     * return value.
     */
    private List<String> sortClassList(List<String> classList) {
        try {
            Collections.sort(classList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return (new BigDecimal(o1)).compareTo(new BigDecimal(o2));
                }
            });
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException", e);
        }

        return classList;
    }

    /**
     * Parses the "results" array; optString turns a missing level, syllabus, grade or subject into
     * an empty string. The level lists are created anew on each call, while a null argument leaves
     * them as they were. Records parsed before a JSONException are kept. The spinner backing lists
     * are recreated at the end whatever the input.
     */
    private void startFilling(JSONObject jsonobject) {
        this.jsonobject = jsonobject;
        if (jsonobject != null) {
            try {

                schoolsCategoryList = new ArrayList<>();
                collegeCategoryList = new ArrayList<>();
                testPrepCategoryList = new ArrayList<>();

                stringHashMap = new HashMap<>();

                jsonarray = this.jsonobject.getJSONArray("results");
                for (int i = 0; i < jsonarray.length(); i++) {
                    FilterSelection category = new FilterSelection();
                    // The jsonobject field is reused for each array element, so after the loop it
                    // holds the last record.
                    this.jsonobject = jsonarray.getJSONObject(i);
                    category.setLevel(this.jsonobject.optString("level"));
                    category.setSyllabus(this.jsonobject.optString("syllabus"));
                    category.setGrade(this.jsonobject.optString("grade"));
                    category.setSubject(this.jsonobject.optString("subject"));
                    filterCategoryList(category);
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
        }
        syllabus_ListNew = new ArrayList<>();
        grade_ListNew = new ArrayList<>();
        subject_ListNew = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement FilterDialogInterface.
        dialogInterface = (FilterDialogInterface) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), com.razorpay.R.style.ThemeOverlay_AppCompat_Dialog);
        //set content
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_dialog_view);

        //set layout params
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dialog width is 90% of the screen width, e.g. 1080 px gives 972 px.
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.9f);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        //cast views
        boardSpinner = (Spinner) dialog.findViewById(R.id.boardSpinner);
        classSpinner = (Spinner) dialog.findViewById(R.id.classSpinner);
        subjectSpinner = (Spinner) dialog.findViewById(R.id.subjectSpinner);
        final LinearLayout layoutParent = (LinearLayout) dialog.findViewById(R.id.spinnerParentLayout);
        // The parent's width is only known after layout, so the dropdowns are sized once there and
        // the listener removes itself.
        layoutParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //To ensure the callback is only called once, we remove it here
                layoutParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int dropdownWidth = layoutParent.getMeasuredWidth();
                boardSpinner.setDropDownWidth(dropdownWidth);
                classSpinner.setDropDownWidth(dropdownWidth);
                subjectSpinner.setDropDownWidth(dropdownWidth);
            }
        });
        boardSpinner.setDropDownWidth(layoutParent.getWidth());

        // Each spinner starts with a single hint entry, which the item listeners below ignore.
        syllabus_ListNew.add(BOARD_HINT);
        grade_ListNew.add(CLASS_HINT);
        subject_ListNew.add(SUBJECT_HINT);
        //set adapters
        boardSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, syllabus_ListNew);
        classSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, grade_ListNew);
        subjectSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, subject_ListNew);

        boardSpinner.setAdapter(boardSpinnerAdapter);
        classSpinner.setAdapter(classSpinnerAdapter);
        subjectSpinner.setAdapter(subjectSpinnerAdapter);

        //set spinner item listeners
        boardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String boardSelected = syllabus_ListNew.get(position);
                if (!boardSelected.equalsIgnoreCase(BOARD_HINT)) {
                    onBoardSelected(boardSelected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String classSelected = grade_ListNew.get(position);
                if (!classSelected.equalsIgnoreCase(CLASS_HINT)) {
                    onClassSelected(classSelected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String subjectSelected = subject_ListNew.get(position);
                // Subject is the last field, so selecting it only stores the value and rebuilds
                // nothing.
                if (!subjectSelected.equalsIgnoreCase(SUBJECT_HINT)) {
                    selectedSubject = subjectSelected;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        filterRadioGroup = (RadioGroup) dialog.findViewById(R.id.filterRadioGroup);
        final Button clearButton = (Button) dialog.findViewById(R.id.resetFilterBtn);
        Button applyButton = (Button) dialog.findViewById(R.id.applyFilterBtn);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets first, so the filter sent after dismissing has every field null.
                dialogInterface.filterLoaderControl(true);
                Toast.makeText(getActivity(), "Resetting fields...", Toast.LENGTH_LONG).show();
                isResetFilter = true;
                resetFilters();
                dismiss();
                dialogInterface.onDialogInteraction(getFilterResult());
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInterface.filterLoaderControl(true);
                dialogInterface.onDialogInteraction(getFilterResult());
                dismiss();
            }
        });

        // Hides the second radio child when there are no college records; the preselect switch
        // below assumes the order School, College, Competitive Exams.
        if (collegeCategoryList.isEmpty()) {
            filterRadioGroup.getChildAt(1).setVisibility(View.GONE);
        }

        filterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // The School branch is skipped while a reset is in progress.
                if (checkId == R.id.schoolRadioBtn) {
                    if (!isResetFilter)
                        onLevelSelected("School");
                } else if (checkId == R.id.collegeRadioBtn) {
                    onLevelSelected("College");
                } else if (checkId == R.id.testPrepRadioBtn) {
                    onLevelSelected("Competitive Exams");
                }
            }
        });

        // Checking a radio button fires the listener above, which runs onLevelSelected and starts
        // the chain of restored board, class and subject. With no previous level, the spinners
        // stay disabled until one is picked.
        if (Categories.inputLevel != null) {
            switch (Categories.inputLevel) {
                case "School":
                    ((RadioButton) filterRadioGroup.getChildAt(0)).setChecked(true);
                    break;
                case "College":
                    ((RadioButton) filterRadioGroup.getChildAt(1)).setChecked(true);
                    break;
                case "Competitive Exams":
                    ((RadioButton) filterRadioGroup.getChildAt(2)).setChecked(true);
                    break;
            }
        } else {
            boardSpinner.setEnabled(false);
            classSpinner.setEnabled(false);
            subjectSpinner.setEnabled(false);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Must be called before the dialog is shown; see startFilling.
     */
    public void setupFilterData(JSONObject data) {
        startFilling(data);
        Log.d("DialogFragment", data.toString());
    }

}
