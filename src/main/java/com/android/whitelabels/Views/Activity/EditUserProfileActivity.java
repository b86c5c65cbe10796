/*
 * Shows and edits the user's name and mobile number, with the email shown read-only. The fields
 * are first filled from WonderPrefs, then overwritten by getUserDetails when the server answers,
 * so the server's copy wins once it arrives. save checks the input, sends it with
 * updateUserProfile, and only after success writes the new values to WonderPrefs and closes the
 * screen.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.whitelabels.Utils.InputValidator;
import com.android.whitelabels.Views.Utils;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;

import org.json.JSONObject;

/**
 * The signed-in user's profile: loaded from the server; the name and mobile number are edited and
 * saved back, and kept in WonderPrefs for the drawer's header.
 */
public class EditUserProfileActivity extends AppCompatActivity {
    /**
     * Kept as fields because save reads them long after onCreate has returned.
     */
    private EditText nameInput, mobileInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        nameInput = findViewById(R.id.profileName);
        mobileInput = findViewById(R.id.profileMobile);
        TextView email = findViewById(R.id.profileEmail);
        WonderPrefs prefs = WonderPrefs.getInstance(this);
        nameInput.setText(prefs.getUserName());
        mobileInput.setText(prefs.getUserMobile());
        email.setText(prefs.getUserEmail());
        findViewById(R.id.profileBack).setOnClickListener(v -> finish());
        findViewById(R.id.profileSave).setOnClickListener(v -> save());
        new RequestQueue().getUserDetails(new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject user, int statusCode) {
                // optString gives an empty string for a missing key, so a field the server omits
                // is cleared rather than kept from prefs.
                nameInput.setText(user.optString("name"));
                mobileInput.setText(user.optString("mobile"));
                email.setText(user.optString("email"));
            }

            @Override
            public void onWSResultFailed(String errorMessage, int statusCode) {
                Utils.showErrorToast(EditUserProfileActivity.this, statusCode);
            }
        });
    }

    private void save() {
        String name = nameInput.getText().toString().trim(), mobile = mobileInput.getText().toString().trim();
        // Trimmed input is checked, so a name of only spaces counts as empty; the first failing
        // field gets an inline error and nothing is sent.
        if (name.isEmpty()) {
            nameInput.setError("Enter your name");
            return;
        }
        if (!InputValidator.isValidMobile(mobile)) {
            mobileInput.setError("Enter a 10 digit mobile number");
            return;
        }
        new RequestQueue().updateUserProfile(name, mobile, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject result, int statusCode) {
                WonderPrefs prefs = WonderPrefs.getInstance(EditUserProfileActivity.this);
                // Prefs are written only on success, so after a failed save the stored values stay
                // as they were and the screen stays open with the edited text.
                prefs.setUserNameValue(name);
                prefs.setUserMobile(mobile);
                Toast.makeText(EditUserProfileActivity.this, "Profile updated", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onWSResultFailed(String errorMessage, int statusCode) {
                Utils.showErrorToast(EditUserProfileActivity.this, statusCode);
            }
        });
    }
}
