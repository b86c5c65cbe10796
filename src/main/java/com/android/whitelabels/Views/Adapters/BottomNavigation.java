/*
 * Builds a bottom tab bar on a TabLayout with Home, Shop and Library tabs, plus a notifications
 * tab with an unread badge when the flavor config enables it. When the config disables the shop
 * tab, the bar is hidden and the nearby views are re-anchored so no gap is left. Every constructor
 * runs setTabs before updateConfig. Selecting or reselecting a tab calls tabSelection, which hands
 * the position to a BottomNavigationInterface if one is set, and otherwise relaunches
 * LandingActivity with an extra naming the destination.
 */
package com.android.whitelabels.Views.Adapters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.android.whitelabels.Utils.AppFlavorConfig;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.enums.PageTitles;
import com.android.wslibrary.database.UserDatabase;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;

public class BottomNavigation {

    /**
     * Used for resources, assets, registering the badge receiver and building intents; the
     * activity is used for view lookups and starting activities.
     */
    private final Context mContext;
    private final Activity activity;
    private final TabLayout tabLayout;
    /**
     * Defaults to 2 and is set only by the constructor that takes a position.
     */
    private int selectPosition = 2;
    /**
     * When non-null, tab taps go to this callback instead of launching LandingActivity; it is
     * public so it can also be set after construction.
     */
    public BottomNavigationInterface bottomNavigationInterface;

    public BottomNavigation(Context context, Activity activity, TabLayout tabLayout) {
        this.mContext = context;
        this.activity = activity;
        this.tabLayout = tabLayout;
        // A fully transparent ARGB value, so the selected-tab underline is never visible.
        this.tabLayout.setSelectedTabIndicatorColor(0x00000000);
        setTabs();

        updateConfig(activity);
    }

    /**
     * The three views looked up first may be absent from the layout and are null-checked;
     * bottom_view is used without a check, so the layout must contain it.
     */
    private void updateConfig(Activity activity) {
        View spaceView = activity.findViewById(R.id.space_view);
        WebView qaWebView = activity.findViewById(R.id.qawebview);
        View connectionLayout = activity.findViewById(R.id.connectionLayout);
        // 1. Enable-Disable bottom view based on booleans from config
        boolean isShopEnabled = AppFlavorConfig.INSTANCE.isShopTabEnabled();
        // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
        int visibility = isShopEnabled ? View.VISIBLE : View.GONE;

        activity.findViewById(R.id.bottom_view).setVisibility(visibility);
        getTabLayout().setVisibility(visibility);

        // 2. Update margins in case bottom view is gone
        if(!isShopEnabled) {
            if(spaceView != null) {
                RelativeLayout.LayoutParams spaceViewLayoutParams = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
                spaceViewLayoutParams.height = 0;
                spaceViewLayoutParams.setMargins(spaceViewLayoutParams.leftMargin, spaceViewLayoutParams.topMargin, spaceViewLayoutParams.rightMargin, 0);
                spaceView.setLayoutParams(spaceViewLayoutParams);
            }
            if(qaWebView != null) {
                RelativeLayout.LayoutParams qaWebViewLayoutParams = (RelativeLayout.LayoutParams) qaWebView.getLayoutParams();
                qaWebViewLayoutParams.setMargins(qaWebViewLayoutParams.leftMargin, qaWebViewLayoutParams.topMargin, qaWebViewLayoutParams.rightMargin, 0);
                qaWebView.setLayoutParams(qaWebViewLayoutParams);
            }
            if(connectionLayout != null) {
                RelativeLayout.LayoutParams connectionLayoutParams = (RelativeLayout.LayoutParams) connectionLayout.getLayoutParams();
                connectionLayoutParams.removeRule(RelativeLayout.ABOVE);
                connectionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                connectionLayout.setLayoutParams(connectionLayoutParams);
            }
        }
    }

    public TabLayout getTabLayout() {
        return this.tabLayout;
    }

    /**
     * Tab 0's title view is reached as child 0 (the tab strip), then child position (the tab),
     * then child 1. Each call sets black text and loads a regular-weight font from assets. Only
     * NotFoundException is caught here, so a cast or null failure reaches the catch-all in
     * setTabs.
     */
    private void setTabTextBold(int position) {
        try {
            // The tab's title text view is the second child of its tab view
            TextView tabTextView = (TextView) ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0))
                    .getChildAt(position)).getChildAt(1);
            tabTextView.setTextColor(mContext.getResources()
                    .getColorStateList(R.color.black));
            tabTextView.setTypeface(Typeface.createFromAsset(
                    mContext.getResources().getAssets(), "fonts/Poppins-Regular.ttf"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tabs are added in a fixed order, so positions 0, 1, 2 and the optional 3 match the switch in
     * tabSelection. The getTabAt indexes assume the TabLayout starts with no tabs. Any exception
     * stops the rest of the setup, so the bar can be left half built and without its selection
     * listener.
     */
    private void setTabs() {
        try {
            tabLayout.addTab(tabLayout.newTab()
                    .setIcon(R.drawable.bottom_nav_home_unselected));
            tabLayout.getTabAt(0).setText(PageTitles.Home.getTitle());
            setTabTextBold(0);

            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.bottom_nav_ebook_unselected));
            tabLayout.getTabAt(1).setText(PageTitles.SHOP.getTitle());
            setTabTextBold(1);

            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_library_unselected));
            tabLayout.getTabAt(2).setText(PageTitles.LIBRARY.getTitle());
            setTabTextBold(2);

            // Add notifications tab with view if enabled
            if(AppFlavorConfig.INSTANCE.isNotificationsTabEnabled()) {
                // The custom view replaces the default tab view, so this tab gets no text from
                // setText; its badge TextView comes from that layout.
                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.notification_tab_view));
                TabLayout.Tab notificationTabItem = tabLayout.getTabAt(3);

                final TextView tabBadge = notificationTabItem.getCustomView().findViewById(R.id.tabBadgeTxt);
                setTabTextBold(2);

                // Register broadcast for notification updates
                final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context arg0, Intent arg1) {
                        if(arg1 != null) {
                            int unSeen = arg1.getIntExtra("unSeen", 0);
                            if(tabBadge != null && unSeen > 0) {
                                tabBadge.setVisibility(View.VISIBLE);
                                tabBadge.setText(String.format("%d", unSeen));
                            }
                        }
                    }
                };
                // Listens for the action "notificationReceiver". It is unregistered when the
                // activity is destroyed, but only if the activity is a LifecycleOwner.
                mContext.registerReceiver(notificationReceiver, new IntentFilter("notificationReceiver"));
                if (activity instanceof LifecycleOwner) {
                    ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                        @Override
                        public void onDestroy(LifecycleOwner owner) {
                            mContext.unregisterReceiver(notificationReceiver);
                        }
                    });
                }

                // Fetch unread count from DB & update
                UserDatabase userDatabase = new UserDatabase(mContext, "WonderLibraryUserDB");
                int unSeen = userDatabase.getUnseenCount();
                if (tabBadge != null) {
                    if(unSeen > 0) {
                        tabBadge.setVisibility(View.VISIBLE);
                        tabBadge.setText(String.format("%d", unSeen));
                    } else {
                        tabBadge.setVisibility(View.GONE);
                    }
                }
            }

            // Selecting and reselecting both go to tabSelection; unselecting does nothing.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    tabSelection(false);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    tabSelection(true);
                }
            });

            // Marks every direct child view of the TabLayout as not selected once setup is done.
            int tabsCount = tabLayout.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                tabLayout.getChildAt(j).setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the TabLayout's current selected position rather than the tab passed to the listener.
     * SINGLE_TOP with CLEAR_TOP reuses an existing LandingActivity above which activities are
     * cleared. Positions 0 to 2 each put a "context" extra; any other position, such as 3,
     * launches with none.
     */
    private void tabSelection(boolean isTabReselected) {
        Intent intent = new Intent(mContext, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int position = tabLayout.getSelectedTabPosition();
        if (bottomNavigationInterface != null) {
            bottomNavigationInterface.callExitPopup(position);
        } else {
            switch (position) {
                case 0:
                    intent.putExtra("context", "navigate_to_home");
                    break;
                case 1:
                    intent.putExtra("context", "navigate_to_ebook");
                    break;
                case 2:
                    intent.putExtra("context", "navigate_to_notifications");
                    break;
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    /**
     * Lets a host handle tab taps itself; it receives the selected tab position, and the default
     * navigation is skipped.
     */
    public interface BottomNavigationInterface {
        void callExitPopup(int position);
    }

    /**
     * Unlike the other two constructors, this one leaves the tab indicator color unchanged.
     */
    public BottomNavigation(Context context, Activity activity, TabLayout tabLayout, int selectPosition) {
        this.mContext = context;
        this.activity = activity;
        this.tabLayout = tabLayout;
        this.selectPosition = selectPosition;
        setTabs();
        updateConfig(activity);
    }

    /**
     * The delegate is stored before the tabs are built, so every tap from the start goes to it.
     */
    public BottomNavigation(Context context, Activity activity, TabLayout tabLayout, BottomNavigationInterface bottomNavigation) {
        this.mContext = context;
        this.activity = activity;
        this.tabLayout = tabLayout;
        this.bottomNavigationInterface = bottomNavigation;
        this.tabLayout.setSelectedTabIndicatorColor(0x00000000);
        setTabs();
        updateConfig(activity);
    }
}
