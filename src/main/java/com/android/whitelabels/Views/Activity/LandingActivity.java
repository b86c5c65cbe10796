/*
 * Runs the app's main screen: a navigation drawer, a toolbar and a ViewPager whose tab pages
 * depend on the flavour configuration, plus routing for deep links and notification taps that come
 * in with the launching intent. onCreate does the startup work (root check, server time sync,
 * in-app update check, push registration, pending annotation sync, cart count) and ends in
 * checkUserPreference. That method either calls init directly or first opens the preference screen
 * with request code 199, and the result of that screen calls init. init builds the pages and
 * registers the notification receivers, then passes the intent's deep link to DeepLinkTask, whose
 * DeepLinkResource redirectToScreen sends to a reader, quiz, video, web link, audio player or book
 * details screen. A loading dialog stays up from the start of a deep link until the target screen
 * opens or the attempt fails, and the shop, notification and home fragments call back in through
 * the listener interfaces the class implements.
 */
package com.android.whitelabels.Views.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.whitelabels.Model.SuggestionModel;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.SignOutHelper;
import com.android.whitelabels.Utils.InputValidator;
import com.android.whitelabels.Utils.LoadingDialog;
import com.android.whitelabels.Utils.DeepLinkTask;
import com.android.whitelabels.Utils.DeepLinkResource;
import com.android.whitelabels.Utils.DeviceIdChecker;
import com.android.whitelabels.Utils.RootChecker;
import com.android.whitelabels.Utils.AppFlavorConfig;
import com.android.whitelabels.Utils.ContextResourceFlagsKt;
import com.android.whitelabels.Utils.WhitelabelApplication;
import com.android.whitelabels.Utils.ConfirmDialog;
import com.android.whitelabels.Utils.CartBadge;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Views.Activity.dialy_test.act.ActDailyTest;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
import com.android.whitelabels.Views.Fragment.ContactBottomSheetFragment;
import com.android.whitelabels.Views.Fragment.HRLibraryFragment;
import com.android.whitelabels.Views.Fragment.NotificationFragment;
import com.android.whitelabels.Views.Fragment.WSDashboardFragmentNew;
import com.android.whitelabels.Views.Fragment.WSHomeFragment;
import com.android.whitelabels.Views.Fragment.homeFragment.HomeFragmentNew;
import com.android.whitelabels.Views.PrefManager;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.Views.book_details.BookDetailsAct;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.listeners.ResultCallback;
import com.android.whitelabels.listeners.OtherClickListener;
import com.android.whitelabels.enums.BottomTabs;
import com.android.whitelabels.enums.PageTitles;
import com.android.whitelabels.services.AudioPlayerService;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.process.DateTimeParser;
import com.android.wslibrary.process.BookInfoParser;
import com.android.wslibrary.process.ConnectionChecker;
import com.android.wslibrary.library.AnnotationSyncer;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.listeners.PublisherListener;
import com.android.wslibrary.listeners.WSBookResultListener;
import com.android.wslibrary.listeners.WsResultListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.ChapterElementsModel;
import com.android.wslibrary.models.CurrentInstituteBooks;
import com.android.wslibrary.models.NotificationModel;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.models.WonderQuiz;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.time.ServerTimeHelper;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.iid.FirebaseInstanceId;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.book_details.data.models.BookDetails;
import com.ws.commons.models.Banners;
import com.ws.commons.models.ShopBookData;
import com.ws.core_ui.custom_views.WSTextView;
import com.ws.shop.ui.ShopBooksFrag;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Landing activity that also takes callbacks from NotificationFragment, ShopBooksFrag and
 * HomeFragmentNew, so those pages can ask it to switch page, open book details, add to the cart or
 * clear the notification badge. Most handlers print and swallow exceptions rather than pass them
 * on, so a failing step leaves the screen as it was instead of crashing.
 */
public class LandingActivity extends BaseActivity implements
        NotificationFragment.OnFragmentInteraction,
        ShopBooksFrag.Listener,
        HomeFragmentNew.OnFragHomeFragNewInteraction {
    TabLayout bottomNavigationTabLayout;

    ViewPager viewPager;

    FrameLayout frameLayoutNotification;

    RelativeLayout bottomView, ballonHeaderRootView;

    RelativeLayout mTestGenBottomSheet;

    CustomViewPager testGenViewPager;

    ImageView btnBackHamburger, homeSearchIcon, bottomDesign, btnBack, ivLogo, imageViewAvatar, userPrefs;

    TextView btnDailyTest, textViewName, textviewHeaderBack;

    WSTextView pageTitle;

    Button buttonNotification;

    LinearLayout lltNotification, buttonClearFilter;

    RelativeLayout relativeLayoutBottomBar, relativeLayoutAvatar;

    FrameLayout historyTxtLayout, inviteTxtLayout, manageStorageLayout, settingsLayout, logoutLayout, contactUsLayout, dailyTestButton;

    AVLoadingIndicatorView mainLoader;
    TextView tabBadgeTxt;
    private CustomFragmentAdapter adapter;
    private Context mContext;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Unseen notification count. Selecting the notifications page and tapping the toolbar bell
     * both reset it to 0 and write it into the tab badge; at other times the badge number is set
     * directly by refreshNotificationBadge and notificationDismissed.
     */
    private int unReadNotifications = 0;
    private HomeFragmentNew homeFragmentNew;
    private String userNameText, userEmailText, userPhoneText, todayDate;
    private BroadcastReceiver notificationReceiver, notificationDismissReceiver, notificationDeleteReceiver;
    /**
     * Copied from the launching intent's extras in onCreate; checkForDeepLink reads the same
     * extras from getIntent() again rather than these fields.
     */
    private boolean isDeepLinkedParamPresent, isDeepLinked, isdeepLinkedLibrary;
    /**
     * The notifications page actually placed on the pager, and only when the flavour enables that
     * tab; badge refresh and mark-as-read calls go through this instance, so it is null when the
     * tab is off.
     */
    NotificationFragment notificationFragment;
    /**
     * A separate instance created in init, not the one added to the pager, so calls meant for the
     * visible notifications page must use notificationFragment instead.
     */
    private NotificationFragment mNotificationFragment;
    private WSHomeFragment wsHomeFragment;
    /**
     * Always added as a page in setUpBottomTab; library search, onNewBooksAdded after an access
     * code and new-books navigation are sent to it.
     */
    HRLibraryFragment hrLibraryFragment;
    private HomeSearchClickListener homeSearchClickListener;
    /**
     * Synced in onCreate; quiz and video deep links compare test start and end times against its
     * getCurrentTime, so those windows follow this helper's clock rather than the device clock
     * read directly.
     */
    public ServerTimeHelper serverTimeHelper;
    /**
     * Glide signature for the avatar load. setUserProfile creates it from the current millis just
     * before loading and clears it right after, so each call uses a new cache key and a previously
     * cached avatar under an older key is not reused.
     */
    private com.bumptech.glide.signature.ObjectKey userImageGlideKey;
    /**
     * Loaded in init, so animateBell only has a shake animation once init has run.
     */
    private Animation slideUp, animationShake;
    SuggationAdapter suggestionAdapter;
    /**
     * Created in onCreate and recreated on demand by startStopDeepLinkLoader if missing; every
     * deep-link route hides it when it opens a screen or gives up.
     */
    private LoadingDialog deepLinkLoader;
    private Task<AppUpdateInfo> appUpdateInfoTask;
    private AppUpdateManager mAppUpdateManager;
    private PrefManager prefManager;
    /**
     * Request code for the in-app update flow, matched in onActivityResult; onResume passes the
     * same value as the literal 999, so both flows land in one branch there.
     */
    private final int RC_APP_UPDATE = 999;
    /**
     * Update type used both for isUpdateTypeAllowed and for startUpdateFlowForResult, so the flow
     * that starts is the one that was checked.
     */
    private final int inAppUpdateType = 1;
    private NavigationView drawerNavigationView;
    private boolean isSearchShowing = false;
    /**
     * Supplies the brand name for the invite subject and the logout dialog title, and is handed to
     * SignOutHelper.
     */
    private ShopTabHelper flavorsSettingHelper;
    private static final String TAG = "LandingActivity";
    /**
     * Null when the flavour disables the shop tab, which is why the search icon, clear-filter
     * button and store shortcut check it before use.
     */
    private ShopBooksFrag shopBooksFrag;
    /**
     * Static, so the values are shared by every instance and outlive a recreated activity in the
     * same process; onCreate sets reloadContext or sharedResourceLink from extras and onNewIntent
     * overwrites reloadContext, even with null.
     */
    public static String mScreenContext;
    public static String reloadContext;
    public static String sharedResourceLink;
    private InstallStateUpdatedListener installStateUpdatedListener;
    private Boolean isFromInstitute = null;
    private boolean isAppOffline = false;
    private boolean goToEbooks = false;
    private WonderPrefs wonderPubSharedPrefs;
    /**
     * Tells onActivityResult what the preference screen (request 199) was opened for: true from
     * checkUserPreference, where a finished screen runs init; false from the toolbar preferences
     * button, where the shop page is refreshed instead.
     */
    private boolean isFromLogin = true;
    private CartBadge shoppingCartIcon;

    @Override
    protected boolean showNoInternetAnimation() {
        return true;
    }

    public interface HomeSearchClickListener {
        void setSearchClicked();

        void refreshFilter();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.landing_drawer_layout;
    }

    /**
     * When nothing has focus a new unattached View stands in, so there is still a view to take a
     * window token from; onBackPressed calls this after returning to the home page.
     */
    public static void hideKeyboard(Activity act) {
        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = act.getCurrentFocus();
        if (v == null)
            v = new View(act);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Ignore the night mode bits on API 21 to 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // AND with the inverted mask clears only the night bits: a uiMode carrying
            // UI_MODE_NIGHT_YES ends up with night bits 0 (UI_MODE_NIGHT_UNDEFINED) while the UI
            // type bits stay as they were.
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every startup step is in this one try, so an exception at any step is printed and the
        // steps after it are skipped, including checkUserPreference, which means init and the
        // pages are not built.
        try {

            ButterKnife.bind(this);
            // Reassigned later in setUserProfile from WonderPrefs.getInstance(this); both
            // references serve the same preference reads here.
            wonderPubSharedPrefs = Wonderslate.getInstance().getDbAccess();
            // Runs first but does not stop onCreate: the dialog is shown and the rest of startup
            // goes on behind it until its only button ends the process.
            checkRootedDevice();
            deepLinkLoader = new LoadingDialog(this);
            flavorsSettingHelper = new ShopTabHelper(this);
            serverTimeHelper = ServerTimeHelper.getInstance();
            // Started early because quiz and video deep links opened later in this screen compare
            // test windows against this helper's current time.
            serverTimeHelper.syncServerTime();
            mAppUpdateManager = AppUpdateManagerFactory.create(this);
            // The task is captured now and consumed by checkAppUpdate; onResume asks the manager
            // for fresh info instead of reusing it.
            appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();

            // Registered before checkAppUpdate so a flexible download that finishes while the
            // screen is open still brings up the restart snackbar; onDestroy unregisters it.
            installStateUpdatedListener = state -> {
                // 11: the update has been downloaded
                if (state.installStatus() == 11) {
                    popupSnackbarForCompleteUpdate();
                }
            };

            mAppUpdateManager.registerListener(installStateUpdatedListener);
            // Clears whatever margins the layout gives the title so it sits flush in the toolbar.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageTitle.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            pageTitle.setLayoutParams(params);

            // When true, setUpBottomTab opens page 1 instead of home; which tab that is depends on
            // the flavour (SHOP with the store on, LIBRARY without it).
            isAppOffline = getIntent().getBooleanExtra("IsOffline", false);

            // Setup the Drift
            setupDrift();
            // Checks the app update
            checkAppUpdate();
            // Creates shoppingCartIcon, so it has to run before fetchCartCount, whose callbacks
            // redraw that badge and do nothing while it is null.
            setUpToolBar();

            // Only whether a token exists is logged, never the token itself; a failure here is
            // printed and startup continues.
            try {
                String firebaseToken = FirebaseInstanceId.getInstance().getToken();
                Log.d("AccessToken ", "===========Firebase========      " + (firebaseToken != null ? "received" : "none"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The context extra wins: sharedResource is read, and the redirect toast shown, only
            // when no context extra is present.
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

            // The annotation database is opened only to see whether locally stored annotation
            // actions are waiting; the sync is started only when at least one exists.
            UserDatabase db = new UserDatabase(LandingActivity.this, "WonderLibraryUserDB");
            db.open();
            List<JSONObject> resources = db.getLocalAnnotationActions();
            db.close();

            if (!resources.isEmpty()) {
                sendAllLocalAnnotationActions();
            }

            prefManager = new PrefManager(this);
            // Runs the device id check with the stored preferences and the FCM server key
            // resource; its outcome is not awaited here.
            DeviceIdChecker mDeviceIdChecker = new DeviceIdChecker(wonderPubSharedPrefs, getResources().getString(R.string.fcmserverkey), new PrefManager(this));
            mDeviceIdChecker.execute();
            // Device registration and topic subscription are each attempted only while the stored
            // flag says they have not yet succeeded, so they repeat on later launches until they
            // do.
            if (!WonderPrefs.getInstance(LandingActivity.this).isDeviceRegistered()) {
                // register user for notification
                new WSFirebaseMessagingService(LandingActivity.this).registerDevice();
            }
            if (!WonderPrefs.getInstance(LandingActivity.this).isTopicSubscribed()) {
                new WSFirebaseMessagingService(LandingActivity.this).subscribeCurrentUser();
            }

            try {
                String firebaseToken = FirebaseInstanceId.getInstance().getToken();
                Log.d("Firebase id login", "Refreshed token: " + (firebaseToken != null ? "received" : "none"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cart count fetch is asynchronous; its result goes to the application-wide
            // counter and the toolbar badge whenever it arrives.
            fetchCartCount();
            // Last step of startup: pages and deep-link handling are built only through this
            // check, either directly or after the preference screen returns.
            checkUserPreference();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the three stored preferences in order (level, then syllabus list, then grade) and
     * opens the preference screen at the first one missing or empty. For example, a set level with
     * an empty syllabus list opens with SHOW_FROM "syllabus". Only when all three are present does
     * init run now; otherwise isFromLogin is set so the screen's "done" result runs init. An
     * exception is printed and nothing opens.
     */
    private void checkUserPreference() {
        try {
            if (wonderPubSharedPrefs.getUserLevelPref() != null &&
                    !wonderPubSharedPrefs.getUserLevelPref().isEmpty()) {
                if (wonderPubSharedPrefs.getUserSyllabusPref() != null && wonderPubSharedPrefs.getUserSyllabusPref().size() != 0) {
                    if (wonderPubSharedPrefs.getUserGradePref() != null && !wonderPubSharedPrefs.getUserGradePref().isEmpty()) {
                        init();
                    } else {
                        isFromLogin = true;
                        Intent in = new Intent(LandingActivity.this, UserPreferenceSelectionActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        in.putExtra("SHOW_FROM", "grade");
                        in.putExtra("MODE", "set");
                        startActivityForResult(in, 199);
                    }
                } else {
                    isFromLogin = true;
                    Intent in = new Intent(LandingActivity.this, UserPreferenceSelectionActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    in.putExtra("SHOW_FROM", "syllabus");
                    in.putExtra("MODE", "set");
                    startActivityForResult(in, 199);
                }
            } else {
                isFromLogin = true;
                Intent in = new Intent(LandingActivity.this, UserPreferenceSelectionActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                in.putExtra("SHOW_FROM", "level");
                in.putExtra("MODE", "set");
                startActivityForResult(in, 199);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the launching intent.
     */
    private void checkForNotifNoDeeplink() {
        checkForNotifNoDeeplink(null);
    }

    /**
     * Opens notification details when the app was started from a notification that carries no deep
     * link. It acts only while the stored notification-intent flag is set and comingFrom equals
     * "notifNoDeepLink" ignoring case. The flag is cleared first, so a repeated call does not open
     * the screen again. System notifications are cleared, and each stored notification whose id
     * matches the extra opens a details screen.
     */
    private void checkForNotifNoDeeplink(Intent intent) {
        try {
            if (intent == null) {
                intent = getIntent();
            }
            if (WonderPrefs.getInstance(this).isNotifIntent()) {
                if (intent.getStringExtra("comingFrom") != null && !intent.getStringExtra("comingFrom").isEmpty() && intent.getStringExtra("comingFrom").equalsIgnoreCase("notifNoDeepLink")) {
                    WonderPrefs.getInstance(this).setNotifIntent(false);
                    String id = intent.getStringExtra("notificationId");
                    new WSFirebaseMessagingService(this).clearNotifications(this);
                    List<NotificationModel> notificationModelList = getNotificationList();
                    // Every entry with a matching id opens its own details screen; an id extra
                    // that is null matches nothing because equalsIgnoreCase(null) is false.
                    for (int i = 0; i < notificationModelList.size(); i++) {
                        if (notificationModelList.get(i).getNotificationId().equalsIgnoreCase(id)) {
                            Intent in = new Intent(LandingActivity.this, NotificationDetailsActivity.class);
                            in.putExtra("notification", notificationModelList.get(i));
                            startActivity(in);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a deep link only when the intent marks it as a resource link and not as an
     * affiliation link. Three routes follow: after login the library is loaded before resolving;
     * an audio link builds the player intent straight from the query parameters; any other link is
     * resolved by DeepLinkTask. Whenever resolving fails or yields nothing, the bookId query
     * parameter is used to open book details instead.
     */
    private void checkForDeepLink() {
        if (getIntent().getBooleanExtra("deepLinkResource", false) && !getIntent().getBooleanExtra("isAffiliactionLink", false)) {
            Uri link = Uri.parse(getIntent().getStringExtra("deepLink"));
            if (getIntent().getBooleanExtra("fromLogin", false)) {
                startStopDeepLinkLoader(true);
                deepLinkLoader.setLoaderText("Loading Library...");
                // The list passed in is ignored; waiting for it matters because a successful fetch
                // has stored the library in application slot zero before this callback runs. On
                // failure the callback still runs with an empty list, so the task starts either
                // way.
                getLibraryBookList(list -> {
                    deepLinkLoader.setLoaderText("Processing book...");
                    new DeepLinkTask(this, link, new ResultCallback<DeepLinkResource>() {
                        @Override
                        public void onFailure(Exception e) {
                            if (e != null) {
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // Fallback for failure: book details are opened from the link's bookId
                            // alone, and the exception message, if any, is shown as a toast first.
                            DeepLinkResource obj = new DeepLinkResource();
                            obj.setBookId(link.getQueryParameter("bookId"));
                            openShopBookDetails(obj);
                        }

                        @Override
                        public void updateStatus(String status) {
                            // Status updates can come from the task's worker thread, so the loader
                            // text is changed on the UI thread.
                            LandingActivity.this.runOnUiThread(() -> {
                                deepLinkLoader.setLoaderText(status);
                            });
                        }

                        @Override
                        public void onSuccess(DeepLinkResource deepLinkResources) {
                            deepLinkLoader.setLoaderText("Navigating to resource...");
                            if (deepLinkResources != null) {
                                redirectToScreen(deepLinkResources);
                            } else {
                                DeepLinkResource obj = new DeepLinkResource();
                                obj.setBookId(link.getQueryParameter("bookId"));
                                openShopBookDetails(obj);
                            }
                        }
                    }).execute();
                });
            } else {
                /*
                 * If the link is of audio (IS_AUDIO = true)
                 * */
                if (getIntent().getBooleanExtra("IS_AUDIO", false)) {
                    // Audio links skip DeepLinkTask and the loader; bookId, chapterId, chapterName
                    // and fromScreen come from the query string, and chapterIndex is added only
                    // when present and non-empty.
                    Uri deepLinkURI = Uri.parse(getIntent().getExtras().getString("deepLink"));
                    boolean isShopView = isPlayingFromShop(deepLinkURI.getQueryParameter("bookId"));
                    String bookId = deepLinkURI.getQueryParameter("bookId");
                    Intent audioIntent = new Intent(getApplicationContext(), HRBookContentActivity.class);
                    audioIntent.putExtra("deepLinked", true);
                    audioIntent.putExtra("book id", bookId);
                    String chapterId = deepLinkURI.getQueryParameter("chapterId");
                    audioIntent.putExtra("deepLinkedChapterId", chapterId);
                    audioIntent.putExtra("shop view", isShopView);
                    if (deepLinkURI.getQueryParameter("chapterIndex") != null && !deepLinkURI.getQueryParameter("chapterIndex").isEmpty()) {
                        audioIntent.putExtra("selectedChapter", Integer.valueOf(deepLinkURI.getQueryParameter("chapterIndex")));
                    }
                    audioIntent.putExtra("chapterName", deepLinkURI.getQueryParameter("chapterName"));
                    audioIntent.putExtra("toScreen", deepLinkURI.getQueryParameter("fromScreen"));
                    CurrentInstituteBooks instituteBooks = wonderPubSharedPrefs.getCurrentInstituteBook();
                    // The institute's currently playing book is passed along only when its id
                    // equals the link's bookId, so the player can reuse it.
                    if (instituteBooks.getCurrentlyPlayingFrom() != null && instituteBooks.getCurrentlyPlayingFrom().getID().equals(bookId)) {
                        audioIntent.putExtra("library book", instituteBooks.getCurrentlyPlayingFrom());
                    }
                    // set it as flag to null before redirecting to player
                    WonderPrefs.getInstance(getApplicationContext()).setAudioPlayerFlag(null);
                    openActivity(audioIntent);
                } else {
                    // The loader is shown before the task starts; every route out of onSuccess and
                    // onFailure ends by hiding it.
                    startStopDeepLinkLoader(true);
                    new DeepLinkTask(this, link, new ResultCallback<DeepLinkResource>() {
                        @Override
                        public void onFailure(Exception e) {
                            LandingActivity.this.runOnUiThread(() -> {
                                if (e != null) {
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                DeepLinkResource obj = new DeepLinkResource();
                                obj.setBookId(link.getQueryParameter("bookId"));
                                openShopBookDetails(obj);
                            });
                        }

                        @Override
                        public void updateStatus(String status) {
                            LandingActivity.this.runOnUiThread(() -> deepLinkLoader.setLoaderText(status));
                        }

                        @Override
                        public void onSuccess(DeepLinkResource deepLinkResources) {
                            // Both outcomes switch to the UI thread before touching the loader or
                            // starting screens.
                            LandingActivity.this.runOnUiThread(() -> {
                                deepLinkLoader.setLoaderText("Navigating to resource...");
                                if (deepLinkResources != null) {
                                    redirectToScreen(deepLinkResources);
                                } else {
                                    DeepLinkResource obj = new DeepLinkResource();
                                    obj.setBookId(link.getQueryParameter("bookId"));
                                    openShopBookDetails(obj);
                                }
                            });
                        }
                    }).execute();
                }
            }
        }
    }

    /**
     * Receives the library books once getLibraryBookList finishes, whether the fetch succeeded or
     * not.
     */
    private interface LibraryBookListCallback {
        void libraryBookListCallBack(List<WonderBook> wonderBookList);
    }

    /**
     * Fetches the user's library and always calls back once: an empty list on failure, otherwise a
     * copy of the books. On success the books are wrapped in a UserBookCollection and stored in
     * application slot zero, then read back from that slot, so the caller sees what the slot
     * holds.
     */
    private void getLibraryBookList(LibraryBookListCallback callback) {
        // A one-element array lets the anonymous listener replace the list even though the
        // captured local must be effectively final.
        final List<WonderBook>[] mLibraryBookList = new List[]{new ArrayList<WonderBook>()};
        LibraryRepository libraryRepository = new LibraryRepository();
        libraryRepository.fetchLibraryBooks(true, new WSBookResultListener() {
            @Override
            public void onWSBookResultFailed(String errorMessage, int statusCode) {
                callback.libraryBookListCallBack(mLibraryBookList[0]);
            }

            @Override
            public void onWSBookResultSuccess(List<WonderBook> libraryBooks, int statusCode) {
                WonderPublishApplication wonderPublishApplication = WonderPublishApplication.getInstance();
                UserBookCollection userBookCollection = new UserBookCollection(libraryBooks);
                wonderPublishApplication.setSlot(userBookCollection, WonderPublishApplication.SLOT_ZERO);

                if (mLibraryBookList[0] == null) {
                    mLibraryBookList[0] = new ArrayList<WonderBook>();
                }
                mLibraryBookList[0].clear();
                userBookCollection = wonderPublishApplication.getSlot(WonderPublishApplication.SLOT_ZERO);
                if (userBookCollection != null && userBookCollection.getBooks() != null) {
                    for (WonderBook item : userBookCollection.getBooks()) {
                        mLibraryBookList[0].add(item);
                    }
                }
                // A new list is handed out, so adding or removing entries does not change the
                // slot's collection; the book objects themselves are shared.
                List<WonderBook> mSearchBooks = new ArrayList<WonderBook>();
                mSearchBooks.addAll(mLibraryBookList[0]);

                callback.libraryBookListCallBack(mSearchBooks);
            }
        });
    }

    /**
     * Builds the pages and starts intent handling; it runs from checkUserPreference or after the
     * preference screen returns "done". mContext is assigned here, so openShopBookDetails, the
     * rating dialog and the feedback result depend on init having run. Only
     * Resources.NotFoundException is caught here; other exceptions reach the caller's catch.
     */
    public void init() {
        try {
            slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
            animationShake = AnimationUtils.loadAnimation(this, R.anim.shake);
            bottomDesign.setBackgroundResource(R.drawable.drawer_bg);
            // Both fragments must exist before setUpBottomTab, which places wsHomeFragment as the
            // EBOOKS page when the store is on.
            mNotificationFragment = new NotificationFragment();
            wsHomeFragment = new WSHomeFragment();
            ivLogo.setVisibility(View.GONE);
            setUpBottomTab();
            // Receivers are registered before the deep link is handled, so badge broadcasts sent
            // while the link opens are not missed.
            registerNotificationReceivers();
            checkForDeepLink();
            checkForNotifNoDeeplink();
            mContext = this;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Indefinite snackbar: it stays until the user taps RESTART, which asks the update manager to
     * install the downloaded update.
     */
    private void popupSnackbarForCompleteUpdate() {
        try {
            customSnackBar.show("An update has just been downloaded." + "\nRestart to update", "RESTART", Snackbar.LENGTH_INDEFINITE, () -> mAppUpdateManager.completeUpdate());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the user has publisher access and shows the institute logo. An empty
     * logo URL loads the bundled logo, which is also the placeholder and error image. A 401
     * failure opens the session timeout dialog; other failures show the status as a snackbar
     * error.
     */
    private void checkForInstitute() {
        LibraryRepository libRep = new LibraryRepository();

        libRep.fetchPublisherAccess(new PublisherListener() {
            @Override
            public void onWSResultSuccess(boolean isPublisher, final String inswonderLogoUrl, int responseCode) {
                // The reply may arrive after the screen has closed; Glide rejects loads for a
                // destroyed activity, so the callback stops here.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                if (ivLogo != null) {
                    ivLogo.setVisibility(View.VISIBLE);
                    Glide.with(LandingActivity.this)
                            .load(inswonderLogoUrl.isEmpty() ? R.drawable.ic_logo : inswonderLogoUrl)
                            .placeholder(R.drawable.ic_logo)
                            .error(R.drawable.ic_logo)
                            .into(ivLogo);
                }
            }

            @Override
            public void onWSResultFailed(String errorMessage, int statusCode) {
                if (mainLoader != null) {
                    mainLoader.smoothToHide();
                }
                if (statusCode == 401) {
                    showSessionTimeOutDialog(null);
                } else {
                    customSnackBar.showError(statusCode);
                }
            }
        });

    }

    /**
     * Lowers the notification badge by one when a notification is dismissed, never below zero. For
     * example "3" becomes "2", and "1" becomes "0", which hides the badge and marks the page's
     * notifications read. Badge text that isn't a number throws NumberFormatException, which is
     * caught, leaving the badge visible.
     */
    private void notificationDismissed() {
        try {
            if (tabBadgeTxt != null) {
                tabBadgeTxt.setVisibility(View.VISIBLE);
                if (Integer.parseInt(tabBadgeTxt.getText().toString()) > 0) {
                    tabBadgeTxt.setText(String.valueOf(Integer.parseInt(tabBadgeTxt.getText().toString()) - 1));
                }
                if (Integer.parseInt(tabBadgeTxt.getText().toString()) == 0) {
                    tabBadgeTxt.setVisibility(View.GONE);
                    if (notificationFragment != null) {
                        notificationFragment.markAsReadNotification();
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen for an audio or video deep link. A fromScreen of "indVideos" opens the
     * videos list with no extras; anything else opens the book content player at the link's book
     * and chapter. The finally block hides the deep-link loader whatever happened.
     */
    private void onAudioNotificationCLicked(DeepLinkResource deepLinkResources) {
        try {
            boolean isShopView = isPlayingFromShop(deepLinkResources.getBookId());

            if (deepLinkResources.getFromScreen().equalsIgnoreCase("indVideos")) {
                Intent audioIntent = new Intent(getApplicationContext(), WSVideosActivity.class);
                WonderPrefs.getInstance(getApplicationContext()).setAudioPlayerFlag(null);
                openActivity(audioIntent);
            } else {
                Intent audioIntent = new Intent(getApplicationContext(), HRBookContentActivity.class);
                audioIntent.putExtra("deepLinked", true);
                audioIntent.putExtra("book id", deepLinkResources.getBookId());
                audioIntent.putExtra("deepLinkedChapterId", deepLinkResources.getChapterId());
                audioIntent.putExtra("shop view", isShopView);
                // An empty chapter index leaves selectedChapter unset; a non-numeric one throws
                // NumberFormatException, which is caught after which nothing opens.
                if (!deepLinkResources.getChapterIndex().isEmpty()) {
                    audioIntent.putExtra("selectedChapter", Integer.valueOf(deepLinkResources.getChapterIndex()));
                }
                audioIntent.putExtra("chapterName", deepLinkResources.getChapterName());
                audioIntent.putExtra("toScreen", deepLinkResources.getFromScreen());
                WonderPrefs.getInstance(getApplicationContext()).setAudioPlayerFlag(null);
                openActivity(audioIntent);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            startStopDeepLinkLoader(false);
        }
    }

    /**
     * True (shop view) only when the book is neither the institute book currently playing nor
     * found in the local user database; in either of those cases it counts as owned. The database
     * is opened and closed around the lookup.
     */
    private boolean isPlayingFromShop(String bookId) {
        boolean isShopView;
        UserDatabase db = new UserDatabase(LandingActivity.this, "WonderLibraryUserDB");
        db.open();
        CurrentInstituteBooks currentBooks = wonderPubSharedPrefs.getCurrentInstituteBook();
        WonderBook currentBook = currentBooks.getCurrentlyPlayingFrom();
        if (currentBook != null && bookId.equals(currentBook.getID())) {
            isShopView = false;
        } else if (db.getBook(bookId) != null) {
            isShopView = false;
        } else {
            isShopView = true;
        }
        db.close();
        return isShopView;
    }

    /**
     * Uses the task captured in onCreate. A flow starts only when an update is reported available
     * and the chosen type is allowed; its outcome comes back to onActivityResult under
     * RC_APP_UPDATE.
     */
    private void checkAppUpdate() {
        try {
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                // Checks that the platform will allow the specified type of update.
                // 2: an update is available
                if (appUpdateInfo.updateAvailability() == 2) {
                    if (appUpdateInfo.isUpdateTypeAllowed(inAppUpdateType)) {

                        try {
                            mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, inAppUpdateType, LandingActivity.this, RC_APP_UPDATE);

                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "checkAppUpdate: ", e);
        }
    }

    /**
     * On a rooted device shows a dialog that can't be cancelled by back or an outside tap; its
     * only button finishes the activity and ends the process.
     */
    private void checkRootedDevice() {
        try {
            if (RootChecker.isDeviceRooted()) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("Alert")
                        .setMessage("This is a rooted device.\nPagemark app will not run on rooted device.")
                        .setPositiveButton(android.R.string.yes, (di, which) -> {
                            finish();
                            // finish alone would leave the process running; System.exit stops it
                            // as well.
                            System.exit(0);
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends stored annotation actions only while a network is connected; offline, nothing is sent
     * now and the check in onCreate finds them again the next time the activity is created.
     */
    private void sendAllLocalAnnotationActions() {
        if (new InternetConnectionChecker().isNetworkConnected(getBaseContext())) {
            new AnnotationSyncer().syncLocalActions();
        }
    }

    /**
     * Handles a relaunch of the existing instance. The context extra chooses the page:
     * "navigate_to_home" is 0, "navigate_to_ebook" is the SHOP page, "navigate_to_notifications"
     * the notifications page; an unknown value falls back to 0. setIntent is not called, so
     * getIntent() elsewhere still returns the original launching intent.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        LandingActivity.reloadContext = intent.getStringExtra("context");
        int currentViewPagerItem = 0;
        boolean isNewBooks = intent.getBooleanExtra("newBooksAdded", false);
        if (LandingActivity.reloadContext != null) {
            switch (LandingActivity.reloadContext) {
                case "navigate_to_home":
                    currentViewPagerItem = 0;
                    break;
                case "navigate_to_ebook":
                    currentViewPagerItem = pageOf(PageTitles.SHOP);
                    break;
                case "navigate_to_notifications":
                    currentViewPagerItem = pageOf(PageTitles.NOTIFICATIONS);
                    break;
                default:
                    break;
            }
            // Moves the pager only when a context extra was present; without one the current page
            // is kept.
            viewPager.setCurrentItem(currentViewPagerItem);
            if (currentViewPagerItem == pageOf(PageTitles.LIBRARY) && isNewBooks) {
                hrLibraryFragment.onNewBooksAdded();
            }
            // Opening the notifications page directly hides the badge, since those notifications
            // are now on screen.
            if (tabBadgeTxt != null) {
                if (currentViewPagerItem == pageOf(PageTitles.NOTIFICATIONS))
                    tabBadgeTxt.setVisibility(View.GONE);
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * The page of the tab with this title; the pages follow the flavour's tabs, so a fixed number
     * can name another tab. 0 (home) when the tab is not shown.
     */
    private int pageOf(PageTitles title) {
        // Adapter null gives 0 straight away, so calls made before setUpBottomTab land on home.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Worked example: with pages Home, SHOP, LIBRARY, DASHBOARD, LIBRARY is page 2; with
            // the shop tab off the same call returns 1. contentEquals compares characters, so a
            // CharSequence page title matches the enum's String.
            if (title.getTitle().contentEquals(adapter.getPageTitle(i))) return i;
        }
        return 0;
    }

    /**
     * Sets up the system bar colours, the drawer with its toggle, and the toolbar buttons. Opening
     * the drawer turns the status and navigation bars black and closing it restores the toolbar
     * colour. The light-status-bar flag is cleared each time, so the icons stay light on both
     * colours.
     */
    private void setUpToolBar() {
        try {
            // The cart badge wraps the flCart view; updateShoppingCartCount does nothing until
            // this exists.
            shoppingCartIcon = new CartBadge(this, findViewById(R.id.flCart));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.todo_text_solid));
                getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.todo_text_solid));
                View view = getWindow().getDecorView();
                view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            drawerLayout = (DrawerLayout) findViewById(R.id.activity_main);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.openDrawer, R.string.closeDrawer);
            // The hamburger-to-arrow drawable is tinted black to show on the toolbar background.
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));
            drawerLayout.addDrawerListener(drawerToggle);
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            Window window = getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(LandingActivity.this, R.color.black));
                            getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(LandingActivity.this, R.color.black));
                            View view = getWindow().getDecorView();
                            view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            Window window = getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(LandingActivity.this, R.color.todo_text_solid));
                            getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(LandingActivity.this, R.color.todo_text_solid));
                            View view = getWindow().getDecorView();
                            view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
            // Sync the toggle state
            drawerToggle.syncState();
            btnBack.setVisibility(View.GONE);
            textviewHeaderBack.setVisibility(View.GONE);
            // This screen shows the hamburger instead of a back arrow; tapping it opens the drawer
            // from the left.
            btnBackHamburger.setVisibility(View.VISIBLE);
            frameLayoutNotification.setVisibility(View.GONE);
            btnBackHamburger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });
            userPrefs.setVisibility(View.VISIBLE);
            userPrefs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks this as a change of preferences, so a "done" result refreshes the shop
                    // page rather than running init again.
                    isFromLogin = false;
                    Intent in = new Intent(LandingActivity.this, UserPreferenceSelectionActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    in.putExtra("SHOW_FROM", "level");
                    in.putExtra("MODE", "change");
                    startActivityForResult(in, 199);
                }
            });
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pager pages in a fixed order: Home, SHOP (store on), LIBRARY, DASHBOARD,
     * NOTIFICATIONS (tab on), EBOOKS (store on). For example, store on and notifications off gives
     * Home 0, SHOP 1, LIBRARY 2, DASHBOARD 3, EBOOKS 4. Tab icons and the badge view are then
     * attached, and a page listener keeps the toolbar title and buttons matched to the selected
     * page.
     */
    private void setUpBottomTab() {
        try {
            Log.e("Servertime", "" + ServerTimeHelper.getInstance().getCurrentTime());
            Context context = getApplicationContext();
            final AppFlavorConfig config = AppFlavorConfig.INSTANCE;
            // Flags from the flavour config and from context resources decide which pages exist
            // and whether the shop page shows the clear-filter button.
            final boolean isStoreEnabled = config.isShopTabEnabled(),
                    isLibrarySearchEnabled = ContextResourceFlagsKt.isLibrarySearchEnabled(context),
                    isSortAndClearFilterEnabled = ContextResourceFlagsKt.isShopSortFilterEnabled(context),
                    isNotificationEnabled = config.isNotificationsTabEnabled();

            hrLibraryFragment = new HRLibraryFragment();
            adapter = new CustomFragmentAdapter(getSupportFragmentManager());

            homeFragmentNew = new HomeFragmentNew();
            // Home is always page 0, which onBackPressed, openHomeFragment and pageOf's fallback
            // depend on.
            adapter.addFragment(homeFragmentNew, PageTitles.Home.getTitle());

            if (isStoreEnabled) {
                shopBooksFrag = new ShopBooksFrag();
                adapter.addFragment(shopBooksFrag, PageTitles.SHOP.getTitle());
                homeSearchIcon.setVisibility(View.GONE);
                shopBooksFrag.setShowAllBooks(true);
            }
            adapter.addFragment(hrLibraryFragment, PageTitles.LIBRARY.getTitle());
            adapter.addFragment(new WSDashboardFragmentNew(), PageTitles.DASHBOARD.getTitle());
            if (isNotificationEnabled) {
                notificationFragment = new NotificationFragment();
                adapter.addFragment(notificationFragment, PageTitles.NOTIFICATIONS.getTitle());
            }
            // the home tiles built in init (their eBooks tile opens the e-book store), after the pages that fixed indices name
            if (isStoreEnabled) adapter.addFragment(wsHomeFragment, PageTitles.EBOOKS.getTitle());

            // The adapter is fully filled before it is attached, so page positions are fixed from
            // here on.
            viewPager.setAdapter(adapter);
            homeSearchIcon.setVisibility(View.GONE);
            buttonClearFilter.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            Log.println(Log.VERBOSE, "isAppOffline", "====================   " + isAppOffline);
            // The offline start jumps to page 1, whatever tab the flavour placed there.
            if (isAppOffline) {
                viewPager.setCurrentItem(1);
            }
            // With more than one page the tab bar is linked to the pager; a single page would hide
            // the bottom bar in the branch below.
            if (adapter.getCount() > 1) {
                bottomNavigationTabLayout.setupWithViewPager(viewPager);
                // Keeping as many pages alive as there are tabs means no page is torn down on
                // swipe, so fragment references held here stay live.
                viewPager.setOffscreenPageLimit(bottomNavigationTabLayout.getTabCount());
                for (int i = 0; i < adapter.getCount(); i++) {
                    TabLayout.Tab tab = bottomNavigationTabLayout.getTabAt(i);
                    // Titles are mapped back to PageTitles; DASHBOARD and EBOOKS get no icon here.
                    // The tab badge view exists only if the notifications tab was added, leaving
                    // tabBadgeTxt null otherwise.
                    switch (PageTitles.getTitle(adapter.getPageTitle(i).toString())) {
                        case Home:
                            tab.setIcon(R.drawable.bottom_nav_home);
                            pageTitle.setText("Hi, " + wonderPubSharedPrefs.getUserName());
                            homeSearchIcon.setVisibility(View.GONE);
                            buttonClearFilter.setVisibility(View.GONE);
                            break;
                        case SHOP:
                            tab.setIcon(R.drawable.bottom_nav_ebook);
                            break;
                        case LIBRARY:
                            tab.setIcon(R.drawable.bottom_nav_my_library);
                            break;
                        case NOTIFICATIONS:
                            tab.setCustomView(R.layout.notification_tab_view);
                            tabBadgeTxt = tab.getCustomView().findViewById(R.id.tabBadgeTxt);
                            break;
                    }
                }
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        String title = adapter.getPageTitle(position).toString();
                        bottomNavigationTabLayout.getTabAt(position).select();

                        switch (PageTitles.getTitle(title)) {
                            case Home:
                                pageTitle.setText("Hi, " + wonderPubSharedPrefs.getUserName());
                                homeSearchIcon.setVisibility(View.GONE);
                                buttonClearFilter.setVisibility(View.GONE);
                                break;
                            case SHOP:
                                // The shop title and clear-filter button change only when sort and
                                // filter are enabled; otherwise the previous page's title stays.
                                if (isSortAndClearFilterEnabled) {
                                    homeSearchIcon.setVisibility(View.GONE);
                                    buttonClearFilter.setVisibility(View.VISIBLE);
                                    pageTitle.setText(title);
                                }
                                break;
                            case LIBRARY:
                                homeSearchIcon.setVisibility(View.GONE);
                                buttonClearFilter.setVisibility(View.GONE);
                                pageTitle.setText(title);
                                break;
                            case NOTIFICATIONS:
                                homeSearchIcon.setVisibility(View.GONE);
                                buttonClearFilter.setVisibility(View.GONE);
                                // Viewing the notifications page counts them as seen: the count
                                // goes to 0 and the badge is hidden.
                                unReadNotifications = 0;
                                tabBadgeTxt.setText(unReadNotifications + "");
                                tabBadgeTxt.setVisibility(View.GONE);
                                pageTitle.setText(title);
                                break;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                // Without a tab bar the bottom views are hidden and the connection banner is
                // re-anchored to the bottom of the parent rather than above the now-hidden bar.
                findViewById(R.id.bottom_view).setVisibility(View.GONE);
                findViewById(R.id.space_view).setVisibility(View.GONE);
                View connectionLayout = findViewById(R.id.connectionLayout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) connectionLayout.getLayoutParams();
                params.removeRule(RelativeLayout.ABOVE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                connectionLayout.setLayoutParams(params);

                if (isLibrarySearchEnabled) {
                    homeSearchIcon.setVisibility(View.GONE);
                }
            }

            homeSearchIcon.setOnClickListener(v -> {
                try {
                    // Which search opens depends on the current toolbar title: the shop title
                    // opens shop filters, anything else opens the library search.
                    if (pageTitle.getText().toString().equalsIgnoreCase(PageTitles.SHOP.getTitle())) {
                        if (shopBooksFrag != null) {
                            shopBooksFrag.showFilters();
                        }
                    } else {
                        hrLibraryFragment.setSearchClicked();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            dailyTestButton.setOnClickListener(v -> {
            });

            // Clears the shop page's search and filters; does nothing when there is no shop page.
            buttonClearFilter.setOnClickListener(v -> {
                if (shopBooksFrag != null) {
                    shopBooksFrag.resetSearch();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Undoes the registrations made in onResume and registerNotificationReceivers, so broadcasts
     * aren't delivered while the screen is paused.
     */
    @Override
    protected void onPause() {
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
        if (notificationDismissReceiver != null) {
            unregisterReceiver(notificationDismissReceiver);
        }
        if (notificationDeleteReceiver != null) {
            unregisterReceiver(notificationDeleteReceiver);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Resumes an update flow already in progress (per the comment below) so the update UI
            // reappears after the user returns.
            mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                // 3: an update started by the app is still in progress
                if (appUpdateInfo.updateAvailability() == 3) {
                    try {
                        mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, inAppUpdateType, LandingActivity.this, 999);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            });

            // A second, separate query: if the download finished while the screen was away, the
            // restart snackbar is shown on return.
            mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                // 11: the update has been downloaded
                if (appUpdateInfo.installStatus() == 11) {
                    popupSnackbarForCompleteUpdate();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Refreshes the cart badge from the application-wide count, which other screens may have
        // changed.
        updateShoppingCartCount();
        // Receivers are registered as not exported, so other apps can't deliver to them; each is
        // registered only if it has been created.
        if (notificationReceiver != null) {
            androidx.core.content.ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter("notificationReceiver"), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        if (notificationDismissReceiver != null) {
            androidx.core.content.ContextCompat.registerReceiver(this, notificationDismissReceiver, new IntentFilter("notificationDismiss"), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        if (notificationDeleteReceiver != null) {
            androidx.core.content.ContextCompat.registerReceiver(this, notificationDeleteReceiver, new IntentFilter("notificationDelete"), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        try {
            setUserProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Stores each shop book in the local user database as a minimal WonderBook with id, title and
     * publisher. The database comes from the library's context, not this activity. An empty list
     * opens and closes the database without writing anything.
     */
    @Override
    public void onShopBooksListUpdated(List<ShopBookData> shopBooksList) {
        // save to user database
        Context mContext = Wonderslate.getInstance().getContext();
        UserDatabase db = new UserDatabase(mContext, "WonderLibraryUserDB");
        db.open();
        if (!shopBooksList.isEmpty()) {
            for (int i = 0; i < shopBooksList.size(); i++) {
                WonderBook currentInsBook = new WonderBook(shopBooksList.get(i).getId() + "",
                        shopBooksList.get(i).getTitle(), shopBooksList.get(i).getPublisher());
                db.addBook(currentInsBook);
            }
        }
        db.close();
    }

    @Override
    public void bannerImageClicked(Banners selectedBanner) {
        try {
            // Banner taps only have a book id; the other BookDetails fields get empty strings and
            // -1. A non-numeric id is caught and nothing opens.
            BookDetails obj = new BookDetails(Integer.parseInt(selectedBanner.getBookId()), "", "", false, -1, "");
            openShopBookDetails(obj);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bannerImageClickedForAction(Banners selectedBanner) {
        viewPager.setCurrentItem(pageOf(PageTitles.SHOP));
        // Leaves show-all mode before forwarding, so the shop page shows the banner's selection
        // instead of the full list.
        shopBooksFrag.setShowAllBooks(false);
        shopBooksFrag.bannerImageClickedForAction(selectedBanner);
    }

    @Override
    public void onBookItemClicked(ShopBookData selBook) {
        // The publisher id is parsed with Integer.valueOf, so a non-numeric value throws here.
        BookDetails obj = new BookDetails(selBook.getId(), selBook.getTitle(),
                selBook.getCoverImage(), false, Integer.valueOf(selBook.getPublisherId()), selBook.getPublisher());
        openShopBookDetails(obj);
    }

    @Override
    public void onBannerClicked(String bookId) {
        try {
            BookDetails obj = new BookDetails(Integer.parseInt(bookId), "", "", false, -1, "");
            openShopBookDetails(obj);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a shop book to the cart and reports the server's status in a dialog. "OK" also raises
     * the local cart count without a new fetch. "Book already purchased" offers to jump to the
     * library page. Any other status just hides the loader. A failed request shows its status code
     * in a snackbar.
     */
    @Override
    public void onAddToCart(ShopBookData selBook) {
        mainLoader.smoothToShow();
        BookService bookService = new BookService();
        bookService.addToCart(selBook.getId() + "", new WsResultListener<JSONObject>() {
            @Override
            public void onWSResultSuccess(JSONObject jsonObject, int responseCode) {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                mainLoader.smoothToHide();
                String message = jsonObject.optString("status");
                if ("OK".equalsIgnoreCase(message)) {
                    increaseCartCount();
                    confirmDialog.showInfo(
                            LandingActivity.this, "This eBook has been added to your cart");
                } else if ("Already exist".equalsIgnoreCase(message)) {
                    confirmDialog.showInfo(
                            LandingActivity.this, "This eBook is already present in your cart");
                } else if ("Book already purchased".equalsIgnoreCase(message)) {
                    confirmDialog.showInfoWithAction(
                            LandingActivity.this,
                            "This eBook is already purchased",
                            dialog -> {
                                dialog.dismiss();
                                goToDashboardAsUserHasBooks();
                            });
                }
            }

            @Override
            public void onWSResultFailed(String errorMessage, int statusCode) {
                mainLoader.smoothToHide();
                customSnackBar.showError(statusCode);
            }
        });
    }

    /**
     * Raises the application-wide cart counter by one, then asks the toolbar badge to redraw.
     */
    private void increaseCartCount() {
        WonderPublishApplication.incrementActivityCount();
        updateShoppingCartCount();
    }

    /**
     * Reads the server's cart count into the application-wide counter; a failure sets it to 0, so
     * the badge does not keep an old number.
     */
    private void fetchCartCount() {
        BookService bookService = new BookService();
        bookService.getCartCount(new WsResultListener<Integer>() {
            @Override
            public void onWSResultSuccess(Integer res, int responseCode) {
                WonderPublishApplication.setActivityCount(res);
                updateShoppingCartCount();
            }

            @Override
            public void onWSResultFailed(String errorMessage, int statusCode) {
                WonderPublishApplication.setActivityCount(0);
                updateShoppingCartCount();
            }
        });
    }

    private void updateShoppingCartCount() {
        if (shoppingCartIcon != null) {
            shoppingCartIcon.updateCartCount();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (adapter != null && adapter.getCount() > 1) {
                // Back from any page other than home returns to home and hides the keyboard; back
                // from home, or with a single page, leaves the activity.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                    hideKeyboard(this);
                } else {
                    super.onBackPressed();
                    finish();
                }
            } else {
                super.onBackPressed();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the in-app rating dialog, starting at four stars. A rating of 2 or less reveals the
     * suggestion grid (and its text box when Other is chosen), and submitting then sends feedback
     * to the server. A higher rating opens the app's store page instead. Cancel stores "later",
     * which lets showReviewDialog prompt again; submit stores "done".
     */
    private void showRatingDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.user_rating_dialog);
            TextView dummyRateAppTv = dialog.findViewById(R.id.RateAppTitle);
            dummyRateAppTv.setText("Rate our App");
            final RatingBar ratingBarFeed = (RatingBar) dialog.findViewById(R.id.ratingBarFeed);
            final EditText editText = (EditText) dialog.findViewById(R.id.feedbackedittextRate);
            editText.setVisibility(View.GONE);
            TextView laterText = (TextView) dialog.findViewById(R.id.text_later);
            TextView cancelText = (TextView) dialog.findViewById(R.id.text_cancel);
            TextView submitText = (TextView) dialog.findViewById(R.id.text_submit);

            RecyclerView rVSuggestion = (RecyclerView) dialog.findViewById(R.id.rvSuggestion);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            suggestionAdapter = new SuggationAdapter();
            suggestionAdapter.setClickViewListrener(new OtherClickListener() {
                @Override
                public void onOtherClicked(Boolean isClicked) {
                    if (isClicked) {
                        editText.setVisibility(View.VISIBLE);
                    } else {
                        editText.setVisibility(View.GONE);
                    }
                }

                public void onSuggestionClicked(String name) {

                }
            });
            rVSuggestion.setLayoutManager(gridLayoutManager);
            rVSuggestion.setAdapter(suggestionAdapter);
            ratingBarFeed.setRating(4);
            rVSuggestion.setVisibility(View.GONE);
            ratingBarFeed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    try {
                        // Each drop to 2 or less reloads fresh suggestion models, so ticks chosen
                        // earlier are cleared; raising the rating also hides the feedback box.
                        if (ratingBar.getRating() <= 2) {
                            rVSuggestion.setVisibility(View.VISIBLE);
                            suggestionAdapter.updateSuggistionList(getSuggestionModels());
                        } else {
                            rVSuggestion.setVisibility(View.GONE);
                            editText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WonderPrefs.getInstance(mContext).setRateUsStatus("later");
                    dialog.dismiss();
                }
            });
            submitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WonderPrefs.getInstance(mContext).setRateUsStatus("done");
                    if (ratingBarFeed.getRating() <= 2) {
                        List<SuggestionModel> suggestionModelList = suggestionAdapter.getSuggestionList();
                        // The rating is cut to an int, so 1.5 stars is sent as "1".
                        String feedback = editText.getText().toString().trim(), rating = String.valueOf((int) ratingBarFeed.getRating());
                        String suggestionList = "";
                        // Each selected title is added with a leading comma: selecting Slow
                        // loading and Other with the text "x" gives ",Slow loading,OtherUser
                        // FeedBack -> x".
                        for (int j = 0; j < suggestionModelList.size(); j++) {
                            if (suggestionModelList.get(j).getSelected()) {
                                suggestionList = suggestionList + "," + suggestionModelList.get(j).getSuggestionTitle();
                            }
                        }
                        // With no selection and no text a fixed message is sent, so a low rating
                        // is never submitted with an empty feedback string.
                        if (feedback.isEmpty() && suggestionList.isEmpty()) {
                            suggestionList = "user not given feedback";
                        } else if (!feedback.isEmpty()) {
                            suggestionList = suggestionList + "User FeedBack -> " + feedback;
                        }
                        submitUserFeedBack(suggestionList, rating);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // Opens the store app's market link; if no app can handle it,
                        // ActivityNotFoundException falls back to the store's web page in a
                        // browser.
                        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent local = new Intent(Intent.ACTION_VIEW);
                            local.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                            startActivity(local);
                        }
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the stored prompt count by one, then shows the rating dialog when the new count is 3
     * or a multiple of 6 (6, 12, 18 and so on), and only while the saved rate-us status is
     * "later".
     */
    private void showReviewDialog() {
        wonderPubSharedPrefs.setReviewPromptCount((1 + wonderPubSharedPrefs.getReviewPromptCount()));
        if (wonderPubSharedPrefs.getReviewPromptCount() != null && (wonderPubSharedPrefs.getReviewPromptCount() == 3
                || (wonderPubSharedPrefs.getReviewPromptCount() % 6 == 0)) && wonderPubSharedPrefs.getRateUsStatus().equalsIgnoreCase("later")) {
            showRatingDialog();
        }
    }

    public void goToebbokStore() {
        try {
            // Moves to the shop page with animation, focuses its search field and forces the soft
            // keyboard up for typing.
            viewPager.setCurrentItem(pageOf(PageTitles.SHOP), true);
            if (shopBooksFrag != null) {
                shopBooksFrag.requestSearchFocus();
            }
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu ids 3 and 4 open the daily test and the access code screens when online; the access
     * code screen reports back through onActivityResult. Any other id is used directly as a pager
     * position.
     */
    @Override
    public void onClickMenu(int id) {
        InternetConnectionChecker connectionChecker = new InternetConnectionChecker();
        if (id == 3) {
            if (connectionChecker.isNetworkConnected(this)) {
                startActivity(new Intent(this, ActDailyTest.class));
            } else {
                Toast.makeText(this, "No Internet available", Toast.LENGTH_SHORT).show();
            }
        } else if (id == 4) {
            if (connectionChecker.isNetworkConnected(this)) {
                startActivityForResult(new Intent(this, AccessCodeAct.class), 201);
            } else {
                Toast.makeText(this, "No Internet available", Toast.LENGTH_SHORT).show();
            }
        } else {
            viewPager.setCurrentItem(id);
        }
    }

    /**
     * Looks up the device's public IP on a background thread and stores it in the data manager on
     * the main thread.
     */
    public class GetPublicIP extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String ip = "";
            try {
                // The \A delimiter matches only at the start of the input, so next() returns the
                // whole response body as one token.
                ip = new java.util.Scanner(new java.net.URL("https://api.ipify.org").openStream(), "UTF-8").useDelimiter("\\A").next();
                System.out.println("My current IP address is " + ip);
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            // An empty string is returned when the request fails, and onPostExecute stores that
            // empty value just the same.
            return ip;
        }

        @Override
        protected void onPostExecute(String ip) {
            super.onPostExecute(ip);
            try {
                Log.d("publicIp ", "===========++========      " + ip);
                WonderPublishApplication.getInstance().getDataManager().setPublicIpAddress(ip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new list with nothing selected on each call, so every reload of the suggestion
     * grid starts from no selection.
     */
    private List<SuggestionModel> getSuggestionModels() {
        List<SuggestionModel> suggestionModelList = new ArrayList<>();
        suggestionModelList.add(new SuggestionModel("Slow loading", false));
        suggestionModelList.add(new SuggestionModel("App crash", false));
        suggestionModelList.add(new SuggestionModel("App not responding", false));
        suggestionModelList.add(new SuggestionModel("Other", false));
        return suggestionModelList;
    }

    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The bell resets the unseen count and writes it into the tab badge before opening the
            // notifications screen.
            case R.id.frameLayout_notification:
                unReadNotifications = 0;
                tabBadgeTxt.setText(String.valueOf(unReadNotifications));
                startActivity(new Intent(this, WSNotificationActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.historyTxtLayout:
                // Drawer items close the drawer first, so it is not left open when the user
                // returns.
                drawerLayout.closeDrawers();
                Intent n = new Intent(this, PurchaseHistoryActivity.class);
                n.putExtra("SHOW_NEW_HEADER", true);
                startActivity(n);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.inviteTxtLayout:
                drawerLayout.closeDrawers();
                Intent in = new Intent(Intent.ACTION_SEND);
                in.setType("text/plain");
                in.putExtra(Intent.EXTRA_SUBJECT, flavorsSettingHelper.getBrandName());
                in.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invitestring));
                startActivity(Intent.createChooser(in, "Select"));
                break;
            case R.id.logoutLayout:
                drawerLayout.closeDrawers();
                showLogoutDialog();
                break;
            case R.id.contactUsLayout:
                drawerLayout.closeDrawers();
                new ContactBottomSheetFragment().show(getSupportFragmentManager(), "contactUs");
                break;
            case R.id.manageStorageLayout:
                drawerLayout.closeDrawers();
                Intent m = new Intent(this, ManageStorageActivity.class);
                m.putExtra("SHOW_NEW_HEADER", true);
                startActivity(m);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.settingsLayout:
                drawerLayout.closeDrawers();
                Intent s = new Intent(this, SettingsActivity.class);
                s.putExtra("SHOW_NEW_HEADER", true);
                startActivity(s);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.imageView_avatar:
                drawerLayout.closeDrawers();
                Intent editProfile = new Intent(this, EditUserProfileActivity.class);
                editProfile.putExtra("SHOW_NEW_HEADER", true);
                startActivity(editProfile);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.layout_email:
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@pagemark.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Lumora Android App Contact Email.");
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_call:
                try {
                    // Below Android M the permission was granted at install, so the dialer opens
                    // straight away; from M on a runtime request is made with code 9, which
                    // onRequestPermissionsResult answers.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        phoneCall();
                    } else {
                        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            phoneCall();
                        } else {
                            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 9);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_drift:
                try {
                    // Chat opens only with a network and on KitKat or later; otherwise a toast
                    // explains why.
                    if (isNetworkAvailable()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            drift.com.drift.Drift.showConversationActivity(this);
                        } else {
                            Toast.makeText(this, "Chatting not supported on this device.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.internet_connection_offline_text_short), Toast.LENGTH_SHORT).show();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Checks the call permission again before opening the dialer with the support number, and
     * shows a toast when it is missing.
     */
    private void phoneCall() {
        try {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent();
                callIntent.setAction(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel: " + "+910000000000"));
                startActivity(callIntent);
            } else {
                Toast.makeText(this, "You don't assign permission.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // The && stops other request codes from reading the array; for code 9 an empty grant
            // array throws, and the catch swallows it. Any result other than a granted code 9
            // shows the no-permission toast.
            boolean isCalling = requestCode == 9 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isCalling) {
                phoneCall();
            } else {
                Toast.makeText(this, "You don't assign permission.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the registration in onCreate, so the update manager no longer holds this activity.
     */
    @Override
    protected void onDestroy() {
        mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        super.onDestroy();
    }

    /**
     * Refreshes the drawer name, the toolbar title and the drawer avatar on every resume. A
     * missing, empty or literal "null" name leaves them unchanged. The avatar loads only when the
     * stored access token isn't "nil".
     */
    public void setUserProfile() {
        try {
            // Re-reads the preference singleton, replacing the reference onCreate stored.
            wonderPubSharedPrefs = WonderPrefs.getInstance(this);
            if (wonderPubSharedPrefs != null) {
                userNameText = wonderPubSharedPrefs.getUserName();
                userEmailText = wonderPubSharedPrefs.getUserEmail();
                userPhoneText = wonderPubSharedPrefs.getUserMobile();
                if (userNameText != null && !userNameText.isEmpty() && !userNameText.equalsIgnoreCase("null")) {
                    textViewName.setVisibility(View.VISIBLE);
                    textViewName.setText(userNameText);
                    final List<BottomTabs> bottomTabsList = AppFlavorConfig.INSTANCE.getBottomTabs();
                    // The title comes from the flavour's BottomTabs entry at the current page
                    // index; a tab kind not listed leaves the title unchanged.
                    switch (bottomTabsList.get(viewPager.getCurrentItem())) {
                        case HOME:
                            pageTitle.setText("Hi, " + wonderPubSharedPrefs.getUserName());
                            homeSearchIcon.setVisibility(View.GONE);
                            buttonClearFilter.setVisibility(View.GONE);
                            break;
                        case SHOP:
                            pageTitle.setText(PageTitles.SHOP.getTitle());
                            if (ContextResourceFlagsKt.isShopSortFilterEnabled(getApplicationContext()))
                                buttonClearFilter.setVisibility(View.VISIBLE);
                            break;
                        case LIBRARY:
                            pageTitle.setText(PageTitles.LIBRARY.getTitle());
                            buttonClearFilter.setVisibility(View.GONE);
                            break;
                        case NOTIFICATIONS:
                            pageTitle.setText(PageTitles.NOTIFICATIONS.getTitle());
                            buttonClearFilter.setVisibility(View.GONE);
                            break;
                    }
                }
            }
            if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
                if (userImageGlideKey == null) {
                    // Fresh signature for this load, so Glide fetches the avatar again rather than
                    // serving it from an earlier cache key.
                    userImageGlideKey = new com.bumptech.glide.signature.ObjectKey(System.currentTimeMillis());
                }
                Glide.with(getApplicationContext())
                        .load(WonderPublishApplication.getInstance().getDataManager().getUserImage())
                        .placeholder(R.drawable.ic_place_holder_profile)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(userImageGlideKey)
                        .into(imageViewAvatar);
                // Cleared so the next call creates a new time-based signature.
                userImageGlideKey = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before signing out, warning that downloaded data will be cleared. YES
     * shows the loader and constructs SignOutHelper, the only call made on it; NO just closes the
     * dialog.
     */
    private void showLogoutDialog() {
        try {
            final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mainLoader.smoothToShow();
                        new SignOutHelper(this, flavorsSettingHelper, mainLoader, "");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(String.format("Logout %s?", flavorsSettingHelper.getBrandName()));
            builder.setIcon(R.drawable.new_logout);
            builder.setMessage("All downloaded data will be cleared from this device" +
                    "\nAre you sure you want to logout?")
                    .setPositiveButton("YES", dialogClickListener)
                    .setNegativeButton("NO", dialogClickListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the shake animation on the notification button.
     */
    public void animateBell() {
        // Runs the bell animation
        try {
            buttonNotification.startAnimation(animationShake);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the badge and resets its text to 0 at the notification page's request.
     */
    @Override
    public void clearNotificationBadgeCount() {
        tabBadgeTxt.setVisibility(View.GONE);
        tabBadgeTxt.setText("0");
    }

    /**
     * Sends feedback with the rating and shows a thank-you dialog when the server returns status
     * "ok"; any other status gives an error toast. Dialogs and toasts use mContext, which init
     * sets.
     */
    public void submitUserFeedBack(String feedback, String rating) {
        mainLoader.smoothToShow();
        RequestQueue requestQueue = new RequestQueue();
        requestQueue.submitFeedback(feedback, rating, new WSResultListener() {

            @Override
            public void onWSResultSuccess(JSONObject jsonObject, int responseCode) {
                mainLoader.smoothToHide();
                try {
                    String status = jsonObject.optString("status");
                    if (status.equalsIgnoreCase("ok")) {
                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setContentView(R.layout.dialog_feedback);
                        TextView feedbackTitle = (TextView) dialog.findViewById(R.id.feedbackTitle);
                        feedbackTitle.setText(R.string.dashboard_feedback_text);
                        feedbackTitle.setTextColor(getResources().getColor(R.color.colorAccentOld));
                        Button submitBtn = (Button) dialog.findViewById(R.id.feedbacksubmitbtn);
                        submitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.dashboard_feedback_error_message), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWSResultFailed(final String errorMessage, int responseCode) {
                mainLoader.smoothToHide();
                Utils.showErrorToast(LandingActivity.this.mContext, responseCode);
            }
        });
    }

    /**
     * Starts the doubts screen on the UI thread, so it can be called from any thread.
     */
    public void openDoubtsFragment() {
        try {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent in = new Intent(mContext, DashboardDoubts.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the pager to page 0 on the UI thread; callable from background threads.
     */
    public void openHomeFragment() {
        try {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(0, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the LIBRARY page on the UI thread, which is where the already-purchased cart dialog
     * sends the user.
     */
    public void goToDashboardAsUserHasBooks() {
        try {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(pageOf(PageTitles.LIBRARY), true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a screen name returned by the flashcard screen, ignoring case. An unknown name does
     * nothing, and a null one throws inside the try, is printed and also does nothing. "Flashcard"
     * reopens that screen with request code 101.
     */
    public void doNavigationFromFlashcard(String data) {
        try {
            if (data.equalsIgnoreCase("Home")) {
                openHomeFragment();
            } else if (data.equalsIgnoreCase("Dashboard")) {
                goToDashboardAsUserHasBooks();
            } else if (data.equalsIgnoreCase("Doubts")) {
                openDoubtsFragment();
            } else if (data.equalsIgnoreCase("Flashcard")) {
                Intent in = new Intent(this, WSFlashCardActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(in, 101);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClickHomeScreenMenu(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results of the in-app update flow; a resultCode of 1 is treated as a failed
            // download.
            if (requestCode == RC_APP_UPDATE) {
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "App download starts...", Toast.LENGTH_LONG).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, "App download canceled.", Toast.LENGTH_LONG).show();
                } else if (resultCode == 1) {
                    Toast.makeText(this, "App download failed.", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 101 && data != null) {
                switch (resultCode) {
                    case RESULT_OK:
                        // Screens opened with request 100 or 101 return a NAVIGATE_SCREEN name,
                        // which doNavigationFromFlashcard routes.
                        String context = data.getStringExtra("NAVIGATE_SCREEN");
                        doNavigationFromFlashcard(context);
                        break;
                }
            } else {
                if (requestCode == 100 && data != null) {
                    switch (resultCode) {
                        case RESULT_OK:
                            String context = data.getStringExtra("NAVIGATE_SCREEN");
                            doNavigationFromFlashcard(context);
                            break;
                    }
                } else if (requestCode == 199 && data != null) {
                    // Only a RESULT_OK with data is handled; any other result from the preference
                    // screen leaves the activity as it is.
                    if (resultCode == RESULT_OK) {
                        String status = data.getStringExtra("PRE_STATUS");
                        // "done" either runs init (first setup) or refreshes and shows the shop
                        // page (a change); any other status closes the activity, as the user has
                        // no complete preferences.
                        if (status.equalsIgnoreCase("done")) {
                            goToEbooks = true;
                            if (isFromLogin) {
                                isFromLogin = false;
                                init();
                            } else {
                                shopBooksFrag.setNeedsRefresh(true);
                                viewPager.setCurrentItem(pageOf(PageTitles.SHOP));
                            }
                        } else {
                            goToEbooks = false;
                            finish();
                        }
                    }
                } else if (resultCode == 201) {
                    // Taken when the access code screen returns 201: show the library page and let
                    // it reload for newly added books.
                    viewPager.setCurrentItem(pageOf(PageTitles.LIBRARY));
                    hrLibraryFragment.onNewBooksAdded();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a resolved deep-link resource to its screen by resource type. A stored access token of
     * "nil" means no session, so the user is signed out with a session-expired toast. An unknown
     * type throws IllegalStateException, which the catch turns into a loader dismissal and a
     * problem toast.
     */
    private void redirectToScreen(DeepLinkResource deepLinkResources) {
        try {
            if (WonderPublishApplication.getInstance().getDataManager().getAccessToken().matches("nil")) {
                startStopDeepLinkLoader(false);
                new SignOutHelper(this, flavorsSettingHelper, mainLoader, "");
                Toast.makeText(this, "Session expired please login.", Toast.LENGTH_SHORT).show();
            } else {
                switch (deepLinkResources.getResType()) {
                    case "Notes":
                        onReadClicked(deepLinkResources);
                        break;
                    case "Multiple Choice Questions":
                        onQuizClicked(deepLinkResources);
                        break;
                    // Nothing opens for this type; the loader is just dismissed.
                    case "KeyValues":
                        startStopDeepLinkLoader(false);
                        break;
                    case "Reference Web Links":
                        onWebLinkClicked(deepLinkResources);
                        break;
                    case "Reference Videos":
                        onVideoClicked(deepLinkResources.getResSubType(), deepLinkResources.getResLink(),
                                deepLinkResources.getAnnotationJson());
                        break;
                    case "AUDIOLINK":
                        onAudioNotificationCLicked(deepLinkResources);
                        break;
                    case "BOOKDETAILS":
                    case "CHAPTERLIST":
                        openShopBookDetails(deepLinkResources);
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + deepLinkResources.getResType());
                }
            }
        } catch (Resources.NotFoundException | IllegalStateException e) {
            e.printStackTrace();
            startStopDeepLinkLoader(false);
            Toast.makeText(this, "Problem while opening link.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a deep-linked quiz. With no test start date it opens practice mode and stores a
     * one-book, one-chapter collection in slot one for that screen. With a start date it opens
     * test instructions only while the server time is strictly between start and end. Otherwise a
     * snackbar says not started or expired, and at exactly start or end nothing is shown. The
     * finally block always hides the loader.
     */
    public void onQuizClicked(final DeepLinkResource resources) {
        try {
            // An empty or literal "null" start date also means a plain practice quiz without a
            // time window.
            if (resources.getTestStartDate() == null || resources.getTestStartDate().isEmpty() ||
                    resources.getTestStartDate().equalsIgnoreCase("null")) {
                Intent quizIntent = new Intent(getApplicationContext(), PracticeActivity.class);
                quizIntent.putExtra("activityType", resources.getResName());
                quizIntent.putExtra("bookId", resources.getBookId());
                quizIntent.putExtra("chapterid", resources.getChapterId());
                quizIntent.putExtra("quizId", resources.getResId());
                quizIntent.putExtra("shopview", true);
                // the shop view's slot holds the linked book with the quiz in its chapter, where the quiz screen finds it
                WonderBook linkedBook = new WonderBook(resources.getBookId(), resources.getBookTitle(), "");
                WonderBookChapter linkedChapter = new WonderBookChapter(resources.getChapterId(), resources.getBookId(), "");
                linkedChapter.addQuiz(new WonderQuiz(resources.getResId(), resources.getChapterId(), resources.getBookId(), resources.getResType(), resources.getResName()));
                linkedBook.addChapter(linkedChapter);
                WonderPublishApplication.getInstance().setSlot(new UserBookCollection(new ArrayList<>(Collections.singletonList(linkedBook))), WonderPublishApplication.SLOT_ONE);
                try {
                    // Malformed quiz JSON stores an empty object instead, so the quiz screen still
                    // finds an instruction value.
                    JSONObject json = new JSONObject(resources.getQuizJson());
                    WonderPrefs.getInstance(LandingActivity.this).setQuizInstructionJson(json);
                } catch (JSONException e) {
                    WonderPrefs.getInstance(LandingActivity.this).setQuizInstructionJson(new JSONObject());
                }
                quizIntent.putExtra("jsonData", true);
                quizIntent.putExtra("isFromDeepLink", true);
                quizIntent.putExtra("SHOW_NEW_HEADER", true);
                // Attempted ids are stored comma-wrapped, so wrapping the id lets ",34," match in
                // ",12,34," without "3" matching inside "34".
                quizIntent.putExtra("isReAttempt", wonderPubSharedPrefs.getAttemptedQuizIds().contains("," + resources.getResId() + ","));
                // Below Android N the quiz is started in a new task.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    quizIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                openActivity(quizIntent);
            } else {
                String dateValue = "";
                try {
                    JSONObject jsonAnnotationResource = new JSONObject(resources.getAnnotationJson());
                    dateValue = jsonAnnotationResource.optString("testResultDate");
                    // Stored times use # for colons and may include UTC: "10#30 UTC" becomes
                    // "10:30 " (the trailing space stays).
                    dateValue = dateValue.replace("#", ":").replace("UTC", "");
                } catch (JSONException e) {
                    Log.e(TAG, "onQuizClicked: ", e);
                }
                // Start and end dates are parsed after turning # back into colons.
                LocalDateTime testStartTime = DateTimeParser.parseDateTime(resources.getTestStartDate().replace("#", ":"));
                LocalDateTime testEndTime = DateTimeParser.parseDateTime(resources.getTestEndDate().replace("#", ":"));
                if (serverTimeHelper.getCurrentTime().isAfter(testStartTime) && serverTimeHelper.getCurrentTime().isBefore(testEndTime)) {
                    Intent instructionIntent = new Intent(getApplicationContext(), TestInstructionActivity.class);
                    try {
                        JSONObject json = new JSONObject(resources.getQuizJson());
                        WonderPrefs.getInstance(LandingActivity.this).setQuizInstructionJson(json);
                    } catch (JSONException e) {
                        WonderPrefs.getInstance(LandingActivity.this).setQuizInstructionJson(new JSONObject());
                    }
                    instructionIntent.putExtra("jsonData", true);
                    instructionIntent.putExtra("bookId", resources.getBookId());
                    instructionIntent.putExtra("chapterId", resources.getChapterId());
                    instructionIntent.putExtra("shopView", false);
                    instructionIntent.putExtra("chapterName", resources.getResName());
                    instructionIntent.putExtra("quizId", resources.getResId());
                    instructionIntent.putExtra("isFromDeepLink", true);
                    instructionIntent.putExtra("testResultDate", dateValue);
                    instructionIntent.putExtra("SHOW_NEW_HEADER", true);
                    instructionIntent.putExtra("isReAttempt", wonderPubSharedPrefs.getAttemptedQuizIds().contains("," + resources.getResId() + ","));
                    openActivity(instructionIntent);
                } else if (serverTimeHelper.getCurrentTime().isBefore(testStartTime)) {
                    // Indefinite snackbar with an OK action that dismisses it.
                    customSnackBar.show("Test has not started yet", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                        customSnackBar.dismiss();
                    });
                } else if (serverTimeHelper.getCurrentTime().isAfter(testEndTime)) {
                    customSnackBar.show("Test has expired", "OK", Snackbar.LENGTH_INDEFINITE, () -> {
                        customSnackBar.dismiss();
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            startStopDeepLinkLoader(false);
        }
    }

    /**
     * Starts the screen, then hides the deep-link loader and plays the slide transition. If
     * startActivity throws, the loader isn't hidden here, but callers that showed it hide it again
     * in their finally blocks.
     */
    private void openActivity(Intent intent) {
        try {
            startActivity(intent);
            startStopDeepLinkLoader(false);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a deep-linked note in the chapter reader. The resource's annotation JSON decides
     * whether it is passed as a PDF; unreadable JSON is logged and the note opens without that
     * extra. isEbook is true only for the string "true", ignoring case.
     */
    public void onReadClicked(DeepLinkResource deepLinkResources) {
        try {
            Intent readIntent = new Intent(getApplicationContext(), ReadChapterActivity.class);
            readIntent.putExtra(WhitelabelApplication.resIdKey, deepLinkResources.getResId());
            readIntent.putExtra(WhitelabelApplication.resLinkKey, deepLinkResources.getResLink());
            try {
                JSONObject jsonAnnotationResource = new JSONObject(deepLinkResources.getAnnotationJson());
                String fileType = jsonAnnotationResource.optString("fileType");
                if ("pdf".equalsIgnoreCase(fileType)) {
                    readIntent.putExtra("fileType", "pdf");
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
            }
            readIntent.putExtra(WhitelabelApplication.resNameKey, deepLinkResources.getResName());
            readIntent.putExtra("shopView", false);
            readIntent.putExtra("isEbook", deepLinkResources.getIsEbook().equalsIgnoreCase("true"));
            readIntent.putExtra("bookId", deepLinkResources.getBookId());
            readIntent.putExtra("chapterId", deepLinkResources.getChapterId());
            readIntent.putExtra("deepLink", deepLinkResources.getDeepLink());
            readIntent.putExtra("isFromDeepLink", true);
            readIntent.putExtra("bookLanguage", deepLinkResources.getBookLanguage());
            readIntent.putExtra(WhitelabelApplication.videoPlayerKey, deepLinkResources.getResSubType());
            openActivity(readIntent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            startStopDeepLinkLoader(false);
        }
    }

    public void onWebLinkClicked(DeepLinkResource deepLinkResources) {
        try {
            ConnectionChecker connectionChecker = new ConnectionChecker();

            if (connectionChecker.isNetworkAvailable(getApplicationContext())) {
                String weblinkURL = deepLinkResources.getResLink();
                Log.d(TAG, "Weblink: " + weblinkURL);
                if (!(weblinkURL.contains("http") || weblinkURL.contains("https"))) {
                    weblinkURL = "http://" + weblinkURL;
                }
                if (weblinkURL.contains("http#")) {
                    weblinkURL = weblinkURL.replaceAll("http#", "http:");
                } else if (weblinkURL.contains("https#")) {
                    weblinkURL = weblinkURL.replaceAll("https#", "https:");
                }
                Intent webIntent = new Intent(getApplicationContext(), WebLinkResourceWebView.class);
                webIntent.putExtra("resourceUrl_View", weblinkURL);
                webIntent.putExtra("shopView", true);
                webIntent.putExtra("intent", "webref");
                webIntent.putExtra("bookId", deepLinkResources.getBookId());
                webIntent.putExtra("isFromDeepLink", true);
                openActivity(webIntent);
            } else {
                customSnackBar.show(getString(R.string.internet_connection_offline_text_short), BaseTransientBottomBar.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            startStopDeepLinkLoader(false);
        }
    }

    /**
     * Only shows a toast; the list itself is not reloaded here.
     */
    @Override
    public void refreshNotificationsList() {
        Toast.makeText(this, "Notification refreshNotificationsList", Toast.LENGTH_LONG).show();
    }

    /**
     * Reads every stored value whose key starts with "notification_" and rebuilds
     * NotificationModels from their JSON. A malformed entry ends the loop, and the models parsed
     * before it are returned.
     */
    private List<NotificationModel> getNotificationList() {
        UserDatabase db = new UserDatabase(LandingActivity.this, "WonderLibraryUserDB");
        db.open();
        List<String> stringList = db.getValuesWithPrefix("notification_", null, null);
        db.close();
        List<NotificationModel> notificationModelList = new ArrayList<>();
        try {
            for (String aStringList : stringList) {
                JSONObject obj = new JSONObject(aStringList);
                NotificationModel model = new NotificationModel();
                // Stored text encodes commas as ~~ and colons as ~; ~~ must be replaced first, so
                // "a~~b~c" becomes "a,b:c" instead of "a::b:c". The image URL is URL-encoded after
                // that.
                model.setImageUrl(URLEncoder.encode(obj.optString("imageUrl").replaceAll("~~", ",").replaceAll("~", ":")));
                model.setTitle(obj.optString("title").replaceAll("~~", ",").replaceAll("~", ":"));
                model.setBody(obj.optString("body").replaceAll("~~", ",").replaceAll("~", ":"));
                model.setNotificationId(obj.optString("notificationId"));
                model.setLink(obj.optString("link").replaceAll("~~", ",").replaceAll("~", ":"));
                model.setSentTime(obj.optString("sentTime"));
                model.setIsRead(obj.optString("isRead"));
                "true".equals(model.getIsRead());
                notificationModelList.add(model);
            }
        } catch (JSONException je) {
            Log.e(getClass().getSimpleName(), je.getMessage());
        }
        return notificationModelList;
    }

    public void openShopBookDetails(DeepLinkResource deepLinkResources) {
        try {
            // Book and publisher ids are parsed as ints; a failure is printed and, like success,
            // ends with the loader hidden.
            BookDetails obj = new BookDetails(Integer.parseInt(deepLinkResources.getBookId()), deepLinkResources.getBookTitle(), deepLinkResources.getCoverImage(), false, Integer.valueOf(deepLinkResources.getPublisherId()), deepLinkResources.getPublisher(), "", "", false);
            openShopBookDetails(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            startStopDeepLinkLoader(false);
        }
    }

    /**
     * Uses mContext, set in init, to open the book details screen with the given BookDetails as an
     * extra.
     */
    private void openShopBookDetails(BookDetails bookDetails) {
        Intent in = new Intent(mContext, BookDetailsAct.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.putExtra("bookDetails", bookDetails);
        startActivity(in);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Creates and registers the badge and dismiss receivers; onPause and onResume then unregister
     * and re-register them.
     */
    private void registerNotificationReceivers() {
        try {
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent in) {
                    // Only broadcasts without a resType update the badge; those with a resource
                    // type are ignored here.
                    if (in == null || in.getStringExtra("resType") == null
                            || in.getStringExtra("resType").isEmpty()) {
                        // -1 marks a missing unSeen extra; any value present, even 0, goes to
                        // refreshNotificationBadge, which shows the badge only when it is above
                        // zero.
                        if (in != null && -1 != in.getIntExtra("unSeen", -1)) {
                            int unSeen = in.getIntExtra("unSeen", 0);
                            refreshNotificationBadge(unSeen);
                        }
                    }
                }
            };
            androidx.core.content.ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter("notificationReceiver"), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);

            notificationDismissReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    notificationDismissed();
                }
            };
            androidx.core.content.ContextCompat.registerReceiver(this, notificationDismissReceiver, new IntentFilter("notificationDismiss"), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the notifications page that new items arrived. The badge shows the unseen count only
     * when it is above zero and the notifications page is not the current title. When that page is
     * showing, the new items are marked seen instead. With no notifications tab the fragment is
     * null, and the NullPointerException is caught.
     */
    private void refreshNotificationBadge(int unSeen) {
        try {
            notificationFragment.onReceiveNotification();
            boolean isNotificationDashboardShowing = pageTitle.getText().toString()
                    .equalsIgnoreCase(PageTitles.NOTIFICATIONS.getTitle());
            if (tabBadgeTxt != null) {
                if (unSeen > 0 && !isNotificationDashboardShowing) {
                    tabBadgeTxt.setVisibility(View.VISIBLE);
                    tabBadgeTxt.setText(String.valueOf(unSeen));
                }
            }
            if (isNotificationDashboardShowing) {
                notificationFragment.markSeenNotifications();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a deep-linked video. A "custom" type plays in CustomMediaPlayer, gated by the
     * annotation's test start time, and other types go to an external app by VIEW intent, falling
     * back to the in-app web view. Audio playback is stopped before any video opens. Offline, a
     * snackbar is shown instead. The finally block hides the loader in all cases.
     */
    public void onVideoClicked(String resourceType, String fileName, String chapterAnnotationElement) {
        try {
            ConnectionChecker connectionChecker = new ConnectionChecker();

            boolean isInternetAvailable = connectionChecker.isNetworkAvailable(getApplicationContext());
            // The chapter annotation JSON becomes a model that supplies the test start time and
            // resource link and is passed to the player.
            ChapterElementsModel cad = (ChapterElementsModel) BookInfoParser.fromJson(chapterAnnotationElement, ChapterElementsModel.class);
            if (isInternetAvailable) {
                LocalDateTime lsdt, dt;
                Intent intent;
                if (resourceType.equalsIgnoreCase("custom")) {
                    try {
                        String testStartTime = cad.getTestStartDate() != null ? cad.getTestStartDate().replace("#", ":") : null;
                        if (testStartTime != null && !testStartTime.isEmpty()) {
                            lsdt = DateTimeParser.parseDateTime(testStartTime);
                            dt = serverTimeHelper.getCurrentTime();
                            // diff is start minus now in milliseconds: a start at 10:00 with
                            // server time 10:05 gives -300000, so the video opens. An unparseable
                            // start leaves diff 0, which counts as not started.
                            long diff = 0;
                            if (lsdt != null)
                                diff = lsdt.toDateTime().getMillis() - dt.toDateTime().getMillis();
                            if (diff < 0) {
                                stopAudio();
                                intent = new Intent(getApplicationContext(), CustomMediaPlayer.class);
                                if (fileName.contains("vimeo")) {
                                    intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + fileName);
                                    // A vimeo or vimeo API link is rewritten to the player form
                                    // using the text after its last slash, so the player gets an
                                    // embeddable address.
                                    if (cad.getResLink().contains("https://vimeo") || cad.getResLink().contains("https://api.vimeo.com")) {
                                        cad.setResLink("https://player.vimeo.com/video/" + cad.getResLink().substring(cad.getResLink().lastIndexOf("/") + 1));
                                    }
                                } else {
                                    intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + fileName);
                                }
                                intent.putExtra("shopView", true);
                                intent.putExtra("intent", "videos");
                                intent.putExtra("resLink", cad.getResLink());
                                intent.putExtra("chapterDetail", cad);
                                intent.putExtra("isFromDeepLink", true);
                                openActivity(intent);
                            } else {
                                customSnackBar.show("Video has not started", "OK", Snackbar.LENGTH_INDEFINITE, () -> customSnackBar.dismiss());
                            }
                        } else {
                            // No start time means no gate: the video opens right away.
                            stopAudio();
                            intent = new Intent(getApplicationContext(), CustomMediaPlayer.class);
                            if (fileName.contains("vimeo")) {
                                intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + fileName);
                                if (cad.getResLink().contains("https://vimeo") || cad.getResLink().contains("https://api.vimeo.com")) {
                                    cad.setResLink("https://player.vimeo.com/video/" + cad.getResLink().substring(cad.getResLink().lastIndexOf("/") + 1));

                                }
                            } else {
                                intent.putExtra("videoUrl", "http://www.youtube.com/watch?v=" + fileName);
                            }
                            intent.putExtra("shopView", true);
                            intent.putExtra("intent", "videos");
                            intent.putExtra("resLink", cad.getResLink());
                            intent.putExtra("chapterDetail", cad);
                            intent.putExtra("isFromDeepLink", true);
                            openActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    stopAudio();
                    // Non-custom videos go to any app that handles the watch URL; if none exists,
                    // ActivityNotFoundException opens the in-app web view instead.
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=" + fileName));
                    try {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    } catch (ActivityNotFoundException ex) {
                        Intent i = new Intent(getApplicationContext(), WebLinkResourceWebView.class);
                        i.putExtra("resourceUrl_View", "http://www.youtube.com/watch?v=" + fileName);
                        i.putExtra("shopView", true);
                        i.putExtra("intent", "videos");
                        i.putExtra("isFromDeepLink", true);
                        openActivity(i);
                    }
                }
            } else {
                customSnackBar.show(getString(R.string.internet_connection_offline_text_short), -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            startStopDeepLinkLoader(false);
        }
    }

    /**
     * Stops background audio only while the player service is active: the stored current track is
     * cleared and a Stop_Service action is sent. ExoPlayer's Util.startForegroundService picks
     * startForegroundService or startService by API level.
     */
    private void stopAudio() {
        try {
            if (AudioPlayerService.playerActive) {
                Wonderslate.getInstance().getDbAccess().setCurrentAudioTrack("");
                Intent stopIntent = new Intent(LandingActivity.this, AudioPlayerService.class);
                stopIntent.setAction("Stop_Service");
                Util.startForegroundService(LandingActivity.this, stopIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startStopDeepLinkLoader(boolean status) {
        try {
            if (status) {
                // The loader is created if missing, so it can be shown even before onCreate's
                // instance exists; hiding with no loader does nothing.
                if (deepLinkLoader == null) {
                    deepLinkLoader = new LoadingDialog(this);
                }
                deepLinkLoader.showLoader("deepLink");
            } else {
                if (deepLinkLoader != null) {
                    deepLinkLoader.dismissLoader();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the current user with the chat library when the access token isn't "nil", and
     * registers a guest otherwise.
     */
    private void setupDrift() {
        try {
            // Setup the Drift
            if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
                String userEmailForDrift = WonderPublishApplication.getInstance().getDataManager().getUserEmail();
                String userIdForDrift = WonderPublishApplication.getInstance().getDataManager().getUserId();
                String userNameForDrift = WonderPublishApplication.getInstance().getDataManager().getUserName();
                // Without a usable email, build a placeholder one from the user name and id
                if (!InputValidator.isValidEmail(userEmailForDrift)) {
                    // Built from the user name and id, so each user still gets a distinct address.
                    userEmailForDrift = (userNameForDrift + "_" + userIdForDrift + "@lumora.example");
                }
                drift.com.drift.Drift.registerUser(userIdForDrift, userEmailForDrift, null);
            } else {
                drift.com.drift.Drift.registerUser("Guest", "", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
