package com.android.whitelabels.Views.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import analytics.UserAnalytics;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.DeepLinkResource;
import com.android.whitelabels.Utils.DeepLinkTask;
import com.android.whitelabels.Utils.InputValidator;
import com.android.whitelabels.Utils.LoadingDialog;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Utils.SignOutHelper;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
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
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.listeners.ResultCallback;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.UserBookCollection;
import com.arihant.publication.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ShopFragment.OnFragmentInteractionListener, AssignmentFragment.OnFragmentInteractionListener, ProfileFragment.OnFragmentInteractionListener, TabLayout.d_2, SearchView.l,
        HomeFragment.OnFragmentInteractionListener, LevelFragment.OnFragmentInteractionListener, FilterDialogFragment.FilterDialogInterface,
        TestGeneratorFragment.OnFragmentInteractionListener, TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener
        , TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener, UserBooksFragment.OnFragmentInteractionListener,
        FilterOptionFragment.OnFragmentInteractionListener, NotificationFragment.OnFragmentInteraction, DownloadedVideoFragment.OnFragmentInteractionListener, View.OnClickListener, LibraryFragment.OnFragmentInteractionListener {

    private CustomFragmentAdapter fragmentAdapter;
    private CustomViewPager fragmentViewPager;
    private AppBarLayout mainAppBar;
    Toolbar mainToolbar;
    private ActionBarDrawerToggle drawerToggle;
    private ViewOutlineProvider outlineProvider;
    private DrawerLayout drawerLayout;
    private NavigationView drawerNavigationView;
    private FrameLayout mainFrameLayout;
    private RelativeLayout mTestGenBottomSheet;
    private JSONObject filterJson;
    private Toolbar searchToolbar;
    private CardView searchCardView;
    private LoadingDialog deepLinkLoader;
    private TextView mLogin;
    private TextView mSignUp;
    private TextView notificationTitleText;
    private ImageView searchImageView;
    private ImageView courseSelectionItem;
    private long lastClickTime = 0;

    private static AVLoadingIndicatorView mainLoader;
    ShopTabHelper flavorsSettingHelper;
    private DownloadedVideoFragment downloadedVideoFragment;
    private FrameLayout infoTxtLayout;
    private FrameLayout historyTxtLayout;
    private FrameLayout inviteTxtLayout;
    private FrameLayout contactUsLayout;
    private FrameLayout manageStorageLayout;
    private Button mLogoutButton;
    private FrameLayout mSettingsLayout;
    private FrameLayout userSelectedCourseLayout;
    private WonderPrefs wonderPubSharedPrefs;
    /**
     * These fields are static, so their values outlive this activity and are seen by the next
     * instance.
     */
    public static String reloadContext;
    public static String mScreenContext;
    private static TabLayout mainBottomNavView;

    private GoogleSignInOptions gso;
    private GoogleSignInClient mGoogleSignInClient;
    private CircleImageView profileCircleImageView;
    private TextView profilehelptext;

    private List<String> purchasedBookIds;
    private String seingleSyllabus;
    private ShopFragment mShopFragment;
    private List<WonderBook> mShopBookList;
    private List<WonderBook> mLibraryBookList;

    private TextView mProfileUserNameText;
    private TextView mProfileUserEmailText;
    private TextView mProfileUserMobileText;
    private boolean isDeepLinked;
    private boolean isDeepLinkedParamPresent;
    private boolean isdeepLinkedLibrary;
    private ImageView logoImageView;
    private AppUpdateManager mAppUpdateManager;
    private int inAppUpdateType;

    private void init() {

        this.wonderPubSharedPrefs = WonderPrefs.getInstance(this);
        mLibraryBookList = new ArrayList<>();
        purchasedBookIds = new ArrayList<>();


        // Hindi falls back to English and the activity is restarted
        if (wonderPubSharedPrefs.getUserLangPref().equalsIgnoreCase("hi")) {
            wonderPubSharedPrefs.setUserLangPref("en");
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // finish() does not return from init(), so the rest of the setup below still runs on
            // this instance.
            finish();

        }


        mainAppBar = findViewById(R.id.mainappbar);
        mainBottomNavView = findViewById(R.id.main_bottom_navigation);


        mainToolbar = findViewById(R.id.maintoolbar);
        setCourseActionBar(mainToolbar);
        drawerLayout = findViewById(R.id.activity_main);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mainToolbar, R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.a(drawerToggle);
        // getOutlineProvider exists only from API 21, so the app bar's provider is saved only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outlineProvider = mainAppBar.getOutlineProvider();
        }
        drawerNavigationView = findViewById(R.id.main_nav_view);

        mainFrameLayout = findViewById(R.id.mainFrameLayout);
        if (mainFrameLayout != null) {
            mainFrameLayout.setForeground(getResources().getDrawable(R.drawable.dimm_window_foreground));
            // The dimming foreground starts fully transparent (alpha 0), so it has no visible
            // effect until its alpha is raised.
            mainFrameLayout.getForeground().setAlpha(0);
        }
        Typeface monoType = Typeface.MONOSPACE;

        mTestGenBottomSheet = findViewById(R.id.testgenlayoutcontainer);
        mainLoader = findViewById(R.id.mainloader);
        mLogin = findViewById(R.id.shoplogin);
        mSignUp = findViewById(R.id.shopsignup);
        // The main loader is visible from the start of setup.
        mainLoader.setVisibility(View.VISIBLE);
        infoTxtLayout = findViewById(R.id.infoTxtLayout);
        historyTxtLayout = findViewById(R.id.historyTxtLayout);
        inviteTxtLayout = findViewById(R.id.inviteTxtLayout);
        contactUsLayout = findViewById(R.id.contactUsLayout);
        manageStorageLayout = findViewById(R.id.manageStorageLayout);
        mLogoutButton = findViewById(R.id.logoutbtn);
        mProfileUserNameText = findViewById(R.id.usernametext);
        mProfileUserEmailText = findViewById(R.id.useremailtext);
        mProfileUserMobileText = findViewById(R.id.userphonetext);
        mSettingsLayout = findViewById(R.id.settingsLayout);
        profileCircleImageView = findViewById(R.id.profileimage);
        searchCardView = findViewById(R.id.searchCardView);
        notificationTitleText = findViewById(R.id.notifTitleText);
        userSelectedCourseLayout = findViewById(R.id.currentCourseLayout);
        logoImageView = findViewById(R.id.logoImage);
        searchImageView = findViewById(R.id.searchIcon);
        courseSelectionItem = findViewById(R.id.courseSelectionItem);
        searchToolbar = findViewById(R.id.searchToolbar);

        searchCardView.setOnClickListener(v -> {
            if (filterJson != null) {
                filterJson.length();
            }
        });

        searchImageView.setOnClickListener(v -> {
            // The circular reveal is used only on API 21 and above. Older versions simply swap the
            // visibility of the two toolbars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                circleReveal(R.id.searchToolbar, 1, true,
                        true);
            } else {
                mainAppBar.setVisibility(View.GONE);
                searchToolbar.setVisibility(View.VISIBLE);
            }
        });


        seingleSyllabus = getResources().getString(R.string.single_syllabus);
        // A non-empty single_syllabus string means there is only one course, so the course picker
        // is hidden.
        if (!seingleSyllabus.isEmpty()) {
            courseSelectionItem.setVisibility(View.GONE);
        } else {
            courseSelectionItem.setOnClickListener(v -> {
                Intent courseselectionIntent = new Intent(MainActivity.this, CourseSelectionActivity.class);
                // 303 is the request code for the course choice. The shop tab is selected right
                // away, before any result returns.
                startActivityForResult(courseselectionIntent, 303);
                selectShopFragment();
            });
        }


        notificationTitleText.setOnClickListener(v -> {
            // The title text also selects the action. Text containing "Select" toggles selection,
            // text containing "Delete" deletes the chosen videos, and any other non-empty text
            // refreshes notifications. Empty text does nothing.
            if (notificationTitleText.getText().toString().contains("Select")) {
                if (downloadedVideoFragment != null) {
                    // The checkbox icon is chosen from the state before the toggle, so it shows
                    // "off" when selection was active.
                    if (downloadedVideoFragment.getSelectionState()) {
                        notificationTitleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, android.R.drawable.checkbox_off_background), null, null, null);
                    } else {
                        notificationTitleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, android.R.drawable.checkbox_on_background), null, null, null);
                    }
                    downloadedVideoFragment.enableSelection(true);
                }

            } else if (notificationTitleText.getText().toString().contains("Delete")) {
                if (downloadedVideoFragment != null) {
                    downloadedVideoFragment.deleteVideos();
                } else {
                    customSnackBar.show("Error while deleting videos", Snackbar.LENGTH_SHORT);
                }
            } else {
                if (!notificationTitleText.getText().toString().isEmpty()) {
                    startStopNotificationLoader(true);
                    refreshNotificationsList();
                }
            }
        });
        setSearchtoolbar();

        infoTxtLayout.setOnClickListener(this);
        historyTxtLayout.setOnClickListener(this);
        inviteTxtLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        manageStorageLayout.setOnClickListener(this);
        mLogoutButton.setOnClickListener(this);
        mSettingsLayout.setOnClickListener(this);
        userSelectedCourseLayout.setOnClickListener(this);
        // The current-course row is shown only when the course_selection boolean resource is true.
        userSelectedCourseLayout.setVisibility(getResources().getBoolean(R.bool.course_selection)?View.VISIBLE :View.GONE);

        drawerToggle.f();

        // An access token of "nil" means no user is signed in, and analytics then records a guest.
        if (!WonderPublishApplication.getInstance().getSharedPrefs().getAccessToken().equalsIgnoreCase("nil")) {
            String mEmailForMixPanel = WonderPublishApplication.getInstance().getSharedPrefs().getUserEmail();
            String mIdForMixPanel = WonderPublishApplication.getInstance().getSharedPrefs().getUserId();
            if (!InputValidator.isValid(mEmailForMixPanel)) {
                mEmailForMixPanel = "guest_ar_" + mIdForMixPanel + "@publisher.example";
            }
            UserAnalytics.identifyUser(mIdForMixPanel, mEmailForMixPanel, null);

        } else {
            UserAnalytics.identifyUser("Guest", "", null);
        }
        fragmentViewPager = findViewById(R.id.fragmentViewPager);
        fragmentViewPager.setPagingEnabled(false);
        fragmentAdapter = new CustomFragmentAdapter(getSupportFragmentManager());
        profilehelptext = findViewById(R.id.profilehelptext);

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).b().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        String relaunchMessage = getIntent().getStringExtra("relaunchMessage");
        // When reloadContext is set, no screen is chosen here and the intent's relaunch extras are
        // ignored.
        if (reloadContext != null && !reloadContext.isEmpty()) {

        } else if (relaunchMessage != null) {
            Toast.makeText(this, relaunchMessage, Toast.LENGTH_LONG).show();
            relaunchTab(getIntent().getIntExtra("relaunchTab", 0));

        } else {
            if (isDeepLinked && !isDeepLinkedParamPresent) {

                // A library deep link needs an access token. Without one (token "nil") the shop is
                // shown instead.
                if (isDeepLinked && isdeepLinkedLibrary && WonderPublishApplication.getInstance().getSharedPrefs().getAccessToken().equalsIgnoreCase("nil")) {
                    changeScreen("shop");
                    // The stored deep link is cleared after it is used, so it is not opened again.
                    WonderPublishApplication.getInstance().getSharedPrefs().setDeepLink(null);
                    controlShopLoader(false);
                } else if (isDeepLinked && isdeepLinkedLibrary && !WonderPublishApplication.getInstance().getSharedPrefs().getAccessToken().equalsIgnoreCase("nil")) {
                    mScreenContext = "library";
                    changeScreen("library");
                    WonderPublishApplication.getInstance().getSharedPrefs().setDeepLink(null);
                    controlLibraryLoader(false);
                } else if (isDeepLinked && !isdeepLinkedLibrary) {
                    changeScreen("shop");
                    WonderPublishApplication.getInstance().getSharedPrefs().setDeepLink(null);
                    controlShopLoader(false);
                }
            } else {
                // Both branches open the shop, whether or not the user is signed in.
                if (!WonderPublishApplication.getInstance().getSharedPrefs().getAccessToken().equalsIgnoreCase("nil")) {
                    changeScreen("shop");
                }
                else {
                    changeScreen("shop");
                }
            }
        }

        // A quick second tap on the first tab scrolls the shop list back to the top
        ViewGroup viewGroup = (ViewGroup) mainBottomNavView.getChildAt(0);
        viewGroup.getChildAt(0).setOnClickListener(v -> {
            if (mShopFragment != null) {
                // Only a second tap less than 500 ms after the previous one scrolls to the top.
                // For example, taps at 10,000 ms and 10,300 ms are 300 ms apart and scroll, while
                // a tap at 10,600 ms after one at 10,000 ms does not. The shop list must also be
                // loaded and non-empty.
                if (mShopBookList != null && !mShopBookList.isEmpty() && SystemClock.elapsedRealtime() - lastClickTime < 500) {
                        mShopFragment.scrollToTop();

                }
            }
            // The timestamp is updated on every tap, even one that did not scroll, so the next tap
            // is always measured from the last one.
            lastClickTime = SystemClock.elapsedRealtime();
        });



        // The deep link check runs last, after a default screen has been chosen above.
        checkForDeepLink(getIntent());
    }

    /**
     * Returns true when the local user database has no entry for bookId, that is, when the book is
     * not in the user's collection. The database is opened on every call.
     */
    private boolean isShopBook(String bookId) {
        UserDatabase userDatabase = new UserDatabase(this, "WonderLibraryUserDB");
        userDatabase.open();
        UserBookCollection collection = userDatabase.getUserBook(bookId);
        if (collection == null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns true only when both lists have the same size and every id in shopBooks is in the
     * purchasedBookIds field. libBooks is used only for its size. Two empty lists give true,
     * because the sizes match and the loop never runs.
     */
    private boolean isSimilarElements(List<String> libBooks, List<String> shopBooks) {
        boolean isSimilar = false;
        if (libBooks.size() == shopBooks.size()) {
            isSimilar = true;

            for (String subscribedId : shopBooks) {
                if (purchasedBookIds.contains(subscribedId)) {
                    isSimilar = true;
                } else {
                    isSimilar = false;
                    break;
                }
            }

        }
        return isSimilar;
    }

    /*
     *   To close the opened Toolbar
     * */
    private void closeSearchToolbar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            circleReveal(R.id.searchToolbar, 1, true,
                    false);
        } else {
            mainAppBar.setVisibility(View.VISIBLE);
            searchToolbar.setVisibility(View.GONE);
        }
    }


    /**
     * If the task returns no resource or fails, the shop details screen opens using the "bookId"
     * query parameter. Uri.getQueryParameter gives null when that parameter is missing.
     */
    private void processDeepLink(Uri data, List resultList) {
        deepLinkLoader.setMessage("Processing book...");
        new DeepLinkTask(this, data, new ResultCallback<DeepLinkResource>() {
            @Override
            public void onSuccess(DeepLinkResource deepLinkResource) {
                deepLinkLoader.setMessage("Navigating to resource...");
                if (deepLinkResource != null) {
                    redirectToScreen(deepLinkResource);
                } else {
                    DeepLinkResource bookResource = new DeepLinkResource();
                    bookResource.setBookId(data.getQueryParameter("bookId"));
                    openShopBookDetails(bookResource);
                }

            }

            @Override
            public void onFailure(Exception e) {
                if (e != null)
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                DeepLinkResource bookResource = new DeepLinkResource();
                bookResource.setBookId(data.getQueryParameter("bookId"));
                openShopBookDetails(bookResource);
            }

            @Override
            public void updateStatus(String status) {
                // Status updates may arrive off the main thread, so the loader text is set on the
                // UI thread.
                MainActivity.this.runOnUiThread(() -> {
                    deepLinkLoader.setMessage(status);
                });
            }
        }).execute();
    }

    // Starts the update flow when an update is available and the update type is allowed
    private void startUpdateIfAvailable(AppUpdateInfo appUpdateInfo) {
        // The flow starts only when an update is available and the configured update type is
        // allowed for it. 999 is the request code the flow's result comes back with.
        if (appUpdateInfo.r() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(inAppUpdateType)) {
            try {
                mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, inAppUpdateType, this, 999);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    private void exitOnRootedDevice(DialogInterface dialog, int which) {
        finish();
        // System.exit ends the whole process, not just this activity.
        System.exit(0);
    }

    private void openProfileFromLogoutDialog(androidx.appcompat.app.d_2 dialog, View view) {
        changeScreen("profile");
        dialog.dismiss();
    }

    private void onInstallStateUpdate(InstallState state) {
        // The install prompt appears only once the download has finished, not while it is still
        // downloading.
        if (state.d() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        }
    }

    private void hideQuizSnackBar() {
        customSnackBar.dismiss();
    }

    private void dismissQuizSnackBar() {
        customSnackBar.dismiss();
    }

    // Resumes an update flow that is already in progress
    private void resumeUpdateInProgress(AppUpdateInfo appUpdateInfo) {
        // A flow that is already in progress is resumed with the same type and request code, so
        // both paths return the same result.
        if (appUpdateInfo.r() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, inAppUpdateType, this, 999);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkDownloadedUpdate(AppUpdateInfo appUpdateInfo) {
        // An update that has already downloaded is not started again. The user is asked to finish
        // installing it.
        if (appUpdateInfo.m() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        }
    }

    private void dismissVideoSnackBar() {
        customSnackBar.dismiss();
    }

    private void completeAppUpdate() {
        mAppUpdateManager.a();
    }

    private void openLocationSettings(androidx.appcompat.app.d_2 dialog, View view) {
        // 202 is the request code used when returning from the location settings screen.
        startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 202);
        dialog.dismiss();
    }

    private void onLogoutDialogClick(DialogInterface dialog, int which) {
        // Negative dismisses the dialog, and positive shows the loader and then starts sign-out.
        // Any other button does nothing.
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mainLoader.smoothToShow();
                new SignOutHelper(this, flavorsSettingHelper, mainLoader, "");
            }
        } else {
            dialog.dismiss();
        }
    }

    private void onSessionTimeout() {
        // An indefinite snackbar stays on screen until it is dismissed.
        customSnackBar.show("Logging out. Please wait...", Snackbar.LENGTH_INDEFINITE);
        mainLoader.smoothToShow();
    }

}
