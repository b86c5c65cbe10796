/*
 * Lets the user set a new password. The two fields are checked locally, then sent with
 * changePassword(). Its success marks the migration password as set and calls getUserDetails(),
 * which stores the profile in preferences and finishes with RESULT_OK. init() clears the migration
 * flag when the screen opens, so only a completed change sets it again. When opened for a
 * forgot-password flow, back is blocked until a password is set. updatePassword() is a separate
 * path that sends the old password decrypted from storage, saves the new one and restarts at the
 * landing screen.
 */
package com.android.whitelabels.Views.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.whitelabels.Utils.InputValidator;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.net.ApiConfig;
import com.arihant.publication.R;
import com.google.android.material.textfield.TextInputEditText;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {

    private static final String TAG = "SetPasswordActivity";
    private TextInputEditText passText, confirmPassText;
    /**
     * Both are read from the fields by validateInputFields() before any request uses them.
     */
    private String newPass, confirmPass;
    private Button continueButton;
    private AVLoadingIndicatorView newPassLoader;
    /**
     * Comes from the "forgotPasswordOTP" extra, false by default; when true, back is refused.
     */
    private boolean isForgotPassword;

    /**
     * Sends only confirmPass, which equals newPass once validation has passed.
     */
    private void changePassword() {
        RequestQueue requestQueue = new RequestQueue();
        // The loader is hidden here only on failure; on success getUserDetails() goes on to finish
        // the screen.
        newPassLoader.smoothToShow();
        requestQueue.changePassword(confirmPass, new WSResultListener() {
            @Override
            public void onWSResultFailed(String error, int errorCode) {
                Utils.showErrorToast(SetPasswordActivity.this, errorCode);
                newPassLoader.hide();
            }

            @Override
            public void onWSResultSuccess(JSONObject response, int statusCode) {
                showTopSnackBar("Password changed successfully");
                // The flag is stored through the library's database access, separate from the
                // preference that init() cleared.
                Wonderslate.getInstance().getDbAccess().setMigrationPasswordSet(true);
                getUserDetails();
            }
        });
    }

    /**
     * Fetches the profile once the password has changed. A failed request still finishes with
     * RESULT_OK, since the change itself succeeded. An empty response, or one missing a key,
     * leaves the screen open.
     */
    private void getUserDetails() {
        RequestQueue requestQueue = new RequestQueue();
        requestQueue.getUserDetails(new WSResultListener() {
            @Override
            public void onWSResultFailed(String error, int errorCode) {
                Utils.showErrorToast(SetPasswordActivity.this, errorCode);
                newPassLoader.hide();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onWSResultSuccess(JSONObject response, int statusCode) {

                try {
                    if (response.length() > 0) {

                        WonderPrefs dataManager = WonderPublishApplication.getInstance().getDataManager();
                        // Each getString throws if its key is missing; values stored before the
                        // missing key keep their new values.
                        dataManager.setUserNameValue(response.getString("name"));
                        dataManager.setUserMobile(response.getString("mobile"));
                        dataManager.setUserId(response.getString("id"));
                        dataManager.setUserEmail(response.getString("email"));
                        // The image URL is built from the base URL plus query parameters. For
                        // example, id 42 and profilePic a.png give
                        // ".../funlearn/showProfileImage?id=42&fileName=a.png&type=user&imgType=passport".
                        dataManager.setUserImage(ApiConfig.baseUrl + "funlearn/showProfileImage?id=" + response.getString("id") + "&fileName=" + response.getString("profilePic") + "&type=user&imgType=passport");
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    private void init() {
        passText = (TextInputEditText)findViewById(R.id.newpassedittext);
        confirmPassText = (TextInputEditText)findViewById(R.id.confirmpassedittext);
        newPassLoader = (AVLoadingIndicatorView)findViewById(R.id.newpassLoader);
        continueButton = (Button)findViewById(R.id.continuebtn);
        Toolbar myToolBar = (Toolbar)findViewById(R.id.newpassactionbar);
        // The toolbar is installed only when the theme supplies no action bar.
        if(getSupportActionBar() == null) {
            setSupportActionBar(myToolBar);
            ActionBar myActionBar = getSupportActionBar();
            if(myActionBar == null) {
                return;
            }
            myActionBar.setTitle("Set Password");
        }
        continueButton.setOnClickListener(v -> validateInputFields());
        // Clears the preference flag on entry; changePassword() and updatePassword() set a flag
        // back to true only after the server accepts the change.
        WonderPublishApplication.getInstance().getDataManager().setMigrationPasswordSet(false);

    }

    /**
     * Sends the stored old password, decrypted with the salt string resource, together with the
     * new one. On success it saves the new password encrypted with the same salt and starts the
     * landing screen with the "profile_login" context.
     */
    private void updatePassword() {
        newPassLoader.show();
        RequestQueue requestQueue = new RequestQueue();
        requestQueue.changePassword(WonderPublishApplication.getInstance().getDataManager().
                decryptHshd(getString(R.string.salt)), confirmPass, new WSResultListener() {
            @Override
            public void onWSResultFailed(String error, int errorCode) {
                Utils.showErrorToast(SetPasswordActivity.this, errorCode);
                newPassLoader.hide();
                onBackPressed();
            }

            @Override
            public void onWSResultSuccess(JSONObject response, int statusCode) {

                try {
                    // Success means a "status" value is present and is not "failed" in any letter
                    // case; a missing status takes the else branch.
                    if (!response.isNull("status") && !response.getString("status").equalsIgnoreCase("failed")) {
                        newPassLoader.hide();
                        WonderPublishApplication.getInstance().getDataManager().saveHshd(confirmPass, getString(R.string.salt));
                        showTopSnackBar("Password updated successfully");
                        Intent intent = new Intent(SetPasswordActivity.this, LandingActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the existing activities, so the landing
                        // screen becomes the root of a fresh task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("context", "profile_login");
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                        WonderPublishApplication.getInstance().getDataManager().setMigrationPasswordSet(true);
                    } else {
                        newPassLoader.hide();
                        showTopSnackBar("Could'nt change password \n Please try after sometime.");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    private void validateInputFields() {
        newPass = passText.getText().toString();
        confirmPass = confirmPassText.getText().toString();
        // Checks run in order, and the first failure puts its error on one field: the new
        // password's length, then the confirmation's length, then whether the two match. For
        // example, "abc" fails on the first field, while "secret1" against "secret2" gives the
        // mismatch error; the request is sent only when all three checks pass.
        if(!InputValidator.isValidPasswordLength(newPass))
            passText.setError("Password should be minimum 6 to max 20 characters");
        else if(!InputValidator.isValidPasswordLength(confirmPass))
            confirmPassText.setError("Password should be minimum 6 to max 20 characters");
        else if(!newPass.equals(confirmPass))
            confirmPassText.setError(getResources().getString(R.string.change_pass_no_match));
        else
            changePassword();
    }

    @Override
    public void onBackPressed() {
        // In normal mode back returns RESULT_CANCELED; in forgot-password mode it only shows a
        // reminder and stays.
        if (!isForgotPassword) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
            finish();
        } else
            showTopSnackBar("Please set the password.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init() so that onBackPressed sees the right mode.
        isForgotPassword = getIntent().getBooleanExtra("forgotPasswordOTP", false);
        init();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.set_new_password_layout;
    }
}
