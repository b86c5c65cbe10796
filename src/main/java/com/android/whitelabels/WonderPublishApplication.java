/*
 * Application object that starts the app's libraries and holds process-wide state. onCreate
 * records itself as the singleton and as the context before it sets up fonts, the thread policy,
 * Joda time zone data, the Wonderslate library, crash handling and Koin. getDataManager then
 * lazily wraps that context in WonderPrefs. Four slots hold UserBookCollection objects keyed by
 * the SLOT constants. updateSession stores or clears the access token while keeping the site
 * setting.
 */
package com.android.whitelabels;

import android.content.Context;
import android.os.StrictMode;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.android.whitelabels.Utils.AppFlavorConfig;
import com.android.whitelabels.Utils.FontOverrider;
import com.android.whitelabels.Views.Activity.CustomErrorActivity;
import com.android.whitelabels.Views.Activity.NewSplashScreen;
import com.android.whitelabels.di.KoinSetup;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.core.LibraryInit;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.models.UserBookCollection;

import net.danlew.android.joda.JodaTimeAndroid;

import vendor.service.sdk.core.ServiceSdk;

public class WonderPublishApplication extends MultiDexApplication {

    private static WonderPublishApplication instance = null;
    /**
     * The initializer also sets currentSlot to 0 during class loading, so currentSlot starts equal
     * to SLOT_ZERO.
     */
    public static final Integer SLOT_ZERO = WonderPublishApplication.currentSlot = 0;

    public static Integer currentSlot;

    public static boolean analyticsEnabled = true;

    public static boolean crashReportingEnabled = true;

    public static boolean debugMode = false;

    public static boolean offlineMode = false;

    public static final Integer SLOT_ONE = 1;

    public static final Integer SLOT_TWO = 2;

    public static final Integer SLOT_THREE = 3;

    public static final Boolean FALSE_VALUE = false;

    public static boolean networkReady = false;

    public static boolean syncInProgress = false;

    public static boolean loginRequired = false;

    /** Set at start when no user is signed in (token "nil"). */
    public static boolean isGuestUser = false;

    /** Set when a book was opened from the store's list. */
    public static boolean openedFromShop = false;

    private static int activityCount = 0;

    public static WonderPublishApplication getInstance() {
        // Before onCreate has run, this creates a bare instance and sets slots zero and one to
        // null. Once onCreate stores the framework-created object, that object is returned
        // instead.
        if (instance == null) {
            instance = new WonderPublishApplication();
            instance.setSlot(null, WonderPublishApplication.SLOT_ZERO);
            instance.setSlot(null, WonderPublishApplication.SLOT_ONE);
        }
        return instance;
    }

    public static int getActivityCount() {
        return activityCount;
    }

    public static void incrementActivityCount() {
        WonderPublishApplication.activityCount = WonderPublishApplication.activityCount + 1;
    }

    public static void setActivityCount(int activityCount) {
        WonderPublishApplication.activityCount = activityCount;
    }

    private Context context;

    private WonderPrefs dataManager = null;
    private UserBookCollection slotZero, slotOne, slotTwo, slotThree;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    // Slots are matched by reference against the SLOT_* constants
    public UserBookCollection getSlot(Integer slot) {
        // Reference comparison works for boxed values 0 to 3 because autoboxing takes them from
        // the Integer cache. getSlot(1) therefore matches SLOT_ONE, while an Integer made with new
        // Integer(1) matches nothing and returns null.
        if (SLOT_ZERO == slot) {
            return this.slotZero;
        } else if (SLOT_ONE == slot) {
            return this.slotOne;
        } else if (SLOT_TWO == slot) {
            return this.slotTwo;
        } else if (SLOT_THREE == slot) {
            return this.slotThree;
        } else {
            return null;
        }
    }

    public Context getContext() {
        return this.context;
    }

    public WonderPrefs getDataManager() {
        // Created on first use from the stored context, so this call must come after setContext in
        // onCreate.
        if (this.dataManager == null) {
            this.dataManager = WonderPrefs.getInstance(this.context);
        }
        return this.dataManager;
    }

    public void setSlot(UserBookCollection bookCollectionUser, int slot) {
        // Here slot is an int, so each Integer constant is unboxed and compared by value. A number
        // outside 0 to 3 changes nothing.
        if (SLOT_ZERO == slot) {
            this.slotZero = bookCollectionUser;
        }
        if (SLOT_ONE == slot) {
            this.slotOne = bookCollectionUser;
        }
        if (SLOT_TWO == slot) {
            this.slotTwo = bookCollectionUser;
        }
        if (SLOT_THREE == slot) {
            this.slotThree = bookCollectionUser;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void updateSession(Boolean authenticated, String token) {
        // siteMst is read first and written back at the end because clearAll below may wipe the
        // preferences that hold it.
        String siteMst = this.getDataManager().getSiteMst();
        if (authenticated) {
            this.getDataManager().updateAccessToken(token);
        } else {
            this.getDataManager().clearSessionToken();
            // On sign-out, the books in slot zero are emptied in place.
            if (slotZero != null && slotZero.getBooks() != null)
                slotZero.getBooks().clear();
            // clearAll runs only when the deep link is null or has empty text. A saved deep link
            // keeps the other preferences.
            if (getDataManager().getDeepLink() == null || getDataManager().getDeepLink().toString().isEmpty() || getDataManager().getDeepLink().toString().equalsIgnoreCase("")) {
                getDataManager().clearAll();
            }
        }
        this.getDataManager().setSiteMst(siteMst);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and context are set before any library call, so getInstance and getDataManager
        // see this object during startup.
        instance = this;
        setContext(this);

        LibraryInit.init();

        // Each call passes a system typeface name together with the path of a bundled font asset.
        FontOverrider.overrideFontFromAsset(this, "DEFAULT", "fonts/Rubik-Regular.ttf");
        FontOverrider.overrideFontFromAsset(this, "MONOSPACE", "fonts/Merriweather-Bold.ttf");
        FontOverrider.overrideFontFromAsset(this, "SERIF", "fonts/Rubik-Medium.ttf");
        FontOverrider.overrideFontFromAsset(this, "SANS_SERIF", "fonts/Merriweather-Regular.ttf");
        permitAllThreadPolicy();
        JodaTimeAndroid.init(this);
        Wonderslate.init(this, "3");
        Wonderslate.getInstance().configure(AppFlavorConfig.INSTANCE.getFlavor());

        // On a crash, CustomErrorActivity is shown without error details but with a restart button
        // that opens NewSplashScreen. A second crash within 2000 ms of the last does not reopen
        // the error screen.
        CaocConfig.Builder.create()
                .backgroundMode(0)
                .showErrorDetails(false)
                .showRestartButton(true)
                .logErrorOnRestart(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .restartActivity(NewSplashScreen.class)
                .errorActivity(CustomErrorActivity.class)
                .apply();

        ServiceSdk.init(this, "YOUR_APP_TOKEN");
        KoinSetup.configureAndStart(this);
    }

    private void permitAllThreadPolicy() {
        // permitAll lifts every StrictMode thread check, so disk and network access on the main
        // thread are not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
