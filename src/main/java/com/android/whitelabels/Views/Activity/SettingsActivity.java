/*
 * Settings screen with links to the privacy policy, the terms and the open-source licenses, plus
 * store review, change password, logout, cache clearing and an analytics toggle. onCreate builds
 * the brand helper, runs init() and then attaches the bottom navigation. init() binds the views,
 * chooses between two header styles from a boolean resource, colours the system bars, logs a
 * screen event and wires the click listeners. onClick dispatches on the view id: some actions open
 * the browser, others start activities, and logout goes through a confirmation dialog. Clearing
 * the cache deletes the app's cache directory recursively.
 */
package com.android.whitelabels.Views.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Utils.SignOutHelper;
import com.android.whitelabels.Views.Adapters.BottomNavigation;
import com.arihant.publication.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import java.io.File;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mPrivacyPolicy, mOpenSourceLicenses, mTermsConditionsText, mWriteRview,
            mLogout, mTeamPage;
    private Toolbar mSettingsToolbar;
    private ShopTabHelper flavorsSettingHelper;
    private SwitchCompat makeBetterSwitch;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Button clearCacheButton;
    private AVLoadingIndicatorView logoutLoader;
    /**
     * Set to this activity in onCreate and passed to the bottom navigation.
     */
    Context mContext;
    private ImageView btnBack;
    private RelativeLayout newWsHeader;
    private WSTextView pageTitle;
    /**
     * Read from a boolean resource in init(); it chooses the header style and is also forwarded to
     * child screens as the "SHOW_NEW_HEADER" extra.
     */
    private boolean showNewHeader = false;

    /**
     * The snackbar appears before deletion starts; any exception is logged with the brand name in
     * upper case and does not reach the caller.
     */
    private void deleteCache() {
        try {

            customSnackBar.show("Removing application cache", Snackbar.LENGTH_SHORT);

            File dir = getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            Log.e("Settings", "********** ERROR AT " + new ShopTabHelper().getBrandName().toUpperCase() + " CACHE DELETE ***********", e);
        }
    }

    /**
     * Deletes depth-first, because File.delete removes only empty directories. For example,
     * cache/a/b.txt is removed as b.txt, then a, then cache itself. It stops at the first child
     * that cannot be deleted and returns false; null or a path that does not exist also returns
     * false.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        }
        return false;
    }


    private void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mPrivacyPolicy = findViewById(R.id.privacypolicytext);
        mOpenSourceLicenses = findViewById(R.id.opensourcelicensetext);
        mTermsConditionsText = findViewById(R.id.termsofservicetext);
        mSettingsToolbar = findViewById(R.id.settingsactionbar);
        mWriteRview = findViewById(R.id.enterreviewtext);
        logoutLoader = findViewById(R.id.logoutLoader);
        clearCacheButton = findViewById(R.id.clearcachebtn);
        clearCacheButton.setOnClickListener(v -> deleteCache());
        logoutLoader.hide();
        mLogout = findViewById(R.id.logouttext);
        mTeamPage = findViewById(R.id.builtbytext);
        // Must be read before the header branch below.
        showNewHeader = getResources().getBoolean(R.bool.use_new_header);
        newWsHeader          = findViewById(R.id.ws_new_header);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));

            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Exactly one header is visible: the custom header, wired by setUpToolBar(), or the
        // classic toolbar.
        if(showNewHeader){
            newWsHeader.setVisibility(View.VISIBLE);
            mSettingsToolbar.setVisibility(View.GONE);
            setUpToolBar();
        }else {
            newWsHeader.setVisibility(View.GONE);
            mSettingsToolbar.setVisibility(View.VISIBLE);
        }

        mTeamPage.setVisibility(View.VISIBLE);

        makeBetterSwitch = findViewById(R.id.makebettertoggle);
        // The switch starts checked every time the screen opens. Its listener is attached only at
        // the end of init(), so this setChecked does not change analytics collection.
        makeBetterSwitch.setChecked(true);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Settings_screen");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
        // Logs a select-content event with the item name "Settings_screen" and the content type
        // "screen".
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        // The toolbar becomes the action bar only when none exists yet, with the settings title
        // and a back arrow.
        if (getSupportActionBar() == null) {
            setSupportActionBar(mSettingsToolbar);
            if (getSupportActionBar() == null) {
                return;
            }
            getSupportActionBar().setTitle(R.string.settings_activity);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(com.razorpay.R.drawable.abc_ic_ab_back_material);
        }
        mPrivacyPolicy.setOnClickListener(this);
        mOpenSourceLicenses.setOnClickListener(this);
        mTermsConditionsText.setOnClickListener(this);
        mWriteRview.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        findViewById(R.id.changepasswordtext).setOnClickListener(this);
        mTeamPage.setOnClickListener(this);
        // Turning the switch on or off turns analytics collection on or off at once.
        makeBetterSwitch.setOnCheckedChangeListener((compoundButton, b) -> mFirebaseAnalytics.setAnalyticsCollectionEnabled(b));
    }

    /**
     * Opens the URL with ACTION_VIEW; when no app can handle it, an indefinite snackbar appears
     * and its OK action dismisses it.
     */
    private void openWebBrowser(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            customSnackBar.show("Unable to find any web browser.", "OK", Snackbar.LENGTH_INDEFINITE,
                    () -> customSnackBar.dismiss());
        }
    }


    /**
     * Wires the custom header: it repeats the system-bar colouring, sets the "Settings" title and
     * binds both back controls. Any exception, such as a missing view, is printed and swallowed.
     */
    private void setUpToolBar(){
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(SettingsActivity.this, R.color.todo_text_solid));
                getWindow().setStatusBarColor(ContextCompat.getColor(SettingsActivity.this, R.color.todo_text_solid));

                View decor = getWindow().getDecorView();
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            btnBack                 =   findViewById(R.id.btnBack);
            pageTitle               =   findViewById(R.id.pageTitle);
            pageTitle.setText("Settings");
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through this activity's onBackPressed, which already finishes with a
                    // slide transition.
                    onBackPressed();
                    finish();
                }
            });

            TextView backText = findViewById(R.id.textview_header_back);
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A confirmation dialog with YES and NO buttons, titled with the brand name. YES shows the
     * loader and hands sign-out to a new SignOutHelper, with an empty final argument; NO only
     * closes the dialog.
     */
    private void showLogoutDialog() {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    logoutLoader.smoothToShow();
                    new SignOutHelper(this, flavorsSettingHelper, logoutLoader, "");
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.new_logout);
        builder.setTitle(String.format("Logout %s?", flavorsSettingHelper.getBrandName()));
        builder.setMessage("All downloaded data will be cleared from this device\n" +
                "Are you sure you want to logout?")
                .setPositiveButton("YES", dialogClickListener)
                .setNegativeButton("NO", dialogClickListener)
                .show();
    }
    @Override
    public void onBackPressed(){
        // After the default back handling, the activity is finished and plays the right-slide
        // transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
    }
    @Override
    public void onClick(View view) {
        Intent intent;
        Uri uri;
        // Dispatches on the clicked view's id; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.opensourcelicensetext:
                intent = new Intent(this, LibrariesUsedActivity.class);
                if(showNewHeader){
                    intent.putExtra("SHOW_NEW_HEADER", true);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.privacypolicytext:
                openWebBrowser("https://www.publisher.example/Home/PrivacyPolicy");
                break;
            case R.id.termsofservicetext:
                openWebBrowser("https://www.publisher.example/Home/TermAndCondition");
                break;
            case R.id.enterreviewtext:
                // Tries the store app's market: scheme first; if no app handles it, it opens the
                // store's web page instead.
                uri = Uri.parse("market://details?id=" + getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(i);
                }
                break;
            case R.id.logouttext:
                showLogoutDialog();
                break;
            case R.id.changepasswordtext:
                // Like the licenses screen, change password receives the header flag so that it
                // uses the same header style.
                intent = new Intent(this, ChangePasswordActivity.class);
                if(showNewHeader){
                    intent.putExtra("SHOW_NEW_HEADER", true);
                }
                startActivity(intent);
                break;
            case R.id.builtbytext:
                openWebBrowser("https://www.publisher.example/");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        flavorsSettingHelper = new ShopTabHelper();
        init();
        // The bottom navigation is attached after init(), once the layout's tab layout is
        // available.
        new BottomNavigation(mContext, this, (TabLayout) findViewById(R.id.bottom_navigation_tabLayout));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes with the same right-slide transition as back and returns false.
        finish();
        overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
        return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.settings_activity;
    }
}
