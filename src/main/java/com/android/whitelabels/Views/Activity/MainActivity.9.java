package com.android.whitelabels.Views.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.WhitelabelApplication;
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
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.TestQuizTypesApi;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.QuizFilterSection;
import com.android.wslibrary.models.QuizTypeStore;
import com.arihant.publication.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity hosts the tab screens in fragmentViewPager and implements each fragment's callback
 * interface, so fragments call back into it directly.
 */
public class MainActivity extends BaseActivity implements ShopFragment.OnFragmentInteractionListener,
        AssignmentFragment.OnFragmentInteractionListener, ProfileFragment.OnFragmentInteractionListener, TabLayout.OnTabSelectedListener, SearchView.l, HomeFragment.OnFragmentInteractionListener, LevelFragment.OnFragmentInteractionListener, FilterDialogFragment.FilterDialogInterface, TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener, FilterOptionFragment.OnFragmentInteractionListener, NotificationFragment.OnFragmentInteraction, DownloadedVideoFragment.OnFragmentInteractionListener, View.OnClickListener, LibraryFragment.OnFragmentInteractionListener {
    /**
     * Read when the library tab is selected: the value "shop_login_add_book" forces the library to
     * reload.
     */
    public static String reloadContext;
    /**
     * Static, so these views are shared by every instance of this activity rather than held per
     * instance.
     */
    private static TabLayout mainBottomNavView;
    private static AVLoadingIndicatorView mainLoader;
    Boolean googleSignInStatus = false;
    private TextView notificationTitleText;
    private CustomViewPager fragmentViewPager;
    private boolean bookDetailsClicked;
    private CustomViewPager testGenViewPager;
    private boolean testGenDiffLevelSkip;
    private TextView tabBadgeTxt;
    private ImageView courseSelectionItem;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppBarLayout mainAppBar;
    private ImageView logoImageView;
    private CardView searchCardView;
    private ImageView searchImageView;
    private Toolbar searchToolbar;
    private boolean notificationTabClicked;
    private ProfileFragment profileFragment;
    private LibraryFragment mLibraryFragment;
    private boolean isLibraryLoaded, isShopLoaded, isLoggedIn ;
    private String seingleSyllabus;
    private TestGenMCQTypeFragment mTestGenMCQTypeFrag;
    private TestGenChapterFragment mTestGenChapterFrag;
    private NotificationFragment mNotificationFragment;
    private AssignmentFragment mAssignmentFragment;
    private List<WonderBook> mLibraryBookList;
    ArrayList<JSONObject> testQuestions;
    List<String> typeList;
    private BroadcastReceiver notificationReceiver;
    private BroadcastReceiver notificationDismissReceiver;
    private BroadcastReceiver notificationDeleteReceiver;
    private DownloadedVideoFragment downloadedVideoFragment;
    private AppUpdateManager mAppUpdateManager;

    @Override
    protected void onResume() {
        // mainBottomNavView is static and must already be set up before the first resume, or this
        // line throws.
        changeAppbarSize(mainBottomNavView.getSelectedTabPosition());
        bookDetailsClicked = false;
        // Library content is requested on every resume, with an empty context and no forced
        // reload.
        getLibraryContent("", false);
        loaderControlProfile(false);
        setupProfileFields();
        // Not logged in: show an empty assignment list
        if (WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
            if (mAssignmentFragment != null)
                mAssignmentFragment.onRequestResponse(new JSONArray());
        }

        Typeface plain = Typeface.MONOSPACE;


        // Receivers are registered on each resume under these action names; a broadcast must use
        // exactly the same action string to reach them.
        if (notificationReceiver != null) {
            registerReceiver(notificationReceiver, new IntentFilter("notificationReceiver"));
        }
        if (notificationDismissReceiver != null) {
            registerReceiver(notificationDismissReceiver, new IntentFilter("notificationDismiss"));
        }
        if (notificationDeleteReceiver != null) {
            registerReceiver(notificationDeleteReceiver, new IntentFilter("notificationDelete"));
        }

        // Each call asks for update info separately and attaches its own success listener. Only
        // success is observed, and the catch covers anything thrown synchronously, such as a null
        // mAppUpdateManager.
        try {

            mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> onAppUpdateInfoReceived(info));

            mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> onAppUpdateInfoChecked(info));

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything super just wrote as well, so a recreated activity
        // gets none of this saved state back and rebuilds its screens from scratch.
        outState.clear();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * The checks run in a fixed order: logged in and online starts the generator. Offline always
     * shows the internet message, even when logged out. Only an online, logged-out user sees the
     * login message.
     */
    @Override
    public void onStartMultipleBooksTestGen() {
        InternetConnectionChecker checker = new InternetConnectionChecker();
        if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil") && checker.isNetworkConnected(this)) {
            startTestGen("multiple books");

        } else if (!checker.isNetworkConnected(this)) {
            Toast.makeText(this, "Please connect to internet to access Test Generator", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Please log in to access Test Generator.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStartMultipleChaptersTestGen() {
        InternetConnectionChecker checker = new InternetConnectionChecker();
        if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil") && checker.isNetworkConnected(getApplicationContext())) {
            startTestGen("multiple chapters");
        } else if (!checker.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(this, "Please connect to internet to access Test Generator", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Please log in to access Test Generator.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStartSingleChapterTestGen() {
        InternetConnectionChecker checker = new InternetConnectionChecker();
        if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil") && checker.isNetworkConnected(getApplicationContext())) {
            startTestGen("single chapter");
        } else if (!checker.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(this, "Please connect to internet to access Test Generator", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Please log in to access Test Generator.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        if (googleSignInStatus) {
            mainLoader.hide();
            googleSignInStatus = true;
        }
        Log.e("MainActivity", "On Stop");
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
            String tabStr = tab.i().toString();
            int selectedTabIndex = tab.g();
            WonderPublishApplication.currentSlot = selectedTabIndex;

            // For index 4 the app bar keeps its current size at this point; the profile case below
            // calls changeAppbarSize itself.
            if (selectedTabIndex != 4)
                changeAppbarSize(selectedTabIndex);

            switch (tabStr) {
                case "library":
                    notificationTabClicked = false;
                    fragmentViewPager.setCurrentItem(selectedTabIndex);
                    // The database is opened for this case only and closed after every branch
                    // below, including the logged-out one that never reads from it.
                    UserDatabase mDatabase = new UserDatabase(this, "WonderLibraryUserDB");
                    mDatabase.open();
                    List<WonderBook> mDBBooks = mDatabase.getBooks();
                    if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
                        // Just logged in with no books loaded yet
                        if (!isLoggedIn && (mLibraryBookList == null || mLibraryBookList.isEmpty())) {
                            // This branch only runs with a token other than "nil", so isLoggedIn
                            // becomes true here, and this first-login path runs once until
                            // isLoggedIn is reset.
                            isLoggedIn = !WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil");
                            isLibraryLoaded = false;
                            profileFragment.setupProfileFields();
                            handleActionBarView(false);
                            if (mDBBooks != null && !mDBBooks.isEmpty()) {
                                mLibraryFragment.onRequestResponse(mDBBooks);
                            } else {
                                getLibraryContent("library", true);
                            }

                        } else if (!TextUtils.isEmpty(reloadContext) &&
                                reloadContext.equalsIgnoreCase("shop_login_add_book") || WhitelabelApplication.hasSynced) {
                            isLibraryLoaded = false;
                            WhitelabelApplication.hasSynced = false;
                            getLibraryContent("library", true);
                        } else {
                            // A null result from getBooks leaves the library as it was; an empty
                            // one fetches with the second argument false, unlike the forced
                            // reloads above.
                            if (mDBBooks != null) {
                                if (mDBBooks.isEmpty()) {
                                    this.isLibraryLoaded = false;
                                    getLibraryContent("library", false);
                                } else {
                                    if (mLibraryBookList != null && !mLibraryBookList.isEmpty()) {
                                        mLibraryFragment.onRequestResponse(mDBBooks);
                                    } else {
                                        mLibraryFragment.onRequestResponse(mDBBooks);
                                    }
                                }
                            }

                        }
                    } else {
                        // Logged out: the library is given an empty list rather than the locally
                        // stored books.
                        mLibraryFragment.onRequestResponse(new ArrayList<>());
                    }
                    mDatabase.close();
                    Bundle libraryBundle = new Bundle();
                    libraryBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Library");
                    libraryBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
                    mFirebaseAnalytics.logEvent("Navigate", libraryBundle);

                    break;
                case "shop":
                    if (getSupportActionBar() != null)
                        getSupportActionBar().E(null);
                    searchCardView.setVisibility(View.GONE);
                    notificationTitleText.setVisibility(View.GONE);

                    logoImageView.setVisibility(View.VISIBLE);
                    searchImageView.setVisibility(View.VISIBLE);
                    // seingleSyllabus must not be null here. The course selector shows only when
                    // it is empty.
                    courseSelectionItem.setVisibility(seingleSyllabus.isEmpty() ? View.VISIBLE : View.GONE);

                    fragmentViewPager.setCurrentItem(selectedTabIndex);
                    // The shop is fetched only while isShopLoaded is false, so returning to this
                    // tab normally reuses what was loaded.
                    if (!isShopLoaded) {
                        getShopContent("shop");
                    }
                    Bundle shopBundle = new Bundle();
                    shopBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Store");
                    shopBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
                    mFirebaseAnalytics.logEvent("Navigate", shopBundle);
                    notificationTabClicked = false;
                    break;
                case "assignments":
                    notificationTabClicked = false;
                    if (searchToolbar != null && searchToolbar.getVisibility() == View.VISIBLE) {
                        if (mainAppBar != null)
                            mainAppBar.setVisibility(View.VISIBLE);
                        searchToolbar.setVisibility(View.GONE);
                    }
                    // Both branches end in break, so this case never falls through into "profile".
                    // The else branch shows the profile screen and logs "Profile" even though the
                    // tab label was "assignments".
                    if (mainBottomNavView.x(1) != null) {
                        handleActionBarView(true);
                        if (getSupportActionBar() != null)
                            getSupportActionBar().E("Assignments");
                        searchCardView.setVisibility(View.GONE);
                        notificationTitleText.setVisibility(View.GONE);
                        logoImageView.setVisibility(View.GONE);
                        searchImageView.setVisibility(View.GONE);
                        courseSelectionItem.setVisibility(View.GONE);
                        if (!isLoggedIn && !WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
                            handleActionBarView(false);
                        }
                        fragmentViewPager.setCurrentItem(selectedTabIndex);
                        Bundle profileBundle = new Bundle();
                        profileBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Assignments");
                        profileBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
                        mFirebaseAnalytics.logEvent("Navigate", profileBundle);
                        getAssignments();
                        break;
                    } else {
                        handleActionBarView(false);
                        if (!isLoggedIn && !WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
                            handleActionBarView(false);
                        }
                        profileFragment.setupProfileFields();
                        fragmentViewPager.setCurrentItem(selectedTabIndex);
                        Bundle profileBundle = new Bundle();
                        profileBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Profile");
                        profileBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
                        mFirebaseAnalytics.logEvent("Navigate", profileBundle);
                        changeAppbarSize(selectedTabIndex);
                        break;
                    }

                case "profile":
                    notificationTabClicked = false;
                    handleActionBarView(false);
                    if (!isLoggedIn && !WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
                        handleActionBarView(false);
                    }
                    profileFragment.setupProfileFields();
                    fragmentViewPager.setCurrentItem(selectedTabIndex);
                    Bundle profileBundle = new Bundle();
                    profileBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Profile");
                    profileBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
                    mFirebaseAnalytics.logEvent("Navigate", profileBundle);
                    changeAppbarSize(selectedTabIndex);
                    break;
                case "notification":
                    if (searchToolbar != null && searchToolbar.getVisibility() == View.VISIBLE) {
                        if (mainAppBar != null)
                            mainAppBar.setVisibility(View.VISIBLE);
                        searchToolbar.setVisibility(View.GONE);
                    }

                    if (getSupportActionBar() != null)
                        getSupportActionBar().E("Notifications");
                    // notificationTitleText is reused as the per-tab action label: "Refresh" here,
                    // "Select" or blank on the video tab, hidden elsewhere.
                    notificationTitleText.setText("Refresh");
                    notificationTitleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_web_resource_refresh), null, null, null);

                    searchCardView.setVisibility(View.GONE);
                    notificationTitleText.setVisibility(View.VISIBLE);
                    logoImageView.setVisibility(View.GONE);
                    searchImageView.setVisibility(View.GONE);
                    courseSelectionItem.setVisibility(View.GONE);
                    // Notifications are marked read on the server side only when the badge was
                    // showing. The badge is then hidden and reset to "0" either way.
                    if (tabBadgeTxt != null && tabBadgeTxt.getVisibility() == View.VISIBLE) {
                        mNotificationFragment.markAsReadNotification();
                    }
                    WSFirebaseMessagingService mWSFirebaseMessagingService = new WSFirebaseMessagingService(this);
                    mWSFirebaseMessagingService.clearNotifications(this);
                    tabBadgeTxt.setVisibility(View.GONE);
                    tabBadgeTxt.setText("0");
                    Bundle notificationBundle = new Bundle();
                    notificationBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Notification");
                    notificationBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
                    mFirebaseAnalytics.logEvent("Navigate", notificationBundle);
                    fragmentViewPager.setCurrentItem(selectedTabIndex);
                    // Only this case sets notificationTabClicked to true; every other tab clears
                    // it.
                    notificationTabClicked = true;
                    break;
                case "video":
                    if (searchToolbar != null && searchToolbar.getVisibility() == View.VISIBLE) {
                        if (mainAppBar != null)
                            mainAppBar.setVisibility(View.VISIBLE);
                        searchToolbar.setVisibility(View.GONE);
                    }

                    if (getSupportActionBar() != null)
                        getSupportActionBar().E("Downloads");

                    searchCardView.setVisibility(View.GONE);
                    notificationTitleText.setVisibility(View.GONE);
                    logoImageView.setVisibility(View.GONE);
                    searchImageView.setVisibility(View.GONE);
                    courseSelectionItem.setVisibility(View.GONE);

                    notificationTitleText.setVisibility(View.VISIBLE);
                    // With no downloads the label stays visible but has no text and no icon, so
                    // there is nothing to tap.
                    if (downloadedVideoFragment.isNoDownloadAvailable()) {
                        notificationTitleText.setText("");
                        notificationTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        notificationTitleText.setText("Select");
                        notificationTitleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, android.R.drawable.checkbox_off_background), null, null, null);
                    }
                    downloadedVideoFragment.checkForNewDownload();
                    searchImageView.setVisibility(View.GONE);
                    courseSelectionItem.setVisibility(View.GONE);
                    fragmentViewPager.setCurrentItem(selectedTabIndex);
                    notificationTabClicked = false;
                    break;
                // Any label not matched above falls back to page 0 with the action bar shown.
                default:
                    notificationTabClicked = false;
                    handleActionBarView(true);
                    fragmentViewPager.setCurrentItem(0);
                    break;
            }
        }
    }

    @Override
    public void onTestGenNumqsFragInteraction(Boolean load) {
        showHideLoader(load);
    }


    /**
     * The response both fills the test-type step and decides whether the difficulty step is shown
     * or skipped.
     */
    @Override
    public void onTestGenQuesLevelRequest(List data, String type) {
        TestQuizTypesApi api = new TestQuizTypesApi();
        api.getQuizLevels(objectListToString(data), type, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject jsonResponse, int responseCode) {
                JSONArray resultsArr = ServerResponseProcessingEngine
                        .getJsonArray(jsonResponse, "results");
                try {
                    testGenViewPager.N(2, true);
                    if (mTestGenChapterFrag != null) {

                        // selectedType is static and outlives fragment instances, so it is cleared
                        // before new data arrives to drop the previous type choice.
                        TestGenMCQTypeFragment.selectedType = null;

                        mTestGenMCQTypeFrag.onTestGenertorResponse(data);

                    }
                    List<QuizFilterSection> sections = new ArrayList<>();
                    QuizFilterSection filterSection = new QuizFilterSection();
                    filterSection.setTitle("Select Test Type");
                    // typeList is read as it stands when the response arrives; the type section is
                    // built on every success.
                    filterSection.setItems(typeList);
                    sections.add(filterSection);
                    mTestGenMCQTypeFrag.onTestGenQuizTypeResponse(sections, "type");

                    // testQuestions is replaced on every success. If a JSONException stops the
                    // loop, it keeps only the questions parsed before the bad entry.
                    testQuestions = new ArrayList<>();
                    for (int i = 0; i < resultsArr.length(); i++) {
                        JSONObject question = resultsArr.getJSONObject(i);
                        testQuestions.add(question);
                    }
                } catch (JSONException e) {
                    Log.e("MainActivity", e.getMessage());
                }
                List<String> levels = ServerResponseProcessingEngine
                        .processTestQuizLevelsResponse(jsonResponse);
                // More than one level shows the difficulty picker. Exactly one level is stored and
                // the step is skipped as if Next were pressed. An empty list does nothing further.
                if (levels.size() > 1) {
                    testGenDiffLevelSkip = false;
                    List<QuizFilterSection> sections = new ArrayList<>();
                    QuizFilterSection section = new QuizFilterSection();
                    section.setTitle("Select Difficulty Level");
                    section.setItems(levels);
                    sections.add(section);
                    mTestGenMCQTypeFrag.onTestGenQuizTypeResponse(sections, "level");
                } else if (levels.size() == 1) {
                    // Only one level: select it and skip the difficulty step
                    testGenDiffLevelSkip = true;
                    QuizTypeStore.setDifficultyLevel(levels.get(0));
                    onBottomSheetNext(null, "testgentypes");
                }
            }

            @Override
            public void onWSResultFailed(String errorDesc, int errorCode) {
                // A 401 also shows the session dialog, whose action moves to the profile screen.
                // The error toast and the step back below run for every error code, 401 included.
                if (errorCode == 401) {
                    showSessionTimeOutDialog(() -> {
                        if (mainBottomNavView != null) {
                            changeScreen("profile");
                        }
                    });
                }
                Utils.showErrorToast(MainActivity.this, errorCode);
                onBottomSheetBack();
            }
        });
    }

}
