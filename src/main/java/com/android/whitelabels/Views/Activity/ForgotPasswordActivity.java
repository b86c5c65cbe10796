/*
 * Password-reset screen. onCreate calls init(), which looks up the views, installs the toolbar and
 * routes the reset button to resetPassword. That method validates the email, sends it through
 * RequestQueue, and the response's status chooses which of three result messages is visible.
 */
package com.android.whitelabels.Views.Activity;

import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Static, so the last submitted email outlives the activity instance.
     */
    private static String mForgotPassEmailText;
    private static final String TAG = "ForgotPasswordActivity";
    private Toolbar mForgotPassToolbar;
    private TextInputEditText mForgotPassEmailEditText;
    private Button mPassResetBtn;
    private TextView mForgotPassLoginText, mForgotPassLoginTextGoogle, mForgotPassLoginErrorText;


    @Override
    protected int getLayoutResource() {
        return R.layout.forgotpass_layout;
    }

    private void init() {
        mForgotPassToolbar = findViewById(R.id.forgotpassactionbar);
        mForgotPassEmailEditText = findViewById(R.id.forgotpassemailedittext);
        mForgotPassLoginText = findViewById(R.id.forgotpasslogintext);
        mForgotPassLoginTextGoogle = findViewById(R.id.forgotpasslogintextgoogle);
        mForgotPassLoginErrorText = findViewById(R.id.forgotpassloginerrortext);
        mPassResetBtn = findViewById(R.id.passresetbtn);
        // The toolbar is installed only when no action bar exists yet. If installing it still
        // gives none, init returns before the reset button listener is attached.
        if (getSupportActionBar() == null) {
            setSupportActionBar(mForgotPassToolbar);
            if (getSupportActionBar() == null) {
                return;
            }
            getSupportActionBar().setTitle("Password Reset");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //this will enable the left arrow
            getSupportActionBar().setHomeAsUpIndicator(com.razorpay.R.drawable.abc_ic_ab_back_material); //this is used to set the back icon
        }
        mPassResetBtn.setOnClickListener(this);
    }

    private void resetPassword() {
        if (mForgotPassEmailEditText != null) {
            // Blank input and input that does not match Patterns.EMAIL_ADDRESS both get the same
            // error on the field, and no request is sent.
            if (mForgotPassEmailEditText.getText().toString().trim().equalsIgnoreCase("")) {
                mForgotPassEmailEditText.setError("Please enter valid email");
            } else if (!Patterns.EMAIL_ADDRESS.matcher(mForgotPassEmailEditText.getText().toString().trim()).matches()) {
                mForgotPassEmailEditText.setError("Please enter valid email");
            } else {
                mForgotPassEmailText = mForgotPassEmailEditText.getText().toString().trim();
                if (mForgotPassEmailText != null && !mForgotPassEmailText.isEmpty()) {
                    RequestQueue requestQueue = new RequestQueue();
                    requestQueue.requestPasswordReset(mForgotPassEmailText, new WSResultListener() {
                        @Override
                        public void onWSResultSuccess(JSONObject response, int reqID) {
                            if (response != null) {
                                try {
                                    // A status of "OK" shows the login text, "google" shows the
                                    // Google-account text, and any other value shows the error
                                    // text. A missing status throws, which is only logged, and the
                                    // views stay unchanged.
                                    String resp = response.getString("status");
                                    if (resp.equalsIgnoreCase("OK")) {
                                        mForgotPassLoginText.setVisibility(View.VISIBLE);
                                        mForgotPassLoginTextGoogle.setVisibility(View.GONE);
                                        mForgotPassLoginErrorText.setVisibility(View.GONE);
                                    } else if (resp.equalsIgnoreCase("google")) {
                                        mForgotPassLoginText.setVisibility(View.GONE);
                                        mForgotPassLoginTextGoogle.setVisibility(View.VISIBLE);
                                        mForgotPassLoginErrorText.setVisibility(View.GONE);
                                    } else {
                                        mForgotPassLoginText.setVisibility(View.GONE);
                                        mForgotPassLoginTextGoogle.setVisibility(View.GONE);
                                        mForgotPassLoginErrorText.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, "JSONException", e);
                                }
                            }
                        }

                        @Override
                        public void onWSResultFailed(String error, int reqID) {

                        }
                    });
                } else
                    Toast.makeText(this, "There Was Some Error\nPlease Try Again", Toast.LENGTH_SHORT).show();
            }
        } else {
            // If the edit text was never bound, the views are looked up again and the user is
            // asked to retry.
            init();
            Toast.makeText(this, "There Was Some Error\nPlease Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the extra finish() call has no further visible
        // effect.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the reset button is handled; clicks from other views are ignored.
        switch (view.getId()) {
            case R.id.passresetbtn:
                resetPassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up from the action bar goes through the same back handling as the hardware back
                // button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }
}
