package com.android.whitelabels.Views.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;

import com.android.whitelabels.Utils.CustomBottomSheetBehavior;
import com.android.whitelabels.Utils.CustomViewPager;
import com.android.whitelabels.Utils.LoadingDialog;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Utils.StateDistrictData;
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
import com.android.whitelabels.services.AudioPlayerService;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.Wonderslate;
import com.arihant.publication.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Hosts the main tabbed pager and the test generator bottom sheet, and handles callbacks from all
 * the listed fragments along with the tab, search and click events.
 */
public class MainActivity extends BaseActivity implements
        ShopFragment.OnFragmentInteractionListener, AssignmentFragment.OnFragmentInteractionListener,
        ProfileFragment.OnFragmentInteractionListener, TabLayout.OnTabSelectedListener, SearchView.OnQueryTextListener, HomeFragment.OnFragmentInteractionListener,
        LevelFragment.OnFragmentInteractionListener, FilterDialogFragment.FilterDialogInterface, TestGeneratorFragment.OnFragmentInteractionListener,
        TestGenBooksFragment.OnFragmentInteractionListener, TestGenChapterFragment.OnFragmentInteractionListener,
        TestGenMCQTypeFragment.OnFragmentInteractionListener, TestGenNumqsFragment.OnFragmentInteractionListener,
        UserBooksFragment.OnFragmentInteractionListener, FilterOptionFragment.OnFragmentInteractionListener,
        NotificationFragment.OnFragmentInteraction, DownloadedVideoFragment.OnFragmentInteractionListener,  View.OnClickListener, LibraryFragment.OnFragmentInteractionListener {


    private TextView notificationTitleText;
    private RelativeLayout mTestGenBottomSheet;
    private BottomSheetBehavior testGenBooksBottomSheetBehavior;
    private CustomViewPager testGenViewPager;
    private CustomFragmentAdapter adapter;
    private TextView tabBadgeTxt;
    private LoadingDialog deepLinkLoader;
    private BroadcastReceiver notificationReceiver;
    private BroadcastReceiver notificationDismissReceiver;
    private BroadcastReceiver notificationDeleteReceiver;

    private CustomViewPager fragmentViewPager;
    private CustomFragmentAdapter fragmentAdapter;
    ShopTabHelper flavorsSettingHelper;
    private CardView searchCardView;
    private ShopFragment mShopFragment;
    private TestGenBooksFragment mTestGenBooksFrag;
    private TestGenChapterFragment mTestGenChapterFrag;
    private TestGenMCQTypeFragment mTestGenMCQTypeFrag;
    private TestGenNumqsFragment mTestGenNumqsFrag;
    private NotificationFragment mNotificationFragment;
    private GoogleSignInClient mGoogleSignInClient;
    Boolean googleSignInStatus = false;
    private static TabLayout mainBottomNavView;

    /**
     * Once the test generator sheet is fully expanded, swiping is locked. This happens only when
     * the layout supplies a CustomBottomSheetBehavior; any other behavior is left as is.
     */
    class CustomBottomSheetCallBack extends BottomSheetBehavior.BottomSheetCallback
    {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                if (testGenBooksBottomSheetBehavior instanceof CustomBottomSheetBehavior) {
                    ((CustomBottomSheetBehavior) testGenBooksBottomSheetBehavior).setSwipeLocked(true);
                }
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    }


    /**
     * Attaches the main pager to the bottom tab bar and then styles each tab by its page title. It
     * must run after fragmentAdapter is filled, because the loop reads titles by index.
     */
    private void setupFragmentSlide() {
        fragmentViewPager.setAdapter(fragmentAdapter);
        fragmentAdapter.notifyDataSetChanged();

        mainBottomNavView.setupWithViewPager(fragmentViewPager);
        // The offscreen limit equals the tab count, so every main page stays alive when switching
        // tabs.
        fragmentViewPager.setOffscreenPageLimit(mainBottomNavView.getTabCount());

        // Style each bottom tab according to its page title
        for (int x = 0; x < fragmentAdapter.getCount(); x++) {
            TabLayout.Tab tab = mainBottomNavView.x(x);
            String temp = fragmentAdapter.getPageTitle(x).toString();

            // Matching is on the exact page title. A title not listed here keeps the default tab
            // look, and "You" and "Profile" share one style.
            switch (temp) {
                case "Shop":
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().E(null);
                    }
                    searchCardView.setVisibility(View.GONE);
                    notificationTitleText.setVisibility(View.GONE);
                    tab.t("shop");
                    tab.q(R.drawable.shop_tab_selector);
                    // Reaching the tab's TextView this way assumes a fixed hierarchy: the
                    // TabLayout's first child is a LinearLayout of tab views, each holding its
                    // label at child index 1. A different hierarchy gives a ClassCastException or
                    // a null label.
                    TextView txtTab = (TextView) ((LinearLayout) ((LinearLayout) mainBottomNavView.getChildAt(0)).getChildAt(x)).getChildAt(1);
                    txtTab.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
                    txtTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Rubik-Medium.ttf"));

                    break;

                case "Library":
                    tab.t("library");
                    tab.q(R.drawable.library_tab_selector);
                    txtTab = (TextView) ((LinearLayout) ((LinearLayout) mainBottomNavView.getChildAt(0)).getChildAt(x)).getChildAt(1);
                    txtTab.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
                    txtTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Rubik-Regular.ttf"));

                    break;

                case "Downloads":
                    searchCardView.setVisibility(View.GONE);
                    notificationTitleText.setVisibility(View.GONE);
                    tab.t("video");
                    tab.q(R.drawable.video_tab_selector);

                    txtTab = (TextView) ((LinearLayout) ((LinearLayout) mainBottomNavView.getChildAt(0)).getChildAt(x)).getChildAt(1);
                    txtTab.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
                    txtTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Rubik-Medium.ttf"));
                    break;

                case "Assignments":
                    tab.t("assignments");
                    txtTab = (TextView) ((LinearLayout) ((LinearLayout) mainBottomNavView.getChildAt(0)).getChildAt(x)).getChildAt(1);
                    txtTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Rubik-Regular.ttf"));
                    flavorsSettingHelper.styleTab(tab, 2, txtTab);
                    break;

                case "You":
                case "Profile":
                    tab.t("profile");
                    txtTab = (TextView) ((LinearLayout) ((LinearLayout) mainBottomNavView.getChildAt(0)).getChildAt(x)).getChildAt(1);
                    txtTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Rubik-Medium.ttf"));
                    flavorsSettingHelper.styleTab(tab, 3, txtTab);
                    break;

                case "Notification":
                    tab.t("notification");
                    tab.o(R.layout.notification_tab_view);
                    tabBadgeTxt = tab.e().findViewById(R.id.tabBadgeTxt);
                    AppCompatImageView tabIcon = tab.e().findViewById(R.id.tabIcon);
                    TextView tabTitleTxt = tab.e().findViewById(R.id.tabTitleTxt);
                    tabTitleTxt.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
                    tabTitleTxt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Rubik-Medium.ttf"));
                    tabIcon.setImageResource(R.drawable.notification_tab_selector);

                    // The three receivers are created and registered only when a "Notification"
                    // page exists. Each one listens on a plain action string that the sender must
                    // use exactly.
                    notificationReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            refreshNotificationBadge();
                        }
                    };
                    registerReceiver(notificationReceiver, new IntentFilter("notificationReceiver"));

                    notificationDismissReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            notificationDismissed();
                        }
                    };
                    registerReceiver(notificationDismissReceiver, new IntentFilter("notificationDismiss"));

                    notificationDeleteReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // A delete refreshes the notification page, clears the badge state,
                            // and then clears the system notifications, in that order.
                            mNotificationFragment.onReceiveNotification();
                            notificationDismissed();
                            new WSFirebaseMessagingService(MainActivity.this).clearNotifications(MainActivity.this);
                        }
                    };
                    registerReceiver(notificationDeleteReceiver, new IntentFilter("notificationDelete"));

                    break;
            }
        }

        mainBottomNavView.d(this);
        // With a single page, the bottom bar is hidden and the pager padding reserved for it is
        // removed.
        if (fragmentAdapter.getCount() == 1) {
            fragmentViewPager.setPadding(0, 0, 0, 0);
            mainBottomNavView.setVisibility(View.GONE);
        }
    }

    private void showFeatures() {
        TapTargetSequence showcaseView = new TapTargetSequence(MainActivity.this);
        showcaseView.a(true);

        // The walkthrough labels are tied to tab positions 0, 1 and 2, not to the page titles, so
        // a different tab order shows mismatched hints.
        showcaseView.targets(
                (TapTarget.forView(mainBottomNavView.x(0).i_3,"Shop", "Search and browse the books.")).o(R.color.colorAccent)
                        .n((float) 0.9).q(R.color.white).y(20)
                        .w(R.color.white).f(10)
                        .d(android.R.color.holo_red_dark).t(R.color.white)
                        .u(Typeface.SANS_SERIF).h(R.color.black).k(true)
                        .b(true).v(true).s(2 * 20),
                TapTarget.forView(mainBottomNavView.x(1).i_3,"Library", "See your added books here.").o(R.color.colorAccent)
                        .n((float) 0.9).q(R.color.white).y(20)
                        .w(R.color.white).f(10)
                        .d(android.R.color.holo_red_dark).t(R.color.white)
                        .u(Typeface.SANS_SERIF).h(R.color.black).k(true)
                        .b(true).v(true).s(2 * 20),
                TapTarget.forView(mainBottomNavView.x(2).i_3,"Your profile", "Maintain your account here.").o(R.color.colorAccent)
                        .n((float) 0.9).q(R.color.white).y(20)
                        .w(R.color.white).f(10)
                        .d(R.color.white).t(R.color.white)
                        .u(Typeface.SANS_SERIF).h(R.color.black).k(true)
                        .b(true).v(true).s(2 * 20));
        showcaseView.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {

                ShopFragment frag = mShopFragment;
            }

            @Override
            public void onSequenceCanceled(TapTarget t) {

            }

            @Override
            public void onSequenceStep(TapTarget t, boolean move_next) {

            }
        });
        showcaseView.d();
    }

    private void showLocationDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.h("Go to settings to enable location to improve experience?");
        builder.n("Setting",null);
        builder.q("Enable Location");
        builder.i(getString(R.string.crop__cancel),null);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.a();
        alertDialog.show();
        // The buttons are wired after show(). The builder was given null handlers, and the
        // negative button closes the dialog explicitly.
        Button buttonPositive = alertDialog.e(DialogInterface.BUTTON_POSITIVE);
        buttonPositive.setOnClickListener(view -> onLocationSettingsClick(alertDialog, view));
        Button buttonNegative = alertDialog.e(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setOnClickListener(view -> alertDialog.dismiss());
    }

    private void showLogoutDialog() {

            // One listener serves both buttons; onLogoutDialogClick tells them apart by the
            // "which" argument.
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> onLogoutDialogClick(dialog, which);

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

            builder.setTitle(String.format("Logout %s?", flavorsSettingHelper.getBrandName()));
            builder.setMessage("All downloaded data will be cleared from this device\nAre you sure you want to logout?").setPositiveButton("YES", dialogClickListener)
                    .setNegativeButton("NO", dialogClickListener).show();
    }

    private void showUpdateUserDetailsDialog() {

        StateDistrictData stateDistrictData = new StateDistrictData(MainActivity.this);

        final Dialog customDialog = new Dialog(this);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so it closes only through the update button handler.
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.custom_state_district_dialog);

        AppCompatSpinner stateListSpinner = customDialog.findViewById(R.id.stateSpinner);
        AppCompatSpinner districtListSpinner = customDialog.findViewById(R.id.districtSpinner);
        TextView errorTxt = customDialog.findViewById(R.id.errorTxt);
        Button updateBtn = customDialog.findViewById(R.id.updateBtn);

        List<String> stateList = new ArrayList<String>(stateDistrictData.getStates());
        // States are sorted case-insensitively before the placeholder is inserted, so "Select
        // State" always stays at position 0.
        Collections.sort(stateList, (a,b) -> a.compareToIgnoreCase(b));
        stateList.add(0, "Select State");
        ArrayAdapter<String> stateListAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item, stateList);
        stateListSpinner.setAdapter(stateListAdapter);
        List<String> districtList = new ArrayList<String>();
        districtList.add(0, "Select District");
        ArrayAdapter<String> districtListAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item, districtList);
        districtListSpinner.setAdapter(districtListAdapter);
        // Districts stay disabled until a real state is picked.
        districtListSpinner.setEnabled(false);

        AdapterView.OnItemSelectedListener stateItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Reselecting the state already stored does nothing, so the district choice
                // survives repeated selection events for the same position.
                if(!stateList.get(i).equalsIgnoreCase(stateDistrictData.getSelectedState())) {
                    stateDistrictData.setSelectedState(stateList.get(i));
                    // The reset branch runs only when the select_state string resource equals the
                    // "Select State" literal inserted at index 0.
                    if (String.valueOf(stateListSpinner.getSelectedItem()).equalsIgnoreCase(getString(R.string.select_state))) {
                        districtList.clear();
                        districtList.add(0, "Select District");
                        districtListAdapter.notifyDataSetChanged();
                        districtListSpinner.setEnabled(false);
                        stateDistrictData.setSelectedDistrict(null);
                    } else {
                        districtListSpinner.setEnabled(true);
                        // The adapter wraps districtList, so clearing the adapter also empties the
                        // list. That removes the "Select District" placeholder, and the first real
                        // district becomes preselected. getDistricts must return at least one
                        // entry, or get(0) below throws.
                        districtListAdapter.clear();
                        districtList.addAll(stateDistrictData.getDistricts(stateDistrictData.getSelectedState()));
                        districtListAdapter.notifyDataSetChanged();
                        districtListSpinner.setSelection(0);
                        stateDistrictData.setSelectedDistrict(districtList.get(0));
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        stateListSpinner.setOnItemSelectedListener(stateItemSelectedListener);


        districtListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The district list is swapped out whenever the state changes, so a stale position
                // is ignored rather than read past the end.
                if(i < districtList.size()){
                    stateDistrictData.setSelectedDistrict(districtList.get(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        updateBtn.setOnClickListener(view -> onUpdateUserDetailsClick(stateDistrictData, errorTxt, customDialog, view));

        customDialog.show();

        // The width is set after show() so the dialog spans the full screen width.
        Window window = customDialog.getWindow();
        if(window != null){
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.q();
        Log.e("MainActivity", "Starting google login");
        // The flag is set before launching. Request code 111 must match the code checked when the
        // result comes back.
        googleSignInStatus = true;
        startActivityForResult(signInIntent, 111);
    }

    /**
     * Creates the loader lazily in both branches, so a dismiss before any show still has an
     * instance to call.
     */
    private void startStopDeepLinkLoader(boolean start){
        if(start){
            if(deepLinkLoader == null){
                deepLinkLoader = new LoadingDialog(this);
            }
            deepLinkLoader.showLoader("deepLink");
        }else{
            if(deepLinkLoader == null){
                deepLinkLoader = new LoadingDialog(this);
            }
            deepLinkLoader.dismissLoader();
        }
    }

    /**
     * Shows the test generator as an expanded bottom sheet over the hidden bottom bar. The four
     * step fragments are created once and reused on later calls, while the adapter is rebuilt each
     * time.
     */
    private void startTestGen(String branchId) {

        mainBottomNavView.setVisibility(View.GONE);
        mTestGenBottomSheet = findViewById(R.id.testgenlayoutcontainer);
        testGenViewPager = mTestGenBottomSheet.findViewById(R.id.testgencontainer);
        testGenBooksBottomSheetBehavior = BottomSheetBehavior.from(mTestGenBottomSheet);
        testGenBooksBottomSheetBehavior.u0(true);
        testGenBooksBottomSheetBehavior.A0(BottomSheetBehavior.STATE_EXPANDED);
        testGenBooksBottomSheetBehavior.o0(new CustomBottomSheetCallBack());

        adapter = new CustomFragmentAdapter(getSupportFragmentManager());

        if (mTestGenBooksFrag == null) {
            mTestGenBooksFrag = TestGenBooksFragment.newInstance(branchId, "");
        }
        if (mTestGenChapterFrag == null) {
            mTestGenChapterFrag = TestGenChapterFragment.newInstance(branchId, "");
        }
        if (mTestGenMCQTypeFrag == null) {
            mTestGenMCQTypeFrag = TestGenMCQTypeFragment.newInstance(branchId, "");
        }
        if (mTestGenNumqsFrag == null) {
            mTestGenNumqsFrag = new TestGenNumqsFragment();
        }

        adapter.addFragment(mTestGenBooksFrag, "");
        adapter.addFragment(mTestGenChapterFrag, "");
        adapter.addFragment(mTestGenMCQTypeFrag, "");
        adapter.addFragment(mTestGenNumqsFrag, "");
        // Swiping is disabled, so the steps advance only from code. A limit of 4 keeps all four
        // step pages in memory.
        testGenViewPager.setPagingEnabled(false);
        testGenViewPager.setAdapter(adapter);
        testGenViewPager.setOffscreenPageLimit(4);
    }

    /**
     * Acts only while the player service reports itself active. The stored current-audio entry is
     * cleared before the stop intent is sent to the service.
     */
    private void stopAudio(){
        if (AudioPlayerService.playerActive){
            Wonderslate.getInstance().getDbAccess().setCurrentAudio("");
            //Stopping music controls
            Intent stopIntent = new Intent(this, AudioPlayerService.class);
            stopIntent.setAction("Stop_Service");
            Util.startForegroundService(this,stopIntent);
        }
    }

    /**
     * Parses the server's date text into a local date-time, and returns the current time for null
     * or empty input. The ".000" millisecond suffix is dropped first. When a "Z" is present, the
     * ISO form yyyy-MM-ddTHH:mm:ss.000Z becomes "yyyy-MM-dd HH:mm:ss" after T and Z turn into
     * spaces and the ends are trimmed.
     */
    private LocalDateTime stringToDate(String date){
        if(date == null || date.isEmpty()){
            return LocalDateTime.now();
        }
        date = date.replace(".000", "");
        if(date.contains("Z")){
            date = date.replace("T", " ");
            date = date.replace("Z", " ");
            date = date.trim();
        }
        try {
            return LocalDateTime.parse(date, DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss zzz yyyy"));
        }catch (IllegalArgumentException e){
            // The fallback parse is not guarded. Text that fits neither pattern, such as ISO text
            // with a "T" but no "Z", throws IllegalArgumentException to the caller.
            return LocalDateTime.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
        }
    }
}
