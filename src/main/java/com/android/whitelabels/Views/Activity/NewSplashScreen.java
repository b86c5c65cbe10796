/*
 * Decides, on launch, whether the app may start and where to send the user. The flow begins with a
 * server status check, which either shows an issue panel or runs init. init logs analytics, reads
 * the install referrer and then handles shared text or checks the app version, which leads into
 * startApp. startApp resolves a Firebase dynamic link, a notification link or an audio link, or
 * else falls through to advanceToMainActivity. Several paths save affiliation data to prefs,
 * stamped seven days past server time, and a local broadcast receiver routes content-service job
 * results back into handleStatus.
 */
package com.android.whitelabels.Views.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Views.PrefManager;
import com.android.whitelabels.Views.WonderPublishBroadcastReceiver;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.services.WonderContentPullService;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.process.BookInfoParser;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.library.SiteService;
import com.android.wslibrary.time.ServerTimeHelper;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.wang.avi.AVLoadingIndicatorView;

import org.joda.time.LocalDateTime;
import org.json.JSONObject;

/**
 * Implements the receiver callback interface so that a WonderPublishBroadcastReceiver built with
 * this activity can report job results through handleStatus and handleStatusIntent.
 */
public class NewSplashScreen extends BaseActivity implements WonderPublishBroadcastReceiver.updateActivityMethods {
    /**
     * Static, so it outlives this instance; it is set true only while a Firebase or notification
     * deep link is being routed and reset to false on the other paths.
     */
    private static boolean isDeepLinked;
    /**
     * Static flag that is only ever cleared to false here, on the notification-without-bookId path
     * and on the dynamic-link failure path.
     */
    private static boolean waitingToProcess;
    /**
     * Link being routed. It may be rewritten with a default resType before it is handed on to
     * redirectToScreen or AuthenticationActivity.
     */
    Uri deepLink;
    /**
     * Filled from the launching intent's notificationId extra, or set to an empty string when that
     * extra is missing or empty, and then forwarded to the next screen.
     */
    String notificationId;
    /**
     * Static application context, assigned in init, so it is null until init has run.
     */
    public static Context contextOfApplication;

    /**
     * Level name passed to the book-by-level request in getLatestReleaseBooks.
     */
    public static final String TEST_PREP_LEVEL = "Competitive Exams";
    public static volatile LocalDateTime serverTime;
    /**
     * Lets the readDatabase service request from startMainActivity or
     * advanceToMainActivityFromLink go out at most once per instance; whichever sends it first
     * sets this to FALSE.
     */
    private Boolean sendMessageToService = Boolean.TRUE;

    /**
     * Set true once affiliation content and its expiry are saved, then forwarded as the
     * isAffiliactionLink extra.
     */
    private boolean isAffilictionDeepLinked;

    /**
     * Created lazily on the deep-link paths or in registerBCastReceiver; onDestroy unregisters it
     * only when it is non-null.
     */
    private WonderPublishBroadcastReceiver mReceiver;
    /**
     * Loader that init shows with smoothToShow.
     */
    private AVLoadingIndicatorView splashLoader;
    private BroadcastReceiver registrationBCastReceiver;
    private WonderPrefs wonderPubSharedPrefs;
    private RelativeLayout containerLayout;
    private TextView splashText;
    /**
     * Gives the flavour-specific splash layout and default text style; it must exist before
     * getLayoutResource is called.
     */
    private ShopTabHelper flavorsSettingHelper;
    /**
     * Assigned in init before checkInstallReferrer runs, because the referrer callback logs
     * through it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "NewSplashScreen";

    //====================Developed new screen ui==================//
    private Button buttonClose;
    /**
     * Lets the user skip a failed server check: it hides the panel and runs init with isOffline
     * set.
     */
    private Button buttonOffline;
    /**
     * Panel that checkServers shows, with a Lottie animation and message, whenever the app should
     * not continue.
     */
    private FrameLayout layoutServerIssue;
    private TextView textViewServerMesssge;
    private LottieAnimationView lottieAnimationView;
    /**
     * Becomes true only through the offline button, and is passed to LandingActivity as the
     * IsOffline extra.
     */
    private boolean isOffline = false;

    //this is use for referal
    private String referrerUrl;
    private InstallReferrerClient referrerClient;

    //============================================================//

    @Override
    protected int getLayoutResource() {
        // Reads flavorsSettingHelper, which is why onCreate builds the helper before it calls
        // super.onCreate.
        return flavorsSettingHelper.getSplashLayout();
    }

    /**
     * Builds the helper and preferences, wires the close and offline buttons, then starts the
     * server status check, which alone decides whether init runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        flavorsSettingHelper = new ShopTabHelper(this);
        super.onCreate(savedInstanceState);
        wonderPubSharedPrefs = WonderPrefs.getInstance(this);
        // Slide-in-from-right transition for this screen's entry.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        //=========================================Layouts===============================================//
        layoutServerIssue = findViewById(R.id.layout_server_issue);
        textViewServerMesssge = findViewById(R.id.textView_server_message);
        buttonClose = findViewById(R.id.button_close);
        buttonOffline = findViewById(R.id.button_offline);
        lottieAnimationView = findViewById(R.id.lottie_view);
        //==========================================================//

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the splash without starting anything else.
                finish();
            }
        });

        buttonOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks offline mode before init, so that startMainActivity later forwards
                // IsOffline as true.
                isOffline = true;
                layoutServerIssue.setVisibility(View.GONE);
                init();
            }
        });

        // Everything after this, from init to version check to startApp, runs only from this
        // check's callback or from the offline button.
        checkServers();

    }

    /**
     * NEW SPLASH SCREEN FLOW
     */

    private void checkServers() {
        // With no network, it shows the no-connection animation and message. Otherwise it asks the
        // server whether the app may continue; only a shouldContinue of "yes" (any case) hides the
        // panel and calls init. Every other answer, a null response or a request failure shows the
        // server issue panel instead.
        try {

            InternetConnectionChecker checker = new InternetConnectionChecker();
            if (checker.isNetworkConnected(this)) {
                new SiteService().checkServerStatus(new WSResultListener() {
                    @Override
                    public void onWSResultSuccess(JSONObject response, int requestCode) {
                        if (response != null) {
                            if (response.has("shouldContinue")) {
                                // optString gives an empty string for a missing key and the text
                                // "null" for a JSON null, so the literal "null" is rejected as
                                // well.
                                if (response.optString("shouldContinue") != null && !response.optString("shouldContinue").equalsIgnoreCase("null")) {
                                    if (response.optString("shouldContinue").equalsIgnoreCase("yes")) {
                                        layoutServerIssue.setVisibility(View.GONE);
                                        init();

                                    } else {

                                        // Any shouldContinue value other than "yes", for example
                                        // "no", blocks the start and shows the server message or a
                                        // default text.
                                        lottieAnimationView.setAnimation(R.raw.lottie_server);
                                        layoutServerIssue.setVisibility(View.VISIBLE);

                                        // The server message is used only when it is present, not
                                        // the text "null" and not empty; otherwise the fixed
                                        // apology text is shown.
                                        if (response.has("message") && response.optString("message") != null && !response.optString("message").equalsIgnoreCase("null") && !response.optString("message").isEmpty()) {
                                            textViewServerMesssge.setText("" + response.optString("message"));
                                        } else {
                                            textViewServerMesssge.setText("We're facing technical difficulties. We'll be back soon. Sorry from the inconvenience.");
                                        }
                                    }

                                } else {
                                    // A null or "null" shouldContinue keeps the panel's current
                                    // message and only switches the animation and visibility.
                                    lottieAnimationView.setAnimation(R.raw.lottie_server);
                                    layoutServerIssue.setVisibility(View.VISIBLE);
                                }
                            } else {
                                lottieAnimationView.setAnimation(R.raw.lottie_server);
                                layoutServerIssue.setVisibility(View.VISIBLE);
                            }

                        } else {
                            lottieAnimationView.setAnimation(R.raw.lottie_server);
                            layoutServerIssue.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onWSResultFailed(String message, int requestCode) {
                        lottieAnimationView.setAnimation(R.raw.lottie_server);
                        layoutServerIssue.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // The no-connection branch uses its own animation and text so the user can tell it
                // apart from a server problem.
                lottieAnimationView.setAnimation(R.raw.no_connection_lottiejson);
                layoutServerIssue.setVisibility(View.VISIBLE);
                textViewServerMesssge.setText("Please check your internet connection.");
            }
        } catch (Exception e) {
            // Exceptions are only printed, so a failure here leaves the splash up with no panel
            // and no navigation.
            e.printStackTrace();
        }
    }

    /**
     * Compares the app version reported by the server with the stored one and
     * opens the force update screen when they differ.
     */
    private void checkLatestVersion() {
        // The server version is read from a nested appVersion object. The literal "10.0" clears
        // the stored version and continues to startApp; any other value that differs from the
        // stored one saves the whole object string and opens ForceUpdateActivity. A null response,
        // a missing value or a request failure goes straight to startApp.
        SiteService siteService = new SiteService();
        WonderPrefs sharedPrefs = WonderPrefs.getInstance(this);
        siteService.checkAppVersion(new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject response, int requestCode) {
                if (response != null && response.optString("appVersion") != null && !response.optString("appVersion").equalsIgnoreCase("null")) {
                    // The exact string "10.0", compared without case, is the only server value
                    // that clears the stored version and starts the app.
                    if ("10.0".equalsIgnoreCase(response.optJSONObject("appVersion").optString("appVersion"))) {
                        sharedPrefs.setAppVersion("");
                        startApp();
                    } else if (!response.optJSONObject("appVersion").optString("appVersion").equalsIgnoreCase(sharedPrefs.getAppVersion())) {
                        Intent intent = new Intent(NewSplashScreen.this, ForceUpdateActivity.class);
                        // The saved value is the object's full JSON text, not the bare version
                        // string, and that text is what later calls compare against.
                        sharedPrefs.setAppVersion(response.optJSONObject("appVersion").toString());
                        startActivity(intent);
                    }
                } else {
                    startApp();
                }
            }

            @Override
            public void onWSResultFailed(String message, int requestCode) {
                Log.e(TAG, "" + requestCode);
                // A failed version request does not block the launch; the app starts as usual.
                startApp();
            }
        });
    }

    /**
     * Runs only after the server check passes or the offline button is pressed. It syncs server
     * time, shows the loader, records analytics and the install referrer, then either hands shared
     * text to handleSharedLink or moves on to the version check.
     */
    private void init() {
        try {

            // Server time is synced first, so the affiliation code in startApp or in the referrer
            // callback can find a valid time without fetching it again.
            ServerTimeHelper.getInstance().syncServerTime();
            splashLoader = findViewById(R.id.splashLoader);
            splashText = findViewById(R.id.splashtext);
            containerLayout = findViewById(R.id.container_layout);

            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            splashLoader.smoothToShow();
            flavorsSettingHelper.applyDefaultStyle(splashText);
            // Fills the static context that other code can read after init has run.
            contextOfApplication = getApplicationContext();
            //=====================Firebase Analytics======================//
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // Must come after mFirebaseAnalytics is assigned, because the referrer callback logs
            // campaign events through it.
            checkInstallReferrer();
            //=============================================================//

            if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {

                // Lollipop is the lowest level where window.setNavigationBarColor exists, hence
                // the SDK check before the black navigation bar is set.
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
            }


            //=========================Firebase Analytics Record=====================//

            Bundle bundleSplash = new Bundle();
            bundleSplash.putString("item_name", "Welcome_Screen");
            bundleSplash.putString("content_type", "screen");
            // Records an app_open event with item_name Welcome_Screen and content_type screen
            // every time init runs.
            mFirebaseAnalytics.logEvent("app_open", bundleSplash);
            //====================================================================//


            // Get intent, action and MIME type
            Intent intent = getIntent();
            // Action and MIME type decide the route: ACTION_SEND with text/plain goes to the share
            // path, ACTION_SEND with any other non-null type closes with a toast, and everything
            // else goes to the version check.
            String action = intent.getAction();
            String type = intent.getType();

            // To handle Shared URLs
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                // Only plain text can carry a URL, so every other shared type is rejected and the
                // activity closes.
                if ("text/plain".equals(type)) {
                    handleSharedLink(intent); // Handle text being sent
                } else {
                    Toast.makeText(NewSplashScreen.this, "URL not valid", Toast.LENGTH_SHORT).show();
                    finish();
                }

            } else {
                // The usual launch path; startApp runs only from inside the version check
                // callbacks.
                checkLatestVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts WonderContentPullService with a readDatabase opcode and shows a centred "Please wait"
     * toast, but only when syncData is true. The results are expected back through the receiver
     * that startApp registers just before calling this.
     */
    public void getContent(Boolean syncData) {
        if (syncData) {
            //Call content service
            Intent intent = new Intent(getApplicationContext(), WonderContentPullService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("opcode", "bookList");
            // Uses the same key as the line above, so the intent carries the readDatabase value
            // when the service starts.
            intent.putExtra("opcode", "readDatabase");

            getApplicationContext().startService(intent);
            Toast toast = Toast.makeText(getApplication(), "Please wait ...", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    /**
     * Receives job names matching the receiver's filter actions. After readDatabase, a logged-in
     * user whose slot-zero collection exists but is empty triggers a bookList pull; otherwise the
     * flow advances. After getBookList, the flow advances. A userChanged launch goes straight to
     * LandingActivity without sync, and an unknown job only shows a toast.
     */
    @Override
    public void handleStatus(String job, Integer status) {
        // matches takes a regex, but these literals have no special characters, so it works as an
        // exact comparison.
        if (job.matches("readDatabase")) {
            // A launch flagged userChanged skips the login and welcome routing and opens
            // LandingActivity with syncData false.
            if (getIntent().getBooleanExtra("userChanged", false)) {
                Intent intent = new Intent(NewSplashScreen.this, LandingActivity.class);
                intent.putExtra("syncData", false);
                startActivity(intent);
            } else {
                WonderPublishApplication application = WonderPublishApplication.getInstance();
                UserBookCollection collection = application.getSlot(WonderPublishApplication.SLOT_ZERO);
                // Example: a logged-in token with a slot-zero collection holding zero books sends
                // a bookList pull; a null collection or one with books advances at once.
                if (!application.getDataManager().getAccessToken().matches("nil") && collection != null && (collection.getBooks() == null || collection.getBooks().size() == 0)) {
                    // The pull result comes back as a getBookList job, which takes the branch
                    // below and advances.
                    Intent intent = new Intent(getApplicationContext(), WonderContentPullService.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("opcode", "bookList");
                    getApplicationContext().startService(intent);
                } else {
                    advanceToMainActivity("");
                }
            }

        } else if (job.matches("getBookList")) {
            if (getIntent().getBooleanExtra("userChanged", false)) {
                Intent nextIntent = new Intent(NewSplashScreen.this, LandingActivity.class);
                nextIntent.putExtra("syncData", false);
                startActivity(nextIntent);
            } else {
                advanceToMainActivity("");
            }

        } else {
            // Any job name other than these two shows a toast and leaves the splash open.
            Toast.makeText(NewSplashScreen.this, "Something went wrong, unable to reach the server!", Toast.LENGTH_SHORT).show();

        }


    }

    @Override
    public void handleStatusIntent(Intent intent) {
        //Do nothing
    }

    /* Launch App logic */
    private void startApp() {

        // Asks Firebase for a dynamic link on the launching intent. A link with content is routed
        // at once through affiliation handling and the login check. Link data without a usable
        // link waits 500 ms and then syncs content or advances. No link data at all waits 500 ms
        // and then checks for an audio link, then a notification deep link, then the usual
        // advance. A Firebase failure advances at once.
        try {

            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, pendingDynamicLinkData -> {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {
                            // getLink can be null even when link data exists; the check below
                            // covers null, empty and the text "null".
                            deepLink = pendingDynamicLinkData.getLink();

                            if (deepLink != null && !deepLink.toString().isEmpty() && !deepLink.toString().equalsIgnoreCase("null")) {
                                isDeepLinked = true;
                                // The receiver is only created here, not registered; registration
                                // happens in registerBCastReceiver.
                                mReceiver = new WonderPublishBroadcastReceiver(NewSplashScreen.this);

                                // Affiliation applies only when utm_campaign is "affiliation" (any
                                // case) and utm_content is non-empty and not "null"; otherwise the
                                // link is routed with no affiliation data saved.
                                if (deepLink.getQueryParameter("utm_campaign") != null && !deepLink.getQueryParameter("utm_campaign").equalsIgnoreCase("null") && !deepLink.getQueryParameter("utm_campaign").isEmpty()) {

                                    if (deepLink.getQueryParameter("utm_campaign").equalsIgnoreCase("affiliation")) {
                                        Toast.makeText(NewSplashScreen.this, "Affiliation Link Received" + deepLink.getQueryParameter("utm_content"), 0).show();


                                        if (deepLink.getQueryParameter("utm_content") != null && !deepLink.getQueryParameter("utm_content").equalsIgnoreCase("null") && !deepLink.getQueryParameter("utm_content").isEmpty()) {
                                            Toast.makeText(NewSplashScreen.this, "Affiliation Content =   " + deepLink.getQueryParameter("utm_content"), Toast.LENGTH_LONG).show();

                                            // A server time that is already valid is used
                                            // directly. Otherwise one is fetched, and affiliation
                                            // data is saved only when the fetched time proves
                                            // valid; any other result clears both prefs.
                                            if (ServerTimeHelper.getInstance() != null && ServerTimeHelper.getInstance().isServerTimeValid()) {

                                                Log.e(TAG, "Affiliation server Time 1 = " + ServerTimeHelper.getInstance().getCurrentTime().plusDays(7));

                                                // The expiry is server time plus seven days as
                                                // LocalDateTime text. For example, a server time of
                                                // 09:00 on some day is stored as 09:00 seven days
                                                // later.
                                                String affiliationTimeStamp = "" + ServerTimeHelper.getInstance().getCurrentTime().plusDays(7);

                                                Log.e(TAG, "Affiliation server Time 2 = " + affiliationTimeStamp);

                                                // Set inside the async callback as well; that
                                                // happens after the routing below, so the forwarded
                                                // isAffiliactionLink may still be false at that
                                                // point.
                                                isAffilictionDeepLinked = true;
                                                wonderPubSharedPrefs.setAffiliationContent(deepLink.getQueryParameter("utm_content"));
                                                wonderPubSharedPrefs.setAffiliationTime(affiliationTimeStamp);


                                            } else {

                                                ServerTimeHelper.getInstance().fetchServerTime(new ServerTimeHelper.TimeCallback() {
                                                    @Override
                                                    public void onSuccess(LocalDateTime dateTime, int status) {

                                                        if (ServerTimeHelper.getInstance().isServerTimeValid()) {
                                                            String affiliationTimeStamp = "" + ServerTimeHelper.getInstance().getCurrentTime().plusDays(7);
                                                            isAffilictionDeepLinked = true;
                                                            wonderPubSharedPrefs.setAffiliationContent(deepLink.getQueryParameter("utm_content"));
                                                            wonderPubSharedPrefs.setAffiliationTime(affiliationTimeStamp);

                                                        } else {
                                                            // An invalid time clears both affiliation values, so
                                                            // a half-stored affiliation never remains.
                                                            wonderPubSharedPrefs.setAffiliationContent("");
                                                            wonderPubSharedPrefs.setAffiliationTime("");


                                                        }

                                                    }

                                                    @Override
                                                    public void onFailed(String message, int status) {
                                                        wonderPubSharedPrefs.setAffiliationContent("");
                                                        wonderPubSharedPrefs.setAffiliationTime("");

                                                    }
                                                });


                                            }


                                        }

                                    }
                                }

                                // Links without a resType get BOOKDETAILS. For example,
                                // ".../x?bookId=5" becomes ".../x?bookId=5&resType=BOOKDETAILS".
                                // The text is appended with '&', so it assumes the link already
                                // has a query.
                                if (deepLink.getQueryParameter("resType") == null || deepLink.getQueryParameter("resType").isEmpty()) {
                                    deepLink = Uri.parse(deepLink.toString() + "&resType=BOOKDETAILS");
                                }


                                WonderPublishApplication.getInstance().setContext(getApplicationContext());

                                // A "nil" token means a guest. Guests past their first launch go
                                // to login carrying the link; on a first launch the link is routed
                                // through redirectToScreen.
                                if (WonderPublishApplication.getInstance().getDataManager().getAccessToken().matches("nil")) {

                                    if (!new PrefManager(NewSplashScreen.this).isFirstTimeLaunch()) {

                                        // Cleared before leaving, because AuthenticationActivity
                                        // now owns the link.
                                        isDeepLinked = false;
                                        Intent intent = new Intent(NewSplashScreen.this, AuthenticationActivity.class);
                                        intent.putExtra("deepLink", true);
                                        intent.putExtra("deepLinkUri", deepLink.toString());
                                        intent.putExtra("isAffiliactionLink", isAffilictionDeepLinked);
                                        startActivity(intent);
                                        finish();
                                    } else {

                                        // redirectToScreen also sends guests to
                                        // AuthenticationActivity, with the link, but first stores
                                        // the link in prefs and sets the MainActivity link flags.
                                        redirectToScreen(deepLink);
                                    }

                                } else {

                                    redirectToScreen(deepLink);
                                }


                            } else {

                                // Link data came back without a usable link; the 500 ms delay
                                // comes before choosing between a content sync and the usual
                                // advance.
                                Handler handler = new Handler();
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        isDeepLinked = false;
                                        if (getIntent().getBooleanExtra("userChanged", false)) {
                                            registerBCastReceiver();
                                            // The syncData extra defaults to true, so a
                                            // userChanged launch without that extra starts the
                                            // content pull.
                                            getContent(getIntent().getBooleanExtra("syncData", true));

                                        } else {

                                            WonderPublishApplication.getInstance().setContext(getApplicationContext());
                                            // Advances only when no notification deep link is
                                            // present; a notification link on this path leads to
                                            // no navigation from this block.
                                            if (getIntent().getStringExtra("notifDeepLink") == null || getIntent().getStringExtra("notifDeepLink").equalsIgnoreCase("")) {
                                                advanceToMainActivity("");

                                            }


                                        }

                                    }
                                };
                                handler.postDelayed(r, 500);
                            }
                        } else {
                            // No dynamic link data at all. After 500 ms the launching intent is
                            // checked for an audio link, then for a notification deep link, and
                            // otherwise the flow advances as usual.
                            new Handler().postDelayed(() -> {

                                isDeepLinked = false;

                                WonderPublishApplication.getInstance().setContext(NewSplashScreen.this.getApplicationContext());
                                // An audio link must have a query, contain the listen URL prefix
                                // with '?', and include AUDIOLINK in its query; only then does it
                                // open LandingActivity in audio mode.
                                if (getIntent() != null && getIntent().getData() != null
                                        && getIntent().getData().getQuery() != null
                                        && getIntent().getData().toString().contains("https://listen.example?") && getIntent().getData().getQuery().contains("AUDIOLINK")) {
                                    Uri data = getIntent().getData();
                                    String redirectLink = data.toString();
                                    // Static flags on MainActivity mark a pending link so it can
                                    // be handled after landing.
                                    MainActivity.deepLinkClicked = true;
                                    MainActivity.deepLinkedChecked = false;
                                    Intent intent = new Intent(NewSplashScreen.this, LandingActivity.class);
                                    intent.putExtra("deepLinkResource", true);
                                    intent.putExtra("deepLink", redirectLink);
                                    intent.putExtra("isAffiliactionLink", isAffilictionDeepLinked);
                                    if (getIntent().getBooleanExtra("fromLogin", false))
                                        intent.putExtra("fromLogin", true);
                                    // True when the link text contains bookId, chapterId or resId
                                    // anywhere, for example "...?bookId=7".
                                    intent.putExtra("deepLinkParamPresent", data.toString().contains("bookId") || data.toString().contains("chapterId") || data.toString().contains("resId"));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("IS_AUDIO", true);
                                    startActivity(intent);
                                } else {

                                    if (getIntent().getStringExtra("notifDeepLink") != null && !getIntent().getStringExtra("notifDeepLink").equalsIgnoreCase("")) {

                                        // Only notification links containing bookId are routed
                                        // like a dynamic link; all other notification links go to
                                        // the usual advance.
                                        if (getIntent().getStringExtra("notifDeepLink").contains("bookId")) {
                                            // The notification string becomes the deep link as it
                                            // is; unlike the dynamic-link path, no default resType
                                            // is added.
                                            deepLink = Uri.parse(getIntent().getStringExtra("notifDeepLink"));
                                            isDeepLinked = true;
                                            mReceiver = new WonderPublishBroadcastReceiver(NewSplashScreen.this);
                                            WonderPublishApplication.getInstance().setContext(getApplicationContext());

                                            if (WonderPublishApplication.getInstance().getDataManager().getAccessToken().matches("nil")) {

                                                if (!new PrefManager(NewSplashScreen.this).isFirstTimeLaunch()) {

                                                    isDeepLinked = false;
                                                    Intent intent = new Intent(NewSplashScreen.this, AuthenticationActivity.class);
                                                    intent.putExtra("deepLink", true);
                                                    intent.putExtra("deepLinkUri", deepLink.toString());
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    redirectToScreen(deepLink);
                                                }
                                            } else {
                                                redirectToScreen(deepLink);
                                            }
                                        } else {
                                            // A notification link without bookId is ignored and
                                            // the usual guest, migration, welcome and landing
                                            // routing runs.
                                            isDeepLinked = false;
                                            waitingToProcess = false;
                                            WonderPublishApplication.getInstance().setContext(NewSplashScreen.this.getApplicationContext());
                                            advanceToMainActivity("");
                                        }

                                    } else {
                                        isDeepLinked = false;
                                        WonderPublishApplication.getInstance().setContext(NewSplashScreen.this.getApplicationContext());
                                        advanceToMainActivity("");

                                    }

                                }
                            }, 500);
                        }

                    })
                    .addOnFailureListener(this, e -> {
                        // A dynamic-link lookup failure never blocks startup; the state is reset
                        // and the usual advance runs.
                        Log.w(TAG, "getDynamicLink:onFailure", e);

                        isDeepLinked = false;
                        waitingToProcess = false;
                        WonderPublishApplication.getInstance().setContext(NewSplashScreen.this.getApplicationContext());
                        advanceToMainActivity("");
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Registers mReceiver with LocalBroadcastManager for the readDatabase and getBookList actions,
     * the same job names that handleStatus branches on. An existing receiver from a deep-link path
     * is reused. It can be called more than once, for example from startApp and again from
     * advanceToMainActivity.
     */
    private void registerBCastReceiver() {
        // Assigned here but never registered; only mReceiver is added to the broadcast manager.
        registrationBCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };
        if (mReceiver == null) mReceiver = new WonderPublishBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("readDatabase");
        filter.addAction("getBookList");
        // Local broadcasts only reach receivers inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * Unregisters whenever mReceiver exists, including a receiver that was created on a deep-link
     * path but never registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the receiver is released once the activity has finished
        // tearing down.
        if (mReceiver != null) unregisterBCastReceiver();
    }


    /**
     * Reads the token and migration flag now, then after 2000 ms routes in this order: a guest
     * goes to login, a user without a migration password goes to the new-password login screen, a
     * first launch goes to the welcome screen, and anyone else goes to LandingActivity. The place
     * argument is not read.
     */
    private void advanceToMainActivity(String place) {
        String token = WonderPublishApplication.getInstance().getDataManager().getAccessToken();
        boolean migrationPasswordSet = WonderPublishApplication.getInstance().getDataManager().isMigrationPasswordSet();
        // The guest flag is set before the delay, so other screens see it even while the splash is
        // still waiting.
        WonderPublishApplication.isGuestUser = token.matches("nil");

        // The 2000 ms delay keeps the splash on screen; registering the receiver inside it lets
        // job broadcasts reach handleStatus during the wait.
        new Handler().postDelayed(() -> {
            registerBCastReceiver();

            // The token was read before the delay, so a login that happens during the two seconds
            // is not seen here.
            if (token.matches("nil")) {
                Intent intent = new Intent(NewSplashScreen.this, AuthenticationActivity.class);
                startActivity(intent);
                finish();
            } else if (!migrationPasswordSet && !token.matches("nil")) {
                // showNewPassScreen tells AuthenticationActivity to ask for a new password for a
                // logged-in user whose migration password is not set.
                Intent intent = new Intent(NewSplashScreen.this, AuthenticationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showNewPassScreen", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (new PrefManager(this).isFirstTimeLaunch() && !token.matches("nil")) {
                // Reached only by a logged-in user with a migration password who is on their first
                // launch.
                Intent welcome_intent = new Intent(NewSplashScreen.this, NewWelcomeActivity.class);
                welcome_intent.putExtra("SHOW_NEW_HEADER" , true);
                startActivity(welcome_intent);
                finish();
            }

             else {
                startMainActivity();

                // startMainActivity already calls finish, so isFinishing is then true and this
                // second finish call is skipped.
                if (!isDestroyed() && !isFinishing())
                    finish();
            }

        }, 2000);

    }

    /**
     * Opens ShopBookDetailsActivity for the given book, chapter and section, passing on the
     * launching intent's browse flags. A callbr launch clears callbr for the next screen and sends
     * one readDatabase request.
     */
    private void advanceToMainActivityFromLink(String place, String bookid, String chapId, String sectionId) {
        // Recomputes the guest flag from the current token, the same way advanceToMainActivity
        // does.
        WonderPublishApplication.isGuestUser = WonderPublishApplication.getInstance().getDataManager().getAccessToken().matches("nil");
        Intent intent;

        intent = new Intent(NewSplashScreen.this, ShopBookDetailsActivity.class);
        intent.putExtra("userBrowseStoreCategory", getIntent().getBooleanExtra("userBrowseStoreCategory", false));
        intent.putExtra("retainView", getIntent().getBooleanExtra("retainView", false));
        intent.putExtra("splashViewGone", getIntent().getBooleanExtra("splashViewGone", false));
        intent.putExtra("browseStore", getIntent().getBooleanExtra("browseStore", false));
        intent.putExtra("place", place);
        intent.putExtra("bookId", bookid);
        intent.putExtra("chapId", chapId);
        intent.putExtra("sectionId", sectionId);

        // callbr is forwarded as false so the next screen does not start the same read again.
        if (getIntent().getBooleanExtra("callbr", false)) {
            intent.putExtra("callbr", false);
            if (sendMessageToService.booleanValue()) {
                Intent intent1 = new Intent(getApplicationContext(), WonderContentPullService.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("opcode", "readDatabase");
                getApplicationContext().startService(intent1);
                sendMessageToService = Boolean.FALSE;
            }

        }
        // finish follows startActivity so the splash does not stay in the back stack.
        startActivity(intent);
        finish();
    }

    /**
     * Starts LandingActivity with the parameters of the launching intent.
     */
    private void startMainActivity() {
        // Builds the LandingActivity launch from the incoming browse flags, the language
        // preference, the notification id and the offline flag. A callbr launch clears callbr and
        // sends at most one readDatabase request.
        Intent intent = new Intent(NewSplashScreen.this, LandingActivity.class);
        intent.putExtra("userBrowseStoreCategory", getIntent().getBooleanExtra("userBrowseStoreCategory", false));
        intent.putExtra("retainView", getIntent().getBooleanExtra("retainView", false));
        intent.putExtra("splashViewGone", getIntent().getBooleanExtra("splashViewGone", false));
        intent.putExtra("browseStore", getIntent().getBooleanExtra("browseStore", false));
        // The user's language preference is forwarded so the landing screen can open in that
        // language.
        intent.putExtra("defaultLang", WonderPrefs.getInstance(this).getUserLangPref());
        if (getIntent().getBooleanExtra("callbr", false)) {
            intent.putExtra("callbr", false);
            if (sendMessageToService.booleanValue()) {
                Intent intent1 = new Intent(getApplicationContext(), WonderContentPullService.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("opcode", "readDatabase");
                getApplicationContext().startService(intent1);
                sendMessageToService = Boolean.FALSE;
            }

        }

        // A missing or empty notificationId is forwarded as an empty string, never as null.
        if (getIntent().getStringExtra("notificationId") != null && !getIntent().getStringExtra("notificationId").isEmpty()) {
            notificationId = getIntent().getStringExtra("notificationId");
        } else {
            notificationId = "";
        }
        // A launch whose comingFrom is "Notification" (any case) is passed on as notifNoDeepLink,
        // and the notification intent flag is set in the library's database access.
        if (getIntent().getStringExtra("comingFrom") != null && !getIntent().getStringExtra("comingFrom").isEmpty() && getIntent().getStringExtra("comingFrom").equalsIgnoreCase("Notification")) {
            intent.putExtra("comingFrom", "notifNoDeepLink");
            Wonderslate.getInstance().getDbAccess().setNotifIntent(true);
        }
        intent.putExtra("notificationId", notificationId);
        // True only when the user chose to continue offline from the server issue panel.
        intent.putExtra("IsOffline", isOffline);

        startActivity(intent);
        finish();
    }

    /**
     * Redirect to actual screen after deeplinking
     *
     * @param dLink
     */
    private void redirectToScreen(Uri dLink) {
        // Stores the link in prefs and sets the MainActivity link flags before choosing a screen.
        // A guest goes to AuthenticationActivity with the link. A logged-in user goes to
        // LandingActivity with library and parameter hints and FLAG_ACTIVITY_CLEAR_TOP.
        WonderPrefs.getInstance(this).setDeepLink(dLink);
        // deepLinkClicked true with deepLinkedChecked false marks the link as not yet handled.
        MainActivity.deepLinkClicked = true;
        MainActivity.deepLinkedChecked = false;
        Intent intent = null;

        // The token is checked again here, so callers that already tested it still fall into the
        // correct branch.
        if (WonderPublishApplication.getInstance().getDataManager().getAccessToken().matches("nil")) {
            intent = new Intent(NewSplashScreen.this, AuthenticationActivity.class);
            intent.putExtra("deepLink", true);
            intent.putExtra("deepLinkUri", dLink.toString());


        } else {


            intent = new Intent(NewSplashScreen.this, LandingActivity.class);
            intent.putExtra("deepLinkResource", true);
            intent.putExtra("deepLink", dLink.toString());
            intent.putExtra("isAffiliactionLink", isAffilictionDeepLinked);
            if (getIntent().getBooleanExtra("fromLogin", false))
                intent.putExtra("fromLogin", true);
            // True whenever the link text contains library anywhere, for example in a path
            // segment.
            intent.putExtra("deepLinkLibrary", dLink.toString().contains("library"));
            intent.putExtra("deepLinkParamPresent", dLink.toString().contains("bookId") || dLink.toString().contains("chapterId") || dLink.toString().contains("resId"));
            // CLEAR_TOP reuses an existing LandingActivity in the task instead of stacking a new
            // one above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Notification handling matches startMainActivity, so routed links also carry the
        // notification id and source.
        if (getIntent().getStringExtra("notificationId") != null && !getIntent().getStringExtra("notificationId").isEmpty()) {
            notificationId = getIntent().getStringExtra("notificationId");
        } else {
            notificationId = "";
        }
        if (getIntent().getStringExtra("comingFrom") != null && !getIntent().getStringExtra("comingFrom").isEmpty() && getIntent().getStringExtra("comingFrom").equalsIgnoreCase("Notification")) {
            intent.putExtra("comingFrom", "notifNoDeepLink");
            Wonderslate.getInstance().getDbAccess().setNotifIntent(true);
        }
        intent.putExtra("notificationId", notificationId);


        startActivity(intent);
        finish();
    }

    /**
     * Accepts shared plain text as a URL for ShareToActivity. A subject containing the brand name
     * or a null text shows "URL not valid" and closes the splash.
     */
    private void handleSharedLink(Intent intent) {
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        // A subject that mentions the app's own brand name is rejected, so text shared from this
        // brand is not taken in as a URL.
        if (subject != null && subject.contains(new ShopTabHelper().getBrandName())) {
            Toast.makeText(NewSplashScreen.this, "URL not valid", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (url != null) {

                WonderPublishApplication.getInstance().setContext(getApplicationContext());

                // The raw shared text is passed on without any URL parsing.
                Intent share = new Intent(NewSplashScreen.this, ShareToActivity.class);
                share.putExtra("sharedUrl", url);
                startActivity(share);
                finish();


            } else {
                Toast.makeText(NewSplashScreen.this, "URL not valid", Toast.LENGTH_SHORT).show();
                finish();
            }
        }


    }

    /**
     * Removes mReceiver from LocalBroadcastManager; onDestroy calls this only when mReceiver is
     * non-null.
     */
    private void unregisterBCastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);

    }

    /**
     * Requests books for the TEST_PREP_LEVEL level, parses them, then starts LandingActivity. A
     * request failure also starts it, but a NullPointerException while parsing only logs and
     * leaves the splash open.
     */
    private void getLatestReleaseBooks() {
        BookService bookService = new BookService();
        bookService.getBooksByLevel(TEST_PREP_LEVEL, true, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject bookListJson, int requestCode) {
                try {

                    BookInfoParser.parseBooks(bookListJson);
                    startMainActivity();


                } catch (NullPointerException npe) {
                    // A null exception message would be passed to Log.e here.
                    Log.e(TAG, npe.getMessage());
                }

            }

            @Override
            public void onWSResultFailed(String message, int reqCode) {
                Log.e(TAG, "Error Response - " + reqCode);
                startMainActivity();

            }
        });
    }

    /**
     * Sends the site master request with empty callbacks, so both the response and any failure are
     * dropped.
     */
    private void getSiteMstJson() {
        new SiteService().getSiteMst(new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject response, int requestCode) {
            }

            @Override
            public void onWSResultFailed(String message, int requestCode) {
            }
        });
    }

    /**
     * this function is used to check reference for analytics
     */

    private void checkInstallReferrer() {

        // Connects to the Play install referrer. On success it reads the referrer string and, for
        // an affiliation campaign, saves utm_content with an expiry seven days past server time,
        // much as startApp does. It then logs the campaign details to Firebase Analytics. Setup or
        // parse exceptions are only printed.
        try {
            referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {

                    // Zero is the success path; for codes 1 and 2 the connection is ended, and any
                    // other non-zero code is left as it is.
                    if (responseCode != 0) {
                        // Setup did not succeed: release the client
                        if (responseCode == 1 || responseCode == 2) {
                            referrerClient.endConnection();
                        }
                    } else {

                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            // The referrer holds only query text, for example
                            // "utm_source=a&utm_campaign=affiliation&utm_content=c".
                            referrerUrl = response.getInstallReferrer();
                            response.getReferrerClickTimestampSeconds();
                            response.getInstallBeginTimestampSeconds();
                            response.getGooglePlayInstantParam();

                            Log.e(TAG, "Referrer URL: " + referrerUrl);

                            // The Play store prefix makes the bare referrer parse as a query. With
                            // the example above, getQueryParameter("utm_campaign") returns
                            // "affiliation" and getQueryParameter("utm_content") returns "c".
                            String completeUrl = "https://play.google.com/store/apps/details?" + referrerUrl;
                            Log.e(TAG, "Complete Referrer URL: " + completeUrl);

                            if (android.net.Uri.parse(completeUrl).getQueryParameter("utm_campaign") != null && !android.net.Uri.parse(completeUrl).getQueryParameter("utm_campaign").equalsIgnoreCase("null") && !android.net.Uri.parse(completeUrl).getQueryParameter("utm_campaign").isEmpty()) {


                                // Only the affiliation campaign stores anything; other campaigns
                                // are just logged below.
                                if (android.net.Uri.parse(completeUrl).getQueryParameter("utm_campaign").equalsIgnoreCase("affiliation")) {
                                    Log.e(TAG, "Affiliation deep link received");


                                    if (android.net.Uri.parse(completeUrl).getQueryParameter("utm_content") != null && !android.net.Uri.parse(completeUrl).getQueryParameter("utm_content").equalsIgnoreCase("null") && !android.net.Uri.parse(completeUrl).getQueryParameter("utm_content").isEmpty()) {

                                        Toast.makeText(NewSplashScreen.this, "Affiliation Content =   " + android.net.Uri.parse(completeUrl).getQueryParameter("utm_content"), Toast.LENGTH_LONG).show();

                                        if (ServerTimeHelper.getInstance() != null && ServerTimeHelper.getInstance().isServerTimeValid()) {

                                            // Same seven-day expiry as in startApp: the server
                                            // time plus seven days, saved as LocalDateTime text.
                                            String affiliationTimeStamp = "" + ServerTimeHelper.getInstance().getCurrentTime().plusDays(7);

                                            isAffilictionDeepLinked = true;
                                            wonderPubSharedPrefs.setAffiliationContent(android.net.Uri.parse(completeUrl).getQueryParameter("utm_content"));
                                            wonderPubSharedPrefs.setAffiliationTime(affiliationTimeStamp);

                                        } else {

                                            ServerTimeHelper.getInstance();
                                            // atsFlag is cleared on the helper before this fetch;
                                            // the fetch callback then saves or clears the
                                            // affiliation prefs.
                                            ServerTimeHelper.atsFlag = false;
                                            ServerTimeHelper.getInstance().fetchServerTime(new ServerTimeHelper.TimeCallback() {
                                                @Override
                                                public void onSuccess(LocalDateTime dateTime, int status) {

                                                    if (ServerTimeHelper.getInstance().isServerTimeValid()) {

                                                        String affiliationTimeStamp = "" + ServerTimeHelper.getInstance().getCurrentTime().plusDays(7);

                                                        isAffilictionDeepLinked = true;
                                                        wonderPubSharedPrefs.setAffiliationContent(android.net.Uri.parse(completeUrl).getQueryParameter("utm_content"));
                                                        wonderPubSharedPrefs.setAffiliationTime(affiliationTimeStamp);

                                                    } else {

                                                        // An invalid or failed time fetch clears both
                                                        // affiliation prefs, matching the clear-on-failure
                                                        // rule in startApp.
                                                        wonderPubSharedPrefs.setAffiliationContent("");
                                                        wonderPubSharedPrefs.setAffiliationTime("");

                                                    }


                                                }

                                                @Override
                                                public void onFailed(String message, int status) {

                                                    wonderPubSharedPrefs.setAffiliationContent("");
                                                    wonderPubSharedPrefs.setAffiliationTime("");

                                                }
                                            });


                                        }


                                    }

                                }
                            }


                            // Logs each of the five UTM parameters read from the prefixed URL.
                            Log.e(TAG, "Referrer Source: " + android.net.Uri.parse(completeUrl).getQueryParameter("utm_source"));
                            Log.e(TAG, "Referrer Medium: " + android.net.Uri.parse(completeUrl).getQueryParameter("utm_medium"));
                            Log.e(TAG, "Referrer Campaign: " + android.net.Uri.parse(completeUrl).getQueryParameter("utm_campaign"));
                            Log.e(TAG, "Referrer Term: " + android.net.Uri.parse(completeUrl).getQueryParameter("utm_term"));
                            Log.e(TAG, "Referrer Content: " + android.net.Uri.parse(completeUrl).getQueryParameter("utm_content"));

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // The connection is ended once the details have been read, whether or not
                        // a RemoteException occurred.
                        referrerClient.endConnection();

                        Bundle bundle2 = new Bundle();
                        // These values are parsed from referrerUrl as it stands, not from the
                        // prefixed completeUrl.
                        bundle2.putString("source", "Source: " + android.net.Uri.parse(referrerUrl).getQueryParameter("utm_source"));
                        bundle2.putString("medium", "Medium: " + android.net.Uri.parse(referrerUrl).getQueryParameter("utm_medium"));
                        bundle2.putString("campaign", "Campaign: " + android.net.Uri.parse(referrerUrl).getQueryParameter("utm_campaign"));

                        // Sends source, medium and campaign as a campaign_details event.
                        mFirebaseAnalytics.logEvent("campaign_details", bundle2);

                        Bundle bundle1 = new Bundle();
                        bundle1.putString("item_id", "Source: " + android.net.Uri.parse(referrerUrl).getQueryParameter("utm_source"));
                        bundle1.putString("item_id", "Medium: " + android.net.Uri.parse(referrerUrl).getQueryParameter("utm_medium"));
                        bundle1.putString("content_type", "analytics");

                        // Logs the Campaigns event with the same bundle as campaign_details.
                        mFirebaseAnalytics.logEvent("Campaigns", bundle2);
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {

                    // A service disconnect ends the connection rather than retrying.
                    referrerClient.endConnection();
                }
            });


        } catch (Exception e) {
            // Builder or connection exceptions are only printed and do not stop init.
            e.printStackTrace();
        }

    }
}
