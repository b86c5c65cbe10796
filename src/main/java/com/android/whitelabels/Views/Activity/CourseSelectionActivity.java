/*
 * Runs a paged course picker: an optional level step, a main course list and a detail list sit in
 * a pager that cannot be swiped, and the three fragments drive it through the callbacks below.
 * Fragments read their data from this activity, which passes most calls to CourseData or returns
 * fields set here, and they report each course toggle back. Toggles are netted into two JSON
 * arrays keyed by gradeId. Back, up and done leave only when a grade preference is stored, and
 * they return RESULT_OK with the arrays as string extras only when at least one array is
 * non-empty.
 */
package com.android.whitelabels.Views.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.whitelabels.Utils.CourseData;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.SnackbarHelper;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
import com.android.whitelabels.Views.Fragment.CategoriesDetailFragment;
import com.android.whitelabels.Views.Fragment.CategoriesMainFragment;
import com.android.whitelabels.Views.Fragment.LevelSelectionFragment;
import com.android.wslibrary.Wonderslate;
import com.arihant.publication.R;
import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseSelectionActivity extends BaseActivity implements LevelSelectionFragment.OnFragmentInteractionListener, CategoriesDetailFragment.OnFragmentInteractionListener, CategoriesMainFragment.OnFragmentInteractionListener {

    private static final String TAG = "CourseSelection";

    /**
     * Handed to the detail fragment by getCourseDetailListItems; showCourseDetailScreen refills it
     * in place, so the reference the fragment holds stays current.
     */
    private List<JSONObject> detailCoursesList;
    /**
     * Net changes since the screen opened: a course toggled on and then off again ends up in
     * neither array.
     */
    private JSONArray addedCourses, removedCourses;
    private AVLoadingIndicatorView courseLoader;
    private TextView errorMsgTxt, retryTxt;
    private View disableLayout;
    private LinearLayout emptyResultLayout;

    private String level = "", syllabus = "";

    /**
     * isProcessing is true between showLoader and hideLoader and stops the user leaving the main
     * screen; isDetailPageChanged records a toggle made on the detail page, so the main list is
     * redrawn on the way back.
     */
    private boolean isProcessing = false, isDetailPageChanged = false;

    private CustomViewPager courseVPager;
    private CustomFragmentAdapter customFragmentPagerAdapter;
    private Toolbar courseSelectionToolbar;

    private LevelSelectionFragment levelSelectionFragment;
    private CategoriesMainFragment categoriesMainFragment;
    private CategoriesDetailFragment categoriesDetailFragment;

    private CourseData coursesDataManager;

    /**
     * Pager indices are set in setupFragments and stay -1 until then. With a stored level: MAIN=0,
     * DETAIL=1. Without one: LEVEL=0, MAIN=1, DETAIL=2.
     */
    private int TOTAL_SCREENS = 0, LEVEL_SELECTION_SCREEN = -1, MAIN_COURSE_SCREEN = -1, DETAIL_COURSE_SCREEN = -1;

    /**
     * Shared by hardware back and toolbar up, and chooses its action from the page currently
     * shown.
     */
    private void fragmentBackNavigation() {

        // Detail goes back to main, and the main fragment is redrawn only if a course was toggled
        // while on detail.
        if (courseVPager.getCurrentItem() == DETAIL_COURSE_SCREEN) {
            if (isDetailPageChanged) {
                isDetailPageChanged = false;
                categoriesMainFragment.updateUI();
            }
            courseVPager.setCurrentItem(MAIN_COURSE_SCREEN);
        } else if (courseVPager.getCurrentItem() == MAIN_COURSE_SCREEN) {
            if (isProcessing) {
                customSnackBar.show("Please wait...", Snackbar.LENGTH_SHORT);
            } else if (!Wonderslate.getInstance().getDbAccess().getUserGradePref().isEmpty()) {
                Intent _intent = new Intent();
                Bundle _bundle = new Bundle();
                if (addedCourses.length() > 0) {
                    _bundle.putString("addedCourses", addedCourses.toString());
                }
                if (removedCourses.length() > 0) {
                    _bundle.putString("removedCourses", removedCourses.toString());
                }
                if (_bundle.containsKey("addedCourses") || _bundle.containsKey("removedCourses")) {
                    _intent.putExtras(_bundle);
                    setResult(Activity.RESULT_OK, _intent);
                }
                finish();
            } else {
                customSnackBar.show("Please select at least one course", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
            }
        } else {
            if (!Wonderslate.getInstance().getDbAccess().getUserGradePref().isEmpty()) {
                Intent _intent = new Intent();
                Bundle _bundle = new Bundle();
                if (addedCourses.length() > 0) {
                    _bundle.putString("addedCourses", addedCourses.toString());
                }
                if (removedCourses.length() > 0) {
                    _bundle.putString("removedCourses", removedCourses.toString());
                }
                if (_bundle.containsKey("addedCourses") || _bundle.containsKey("removedCourses")) {
                    _intent.putExtras(_bundle);
                    setResult(Activity.RESULT_OK, _intent);
                }
                super.onBackPressed();
            } else {
                customSnackBar.show("Please select at least one course", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
            }
        }
    }

    /**
     * Disabling shows an overlay view over the lists rather than touching the lists themselves.
     */
    private void recyclerViewsSetEnabled(boolean _recyclerViewsEnabled) {
        disableLayout.setVisibility(_recyclerViewsEnabled ? View.GONE : View.VISIBLE);
    }

    private void setupFragments() {

        categoriesMainFragment = new CategoriesMainFragment();
        categoriesDetailFragment = new CategoriesDetailFragment();

        // With swiping off, the page changes only through the setCurrentItem calls in this class.
        courseVPager.setPagingEnabled(false);
        // With no stored level the level screen becomes page 0. Otherwise the stored level is used
        // and the main fragment is flagged to reload its list.
        if (Wonderslate.getInstance().getDbAccess().getUserSelectedLevel().isEmpty()) {
            levelSelectionFragment = new LevelSelectionFragment();
            customFragmentPagerAdapter.addFragment(levelSelectionFragment, "");
            LEVEL_SELECTION_SCREEN = TOTAL_SCREENS;
            TOTAL_SCREENS += 1;
        } else {
            level = Wonderslate.getInstance().getDbAccess().getUserSelectedLevel();
            categoriesMainFragment.setForceUpdateList();
        }

        customFragmentPagerAdapter.addFragment(categoriesMainFragment, "");
        MAIN_COURSE_SCREEN = TOTAL_SCREENS;
        TOTAL_SCREENS += 1;

        customFragmentPagerAdapter.addFragment(categoriesDetailFragment, "");
        DETAIL_COURSE_SCREEN = TOTAL_SCREENS;

        courseVPager.setAdapter(customFragmentPagerAdapter);
        customFragmentPagerAdapter.notifyDataSetChanged();
        courseVPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The detail page shows the chosen syllabus as its title once one is set; every
                // other case gets the default title.
                if (position == DETAIL_COURSE_SCREEN && getSupportActionBar() != null && !syllabus.isEmpty()) {
                    getSupportActionBar().setTitle(syllabus);
                } else if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("Choose Your Course");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void addedCourse(JSONObject _course) {
        if (courseVPager.getCurrentItem() == DETAIL_COURSE_SCREEN) {
            isDetailPageChanged = true;
        }
        if (removedCourses.length() > 0) {
            for (int ii = 0; ii < removedCourses.length(); ii++) {
                JSONObject _obj = removedCourses.optJSONObject(ii);
                if (_obj != null && _obj.optString("gradeId").equals(_course.optString("gradeId"))) {
                    removedCourses.remove(ii);
                    return;
                }
            }
        }
        addedCourses.put(_course);
    }

    @Override
    public void doneButtonClicked() {
        if (!Wonderslate.getInstance().getDbAccess().getUserGradePref().isEmpty()) {
            Intent _intent = new Intent();
            Bundle _bundle = new Bundle();
            if (addedCourses.length() > 0) {
                _bundle.putString("addedCourses", addedCourses.toString());
            }
            if (removedCourses.length() > 0) {
                _bundle.putString("removedCourses", removedCourses.toString());
            }
            if (_bundle.containsKey("addedCourses") || _bundle.containsKey("removedCourses")) {
                _intent.putExtras(_bundle);
                setResult(Activity.RESULT_OK, _intent);
            }
            finish();
        } else {
            customSnackBar.show("Please select a course first", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
        }
    }

    @Override
    public List<CourseData.CourseItem> getAllCourses() {
        return coursesDataManager.getAllCourses();
    }

    @Override
    public List<JSONObject> getCourseDetailListItems() {
        return detailCoursesList;
    }

    @Override
    public SnackbarHelper getCustomSnackBar() {
        return customSnackBar;
    }

    @Override
    public List<JSONObject> getFeaturedCourses() {
        return coursesDataManager.getFeaturedCourses();
    }

    @Override
    public String getSelectedLevel() {
        return level;
    }

    @Override
    public String getSelectedSyllabus() {
        return syllabus;
    }

    @Override
    public HashMap<String, String> getUserGradesIdMap() {
        return coursesDataManager.getUserGradesIdMap();
    }

    @Override
    public List<JSONObject> getUserNullCourses() {
        return coursesDataManager.getUserNullCourses();
    }

    @Override
    public List<JSONObject> getUsersCourses() {
        return coursesDataManager.getUsersCourses();
    }

    @Override
    public void hideLoader() {
        isProcessing = false;
        recyclerViewsSetEnabled(true);
        courseLoader.smoothToHide();
    }

    /**
     * Creates the arrays and finds the views before setupFragments runs, because the pager and the
     * adapter it fills are looked up here.
     */
    public void init() {

        detailCoursesList = new ArrayList<>();

        addedCourses = new JSONArray();
        removedCourses = new JSONArray();

        courseVPager = findViewById(R.id.courseVPager);
        courseLoader = findViewById(R.id.courseLoader);
        disableLayout = findViewById(R.id.viewDisableLayout);
        courseSelectionToolbar = findViewById(R.id.courseSelectionToolbar);
        emptyResultLayout = findViewById(R.id.emptyResultLayout);
        errorMsgTxt = findViewById(R.id.errorMsgTxt);
        retryTxt = findViewById(R.id.retryTxt);

        customFragmentPagerAdapter = new CustomFragmentAdapter(getSupportFragmentManager());

        coursesDataManager = new CourseData(this, customSnackBar);

        // The toolbar is installed only when no action bar exists yet. If one still can't be
        // obtained, init returns before setupFragments, and the pager gets no pages.
        if (getSupportActionBar() == null) {

            setSupportActionBar(courseSelectionToolbar);
            if (getSupportActionBar() == null) {
                return;
            }
            getSupportActionBar().setTitle("Choose Your Course");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);

        }

        setupFragments();

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_course_selection;
    }

    @Override
    public void onBackPressed() {

        fragmentBackNavigation();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean onSupportNavigateUp() {

        fragmentBackNavigation();

        return false;
    }

    @Override
    public void removedCourse(JSONObject _course) {
        if (courseVPager.getCurrentItem() == DETAIL_COURSE_SCREEN) {
            isDetailPageChanged = true;
        }
        if (addedCourses.length() > 0) {
            for (int ii = 0; ii < addedCourses.length(); ii++) {
                JSONObject _obj = addedCourses.optJSONObject(ii);
                if (_obj != null && _obj.optString("gradeId").equals(_course.optString("gradeId"))) {
                    addedCourses.remove(ii);
                    return;
                }
            }
        }
        removedCourses.put(_course);
    }

    @Override
    public void setUserSelectedLevel(String _level) {
        this.level = _level;
        Wonderslate.getInstance().getDbAccess().setUserSelectedLevel(_level);
    }

    @Override
    public void showCategoriesMainScreen(String _level) {
        setUserSelectedLevel(_level);
        // Page 1 is MAIN_COURSE_SCREEN only in the layout that includes the level screen, which is
        // the layout this call comes from.
        courseVPager.setCurrentItem(1, true);
        updateLists(new ListUpdateListener() {
            @Override
            public void listUpdated() {
                // The load can finish after the activity is destroyed, so the fragment is touched
                // only while the activity is alive.
                if (!isDestroyed()) {
                    categoriesMainFragment.initData();
                }
            }

            @Override
            public void listUpdateFailed() {

            }
        });
    }

    @Override
    public void showCourseDetailScreen(String syllabusName, List<JSONObject> courses) {
        detailCoursesList.clear();
        detailCoursesList.addAll(courses);
        this.syllabus = syllabusName;
        courseVPager.setCurrentItem(2, true);
    }

    @Override
    public void showLoader() {
        isProcessing = true;
        recyclerViewsSetEnabled(false);
        courseLoader.smoothToShow();
    }

    @Override
    public void updateLists(ListUpdateListener listener) {
        showLoader();
        coursesDataManager.loadCourses(level, 3, new CourseData.CourseLoadCallback() {
            @Override
            public void onFailed() {
                // The listener is told before the loader hides. The empty panel's retry button
                // then reruns this same load with the same listener.
                listener.listUpdateFailed();
                hideLoader();
                errorMsgTxt.setText("No courses available");
                emptyResultLayout.setVisibility(View.VISIBLE);
                retryTxt.setOnClickListener(_v -> {
                    emptyResultLayout.setVisibility(View.GONE);
                    showLoader();
                    updateLists(listener);
                });
            }

            @Override
            public void onSuccess() {
                emptyResultLayout.setVisibility(View.GONE);
                hideLoader();
                listener.listUpdated();
            }
        });
    }

    /**
     * Lets callers of updateLists react once the course lists are refreshed or fail to load.
     */
    public interface ListUpdateListener {
        void listUpdated();

        void listUpdateFailed();
    }
}
