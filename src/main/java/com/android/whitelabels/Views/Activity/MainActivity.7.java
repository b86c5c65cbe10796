package com.android.whitelabels.Views.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Views.Fragment.AssignmentFragment;
import com.android.whitelabels.Views.Fragment.DownloadedVideoFragment;
import com.android.whitelabels.Views.Fragment.FilterDialogFragment;
import com.android.whitelabels.Views.Fragment.FilterOptionFragment;
import com.android.whitelabels.Views.Fragment.HomeFragment;
import com.android.whitelabels.Views.Fragment.LevelFragment;
import com.android.whitelabels.Views.Fragment.LibraryFragment;
import com.android.whitelabels.Views.Fragment.NotificationFragment;
import com.android.whitelabels.Views.Fragment.ProfileFragment;
import com.android.whitelabels.Views.Fragment.ShopFragment;
import com.android.whitelabels.Views.Fragment.TestGenBooksFragment;
import com.android.whitelabels.Views.Fragment.TestGenChapterFragment;
import com.android.whitelabels.Views.Fragment.TestGenMCQTypeFragment;
import com.android.whitelabels.Views.Fragment.TestGenNumqsFragment;
import com.android.whitelabels.Views.Fragment.TestGeneratorFragment;
import com.android.whitelabels.Views.Fragment.UserBooksFragment;
import com.android.whitelabels.Views.ServerResponseProcessingEngine;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.TestQuizTypesApi;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.QuizTypeStore;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.process.ConnectionChecker;
import com.arihant.publication.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for all these fragment, tab and search callbacks. Removing an
 * interface means that component can no longer be given this activity as its listener.
 */
public class MainActivity extends BaseActivity
        implements ShopFragment.OnFragmentInteractionListener, AssignmentFragment.OnFragmentInteractionListener,
        ProfileFragment.OnFragmentInteractionListener, TabLayout.d_2, SearchView.l, HomeFragment.OnFragmentInteractionListener,
        LevelFragment.OnFragmentInteractionListener, FilterDialogFragment.FilterDialogInterface,
        TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener,
        TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener,
        TestGenNumqsFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener,
        FilterOptionFragment.OnFragmentInteractionListener, NotificationFragment.OnFragmentInteraction,
        DownloadedVideoFragment.OnFragmentInteractionListener, View.OnClickListener, LibraryFragment.OnFragmentInteractionListener {

    ArrayList<JSONObject> testQuestions;
    /**
     * Static, so the field is shared by every instance of this activity, and the last one to
     * assign it wins.
     */
    private static TabLayout mainBottomNavView;
    private BottomSheetBehavior bottomSheetBehavior;
    private BottomSheetBehavior testGenBooksBottomSheetBehavior;
    /**
     * Static for the same reason: all instances share one loader reference.
     */
    private static AVLoadingIndicatorView mainLoader;

    private ProfileFragment profileFragment;
    private ShopFragment mShopFragment;
    private DownloadedVideoFragment downloadedVideoFragment;

    private AppBarLayout mainAppBar;
    private DrawerLayout drawerLayout;

    private CustomViewPager testGenViewPager;

    private boolean testGenDiffLevelSkip;
    private boolean testGenTypeSkip;
    private TestGenBooksFragment mTestGenBooksFrag;
    private List<WonderBook> mTestGenBooksList;
    private LibraryFragment mLibraryFragment;

    private Toolbar searchToolbar;
    public static boolean deepLinkedChecked = false;

    private TextView notificationTitleText;

    public void listViewShowClicked(String url) {
        ConnectionChecker connectionChecker = new ConnectionChecker();
        if (connectionChecker.isNetworkAvailable(this)) {
            Log.d("MainActivity", "Weblink: " + url);
            if (!url.contains("http") && !url.contains("https")) url = "http://" + url;
            if (url.contains("http#")) {
                url = url.replaceAll("http#", "http:");
            } else if (url.contains("https#")) {
                url = url.replaceAll("https#", "https:");
            }
            Intent weblinkViewIntent = new Intent(MainActivity.this, WebLinkResourceWebView.class);
            weblinkViewIntent.putExtra("resourceUrl_View", url);
            weblinkViewIntent.putExtra("shopView", true);
            weblinkViewIntent.putExtra("intent", "webref");
            startActivity(weblinkViewIntent);
        } else {
            // When offline, no screen opens; only the dialog is shown.
            showNoNetDialog("view");
        }
    }

    @Override
    public void loaderControlProfile(boolean toShow) {
        if (toShow) {
            mainLoader.setVisibility(View.VISIBLE);
            mainLoader.smoothToShow();
        } else {
            mainLoader.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            Log.e("MainActivity", "In On Activity Result");
            // Code 111 carries a Google sign-in result in the returned intent.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (requestCode == 888) {
            // Any result other than RESULT_OK for this request closes the whole activity; only an
            // OK result refreshes the assignments.
            if (resultCode != Activity.RESULT_OK) finish();
            else refreshAssignments();
        } else if (202 == requestCode) {
            getLocation();
        } else if ((requestCode == 22) && (resultCode == Activity.RESULT_OK)) {
            if (mainBottomNavView.x(mainBottomNavView.getSelectedTabPosition()).i().toString().equalsIgnoreCase("profile")) {
                profileFragment.onActivityResult(requestCode, resultCode, data);
            } else if (mainBottomNavView.getSelectedTabPosition() == 2) {
                refreshAssignments();
            }
        } else if (requestCode == 777) {
            if (resultCode == Activity.RESULT_OK) {
                if (mainBottomNavView.x(mainBottomNavView.getSelectedTabPosition()).i().toString().equalsIgnoreCase("profile")) {
                    profileFragment.onActivityResult(requestCode, resultCode, data);
                } else if (mainBottomNavView.getSelectedTabPosition() == 2) {
                    refreshAssignments();
                }
            }
        } else if (requestCode == 321 && resultCode == Activity.RESULT_OK) {
            mLibraryFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 101) {
            // The flag is static, so it is reset for every reader before the library reloads with
            // "openDeepLinkedBook".
            deepLinkedChecked = false;
            getLibraryContent("openDeepLinkedBook", true);
        } else if (requestCode == 999) {
            // Only these three result codes show a toast. RESULT_FIRST_USER is reported as a
            // failed download, and any other code shows nothing.
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "App download starts...", Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "App download canceled.", Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_FIRST_USER) {
                Toast.makeText(this, "App download failed.", Toast.LENGTH_LONG).show();
            }
        } else {
            if (mainBottomNavView.x(mainBottomNavView.getSelectedTabPosition()).i().toString().equalsIgnoreCase("profile")) {
                profileFragment.onActivityResult(requestCode, resultCode, data);
            } else if (mainBottomNavView.getSelectedTabPosition() == 0 && requestCode == 505) {
                // The shop test registration check is skipped for one organization_name value,
                // compared ignoring case.
                if (!getResources().getString(R.string.organization_name).equalsIgnoreCase("Kshetrapal")) {
                    mShopFragment.checkTestRegistration();
                }
            } else if (requestCode == 303 && resultCode == Activity.RESULT_OK) {
                // Back from changing courses: go to the first tab and refresh it with the changes.
                mainBottomNavView.x(0).m();
                if (mShopFragment != null) {
                    JSONArray addedCourses, removedCourses;
                    Bundle bundle = data.getExtras();
                    // Each list is parsed on its own. A missing key or malformed JSON gives an
                    // empty array, so a bad added list does not lose the removed list, and
                    // refreshViewPager always gets two arrays.
                    try {
                        if (bundle != null && bundle.containsKey("addedCourses"))
                            addedCourses = new JSONArray(bundle.getString("addedCourses"));
                        else addedCourses = new JSONArray();
                    } catch (JSONException e) {
                        addedCourses = new JSONArray();
                        Log.e("MainActivity", "onParsingAddedCourses: ", e);
                    }
                    try {
                        if (bundle != null && bundle.containsKey("removedCourses"))
                            removedCourses = new JSONArray(bundle.getString("removedCourses"));
                        else removedCourses = new JSONArray();
                    } catch (JSONException e) {
                        removedCourses = new JSONArray();
                        Log.e("MainActivity", "onParsingRemovedCourses: ", e);
                    }
                    mShopFragment.refreshViewPager(addedCourses, removedCourses);

                    // This prompt runs only when the shop fragment exists. It appears when either
                    // the stored mobile number or the stored email is empty.
                    if (Wonderslate.getInstance().getDbAccess().getUserMobile().isEmpty() || (Wonderslate.getInstance().getDbAccess().getUserEmail().isEmpty())) {
                        showUpdateUserDetailsDialog();
                    }
                }
            } else if ((mainBottomNavView.getSelectedTabPosition() == 2) && resultCode == Activity.RESULT_OK) {
                refreshAssignments();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior != null && (bottomSheetBehavior.g0() == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.f0() > 0)) {
            bottomSheetBehavior.A0(BottomSheetBehavior.STATE_COLLAPSED);
            mainBottomNavView.setVisibility(View.VISIBLE);
        } else if (testGenBooksBottomSheetBehavior != null && testGenBooksBottomSheetBehavior.g0() == BottomSheetBehavior.STATE_EXPANDED) {
            closeSingleChapTestGen();
        } else if (drawerLayout.C(GravityCompat.START)) {
            drawerLayout.h();
        } else if (mainBottomNavView != null && (mainBottomNavView.getSelectedTabPosition() == 1 || mainBottomNavView.getSelectedTabPosition() == 2 || mainBottomNavView.getSelectedTabPosition() == 3)) {
            mainBottomNavView.x(0).m();
        } else if ((searchToolbar != null) && (searchToolbar.getVisibility() == View.VISIBLE)) {
            // Hiding the search toolbar brings back the main app bar it replaced.
            if ((mainAppBar != null)) {
                mainAppBar.setVisibility(View.VISIBLE);
            }
            searchToolbar.setVisibility(View.GONE);
        } else if (mainBottomNavView != null && mainBottomNavView.getSelectedTabPosition() == 2 && downloadedVideoFragment.getSelectionState()) {
            downloadedVideoFragment.enableSelection(false);
            if (!downloadedVideoFragment.isNoDownloadAvailable()) {
                notificationTitleText.setText("Select");
                notificationTitleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, android.R.drawable.checkbox_off_background), null, null, null);
            }
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onBooksListRequest() {
        // With no connection, nothing is requested and only a toast is shown.
        if (new InternetConnectionChecker().isNetworkConnected(this)) {
            TestQuizTypesApi testQuizTypesApi = new TestQuizTypesApi();
            testQuizTypesApi.getTestGenBooks(new WSResultListener() {
                @Override
                public void onWSResultFailed(String res, int errorCode) {
                    // A 401 also offers a session dialog whose action switches to the profile
                    // screen. The error toast and the step back in the sheet happen for every
                    // failure code.
                    if (errorCode == 401) {
                        showSessionTimeOutDialog(() -> { if (mainBottomNavView != null) changeScreen("profile"); });
                    }
                    Utils.showErrorToast(MainActivity.this, errorCode);
                    onBottomSheetBack();
                }

                @Override
                public void onWSResultSuccess(JSONObject result, int postApiId) {
                    Log.d("MainActivity", "Test Book List: " + result.toString());
                    List<WonderBook> mTestGenBooksList = new ArrayList<>();
                    JSONArray bookListJsonArray = result.optJSONArray("books");
                    // Only books already stored in the local user database, matched by id, are
                    // kept. Server books not found locally are dropped.
                    for (int i = 0; i < bookListJsonArray.length(); i++) {
                        try {
                            JSONObject book = bookListJsonArray.getJSONObject(i);
                            UserDatabase userDatabase = new UserDatabase(MainActivity.this, "WonderLibraryUserDB");
                            userDatabase.open();
                            if (userDatabase.getBook(book.get("id").toString()) != null) {
                                mTestGenBooksList.add(userDatabase.getBook(book.get("id").toString()));
                            }
                            userDatabase.close();
                        } catch (JSONException e) {
                            Log.e("MainActivity", "JSONException", e);
                        }
                    }
                    // If no local book matches, nothing is shown and the test generator sheet
                    // closes. The books fragment is created if it does not exist yet, then given
                    // the list.
                    if (mTestGenBooksList.size() > 0) {
                        if (mTestGenBooksFrag != null) {
                            mTestGenBooksFrag.onTestGenertorResponse(mTestGenBooksList);
                        } else {
                            mTestGenBooksFrag = new TestGenBooksFragment();
                            mTestGenBooksFrag.onTestGenertorResponse(mTestGenBooksList);
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "No books with quiz were found in your library.", Toast.LENGTH_SHORT).show();
                        closeSingleChapTestGen();
                    }
                }
            });
        } else {
            Toast.makeText(this, "Please connect to internet first", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBottomSheetBack() {
        if (testGenViewPager != null) {
            if (testGenViewPager.getCurrentItem() != 0) {
                // When both the type and difficulty steps were skipped, going back from page 3
                // jumps two pages. For example, page 3 goes to 1 and page 2 goes to 1. Otherwise
                // every page steps back by one.
                if (testGenTypeSkip && testGenDiffLevelSkip) {
                    if (testGenViewPager.getCurrentItem() == 3) {
                        testGenViewPager.setCurrentItem(testGenViewPager.getCurrentItem() - 2);
                    } else {
                        testGenViewPager.setCurrentItem(testGenViewPager.getCurrentItem() - 1);
                    }
                } else {
                    testGenViewPager.setCurrentItem(testGenViewPager.getCurrentItem() - 1);
                }
            } else {
                if (testGenBooksBottomSheetBehavior.g0() != BottomSheetBehavior.STATE_HIDDEN) {
                    testGenBooksBottomSheetBehavior.A0(BottomSheetBehavior.STATE_COLLAPSED);
                    mainBottomNavView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBottomSheetClose() {
        closeSingleChapTestGen();
    }

    @Override
    public void onBottomSheetNext(List mBooks, String caller) {
        // The stored list is replaced with whatever this step passes in, including the chapter
        // list. onChapterListRequest later reads this field.
        mTestGenBooksList = mBooks;
        if (testGenViewPager != null) {
            // An unknown caller only stores the list. If the pager does not exist, nothing else
            // happens.
            switch (caller) {
                case "testgenbooks":
                    if (mBooks != null && mBooks.size() > 0) onChapterListRequest();
                    else Toast.makeText(MainActivity.this, "Please select a book.", Toast.LENGTH_SHORT).show();
                    break;
                case "testgenchapters":
                    // Quiz type and difficulty are cleared when chapters change, so earlier
                    // choices are not carried into the type step.
                    if (mBooks != null && mBooks.size() > 0) {
                        QuizTypeStore.setQuizType("");
                        QuizTypeStore.setDifficultyLevel("");
                        onTestGenQuesTypeRequest(mBooks);
                    } else {
                        Toast.makeText(MainActivity.this, "Please select a chapter.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "testgentypes":
                    // The loader is hidden again on every path out of this case, including the
                    // validation toasts.
                    mainLoader.smoothToShow();
                    if (QuizTypeStore.getQuizType() != null && !QuizTypeStore.getQuizType().equalsIgnoreCase("")) {
                        if (QuizTypeStore.getDifficultyLevel() != null && !QuizTypeStore.getDifficultyLevel().equalsIgnoreCase("")) {
                            // This reads the testQuestions field, which must already be set before
                            // this step. The first entry whose diffLevel matches the chosen
                            // difficulty, ignoring case, supplies the question count. Entries that
                            // fail to parse are skipped.
                            for (int i = 0; i < testQuestions.size(); i++) {
                                try {
                                    if (QuizTypeStore.getDifficultyLevel().equalsIgnoreCase(testQuestions.get(i).getString("diffLevel"))) {
                                        TestGenNumqsFragment.setupQuestionValue(testQuestions.get(i).getString("count"));
                                        break;
                                    }
                                } catch (JSONException e) {
                                    Log.e("MainActivity", "JSONException", e);
                                }
                            }
                            testGenViewPager.N(3, true);
                        } else {
                            Toast.makeText(this, "Please select difficulty level.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Please select test type.", Toast.LENGTH_SHORT).show();
                    }
                    mainLoader.smoothToHide();
                    break;
                case "testgenqnums":
                    TestQuizTypesApi testGenApi = new TestQuizTypesApi();
                    // The chapter ids are joined with commas, so ["12","15"] becomes "12,15". The
                    // type, difficulty and count come from the earlier steps.
                    testGenApi.getTestGenQuestions(
                            StringUtils.join(QuizTypeStore.getChapterIds(), ','),
                            QuizTypeStore.getQuizType(),
                            QuizTypeStore.getDifficultyLevel(),
                            QuizTypeStore.getNumberOfQuestions(),
                            new WSResultListener() {
                                @Override
                                public void onWSResultFailed(String res, int errorCode) {
                                    // A 401 offers the session dialog; the toast and hiding the
                                    // loader run for every failure code.
                                    if (errorCode == 401) {
                                        showSessionTimeOutDialog(() -> { if (mainBottomNavView != null) changeScreen("profile"); });
                                    }
                                    Utils.showErrorToast(MainActivity.this, errorCode);
                                    showHideLoader(false);
                                }

                                @Override
                                public void onWSResultSuccess(JSONObject result, int postApiId) {
                                    try {
                                        JSONArray testQuestions = ServerResponseProcessingEngine.getJsonArray(result, "results");
                                        JSONArray testChapters = ServerResponseProcessingEngine.getJsonArray(result, "chaptersList");
                                        String isPassage = result.optString("isPassage");
                                        Intent testIntent = new Intent(MainActivity.this, com.android.whitelabels.Views.Activity.PracticeActivity.class);
                                        // The passage is attached only when isPassage equals
                                        // "true", ignoring case. testGenIsPassage is always sent;
                                        // it is empty when the key is absent.
                                        if (isPassage.equalsIgnoreCase("true")) {
                                            String testGenPassage = result.optString("passage");
                                            testIntent.putExtra("testGenPassage", testGenPassage);
                                        }
                                        Log.d("ServerRespProcess: ", "is passage: " + isPassage);
                                        testIntent.putExtra("testGenIsPassage", isPassage);
                                        testIntent.putExtra("testGen", "testGen");
                                        testIntent.putExtra("testGenData", testQuestions.toString());
                                        testIntent.putExtra("testGenChaptersData", testChapters.toString());

                                        String firstName = WonderPublishApplication.getInstance().getDataManager().getFirstName();
                                        String lastName = WonderPublishApplication.getInstance().getDataManager().getLastName();

                                        // The user name falls back from the first name to the last
                                        // name, and then to "user".
                                        if ((firstName != null) && !firstName.equalsIgnoreCase("")) {
                                            testIntent.putExtra("userName", firstName);
                                        } else if ((lastName != null) && !lastName.equalsIgnoreCase("")) {
                                            testIntent.putExtra("userName", lastName);
                                        } else {
                                            testIntent.putExtra("userName", "user");
                                        }
                                        // The sheet is closed and the loader hidden before the
                                        // practice screen starts.
                                        closeSingleChapTestGen();
                                        showHideLoader(false);
                                        startActivity(testIntent);
                                    } catch (Exception e) {
                                        customSnackBar.show("Problem while creating Test, Pleae try again later.", Snackbar.LENGTH_SHORT);
                                        showHideLoader(false);
                                        Log.e("MainActivity", e.getMessage());
                                    }
                                }
                            });
                    break;
            }
        }
    }

    @Override
    public void onChapterListRequest() {
        // The chapters are requested for the list last stored by onBottomSheetNext.
        getChapterList(mTestGenBooksList, "all");
    }

    @Override
    public void onClassFilterInteraction(boolean inClassMode) {
        mShopFragment.classFilterButton(inClassMode);
    }

}
