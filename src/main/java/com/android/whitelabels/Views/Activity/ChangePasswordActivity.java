/*
 * Screen for changing the account password. init wires the views and reads the SHOW_NEW_HEADER
 * extra, which chooses between a toolbar layout with an old-password field and a new-header layout
 * without it. Submitting calls validateInputFields, which either marks the first failing rule on
 * its field or calls updatePassword. updatePassword sends the old and new passwords, taking the
 * old one from storage in new-header mode. On success it saves the new password with saveHshd and
 * leaves the screen through onBackPressed.
 */
package com.android.whitelabels.Views.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.whitelabels.Utils.InputValidator;
import com.android.whitelabels.Views.Adapters.BottomNavigation;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.library.RequestQueue;
import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    private static final String TAG = "ChangePasswordActivity";
    Context mContext;
    private Toolbar toolbar;
    private TextInputEditText oldPasswordInputTxt, newPasswordInputTxt, repeatPasswordInputTxt;
    private TextInputLayout newPasswordLayout, repeatPasswordLayout, oldPasswordLayout;
    /**
     * Filled from the fields on each submit. In new-header mode, updatePassword replaces
     * oldPasswordStr with the stored password.
     */
    private String oldPasswordStr, newPasswordStr, repeatPasswordStr;
    private Button submitBtn, buttonSubmit;
    private AVLoadingIndicatorView mainLoader;
    private BroadcastReceiver mReceiver;
    private RelativeLayout newWsHeader;
    private ImageView btnBack;
    private WSTextView pageTitle;
    /**
     * Read from the SHOW_NEW_HEADER extra in init. It decides which header shows, whether the old
     * password is asked for, where that password comes from and which failure message is used.
     */
    private boolean showNewHeader = false;

    /**
     * Must run after BaseActivity.onCreate has inflated the layout. The toolbar becomes the action
     * bar only if none exists yet. If it still can't be set, init returns before setting up the
     * header mode, the bar colours and the submit listener, so the submit button then does
     * nothing.
     */
    private void init() {
        toolbar = (Toolbar) findViewById(R.id.passwordToolBar);

        oldPasswordInputTxt = (TextInputEditText) findViewById(R.id.oldPasswordInputTxt);
        newPasswordInputTxt = (TextInputEditText) findViewById(R.id.newPasswordInputTxt);
        repeatPasswordInputTxt = (TextInputEditText) findViewById(R.id.repeatPasswordInputTxt);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.newPasswordLayout);
        repeatPasswordLayout = (TextInputLayout) findViewById(R.id.repeatPasswordLayout);
        oldPasswordLayout = (TextInputLayout) findViewById(R.id.oldPasswordLayout);

        mainLoader = (AVLoadingIndicatorView) findViewById(R.id.mainLoader);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() == null) {
                return;
            } else {
                getSupportActionBar().setTitle(R.string.change_password_activity);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(com.razorpay.R.drawable.abc_ic_ab_back_material);
            }
        }
        showNewHeader = getIntent().getBooleanExtra("SHOW_NEW_HEADER", false);
        newWsHeader = findViewById(R.id.ws_new_header);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

// let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Hiding the old-password field also makes validateInputFields skip both old-password
        // rules, since they test its visibility.
        if (showNewHeader) {
            newWsHeader.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            oldPasswordLayout.setVisibility(View.GONE);
            setUpToolBar();
        } else {
            newWsHeader.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            oldPasswordLayout.setVisibility(View.VISIBLE);
        }
        submitBtn.setOnClickListener(view -> validateInputFields());

    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("serviceChangePassword");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Applies the same bar colours as init, then sets the new header's title and back button. An
     * exception, for example from a missing view, is printed and leaves the header partly set up.
     */
    private void setUpToolBar() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

// let the window draw the system bar backgrounds:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.todo_text_solid));
                View view = getWindow().getDecorView();
                view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            btnBack = findViewById(R.id.btnBack);
            pageTitle = findViewById(R.id.pageTitle);
            pageTitle.setText("Change Password");
            pageTitle.setVisibility(View.VISIBLE);

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * The loader shows first and stays visible until a failure path hides it or a success leaves
     * the screen.
     */
    private void updatePassword() {
        try {
            mainLoader.show();
            if (showNewHeader) {
                // No old password is typed in this mode, so the stored one is read with
                // decryptHshd and the salt resource.
                oldPasswordStr = WonderPublishApplication.getInstance().getDataManager().decryptHshd(getString(R.string.salt));
            }
            RequestQueue requestQueue = new RequestQueue();
            requestQueue.changePassword(oldPasswordStr, newPasswordStr, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject battleArenaData, int statusCode) {
                    try {
                        // A missing or null status, or a status of "failed" in any letter case,
                        // counts as failure. The screen stays open and the message depends on the
                        // mode, because only toolbar mode has a typed old password to blame.
                        if (battleArenaData.isNull("status") || battleArenaData.getString("status").equalsIgnoreCase("failed")) {
                            mainLoader.hide();
                            if (showNewHeader) {
                                showTopSnackBar("Password Update Failed.\nPlease try again later.");
                            } else
                                showTopSnackBar("Old Password Incorrect.\nPlease enter correct old password");

                        } else {


                            WonderPublishApplication.getInstance().getDataManager().saveHshd(newPasswordStr, getString(R.string.salt));
                            Toast.makeText(ChangePasswordActivity.this, "Password updated successfully", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

                @Override
                public void onWSResultFailed(String errorMessage, int errorCode) {
                    // A request failure shows an error toast for the code, hides the loader and
                    // leaves the screen, so the typed values are lost.
                    Utils.showErrorToast(ChangePasswordActivity.this, errorCode);

                    mainLoader.hide();
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears earlier errors, then checks the rules in order and stops at the first failure, so
     * each tap reports one problem. Example: with valid lengths, new "abc def1" and repeat "abc
     * def2" stop at the space rule on the new field, and the mismatch is never reported.
     */
    private void validateInputFields() {
        oldPasswordLayout.setError("");
        newPasswordLayout.setError("");
        repeatPasswordLayout.setError("");
        oldPasswordStr = oldPasswordInputTxt.getText().toString();
        newPasswordStr = newPasswordInputTxt.getText().toString();
        repeatPasswordStr = repeatPasswordInputTxt.getText().toString();

        // The old-password rules apply only while its field is visible, which is toolbar mode.
        if (oldPasswordLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(oldPasswordStr)) {
            oldPasswordLayout.setError("cannot be empty");
        } else if (!InputValidator.isValidPasswordLength(newPasswordStr)) {
            newPasswordLayout.setError("Password should be minimum 6 to max 20 characters");
        } else if (!InputValidator.isValidPasswordLength(repeatPasswordStr)) {
            repeatPasswordLayout.setError("Password should be minimum 6 to max 20 characters");
        } else if (newPasswordStr.contains(" ")) {
            newPasswordLayout.setError("password should not contain space");
        } else if (repeatPasswordStr.contains(" ")) {
            repeatPasswordLayout.setError("password should not contain space");
        } else if (!newPasswordStr.equals(repeatPasswordStr)) {
            repeatPasswordLayout.setError(getString(R.string.change_pass_no_match));
        } else if (oldPasswordLayout.getVisibility() == View.VISIBLE && oldPasswordStr.equals(newPasswordStr)) {
            oldPasswordLayout.setError("Same password for Old and New");
            newPasswordLayout.setError("Same password for Old and New");
        } else {


            updatePassword();
        }
    }

    /**
     * Finishes explicitly and plays the right-slide transition. The up button, the header back
     * button and both request outcomes all leave through this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        init();
        BottomNavigation bottomNavigation = new BottomNavigation(mContext, ChangePasswordActivity.this, (TabLayout) findViewById(R.id.bottom_navigation_tabLayout));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Unregisters before BaseActivity pauses, mirroring onResume, which registers before
        // BaseActivity resumes.
        unRegisterBroadcastReceiver();
        super.onPause();
    }

    @Override
    protected void onResume() {
        registerBroadcastReceiver();
        super.onResume();
    }

    /**
     * BaseActivity.onCreate inflates this layout. It must contain every view id that init and
     * setUpToolBar look up.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_change_password;
    }
}
