/*
 * Hosts one notification fragment in a pager that cannot be swiped, and keeps it in step with the
 * server. Each resume loads the user's library through the repository, stores it in application
 * slot zero, then fetches notifications. The refresh link does the same with a forced refresh
 * behind a loading dialog. A reply is applied only when its latest id has not dropped below the
 * locally stored one, and each entry whose id is not already stored locally is handed to the
 * messaging service for routing. Two broadcasts, registered as not exported, update the fragment's
 * badge or trigger the dismiss handler.
 */
package com.android.whitelabels.Views.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.LoadingDialog;
import com.android.whitelabels.Views.Adapters.BottomNavigation;
import com.android.whitelabels.Views.Adapters.CustomFragmentAdapter;
import com.android.whitelabels.Views.Fragment.NotificationFragment;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.GoogleLoginCheck;
import com.android.wslibrary.library.LibraryRepository;
import com.android.wslibrary.listeners.BookListWithExtrasListener;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.models.UserBookCollection;
import com.android.wslibrary.models.WonderBook;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSNotificationActivity extends BaseActivity implements NotificationFragment.OnFragmentInteraction {
    private static final String TAG = WSNotificationActivity.class.getName();

    Context mContext;
    private BroadcastReceiver notificationReceiver;
    private BroadcastReceiver notificationDismissReceiver;
    private NotificationFragment mNotificationFragment;
    /**
     * Replaced by the book list from each successful library load.
     */
    private List<WonderBook> mLibraryBookList;
    @BindView(R.id.pageTitle)
    WSTextView pageTitle;
    @BindView(R.id.btnBack)
    ImageView btnBack;

    /**
     * Prevents overlapping library loads, and is cleared in both load callbacks.
     */
    private boolean isLibraryLoading;
    @BindView(R.id.notificationRefresh)
    TextView refreshNotification;
    private TextView notiRefreshBtn;
    /**
     * Created lazily by startStopNotificationLoader in either branch.
     */
    private LoadingDialog deepLinkLoader;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ws_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before init and setUpToolBar, which use the bound views.
        ButterKnife.bind(this);
        mContext = this;
        init();
        setUpToolBar();
        // Must run before setupReceivers, since the badge receiver calls into
        // mNotificationFragment.
        setupViewPager();
        setupReceivers();
        new BottomNavigation(mContext, this, (TabLayout) findViewById(R.id.bottom_navigation_tabLayout));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-forced load runs on every resume, including the first one after onCreate. A call
        // made while a load is still running is dropped.
        getLibraryContent("", false);
    }

    private void init() {
        try {
            mLibraryBookList = new ArrayList<>();
            // The loader shown here is hidden only by the later load or notification callbacks.
            refreshNotification.setOnClickListener((v) -> {
                startStopNotificationLoader(true);
                refreshNotificationsList();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupReceivers() {
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshNotificationBadge();
            }
        };
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, notificationReceiver, new IntentFilter("notificationReceiver"), ContextCompat.RECEIVER_NOT_EXPORTED);

        notificationDismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notificationDismissed();
            }
        };
        ContextCompat.registerReceiver(this, notificationDismissReceiver, new IntentFilter("notificationDismiss"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void setupViewPager() {
        CustomViewPager layViewPager = findViewById(R.id.notiViewPager);
        // Swiping is disabled, and the pager holds a single page.
        layViewPager.setPagingEnabled(false);

        mNotificationFragment = new NotificationFragment();

        CustomFragmentAdapter adapter = new CustomFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(mNotificationFragment, "Notification");
        layViewPager.setAdapter(adapter);
        // Runs on every creation, before any server fetch has completed.
        mNotificationFragment.markAsReadNotification();
        WSFirebaseMessagingService service = new WSFirebaseMessagingService(this);
        service.clearNotifications(this);
    }

    private void notificationDismissed() {
    }

    private void refreshNotificationBadge() {
        mNotificationFragment.onReceiveNotification();
    }

    private void setUpToolBar() {
        try {
            pageTitle.setText("Notifications");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                int flags = this.getWindow().getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                this.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    finish();
                }
            });
            TextView textViewHeaderBack = (TextView) findViewById(R.id.textview_header_back);
            textViewHeaderBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void clearNotificationBadgeCount() {
    }

    /**
     * Failure only hides the loader. On success, checkNewNotifications decides whether the reply
     * is applied.
     */
    private void getNotifications() {
        GoogleLoginCheck.fetchNotifications(new WSResultListener() {

            @Override
            public void onWSResultFailed(String message, int code) {
                startStopNotificationLoader(false);
            }

            @Override
            public void onWSResultSuccess(JSONObject jsonObject, int code) {
                checkNewNotifications(jsonObject);
            }
        });
    }


    /**
     * A stored id of 0 applies the reply unconditionally. Otherwise the reply is applied only when
     * latestNotificationId is at least the stored id: with 40 stored, 42 or 40 updates, while 38
     * just hides the loader. A missing latestNotificationId reads as 0, so it never passes a
     * non-zero stored id.
     */
    private void checkNewNotifications(JSONObject jsonObject) {
        if (Wonderslate.getInstance().getDbAccess().getNotifId() != 0) {
            try {
                long notificationId = jsonObject.optInt("latestNotificationId");
                long oldNotificationId = Wonderslate.getInstance().getDbAccess().getNotifId();
                if (notificationId >= oldNotificationId) {
                    updateNotifications(jsonObject);
                } else {
                    startStopNotificationLoader(false);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
                startStopNotificationLoader(false);
            }
        } else {
            try {
                updateNotifications(jsonObject);
            } catch (Exception e) {
                startStopNotificationLoader(false);
            }
        }
    }

    private void updateNotifications(final JSONObject jsonObject) {
        WSFirebaseMessagingService service = new WSFirebaseMessagingService(this);
        // If the key is missing or its value contains NothingNew, all work is skipped except
        // hiding the loader.
        if (jsonObject.has("latestNotifications") && !jsonObject.optString("latestNotifications").contains("NothingNew")) {
            try {
                String userBatches = jsonObject.optString("userBatches");
                String bookIds = jsonObject.optString("bookIds");
                // Batches and book ids are saved before any parsing, so they persist even if the
                // array below fails to parse.
                Wonderslate.getInstance().getDbAccess().setUserBatches(userBatches);
                Wonderslate.getInstance().getDbAccess().setUserLibraryBooks(bookIds);
                JSONArray latestNotifications = new JSONArray(jsonObject.optString("latestNotifications"));
                UserDatabase db = new UserDatabase(this, "WonderLibraryUserDB");
                db.open();
                // Stored notifications are JSON strings, and their notificationId values form the
                // list used to skip entries already saved.
                List<String> storedNotifications = db.getValuesWithPrefix("notification_", null, null);
                db.close();
                List<String> storedIds = new ArrayList<>();
                for (String stored : storedNotifications) {
                    JSONObject obj = new JSONObject(stored);
                    String nId = obj.optString("notificationId");
                    storedIds.add(nId);
                }
                for (int i = 0; i < latestNotifications.length(); i++) {
                    // Each unseen entry is routed along with the reply's book ids and batches.
                    if (!storedIds.contains(latestNotifications.getJSONObject(i).optString("notificationId"))) {
                        service.routeNotification(latestNotifications.getJSONObject(i), bookIds, userBatches, this);
                    }
                }
                // store the newest notification id
                Wonderslate.getInstance().getDbAccess().setNotifId(jsonObject.optString("latestNotificationId"));
                startStopNotificationLoader(false);
            } catch (JSONException ee) {
                Log.e(TAG, "Error while getting latest notifications array");
                startStopNotificationLoader(false);
            }
        } else {
            startStopNotificationLoader(false);
        }
    }

    @Override
    public void refreshNotificationsList() {
        getLibraryContent("refreshNotification", true);
    }

    /**
     * The dialog is created in both branches, so hiding it before it was ever shown still has a
     * dialog to dismiss.
     */
    public void startStopNotificationLoader(boolean show) {
        if (show) {
            if (deepLinkLoader == null) {
                deepLinkLoader = new LoadingDialog(this);
            }
            deepLinkLoader.showLoader("notification");
        } else {
            if (deepLinkLoader == null) {
                deepLinkLoader = new LoadingDialog(this);
            }
            deepLinkLoader.dismissLoader();
        }
    }

    /**
     * Loads the library first and notifications second. getNotifications runs only after the
     * library load succeeds and the fragment exists, and the loader is hidden by whichever later
     * step finishes.
     */
    public void getLibraryContent(String origin, boolean refresh) {
        if (isLibraryLoading) return; // loading already in progress
        LibraryRepository libRepo = new LibraryRepository();
        isLibraryLoading = true;
        libRepo.loadLibraryContentWithExtras(refresh, new BookListWithExtrasListener() {

            @Override
            public void onWSBookResultFailed(String message, int code) {
                isLibraryLoading = false;
                startStopNotificationLoader(false);
                Utils.showErrorToast(WSNotificationActivity.this, code);
            }

            @Override
            public void onWSBookResultSuccess(List<WonderBook> wonderBookList, List<String> extras, int code) {
                // The full list is published to the application's slot zero before notifications
                // are fetched.
                WonderPublishApplication.getInstance().setSlot(new UserBookCollection(wonderBookList), WonderPublishApplication.SLOT_ZERO);
                isLibraryLoading = false;
                mLibraryBookList = wonderBookList;
                // after set up, now refresh the notifications
                if (mNotificationFragment != null) {
                    getNotifications();
                }
            }
        });
    }

}
