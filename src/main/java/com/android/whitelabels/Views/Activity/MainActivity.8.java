package com.android.whitelabels.Views.Activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.android.whitelabels.Utils.DeepLinkResource;
import com.android.whitelabels.Utils.DeviceIdChecker;
import com.android.whitelabels.Utils.LoadingDialog;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.whitelabels.Views.Categories;
import com.android.whitelabels.Views.Fragment.AssignmentFragment;
import com.android.whitelabels.Views.Fragment.ContactBottomSheetFragment;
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
import com.android.whitelabels.Views.PrefManager;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.helpers.ServerTimeHelper;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.models.FilterSelection;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: it hosts the bottom tab navigation and the drawer. It is also the listener for its
 * fragments, the search view, filter dialogs and deep link resources.
 */
public class MainActivity extends BaseActivity implements ShopFragment.OnFragmentInteractionListener, AssignmentFragment.OnFragmentInteractionListener, ProfileFragment.OnFragmentInteractionListener, TabLayout.d_2, SearchView.OnQueryTextListener, View.OnClickListener, HomeFragment.OnFragmentInteractionListener, LevelFragment.OnFragmentInteractionListener, FilterDialogFragment.FilterDialogInterface, TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener, TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener, FilterOptionFragment.OnFragmentInteractionListener, NotificationFragment.OnFragmentInteraction, DownloadedVideoFragment.OnFragmentInteractionListener, LibraryFragment.OnFragmentInteractionListener {
    public static boolean deepLinkClicked;
    public static boolean deepLinkedChecked;
    public static String reloadContext;
    public static String sharedResourceLink;
    private static TabLayout mainBottomNavView;
    ShopTabHelper flavorsSettingHelper;
    public ServerTimeHelper serverTimeHelper;
    Boolean googleSignInStatus = false;
    private MenuItem mFilterItem;
    private TextView notificationTitleText;
    private DrawerLayout drawerLayout;
    private ShopFragment mShopFragment;
    private String bookIdAdded;
    private boolean isShopLoaded;
    private boolean isFilterActive;
    private List<WonderBook> mShopBookList;
    private List<WonderBook> mSearchBookList;
    private String searchQuery;
    private WonderPrefs wonderPubSharedPrefs;
    private String userId;
    private String email;
    private String name;
    private String loginType;
    private FirebaseAnalytics mFirebaseAnalytics;
    private PrefManager prefManager;
    private boolean permRequest;
    private BroadcastReceiver notificationReceiver;
    private BroadcastReceiver notificationDismissReceiver;
    private BroadcastReceiver notificationDeleteReceiver;
    private boolean notificationTabClicked;
    private boolean isDeepLinked;
    private Task<AppUpdateInfo> appUpdateInfoTask;
    private AppUpdateManager mAppUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    private boolean isdeepLinkedLibrary;
    private LoadingDialog deepLinkLoader;
    private boolean isDeepLinkedParamPresent;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.logoutbtn:

                showLogoutDialog();

                break;


            case R.id.settingsLayout:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                // Most drawer actions switch back to the shop tab after launching their screen.
                // Contact and the invite-text item leave the current tab as it is.
                selectShopFragment();

                break;


            case R.id.historyTxtLayout:
                startActivity(new Intent(this, PurchaseHistoryActivity.class));
                selectShopFragment();
                break;

            case R.id.contactUsLayout:
                ContactBottomSheetFragment fragment = new ContactBottomSheetFragment();
                fragment.show(getSupportFragmentManager(), fragment.getTag());

                break;

            case R.id.manageStorageLayout:
                startActivity(new Intent(this, ManageStorageActivity.class));
                selectShopFragment();
                break;

            case R.id.currentCourseLayout:
                // The course selection result comes back under request code 303.
                startActivityForResult(new Intent(this, CourseSelectionActivity.class), 303);
                selectShopFragment();
                break;

            case R.id.infoTxtLayout:
                startActivity(new Intent(this, EditUserProfileActivity.class));
                selectShopFragment();
                break;


            case R.id.invitefriendslayout:
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Profile_Screen");
                bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "SignUp");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
                mFirebaseAnalytics.logEvent("share", bundle);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, flavorsSettingHelper.getBrandName());
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invitestring));
                startActivity(Intent.createChooser(shareIntent, "Select"));
                selectShopFragment();
                break;


            case R.id.inviteTxtLayout:
                Intent shareInviteIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareInviteIntent.setType("text/plain");
                shareInviteIntent.putExtra(Intent.EXTRA_SUBJECT, flavorsSettingHelper.getBrandName());
                shareInviteIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invitestring));
                startActivity(Intent.createChooser(shareInviteIntent, "Select"));
                break;

            default:
                break;
        }
        // The drawer closes after every click, including ids with no case.
        drawerLayout.closeDrawers();
    }



    @Override
    protected void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);
        // The server time clock is started first, because quiz deep links compare test windows
        // against it.
        serverTimeHelper = ServerTimeHelper.getInstance();
        serverTimeHelper.start();
        if (getResources().getBoolean(R.bool.course_selection)) {
            getUserSelectedCourses();
        }

        // Reset on each creation so that a pending deep link is checked again.
        deepLinkedChecked = false;
        deepLinkLoader = new LoadingDialog(MainActivity.this);
        flavorsSettingHelper = new ShopTabHelper(MainActivity.this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mAppUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();

        // The install-state listener is registered before the update check so that its state
        // changes are received. It is unregistered in onDestroy.
        installStateUpdatedListener = state -> onInstallStateUpdated(state);
        mAppUpdateManager.registerListener(installStateUpdatedListener);



        checkAppUpdate();

        // "context" takes precedence: when it is present, "sharedResource" is not read.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("context") != null) {
                reloadContext = getIntent().getStringExtra("context");
            } else if (getIntent().getStringExtra("sharedResource") != null) {
                sharedResourceLink = getIntent().getStringExtra("sharedResource");
                Toast.makeText(this, "Redirecting... Please Wait", Toast.LENGTH_SHORT).show();
            }

            isDeepLinked = getIntent().getBooleanExtra("deepLinkResource", false);
            isdeepLinkedLibrary = getIntent().getBooleanExtra("deepLinkLibrary", false);
            isDeepLinkedParamPresent = getIntent().getBooleanExtra("deepLinkParamPresent", false);

        }

        Log.e("MainActivity", "on create; google sign in status: " + googleSignInStatus);

        //////////////sync local annotations to server on launch///////////////
        UserDatabase userDatabase = new UserDatabase(MainActivity.this, "WonderLibraryUserDB");
        userDatabase.open();
        // The database is closed before syncing, and the sync runs only when local annotation
        // actions are pending.
        List<JSONObject> localActionData = userDatabase.getLocalAnnotationActions();
        userDatabase.close();
        if (!localActionData.isEmpty())
            sendAllLocalAnnotationActions();
        //////////////sync local annotations to server end///////////////

        prefManager = new PrefManager(MainActivity.this);
        prefManager.setFirstTimeLaunch(false);
        wonderPubSharedPrefs = WonderPrefs.getInstance(this);
        DeviceIdChecker deviceIdChecker = new DeviceIdChecker(wonderPubSharedPrefs, getResources().getString(R.string.fcmserverkey), new PrefManager(MainActivity.this));
        deviceIdChecker.execute();

        // Subscription and device registration run only until prefs mark them as done.
        if (!(WonderPrefs.getInstance(this)).isUserSubscribed()) {
            new WSFirebaseMessagingService(MainActivity.this).subscribeCurrentUser();
        }
        if (!(WonderPrefs.getInstance(this)).isDeviceRegistered()) {
            new WSFirebaseMessagingService(MainActivity.this).registerDevice();
        }
        // init runs last, after prefs, analytics and helpers are set up.
        init();
    }

    @Override
    protected void onDestroy() {
        // Deep link state is kept only while a link has been clicked but not yet checked. In every
        // other case both flags and the stored link are cleared.
        if (!MainActivity.deepLinkClicked || MainActivity.deepLinkedChecked) {
            deepLinkClicked = false;
            deepLinkedChecked = false;
            (WonderPrefs.getInstance(this)).setDeepLink(null);
        }
        notificationTabClicked = false;

        mAppUpdateManager.unregisterListener(installStateUpdatedListener);

        super.onDestroy();
    }



    /**
     * Callback on filter selection complete.
     * <p>
     * Applies the selected filter parameters, or restores the full shop list when no level is selected.
     */
    @Override
    public void onDialogInteraction(FilterSelection actorsName) {

        // These static inputs are written before the branch, so clearing the filter also stores
        // its null values.
        Categories.inputLevel = actorsName.getLevel();
        Categories.inputSyllabus = actorsName.getSyllabus();
        Categories.inputGrade = actorsName.getGrade();
        Categories.inputSubject = actorsName.getSubject();

        // A null level, or the literal string "null", means the filter was cleared. The full list
        // is then restored from mSearchBookList.
        if (actorsName.getLevel() == null || actorsName.getLevel().equalsIgnoreCase("null")) {
            isShopLoaded = false;
            isFilterActive = false;

            mShopFragment.enablePagination(true);

            mShopBookList.clear();
            WhitelabelApplication.hasLaunched = false;
            mShopBookList.addAll(mSearchBookList);
            mShopFragment.onRequestResponse(mShopBookList);
            mFilterItem.setIcon(R.drawable.ic_filter_list_black);
        } else {
            // Pagination is switched off while a filter is active and back on when the filter is
            // cleared.
            mShopFragment.enablePagination(false);
            isFilterActive = true;
            // With debugMode forced to true, every ternary below picks the selected value rather
            // than "null".
            WonderPublishApplication.debugMode = true;
            WhitelabelApplication.hasLaunched = true;
            BookService service = new BookService();
            Map<String, String> params = new HashMap<>();
            params.put("level", WonderPublishApplication.debugMode ? actorsName.getLevel() : "null");
            params.put("syllabus", WonderPublishApplication.debugMode ? actorsName.getSyllabus() : "null");
            params.put("grade", WonderPublishApplication.debugMode ? actorsName.getGrade() : "null");
            params.put("subject", WonderPublishApplication.debugMode ? actorsName.getSubject() : "null");
            params.put("categories", WonderPublishApplication.debugMode ? "true" : "null");

            startApiTimer();

        }

    }

    @Override
    public void onEmptyVideoList() {
        // With no videos, the title text and all of its compound drawables are cleared.
        notificationTitleText.setText("");
        notificationTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void onFBLogin(String id, String email, String name) {
        userId = id;
        this.email = email;
        this.name = name;

        loginType = "facebookLogin";
    }

    @Override
    public void onFragmentInteraction(String input) {
        if ("profile".equalsIgnoreCase(input)) {
            changeAppbarSize(flavorsSettingHelper.getTabPosition(input));
        }
    }

    @Override
    public void onGoogleLogin(boolean googlePlus) {
        if (googlePlus) {
            signIn();
        } else {
            // Without Google Plus, the app bar is resized for tab position 4.
            changeAppbarSize(4);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        reloadContext = intent.getStringExtra("context");

        // reloadContext is overwritten by every new intent and becomes null when the extra is
        // absent.
        if (reloadContext != null && reloadContext.equalsIgnoreCase("shop_login_add_book")) {
            bookIdAdded = intent.getStringExtra("Added_Book_Id");
            getLibraryContent(reloadContext, true);
        } else if (reloadContext != null && reloadContext.equalsIgnoreCase("navigate_to_downloads")) {
            getLibraryContent("", false);

            // select the "video" tab of the bottom navigation
            if (mainBottomNavView != null && mainBottomNavView.getTabCount() > 0) {
                // The loop does not break, so if several tabs are titled "video", the last one
                // ends up selected.
                for (int i = 0; i < mainBottomNavView.getTabCount(); i++) {
                    TabLayout.Tab tab = mainBottomNavView.getTabAt(i);
                    if (tab != null && tab.getText() != null && tab.getText().toString().equalsIgnoreCase("video")) {
                        tab.select();
                    }
                }
            }
        }

        // Deep links are checked after any context-specific navigation above has run.
        checkForDeepLink(intent);

        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_search:
                // Opening search first clears any active filter. The item is consumed here.
                if (isFilterActive) {
                    resetFilterFields();
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        // Unregistering a receiver that is not registered throws IllegalArgumentException. The
        // fields are not cleared here, so each receiver must be registered again before the next
        // pause.
        if (notificationReceiver != null)
            unregisterReceiver(notificationReceiver);

        if (notificationDismissReceiver != null)
            unregisterReceiver(notificationDismissReceiver);

        if (notificationDeleteReceiver != null)
            unregisterReceiver(notificationDeleteReceiver);

        super.onPause();

    }

    /**
     * Triggers when we type/delete any character from the SearchView
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Suggestions are fetched only from the third character on: "ab" does nothing, "abc"
        // queries.
        if (newText != null && !TextUtils.isEmpty(newText) && newText.length() > 2) {
            getSearchSuggestion(newText);
            searchQuery = newText;
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, newText);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search_term");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
        } else {

            // Under three characters the full list is restored, but only when the shown list
            // differs in size from mSearchBookList, which avoids redundant refreshes.
            if (mShopBookList != null && mSearchBookList != null && mShopBookList.size() != mSearchBookList.size()) {
                mShopBookList.clear();
                mShopBookList.addAll(mSearchBookList);
                mShopFragment.onRequestResponse(mShopBookList);
            }
        }

        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    public void onQuizClicked(DeepLinkResource resource) {

        String testResultDate = "";

        // A test start value that is missing, empty or the literal string "null" marks an untimed
        // practice quiz. Anything else is treated as a timed test checked against server time.
        if (resource.getTestStartDateValue() != null && !resource.getTestStartDateValue().isEmpty() && !resource.getTestStartDateValue().equalsIgnoreCase("null")) {

            try {

                JSONObject resJson = new JSONObject(resource.getResJson());
                testResultDate = resJson.optString("testResultDate");
                // The result date gets the same '#' to ':' swap and also loses its "UTC" suffix.
                // On a JSON error it stays empty and the test still opens.
                testResultDate = testResultDate.replace("#", ":").replace("UTC", "");

            } catch (JSONException e) {
                Log.e("MainActivity", "onQuizClicked: ", e);
            }
            // Stored times use '#' in place of ':', so "10#30" is parsed as "10:30".
            LocalDateTime testStartTime = stringToDate(resource.getTestStartDateValue().replace("#", ":"));
            LocalDateTime testEndTime = stringToDate(resource.getTestStartDate().replace("#", ":"));

            // Both window ends are exclusive. At exactly the start or end instant none of the
            // three branches runs, so nothing opens and no message is shown.
            if (serverTimeHelper.getServerTime().isAfter(testStartTime) && serverTimeHelper.getServerTime().isBefore(testEndTime)) {

                Intent intent = new Intent(getApplicationContext(), TestInstructionActivity.class);
                try {
                    (WonderPrefs.getInstance(this)).setQuizInstructionJson(new JSONObject(resource.getQuizJson()));
                } catch (JSONException e) {
                    (WonderPrefs.getInstance(this)).setQuizInstructionJson(new JSONObject());
                }
                intent.putExtra("jsonData", true);
                intent.putExtra("bookId", resource.getTestEndDate());
                intent.putExtra("chapterId", resource.getChapterId());
                intent.putExtra("shopView", false);
                intent.putExtra("chapterName", resource.getResName());
                intent.putExtra("quizId", resource.getResId());
                intent.putExtra("isFromDeepLink", true);
                intent.putExtra("testResultDate", testResultDate);
                // seen resource ids are stored as a comma separated list
                intent.putExtra("isReAttempt", wonderPubSharedPrefs.getSeenResources().contains("," + resource.getResId() + ","));
                openActivity(intent);

            } else if (serverTimeHelper.getServerTime().isBefore(testStartTime)) {

                customSnackBar.show("Test has not started yet", "OK", -2, this::onTestNotStartedOkClicked);

            } else if (serverTimeHelper.getServerTime().isAfter(testEndTime)) {

                customSnackBar.show("Test has expired", "OK", -2, this::onTestExpiredOkClicked);

            }


        } else {
            Intent intent = new Intent(getApplicationContext(), PracticeActivity.class);
            intent.putExtra("activityType", resource.getResName());
            intent.putExtra("bookId", resource.getTestEndDate());
            intent.putExtra("chapterid", resource.getChapterId());
            intent.putExtra("quizId", resource.getResId());
            intent.putExtra("shopview", true);
            try {
                (WonderPrefs.getInstance(this)).setQuizInstructionJson(new JSONObject(resource.getQuizJson()));
            } catch (JSONException e) {
                (WonderPrefs.getInstance(this)).setQuizInstructionJson(new JSONObject());
            }
            intent.putExtra("jsonData", true);
            intent.putExtra("isFromDeepLink", true);
            intent.putExtra("isReAttempt", wonderPubSharedPrefs.getSeenResources().contains("," + resource.getResId() + ","));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            openActivity(intent);

        }

    }

    public void onReadClicked(DeepLinkResource resource) {
        Intent intent = new Intent(getApplicationContext(), ReadChapterActivity.class);
        intent.putExtra(WhitelabelApplication.resIdKey, resource.getResId());
        intent.putExtra(WhitelabelApplication.resLinkKey, resource.getResLink());
        // If the JSON is malformed, the error is only logged. The reader opens without the
        // fileType and videoPlayer extras.
        try {
            JSONObject jsonObject = new JSONObject(resource.getResJson());
            if ("pdf".equalsIgnoreCase(jsonObject.optString("fileType"))) {
                intent.putExtra("fileType", "pdf");
            }

            if (jsonObject.has("videoPlayer")) {
                intent.putExtra("videoPlayer", jsonObject.optString("videoPlayer"));
            }

        } catch (JSONException e) {
            Log.e("MainActivity", "JSONException", e);
        }
        intent.putExtra("", resource.getResLink());
        intent.putExtra(WhitelabelApplication.resNameKey, resource.getResName());
        intent.putExtra("shopView", false);
        intent.putExtra("isEbook", resource.getEbook().equalsIgnoreCase("true"));
        intent.putExtra("bookId", resource.getTestEndDate());
        intent.putExtra("chapterId", resource.getChapterId());
        intent.putExtra("deepLink", resource.getUriString());
        intent.putExtra("isFromDeepLink", true);

        openActivity(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Request 101 counts as granted only when both the first and the second results
                // are granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Permission granted ", Toast.LENGTH_SHORT).show();
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Permission_Screen");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "permission_event");
                    mFirebaseAnalytics.logEvent("Permission_Access", bundle);

                    getLocation();

                } else {
                    Toast.makeText(this, "Location permission has been denied.", Toast.LENGTH_SHORT).show();
                    (WonderPrefs.getInstance(this)).setUserPermStatus(true);
                    permRequest = false;
                }
                break;
        }
    }
}
