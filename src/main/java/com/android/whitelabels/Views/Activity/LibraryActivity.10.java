package com.android.whitelabels.Views.Activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.ImageView;
import androidx.appcompat.widget.SearchView;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.SignOutHelper;
import com.android.whitelabels.Views.Adapters.BottomNavigation;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.library.TestQuizTypesApi;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.QuizTypeStore;
import com.arihant.publication.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ws.core_ui.custom_views.WSTextView;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryActivity extends BaseActivity implements LibraryFragment.OnFragmentInteractionListener,
        UserBooksFragment.OnFragmentInteractionListener, TestGeneratorFragment.OnFragmentInteractionListener,
        TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener,
        TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener {

    private SearchView searchView;
    private LibraryFragment mLibraryFragment;

    private boolean isnewUI;
    private List<WonderBook> mTestGenBooksList;

    private TestGenChapterFragment mTestGenChapterFrag;
    private TestGenMCQTypeFragment mTestGenMCQTypeFrag;

    private CustomViewPager testGenViewPager;

    private Context mContext;

    private WSTextView pageTitle;
    private ImageView btnBack;

    ArrayList<JSONObject> testQuestions;

    private String bookIdAdded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mContext = this;
            // bookIdAdded is only assigned when the extra is present; otherwise it stays null.
            if (getIntent().getStringExtra("Added_Book_Id") != null) {
                bookIdAdded = getIntent().getStringExtra("Added_Book_Id");
            }
            if (isnewUI) {
                pageTitle = findViewById(R.id.pageTitle);
                btnBack = findViewById(R.id.btnBack);
                setUpToolBar();
                initNewUI();
            }
            else
                init();
            new BottomNavigation(mContext, this, (TabLayout) findViewById(R.id.bottom_navigation_tabLayout));
            DisplayLibrary();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_filter_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE removes the width cap so the search field can stretch across the whole
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView takes no default
                // action on it.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; returning false lets SearchView still show any
                // suggestions.
                mLibraryFragment.filterBooks(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the static quiz data before teardown so it does not outlive this activity.
        BookContentActivity.quizJsonData = null;
        super.onDestroy();
    }

    @Override
    public void onBottomSheetNext(List mTestGenBooks, final String strNext) {
        // The book selection is stored even when the pager is absent, but then no step below runs.
        mTestGenBooksList = mTestGenBooks;
        if (testGenViewPager != null) {
        // strNext names the step just finished: books, then chapters, then types (page 2), then
        // question count (page 3), then generation.
        switch (strNext){
            case "testgenbooks":
                if (mTestGenBooksList != null && mTestGenBooksList.size() > 0) {
                    if (mTestGenChapterFrag != null)
                        mTestGenChapterFrag.onTestGenertorResponse(null);
                    onChapterListRequest();
                } else {
                    showTopSnackBar("Please select a book.");
                }

                break;
            case "testgenchapters":

                if (mTestGenBooksList != null && mTestGenBooksList.size() > 0) {

                    // Blanking type and difficulty stops choices from an earlier pass from
                    // satisfying the "testgentypes" check.
                    QuizTypeStore.setTestType("");
                    QuizTypeStore.setDifficulty("");
                    onTestGenQuesTypeRequest(mTestGenBooksList);
                    testGenViewPager.setCurrentItem(2, true);
                    if (mTestGenChapterFrag != null) {
                        // Drops the previously picked question type before the type page is
                        // refreshed.
                        TestGenMCQTypeFragment.selectedType = null;
                        mTestGenMCQTypeFrag.onTestGenertorResponse(mTestGenBooksList);
                    }
                } else {
                    showTopSnackBar("Please select a chapter.");
                }
                break;
            case "testgentypes":
                if (QuizTypeStore.getTestType() != null && !QuizTypeStore.getTestType().equalsIgnoreCase("")) {
                    if (QuizTypeStore.getDifficulty() != null && !QuizTypeStore.getDifficulty().equalsIgnoreCase("")) {
                        // preset the question count matching the chosen difficulty level
                        for (int i = 0; i < testQuestions.size(); i++) {
                            try {
                                // testQuestions must be non-null here. The first entry whose
                                // diffLevel matches, ignoring case, sets the count. If none match,
                                // nothing is preset and the pager still moves to page 3.
                                if(QuizTypeStore.getDifficulty().equalsIgnoreCase(testQuestions.get(i).getString("diffLevel"))){
                                    TestGenNumqsFragment.setupQuestionValue(testQuestions.get(i).getString("count"));
                                    break;
                                }
                            } catch (JSONException e) {
                                // A bad entry is only logged, and the loop goes on to the next
                                // one.
                                Log.e("LibraryActivity", "JSONException",e);
                            }
                        }
                        testGenViewPager.setCurrentItem(3, true);
                    } else {
                        showTopSnackBar("Please select difficulty level.");
                    }
                } else {
                    showTopSnackBar("Please select test type.");
                }
                break;
            case "testgenqnums":
                    ArrayList<String> chapId = QuizTypeStore.getChapterIds();
                    // Chapter ids become one comma list, e.g. [12, 15] gives "12,15". An empty
                    // list gives "".
                    String ids = StringUtils.join(chapId,',');

                    TestQuizTypesApi testGeneratorController = new TestQuizTypesApi();
                    testGeneratorController.requestTestGenerator(ids, QuizTypeStore.getTestType(), QuizTypeStore.getDifficulty(), QuizTypeStore.getQuestionCount(), new WSResultListener() {
                        @Override
                        public void onWSResultSuccess(JSONObject response, int status_code) {

                            try {

                                JSONArray testGenResponse = ServerResponseProcessingEngine.getJsonArray(response, "results");
                                JSONArray testGenChaptersResponse = ServerResponseProcessingEngine.getJsonArray(response, "chaptersList");
                                // optString gives "" when the key is absent, so the comparison
                                // below cannot hit null.
                                String isPassage = response.optString("isPassage");

                                Intent intent = new Intent(LibraryActivity.this, PracticeActivity.class);
                                if(isPassage.equalsIgnoreCase("true")){
                                    // The passage is attached only when isPassage is "true",
                                    // ignoring case. The flag itself is always passed on.
                                    intent.putExtra("testGenPassage", response.optString("passage"));
                                }
                                Log.d("ServerRespProcess: ", "is passage: " + isPassage);
                                intent.putExtra("testGenIsPassage", isPassage);

                                intent.putExtra("testGen", "testGen");
                                intent.putExtra("testGenData", testGenResponse.toString());
                                intent.putExtra("testGenChaptersData", testGenChaptersResponse.toString());

                                String primaryName = WonderPublishApplication.getInstance().getDataManager().getName();
                                String secondaryName = WonderPublishApplication.getInstance().getDataManager().getUsername();
                                // The display name falls back from name, to username, to the
                                // literal "user", skipping null or empty values.
                                if (primaryName != null && !primaryName.equalsIgnoreCase("")) {
                                    intent.putExtra("userName", primaryName);
                                } else if (secondaryName != null && !secondaryName.equalsIgnoreCase("")) {
                                    intent.putExtra("userName", secondaryName);
                                } else {
                                    intent.putExtra("userName", "user");
                                }
                                // The generator is closed and the loader hidden before
                                // PracticeActivity starts.
                                closeSingleChapTestGen();
                                showHideLoader(false);
                                startActivity(intent);
                            } catch (Exception e) {
                                customSnackBar.showMessage("Problem while creating Test, Pleae try again later.", Snackbar.LENGTH_SHORT);
                                showHideLoader(false);
                                Log.e("LibraryActivity", e.getMessage());
                                showTopSnackBar("Problem while generating test");
                                showHideLoader(false);
                            }
                        }

                        @Override
                        public void onWSResultFailed(String status_message, int status_code) {
                            // On 401 the session dialog's action signs the user out. The status
                            // snackbar below still shows for every failure, 401 included.
                            if (status_code == 401){
                                showSessionTimeOutDialog(new Runnable() {
                                    @Override
                                    public void run() {
                                        new SignOutHelper(LibraryActivity.this, null, null, "");
                                    }
                                });
                            }
                            customSnackBar.showErrorForStatus(status_code);
                            showHideLoader(false);
                        }

                    });
                break;
            default:
                break;
        }
        }
    }

    @Override
    public void onChapterListRequest(){
        // "all" is passed as the second argument for every chapter request made from this
        // activity.
        getChapterList(mTestGenBooksList, "all");
    }
}
