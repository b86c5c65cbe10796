/*
 * Runs the app's sign-in screen. It hosts a login fragment and stacks forgot-password and sign-up
 * fragments on top, and it implements their callback interfaces so they can request OTPs, start a
 * login and report which screen is showing. Boolean screen flags set through setCurrentScreen
 * decide what the back button does. OTP progress goes to every registered RequestStatusListener,
 * including a code detected by the SMS Retriever receiver. A successful login stores the token and
 * login data, registers the device, fetches user details and then opens a welcome, splash or
 * landing activity; setLoginProgressCallback must be called before any login starts.
 */
package com.android.whitelabels.Views.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.transition.Slide;

import com.android.whitelabels.Utils.AppFlavorConfig;
import com.android.whitelabels.Views.Fragment.ForgotPassFragment;
import com.android.whitelabels.Views.Fragment.LoginFragment;
import com.android.whitelabels.Views.Fragment.SignUpFragment;
import com.android.whitelabels.Views.PrefManager;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.listeners.RequestStatusListener;
import com.android.whitelabels.listeners.ProgressListener;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.library.LoginRequest;
import com.android.wslibrary.library.WSRequestManager;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.data.WonderPrefs;
import com.arihant.publication.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity implements LoginFragment.OnFragmentInteractionListener,
        ForgotPassFragment.OnFragmentInteractionListener,
        SignUpFragment.OnFragmentInteractionListener {
    /**
     * Screen identifiers passed to setCurrentScreen; SCREEN_NEW_PASS also serves as the request
     * code for SetPasswordActivity, which onActivityResult checks.
     */
    public static final int SCREEN_OTP = 2;
    public static final int SCREEN_NEW_PASS = 3;
    public static final int SCREEN_PASSWORD = 1;
    public static final int SCREEN_SIGN_UP = 4;
    public static final int SCREEN_PHONE = 0;
    /**
     * OTP stage codes understood by sendOTPCallback; each one maps to a single
     * RequestStatusListener method.
     */
    public static final int OTP_STARTED = 11;
    public static final int OTP_SUCCESS = 12;
    public static final int OTP_FAILED = 13;
    public static final int OTP_DETECT = 14;
    /**
     * Listeners that receive OTP stages, filled by addOTPListener and emptied by clearOTPListener;
     * duplicates are not filtered, so a listener added twice gets every event twice.
     */
    private final List<RequestStatusListener> otpRequestCallbacks = new ArrayList<>();
    private final String TAG = "AuthenticationActivity";
    private WonderPrefs sharedPrefs;
    private FragmentManager fragmentManager;
    /**
     * Set from the "showNewPassScreen" extra; when true, onCreate opens SetPasswordActivity
     * straight away.
     */
    private Boolean forceNewPassScreen = false;
    private Bundle bundle;
    private LoginFragment loginFragment;
    private Boolean isForceLogout = false;
    private Boolean isFromDeepLink = false;
    /**
     * Set by passwordChangeSuccess and used as the SHOW_DASHBOARD value when the preferences do
     * not already ask for the dashboard.
     */
    private Boolean isFromForgotPassword = false;
    private String deepLinkString;
    private boolean isRegisteredReceiver;
    /**
     * Screen flags set to true by setCurrentScreen; fragmentBackNavigation reads them in the order
     * sign-up, new password, OTP, password and handles only the first that is true.
     */
    private boolean phoneScreen = false,
            passwordScreen = false,
            otpScreen = false,
            newPassScreen = false,
            signUpScreen = false;
    private Toolbar mLoginToolbar;
    /**
     * Hidden when the user-details request fails.
     */
    public AVLoadingIndicatorView loginLoader;
    /**
     * Credentials kept between startLoginProcess or signUpCompleted and the asynchronous login
     * callbacks; userId also decides whether messages say mobile or email.
     */
    private String userId;
    private String userPass;
    /**
     * Must be set before startLogin runs, because it is called without a null check there and
     * after user details load.
     */
    private ProgressListener loginProgress;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_hr_login;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Finishes this activity after starting the landing screen, so back does not return to login;
     * SHOW_DASHBOARD is true if the preferences ask for it, and otherwise it follows
     * isFromForgotPassword.
     */
    private void advanceToMainActivity() {
        Intent intent = new Intent(this, LandingActivity.class);
        if (WonderPrefs.getInstance(this) != null && WonderPrefs.getInstance(this).shouldShowDashboard()) {
            intent.putExtra("SHOW_DASHBOARD", true);
        } else {
            intent.putExtra("SHOW_DASHBOARD", isFromForgotPassword);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Hands the stored deep link to the splash screen under "notifDeepLink"; CLEAR_TOP together
     * with NEW_TASK starts it over any existing activities in the task.
     */
    private void advanceToSplashScreen() {
        Intent intent = new Intent(this, NewSplashScreen.class);
        intent.putExtra("notifDeepLink", deepLinkString);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Only the first matching branch runs. For example, with otpScreen and passwordScreen both
     * true, the OTP branch pops one fragment and clears otpScreen but keeps passwordScreen, so the
     * next back press runs the password branch.
     */
    private void fragmentBackNavigation() {
        if (signUpScreen) {
            // The sign-up branch calls popBackStack twice and also clears otpScreen, unlike the single call
            // in the OTP branch.
            fragmentManager.popBackStack();
            fragmentManager.popBackStack();

            // After the pops the title returns to the app name, and the up arrow stays visible
            // only if the password step is still active.
            if (passwordScreen) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getString(com.razorpay.R.string.app_name));
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            } else {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getString(com.razorpay.R.string.app_name));
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
                loginFragment.togglePhoneField(true);
            }
            // Both flags are cleared so the next back press falls through to the password branch
            // or the default branch.
            signUpScreen = false;
            otpScreen = false;
        } else if (newPassScreen) {
            // stays onto the fragment
            customSnackBar.show("Please set the password.", "OK",
                    Snackbar.LENGTH_INDEFINITE, () -> {
                        customSnackBar.dismiss();
                    });
        } else if (otpScreen) {
            otpScreen = false;
            // Coming back from OTP to the password step restores the forgot-password button;
            // otherwise the phone field is enabled again and the up arrow is removed.
            if (passwordScreen) {
                loginFragment.toggleForgotPassBtn(true);
            } else {
                loginFragment.togglePhoneField(true);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }
            fragmentManager.popBackStack();
        } else if (passwordScreen) {
            loginFragment.togglePhoneField(true);
            loginFragment.togglePasswordField(false);
            loginFragment.toggleForgotPassBtn(false);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            passwordScreen = false;
        } else {
            // With no screen flag set, the normal activity back behaviour applies, which normally
            // closes this activity.
            super.onBackPressed();
        }
    }

    /**
     * OTP_STARTED reaches the listeners before the request is built. localValue goes to exactly
     * one of email or mobile, depending on StringUtils.isNumeric, and the other is sent as an empty string.
     */
    private void generateOTP(String localValue, Boolean isForgotPass) {
        sendOTPCallback(OTP_STARTED);
        WSRequestManager requestManager = new WSRequestManager();
        String email = org.apache.commons.lang3.StringUtils.isNumeric(localValue) ? "" : localValue;
        String mobile = org.apache.commons.lang3.StringUtils.isNumeric(localValue) ? localValue : "";
        // Unregisters any receiver left over from an earlier request before listening again; the
        // exception is swallowed because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        try {
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
        }
        // Starts listening for the SMS asynchronously; the receiver is registered only when the
        // retriever starts, whatever the OTP request's result.
        requestReadSms();
        // isForgotPass tells the server whether this is a password-reset OTP or a sign-in OTP; the
        // key comes from the flavor configuration.
        requestManager.requestOtp(email, mobile,
                "", AppFlavorConfig.INSTANCE.getEncodedKey(),
                isForgotPass,
                new WSResultListener() {
                    @Override
                    public void onWSResultFailed(String message, int statusCode) {
                        // The server's message is not passed on; listeners get text mapped from
                        // the status code, and the receiver is dropped because no SMS is expected.
                        sendOTPCallback(OTP_FAILED, Utils.getErrorMessage(statusCode));
                        try {
                            unregisterReceiver(smsReceiver);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onWSResultSuccess(JSONObject data, int statusCode) {
                        // The receiver stays registered here so it can catch the incoming SMS.
                        sendOTPCallback(OTP_SUCCESS, "", data);
                    }
                });
    }

    private void init() {
        try {
            mLoginToolbar = findViewById(R.id.loginActionBar);
            loginLoader = findViewById(R.id.loginLoader);
            // The force-logout notice stays until the user dismisses it.
            if (isForceLogout) {
                customSnackBar.show("You are logged out because you have " +
                                "logged in from another device.", "OK",
                        Snackbar.LENGTH_INDEFINITE, () -> {
                            customSnackBar.dismiss();
                        });
            }
            // On API 21 and up this sets a black navigation bar and a white status bar, and clears
            // the light-status-bar flag so status icons are drawn light.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                View decor = getWindow().getDecorView();
                int uiOptions = decor.getSystemUiVisibility();
                uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(uiOptions);
            }
            // After recreation the FragmentManager restores its own fragments, so an existing
            // LoginFragment is reused instead of adding a second copy.
            for (Fragment restored : getSupportFragmentManager().getFragments())
                if (restored instanceof LoginFragment) loginFragment = (LoginFragment) restored;
            if (loginFragment == null) {
                loginFragment = new LoginFragment();
                loadFragment(loginFragment);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LoginFragment is the base layer and stays off the back stack, while every other fragment is
     * pushed so popBackStack can remove it; fragmentManager is set lazily here on first use.
     */
    private void loadFragment(Fragment fragment) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.containerLayout, fragment);
        if (!(fragment instanceof LoginFragment)) {
            fragmentTransaction.addToBackStack(fragment.getTag());
        }
        // Transitions are set before commit so the new fragment slides in from the end edge and
        // out toward the start edge.
        fragment.setEnterTransition(new Slide(Gravity.END));
        fragment.setExitTransition(new Slide(Gravity.START));
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Every back press goes through the screen-flag logic instead of the default behaviour.
        fragmentBackNavigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read only when the intent carries any, and showNewPassScreen only when its
        // key is present, so the field defaults stay false otherwise.
        if (getIntent().getExtras() != null) {
            isForceLogout = getIntent().getBooleanExtra("isForceLogout", false);
            isFromDeepLink = getIntent().getBooleanExtra("deepLink", false);
            deepLinkString = getIntent().getStringExtra("deepLinkUri");
            bundle = getIntent().getExtras();
            if (bundle != null && !bundle.isEmpty()) {
                if (bundle.containsKey("showNewPassScreen")) {
                    forceNewPassScreen = getIntent().getBooleanExtra("showNewPassScreen", false);
                }
            }
        }

        // init runs first so the login fragment sits beneath SetPasswordActivity when that
        // activity is opened.
        init();
        if (forceNewPassScreen) {
            startActivityForResult(new Intent(this, SetPasswordActivity.class).putExtra("forgotPasswordOTP", true), SCREEN_NEW_PASS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from SetPasswordActivity moves on; if it is cancelled, the user stays
        // on the login screen.
        if (requestCode == SCREEN_NEW_PASS && resultCode == RESULT_OK) {
            advanceToMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver may or may not be registered at this point, so the failure from
        // unregistering is ignored.
        try {
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void passwordChangeSuccess() {
        try {
            // The flag is set before the details request so the landing screen opens with
            // SHOW_DASHBOARD true, unless the first-launch or deep-link route is taken instead.
            isFromForgotPassword = true;
            requestUserDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendForgotPassOTP(String localValue) {
        generateOTP(localValue, true);
    }

    @Override
    public void setCurrentScreen(int screen) {
        // Flags are only ever set to true here, and unknown values are ignored; SCREEN_OTP needs
        // loginFragment to exist because it toggles its fields directly.
        switch (screen) {
            case SCREEN_PHONE:
                phoneScreen = true;
                break;
            case SCREEN_PASSWORD:
                passwordScreen = true;
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
                break;
            case SCREEN_NEW_PASS:
                newPassScreen = true;
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("Set Password");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
                break;
            case SCREEN_OTP:
                otpScreen = true;
                loginFragment.toggleForgotPassBtn(false);
                loginFragment.togglePhoneField(false);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
                break;
            case SCREEN_SIGN_UP:
                signUpScreen = true;
                break;
        }
    }

    @Override
    public void sendOTP(String localValue) {
        generateOTP(localValue, false);
    }

    /**
     * Shorter overloads fill in an empty message and an empty JSONObject.
     */
    private void sendOTPCallback(int stage) {
        sendOTPCallback(stage, "", new JSONObject());
    }

    private void sendOTPCallback(int stage, String message) {
        sendOTPCallback(stage, message, new JSONObject());
    }

    private void sendOTPCallback(int stage, String message, JSONObject data) {
        // Every listener gets the stage in the order it was added, and an unknown stage does
        // nothing; since an ArrayList is iterated with for-each, a listener that adds or clears
        // listeners inside its callback would cause a ConcurrentModificationException.
        for (RequestStatusListener requestStatusListener : otpRequestCallbacks) {
            switch (stage) {
                case OTP_STARTED:
                    requestStatusListener.started();
                    break;
                case OTP_SUCCESS:
                    requestStatusListener.sent(data);
                    break;
                case OTP_FAILED:
                    requestStatusListener.failed(message);
                    break;
                case OTP_DETECT:
                    requestStatusListener.detected(message);
                    break;
            }
        }
    }

    @Override
    public void addOTPListener(RequestStatusListener listener) {
        otpRequestCallbacks.add(listener);
    }

    @Override
    public void clearOTPListener() {
        otpRequestCallbacks.clear();
    }

    @Override
    public void displayTopSnackBar(String message) {
        showTopSnackBar(message);
    }

    /**
     * Registered by requestReadSms once the retriever starts; it handles one broadcast and then
     * unregisters itself.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored and leave the receiver registered.
            if (
                    SmsRetriever.SMS_RETRIEVED_ACTION.equals(
                            intent.getAction())) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                    if (status != null) {
                        switch (status.getStatusCode()) {
                            case CommonStatusCodes.SUCCESS:
                                // Get SMS message contents
                                String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                                // OTP_DETECT carries whatever StringUtils.substringBetween returns for the markers "Use "
                                // and " as". Changing the markers changes which part of the SMS is
                                // reported.
                                String otpCode = org.apache.commons.lang3.StringUtils.substringBetween(message,
                                        "Use ", " as");
                                sendOTPCallback(OTP_DETECT, otpCode);
                                break;

                            // On timeout nothing is sent to the listeners, so the user has to type
                            // the code.
                            case CommonStatusCodes.TIMEOUT:
                                // Waiting for SMS timed out
                                Log.e(TAG, "Timeout");
                                break;
                        }
                    }
                }
                // Unregisters after any retrieved-SMS broadcast, whether it succeeded or timed
                // out, so one request yields at most one detection.
                try {
                    unregisterReceiver(smsReceiver);
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Opens an email chooser for support; if no activity can take the intent, a short snackbar
     * appears instead of a crash.
     */
    private void openContact() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@publisher.example", null));
            startActivity(Intent.createChooser(sendIntent, "Send email..."));
        } catch (Exception e) {
            Log.e(TAG, "openContact: ", e);
            customSnackBar.show("Problem while trying to contact", Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * The retriever listens for one matching SMS for a limited time; if it fails to start, the
     * failure is only logged, the receiver is never registered, and the OTP request still goes
     * ahead.
     */
    private void requestReadSms() {
        SmsRetrieverClient client = SmsRetriever.getClient(this /* context */);

        Task<Void> task = client.startSmsRetriever();

        task.addOnSuccessListener((OnSuccessListener<Void>) aVoid -> {
            registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        });

        task.addOnFailureListener(e -> {
            Log.e(TAG, e.getMessage());
        });
    }

    private void requestUserDetails() {
        WSRequestManager requestManager = new WSRequestManager();
        requestManager.fetchUserDetails(new WSResultListener() {
            @Override
            public void onWSResultFailed(String message, int statusCode) {

                // On failure the loader is hidden and an error is shown, but loginProgress is not
                // notified.
                loginLoader.smoothToHide();
                customSnackBar.showError(statusCode);
            }

            @Override
            public void onWSResultSuccess(JSONObject data, int statusCode) {
                // getString throws for a missing name, mobile or id; the catch below then skips
                // the remaining fields, but the navigation that follows still runs.
                if (data.length() > 0) {
                    try {
                        WonderPublishApplication.getInstance().getDataManager().setUserNameValue(data.getString("name"));
                        WonderPublishApplication.getInstance().getDataManager().setUserMobile(data.getString("mobile"));
                        WonderPublishApplication.getInstance().getDataManager().setUserEmail(data.optString("email"));
                        WonderPublishApplication.getInstance().getDataManager().setUserId(data.getString("id"));

                        // store the optional profile fields when present
                        if (data.has("state") && data.getString("state") != null &&
                                !data.getString("state").equalsIgnoreCase("null")) {
                            WonderPublishApplication.getInstance().getDataManager().setUserState(data.optString("state"));
                        }
                        if (data.has("district") && data.getString("district") != null &&
                                !data.getString("district").equalsIgnoreCase("null")) {
                            WonderPublishApplication.getInstance().getDataManager().setUserDistrict(data.optString("district"));
                        }
                        if (data.has("who") && data.getString("who") != null &&
                                !data.getString("who").equalsIgnoreCase("null")) {
                            WonderPublishApplication.getInstance().getDataManager().setUserDesignation(data.optString("who"));
                        }
                        if (data.has("pincode") && data.getString("pincode") != null &&
                                !data.getString("pincode").equalsIgnoreCase("null")) {
                            WonderPublishApplication.getInstance().getDataManager().setUserPincode(data.optString("pincode"));
                        }
                        if (data.has("country") && data.getString("country") != null &&
                                !data.getString("country").equalsIgnoreCase("null")) {
                            WonderPublishApplication.getInstance().getDataManager().setUserCountry(data.optString("country"));
                        }
                        if (data.has("schoolOrCollege") && data.getString("schoolOrCollege") != null &&
                                !data.getString("schoolOrCollege").equalsIgnoreCase("null")) {
                            WonderPublishApplication.getInstance().getDataManager().setUserSchool(data.optString("schoolOrCollege"));
                        }

                        // For example, id 42 and profilePic "a.jpg" give baseUrl +
                        // "funlearn/showProfileImage?id=42&fileName=a.jpg&type=user&imgType=passport".
                        String imageURL = ApiConfig.baseUrl +
                                "funlearn/showProfileImage?id=" +
                                data.getString("id") + "&fileName=" +
                                data.getString("profilePic") + "&type=user&imgType=passport";

                        WonderPublishApplication.getInstance().getDataManager().setUserImage(imageURL);

                        // The migration flag is set only when this activity was opened with the
                        // "newLoginFlow" extra.
                        if (getIntent().getBooleanExtra("newLoginFlow", false)) {
                            WonderPublishApplication.getInstance().getDataManager().setUserMigration(true);
                        }



                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                //check for first time launch - e.g. first time installation of the app
                PrefManager prefManager = new PrefManager(AuthenticationActivity.this);
                // Routing order: first launch goes to the welcome screen with the deep-link
                // extras, then a deep link goes to splash, and anything else goes to the landing
                // screen.
                if (prefManager.isFirstTimeLaunch()) {
                    Intent i = new Intent(AuthenticationActivity.this, NewWelcomeActivity.class);
                    i.putExtra("deepLink", isFromDeepLink);
                    i.putExtra("deepLinkUri", deepLinkString);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();

                } else if (isFromDeepLink) {
                    advanceToSplashScreen();
                } else {
                    advanceToMainActivity();
                }
                // Reached even when the response was empty, right after navigation has started.
                loginProgress.success();

            }
        });
    }

    @Override
    public void setLoginProgressCallback(ProgressListener loginProgress) {
        this.loginProgress = loginProgress;
    }

    @Override
    public void showSessionExceedDialog(String url) {
        // No dialog is built for a finishing or destroyed activity, since showing one then would
        // fail on the window token.
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AuthenticationActivity.this);
            builder.setTitle(R.string.login_limit_title);
            // url must not be null. A real value gets login_limit_desc, while "", "null" or "0"
            // (case-insensitive for "null") gets login_limit_web_desc.
            if (!url.isEmpty() &&
                    !url.equalsIgnoreCase("null") && !url.equalsIgnoreCase("0")) {
                builder.setMessage(R.string.login_limit_desc);
            } else {
                builder.setMessage(R.string.login_limit_web_desc);
            }
            // Null listeners here, with the buttons fetched only after show(), because AlertDialog
            // creates its buttons during show; each click handler then dismisses the dialog
            // itself.
            builder.setPositiveButton("CONTACT US", null);
            builder.setNegativeButton("CANCEL", null);

            final AlertDialog dialog = builder.create();
            dialog.show();
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> {
                openContact();
                dialog.dismiss();
            });
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(v -> dialog.dismiss());
        }
    }

    @Override
    public void signUpCompleted(String userId, String password) {
        // A finished sign-up logs in straight away with the new credentials.
        this.userId = userId;
        this.userPass = password;
        startLogin();
    }

    @Override
    public void startForgotPassFragment(String emailId) {
        // The forgot-password fragment is pushed onto the back stack, so the OTP and back logic
        // can pop it.
        ForgotPassFragment forgotPassFragment = ForgotPassFragment.newInstance(emailId);
        loadFragment(forgotPassFragment);
    }

    @Override
    public void startLoginProcess(String userId, String userPass) {
        this.userId = userId;
        this.userPass = userPass;
        startLogin();
    }

    @Override
    public void startSignUpProcess(String localValue) {
        // The phone or email already entered is passed on; the title changes to "Sign up" with no
        // up arrow.
        SignUpFragment signUpFragment = SignUpFragment.newInstance(localValue);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Sign up");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        loadFragment(signUpFragment);
    }

    @Override
    public void startSignUpScreen() {
        // Opens sign-up with nothing prefilled and leaves the action bar unchanged.
        SignUpFragment signUpFragment = SignUpFragment.newInstance("");
        loadFragment(signUpFragment);
    }

    private void startLogin() {

        // started() is called before the request is built, so the UI shows progress even if
        // building the parameters fails.
        loginProgress.started();
        JSONObject params = new JSONObject();
        try {
            params.put("username", userId);
            params.put("password", userPass);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        LoginRequest.login(params, new WSResultListener() {
            @Override
            public void onWSResultFailed(String message, int statusCode) {
                // Worked example: userId "9876543210" with status 401 gives "Wrong Mobile or
                // Password"; any status other than 401 or 500 keeps this generic text.
                String errorMessage = "Something went wrong\nPlease try again later";
                if (statusCode == 401) {
                    // On 401 the wording depends on StringUtils.isNumeric(userId), which chooses between "Mobile"
                    // and "Email".
                    errorMessage = "Wrong " + (org.apache.commons.lang3.StringUtils.isNumeric(userId) ? "Mobile" : "Email") +
                            " or Password";
                } else if (statusCode == 500) {
                    errorMessage = "Server Error\nPlease Try Again Later";
                }
                loginProgress.failed(errorMessage);
                Log.e(TAG, message);
            }

            @Override
            public void onWSResultSuccess(JSONObject data, int statusCode) {
                // An empty response counts as a failure, even though the call itself succeeded.
                if (data.length() > 0) {
                    // The password is stored through saveHshd together with the salt resource,
                    // before the token is saved.
                    WonderPublishApplication.getInstance().getDataManager().saveHshd(userPass, getString(R.string.salt));
                    WonderPublishApplication.getInstance().getDataManager().updateAccessToken(data.optString("access_token"));
                    // The login type is stored as the text "true" or "false" from StringUtils.isNumeric(userId).
                    WonderPublishApplication.getInstance().getDataManager().setLoginType(org.apache.commons.lang3.StringUtils.isNumeric(userId) + "");
                    WonderPublishApplication.getInstance().getDataManager().setLoginWith(userId);
                    // subscribe to the notification topic if not subscribed yet
                    if (!WonderPrefs.getInstance(AuthenticationActivity.this).isTopicSubscribed()) {
                        WSFirebaseMessagingService wsFirebaseMessagingService = new WSFirebaseMessagingService(AuthenticationActivity.this);
                        wsFirebaseMessagingService.subscribeCurrentUser();
                    }
                    // register for current device id
                    WSFirebaseMessagingService wsFirebaseMessagingService = new WSFirebaseMessagingService(AuthenticationActivity.this);
                    wsFirebaseMessagingService.registerDevice();
                    // The user-details request continues the flow, and loginProgress.success is
                    // reported from its callback.
                    requestUserDetails();
                } else {
                    loginProgress.failed("Something went wrong\nPlease try again later");

                }
                // the response holds the access token, so it is not logged
                Log.d(TAG, "Login response received");
            }
        });

    }
}
