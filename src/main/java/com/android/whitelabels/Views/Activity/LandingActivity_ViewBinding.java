/*
 * Binds a LandingActivity's layout views to the activity's fields and routes their clicks to one
 * handler, using ButterKnife. The constructor finds each required view by id, casts it to the
 * field's type and stores it in the target. Twelve views get a debouncing click listener that
 * forwards to target.onViewClicked, and those views are also kept in this object's own fields.
 * unbind clears the target's fields and detaches those listeners, and it must run at most once,
 * since a second call throws IllegalStateException.
 */
package com.android.whitelabels.Views.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.whitelabels.Utils.CustomViewPager;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

/**
 * Holds the bound activity from construction until unbind; all view state lives in the activity's
 * fields except the twelve listener hosts kept below.
 */
public class LandingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private LandingActivity target;

    /**
     * Views that carry click listeners, kept here because four of them (balloon, call, drift,
     * email) have no field on the activity, and unbind needs every one to remove its listener.
     */
    private View frameLayoutNotificationView;
    private View manageStorageLayoutView;
    private View historyTxtLayoutView;
    private View inviteTxtLayoutView;
    private View contactUsLayoutView;
    private View settingsLayoutView;
    private View logoutLayoutView;
    private View imageViewAvatarView;
    private View imgBalloonView;
    private View layoutCallView;
    private View layoutDriftView;
    private View layoutEmailView;

    /**
     * Searches from the window's decor view, so it only works once the activity's content view has
     * been inflated; a lookup for an id missing from that tree fails in findRequiredView.
     */
    public LandingActivity_ViewBinding(LandingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LandingActivity_ViewBinding(final LandingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType finds and casts in one step; the quoted description names the
        // field in the error raised when the view is missing or of another type.
        target.ballonHeaderRootView = Utils.findRequiredViewAsType(source, R.id.ballon_header_root_view, "field 'ballonHeaderRootView'", RelativeLayout.class);
        target.pageTitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'pageTitle'", WSTextView.class);
        target.homeSearchIcon = Utils.findRequiredViewAsType(source, R.id.imgHomeSearch, "field 'homeSearchIcon'", ImageView.class);
        target.buttonClearFilter = Utils.findRequiredViewAsType(source, R.id.button_clear_filter, "field 'buttonClearFilter'", LinearLayout.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.textviewHeaderBack = Utils.findRequiredViewAsType(source, R.id.textview_header_back, "field 'textviewHeaderBack'", TextView.class);
        target.btnBackHamburger = Utils.findRequiredViewAsType(source, R.id.btnBack_hamburger, "field 'btnBackHamburger'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.bottomNavigationTabLayout = Utils
                .findRequiredViewAsType(source, R.id.bottom_navigation_tabLayout, "field 'bottomNavigationTabLayout'", TabLayout.class);
        // The btnDailyTest field is bound to the textView_timer id as a TextView, so renaming
        // either side in the layout or activity must keep this pair matched.
        target.btnDailyTest = Utils.findRequiredViewAsType(source, R.id.textView_timer, "field 'btnDailyTest'", TextView.class);
        // This local is reused at the end for the listener-only views, after view1 to view7 are
        // used for the middle group.
        View view;
        // Finding and casting are split here because the same view is needed both as a typed field
        // and as a listener host; the description names both uses so an error says which is
        // affected.
        view = Utils.findRequiredView(source, R.id.frameLayout_notification, "field 'frameLayoutNotification' and method 'onViewClicked'");
        target.frameLayoutNotification = Utils.castView(view, R.id.frameLayout_notification, "field 'frameLayoutNotification'", FrameLayout.class);
        frameLayoutNotificationView = view;
        // ButterKnife's debouncing listener drops a click that arrives right after another, so a
        // quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Every listener in this constructor forwards to the same onViewClicked, so the
                // activity has to tell the sources apart by the clicked view's id.
                target.onViewClicked(clickedView);
            }
        });
        target.lltNotification = Utils.findRequiredViewAsType(source, R.id.lltNotification, "field 'lltNotification'", LinearLayout.class);
        target.buttonNotification = Utils.findRequiredViewAsType(source, R.id.button_notification, "field 'buttonNotification'", Button.class);
        target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomView'", RelativeLayout.class);
        target.relativeLayoutBottomBar = Utils
                .findRequiredViewAsType(source, R.id.relative_layout_bottom_bar, "field 'relativeLayoutBottomBar'", RelativeLayout.class);
        View view1;
        // Same find, cast, keep and listen sequence as the notification frame, repeated for each
        // drawer item from manageStorageLayout through logoutLayout.
        view1 = Utils.findRequiredView(source, R.id.manageStorageLayout, "field 'manageStorageLayout' and method 'onViewClicked'");
        target.manageStorageLayout = Utils.castView(view1, R.id.manageStorageLayout, "field 'manageStorageLayout'", FrameLayout.class);
        manageStorageLayoutView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View view2;
        view2 = Utils.findRequiredView(source, R.id.historyTxtLayout, "field 'historyTxtLayout' and method 'onViewClicked'");
        target.historyTxtLayout = Utils.castView(view2, R.id.historyTxtLayout, "field 'historyTxtLayout'", FrameLayout.class);
        historyTxtLayoutView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View view3;
        view3 = Utils.findRequiredView(source, R.id.inviteTxtLayout, "field 'inviteTxtLayout' and method 'onViewClicked'");
        target.inviteTxtLayout = Utils.castView(view3, R.id.inviteTxtLayout, "field 'inviteTxtLayout'", FrameLayout.class);
        inviteTxtLayoutView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View view4;
        view4 = Utils.findRequiredView(source, R.id.contactUsLayout, "field 'contactUsLayout' and method 'onViewClicked'");
        target.contactUsLayout = Utils.castView(view4, R.id.contactUsLayout, "field 'contactUsLayout'", FrameLayout.class);
        contactUsLayoutView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View view5;
        view5 = Utils.findRequiredView(source, R.id.settingsLayout, "field 'settingsLayout' and method 'onViewClicked'");
        target.settingsLayout = Utils.castView(view5, R.id.settingsLayout, "field 'settingsLayout'", FrameLayout.class);
        settingsLayoutView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View view6;
        view6 = Utils.findRequiredView(source, R.id.logoutLayout, "field 'logoutLayout' and method 'onViewClicked'");
        target.logoutLayout = Utils.castView(view6, R.id.logoutLayout, "field 'logoutLayout'", FrameLayout.class);
        logoutLayoutView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Plain field bindings need no stored copy, because unbind only nulls the activity's field
        // for them.
        target.mainLoader = Utils.findRequiredViewAsType(source, R.id.mainloader, "field 'mainLoader'", AVLoadingIndicatorView.class);

        target.textViewName = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textViewName'", TextView.class);
        View view7;
        // The avatar is both a field and a click source, so it follows the find, cast and listen
        // pattern.
        view7 = Utils.findRequiredView(source, R.id.imageView_avatar, "field 'imageViewAvatar' and method 'onViewClicked'");
        target.imageViewAvatar = Utils.castView(view7, R.id.imageView_avatar, "field 'imageViewAvatar'", ImageView.class);
        imageViewAvatarView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.relativeLayoutAvatar = Utils.findRequiredViewAsType(source, R.id.relativeLayout_avatar, "field 'relativeLayoutAvatar'", RelativeLayout.class);
        target.mTestGenBottomSheet = Utils
                .findRequiredViewAsType(source, R.id.testgenlayoutcontainer, "field 'mTestGenBottomSheet'", RelativeLayout.class);
        target.testGenViewPager = Utils.findRequiredViewAsType(source, R.id.testgencontainer, "field 'testGenViewPager'", CustomViewPager.class);
        target.bottomDesign = Utils.findRequiredViewAsType(source, R.id.bottom_design, "field 'bottomDesign'", ImageView.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.imgWsLogo, "field 'ivLogo'", ImageView.class);
        target.dailyTestButton = Utils.findRequiredViewAsType(source, R.id.layout_daily_test, "field 'dailyTestButton'", FrameLayout.class);
        target.userPrefs = Utils.findRequiredViewAsType(source, R.id.userPrefs, "field 'userPrefs'", ImageView.class);

        // Description mentions only the method: no field on the activity receives this view, so
        // imgBalloonView is the only reference kept to it.
        view = Utils.findRequiredView(source, R.id.imgBalloon, "method 'onViewClicked'");
        imgBalloonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Call, drift and email rows are likewise click-only and reach the activity solely through
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.layout_call, "method 'onViewClicked'");
        layoutCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_drift, "method 'onViewClicked'");
        layoutDriftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_email, "method 'onViewClicked'");
        layoutEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Reads and nulls target first so a second call throws before touching anything, then clears
     * the activity's fields, then detaches listeners.
     */
    @Override
    public void unbind() {
        LandingActivity target = this.target;
        // A second call reaches this line with target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ballonHeaderRootView = null;
        target.pageTitle = null;
        target.homeSearchIcon = null;
        target.buttonClearFilter = null;
        target.btnBack = null;
        target.textviewHeaderBack = null;
        target.btnBackHamburger = null;
        target.viewPager = null;
        target.bottomNavigationTabLayout = null;
        target.btnDailyTest = null;
        target.frameLayoutNotification = null;
        target.lltNotification = null;
        target.buttonNotification = null;
        target.bottomView = null;
        target.relativeLayoutBottomBar = null;
        target.manageStorageLayout = null;
        target.historyTxtLayout = null;
        target.inviteTxtLayout = null;
        target.contactUsLayout = null;
        target.settingsLayout = null;
        target.logoutLayout = null;
        target.mainLoader = null;
        target.textViewName = null;
        target.imageViewAvatar = null;
        target.relativeLayoutAvatar = null;
        target.mTestGenBottomSheet = null;
        target.testGenViewPager = null;
        target.bottomDesign = null;
        target.ivLogo = null;
        target.dailyTestButton = null;
        target.userPrefs = null;

        // The anonymous listeners capture the activity, so removing them drops the views' path
        // back to it; the stored views are then nulled too.
        frameLayoutNotificationView.setOnClickListener(null);
        frameLayoutNotificationView = null;
        manageStorageLayoutView.setOnClickListener(null);
        manageStorageLayoutView = null;
        historyTxtLayoutView.setOnClickListener(null);
        historyTxtLayoutView = null;
        inviteTxtLayoutView.setOnClickListener(null);
        inviteTxtLayoutView = null;
        contactUsLayoutView.setOnClickListener(null);
        contactUsLayoutView = null;
        settingsLayoutView.setOnClickListener(null);
        settingsLayoutView = null;
        logoutLayoutView.setOnClickListener(null);
        logoutLayoutView = null;
        imageViewAvatarView.setOnClickListener(null);
        imageViewAvatarView = null;
        imgBalloonView.setOnClickListener(null);
        imgBalloonView = null;
        layoutCallView.setOnClickListener(null);
        layoutCallView = null;
        layoutDriftView.setOnClickListener(null);
        layoutDriftView = null;
        layoutEmailView.setOnClickListener(null);
        layoutEmailView = null;
    }
}
