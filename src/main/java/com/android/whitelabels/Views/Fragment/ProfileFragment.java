/*
 * Shows a profile screen that holds either a login form or the signed-in user's details. The
 * choice depends on whether the stored access token equals the sentinel "nil". A login tap checks
 * the fields in onClick, then startLogin sends the credentials and saves the token.
 * requestUserDetails then fetches the user record into the data manager, and setupProfileFields
 * swaps the visible layout. A 401 reply goes to checkGoogleLoginAvailable instead. The host
 * activity must implement OnFragmentInteractionListener; onAttach captures it and it drives a
 * loading indicator around every network step. The login flag is static, so every instance of this
 * fragment shares it.
 */
package com.android.whitelabels.Views.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.whitelabels.Utils.InputValidator;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Views.Activity.EditUserProfileActivity;
import com.android.whitelabels.Views.Activity.ForgotPasswordActivity;
import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Activity.ManageLanguageActivity;
import com.android.whitelabels.Views.Activity.ManageStorageActivity;
import com.android.whitelabels.Views.Activity.PurchaseHistoryActivity;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.library.GoogleLoginCheck;
import com.android.wslibrary.library.LoginRequest;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.net.ApiConfig;
import com.arihant.publication.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.razorpay.Checkout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    public static final String FB_LOGIN = "facebookLogin";
    public static final String GOOGLE_LOGIN = "googleLogin";
    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "ProfileFrag";
    /**
     * Request code handled in onActivityResult, where a cancelled result only hides the loader.
     */
    public static final int MOBILE_CONFIRMATION_REQUEST = 22;
    private RelativeLayout mProfileLoginLayout;
    private NestedScrollView mProfileDataLayout;
    /**
     * Static, so it is shared across fragment instances; onCreateView and setupProfileFields
     * recompute it from the access token, and init reads it to pick a layout.
     */
    private static boolean mUserLoggedIn;
    /**
     * Set to true when the edit-profile row opens EditUserProfileActivity; this class never sets
     * it back to false.
     */
    public static  boolean isProfileClicked;

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private View mRootView;
    /**
     * Holds the host activity, assigned in init; toasts, the keyboard service and most
     * startActivity calls in this class go through it.
     */
    private Context sContext;
    private TextView mProfileLoginTextView;
    private TextView mProfileSignUpTextView;
    private CardView googleCardView;
    private TextView mFbLogin;
    private TextView mGLogin;
    private TextView mProfileUserNameText;
    private TextView mProfileUserEmailText;
    private TextView mProfileUserMobileText;
    private ImageView mProfileBottomImage;
    private FrameLayout infoTxtLayout;
    private FrameLayout manageStorageLayout;
    private FrameLayout contactUsLayout;
    private FrameLayout historyTxtLayout;
    private FrameLayout blogTxtLayout;
    private FrameLayout inviteTxtLayout;
    private TextInputEditText mLoginEmailEditText;
    private TextInputEditText mLoginPasswordEditText;
    private TextInputLayout mLoginEmailLayout;
    private TextInputLayout mLoginPasswordLayout;
    private TextView mProfileInviteFriends;
    private RelativeLayout inviteFriendsLayout;
    private Button mLoginButton;
    private TextView mForgotPasswordText,loginContactUsTxt;
    /**
     * Captured from the edit texts when the login button is tapped; startLogin and its
     * asynchronous callbacks read these saved values, not the live fields.
     */
    private String mLoginEmailText, mLoginPassText;
    private WonderPrefs sharedPrefs;
    private ShopTabHelper flavorsSettingHelper;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String name, email, id;
    /**
     * Source of the name, email and phone shown by setUpProfileData, which fetches the instance
     * itself if this is still null.
     */
    private WonderPrefs wonderPubSharedPrefs;
    private FrameLayout mLanguageLayout;

    List<String> readPermissions = new ArrayList<>();

    private void checkGoogleLoginAvailable(final String email) {
        GoogleLoginCheck.checkUser("Google" + email, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject response, int requestCode) {
                // Both tests must pass: a status of "1" with a username lacking "Google", or any
                // other status, falls through to the wrong-credentials message.
                if ((response.optString("status").equalsIgnoreCase("1") && response.optString("username").contains("Google")) == true) {
                    Toast.makeText(sContext, "Please use Google login for this email Id", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(sContext, "Wrong User name or Password", Toast.LENGTH_LONG).show();
                }
                mListener.loaderControlProfile(false);
            }

            @Override
            public void onWSResultFailed(String errorMessage, int ErrorCode) {
                mListener.loaderControlProfile(false);
            }

        });

    }

    /**
     * Returns an empty string when the login value is acceptable, otherwise the message to show. A
     * value made only of digits counts as a mobile number; anything else is checked as an email.
     * For example, "9876543210" goes to the mobile check and "abc" gets the email message. A
     * leading "+" is not a digit for StringUtils.isNumeric, so "+9198..." is validated as an
     * email.
     */
    private String getErrorMessage(String loginValue) {
        String errorMessage = "";
        if (loginValue == null || loginValue.isEmpty()) {
            errorMessage = "This field cannot be empty.";
        } else {
            if (org.apache.commons.lang3.StringUtils.isNumeric(loginValue)) {
                if (!InputValidator.isValidMobile(loginValue)) {
                    errorMessage = "Please Enter valid mobile number";
                }
            } else {
                if (!InputValidator.isValidEmail(loginValue)) {
                    errorMessage = "Please Enter valid email id";
                }
            }
        }
        return errorMessage;
    }

    /**
     * Factory that stores both strings in the arguments bundle; the framework restores arguments
     * on recreation, so onCreate can read them back.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called once login has saved an access token. On a non-empty reply it copies the user fields
     * into the data manager and marks the session logged in. It registers the device for push
     * messages and tells the listener "profile". It then refreshes the layout, clears the login
     * fields and hides the keyboard. An empty reply object skips all of this, including hiding the
     * loader.
     */
    private void requestUserDetails() {
        new RequestQueue().getUserDetails(new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject response, int requestCode) {
                if (response.length() > 0) {
                    try {
                        WonderPublishApplication.getInstance().getDataManager().setUserNameValue(response.getString("name"));
                        WonderPublishApplication.getInstance().getDataManager().setUserMobile(response.getString("mobile"));
                        // optString turns a missing email into an empty string, while the
                        // getString calls around it throw JSONException when their key is absent.
                        WonderPublishApplication.getInstance().getDataManager().setUserEmail(response.optString("email"));
                        WonderPublishApplication.getInstance().getDataManager().setUserId(response.getString("id"));
                        // Example: id "42" and profilePic "p.jpg" give baseUrl +
                        // "funlearn/showProfileImage?id=42&fileName=p.jpg&type=user&imgType=passport".
                        String userProfilePic = ApiConfig.baseUrl + "funlearn/showProfileImage?id="+response.getString("id")+"&fileName="+response.getString("profilePic")+"&type=user&imgType=passport";
                        WonderPublishApplication.getInstance().getDataManager().setUserImage(userProfilePic);
                        WonderPublishApplication.getInstance().getDataManager().setLoggedInStatus(true);
                        new WSFirebaseMessagingService(getActivity()).registerDevice();
                        if (mListener != null) {
                            mListener.loaderControlProfile(false);
                            mListener.onFragmentInteraction("profile");
                        }
                        // The token saved in startLogin no longer equals "nil", so this switches
                        // to the profile layout and fills it from stored preferences.
                        setupProfileFields();
                        mLoginEmailEditText.setText("");
                        mLoginPasswordEditText.setText("");
                        ((InputMethodManager) sContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mRootView.getWindowToken(), 0);

                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                        // Fields set before the failing key stay stored; the layout is still
                        // refreshed from the already-saved token.
                        setupProfileFields();
                    }
                }
            }

            @Override
            public void onWSResultFailed(String errorMessage, int ErrorCode) {
                if (mListener != null) mListener.loaderControlProfile(false);
                Utils.showErrorToast(sContext, ErrorCode);
            }

        });
    }


    /**
     * Shows the profile panel and fills the three text views. A value that is null, empty or the
     * literal text "null" in any case is shown as blank. When the preferences reference is
     * missing, it fetches the instance and calls itself again. The recursion stops once
     * getInstance returns a non-null object.
     */
    private void setUpProfileData() {
        mProfileLoginLayout.setVisibility(View.GONE);
        mProfileBottomImage.setVisibility(View.GONE);
        mProfileDataLayout.setVisibility(View.VISIBLE);
        if (wonderPubSharedPrefs != null) {
            String name = wonderPubSharedPrefs.getUserName();
            String email = wonderPubSharedPrefs.getUserEmail();
            String phone = wonderPubSharedPrefs.getUserMobile();
            if (name != null && !name.isEmpty() && !name.equalsIgnoreCase("null")) {
                mProfileUserNameText.setText(name);
            } else {
                mProfileUserNameText.setText("");
            }
            if (phone != null && !phone.isEmpty() && !phone.equalsIgnoreCase("null")) {
                mProfileUserMobileText.setText(phone);
            } else {
                mProfileUserMobileText.setText("");
            }
            if (email != null && !email.isEmpty() && !email.equalsIgnoreCase("null")) {
                // Google accounts are stored with a "Google" prefix
                if (email.startsWith("Google")) {
                    email = email.substring(6);
                }
                mProfileUserEmailText.setText(email);
            } else {
                mProfileUserEmailText.setText("");
            }
        } else {
            wonderPubSharedPrefs = WonderPrefs.getInstance(getContext());
            setUpProfileData();
        }
    }

    /**
     * Builds a YES/NO confirmation dialog; one listener handles both buttons by switching on which
     * button was pressed.
     */
    private void showLogoutDialog() {
        DialogInterface.OnClickListener dialogClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                WonderPublishApplication.getInstance().updateSession(false, "nil");

                                if (mListener != null) {
                                    mListener.loaderControlProfile(false);
                                    mListener.onGoogleLogin(false);
                                }

                                mProfileLoginLayout.setVisibility(View.VISIBLE);
                                mProfileDataLayout.setVisibility(View.GONE);
                                // Clears user data that the Razorpay Checkout library keeps on the
                                // device, so the next user does not inherit it.
                                Checkout.clearUserData(getContext());
                                break;
                        }
                    }
                };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(sContext.getString(R.string.logout_msg));
        builder.setMessage("Are you sure you want to logout?").setPositiveButton("YES", dialogClickListener)
                .setNegativeButton("NO", dialogClickListener).show();
    }

    /**
     * Shows the loader and posts the captured username and password as JSON. A non-empty success
     * stores a salted password hash, the access token and whether the username was numeric, then
     * chains into requestUserDetails. A 401 hands off to the Google-account check, which hides the
     * loader itself. A 500 and every other failure each show their own toast, then hide the
     * loader.
     */
    private void startLogin() {
        mListener.loaderControlProfile(true);
        JSONObject localJsonObject = new JSONObject();
        try {
            localJsonObject.put("username", mLoginEmailText);
            localJsonObject.put("password", mLoginPassText);

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        LoginRequest.login(localJsonObject, new WSResultListener() {

            @Override
            public void onWSResultSuccess(JSONObject response, int requestCode) {
                if (response.length() > 0) {
                    WonderPublishApplication.getInstance().getDataManager().saveHshd(mLoginPassText, getString(R.string.salt));
                    WonderPublishApplication.getInstance().getDataManager().updateAccessToken(response.optString("access_token"));
                    WonderPublishApplication.getInstance().getDataManager().setIsPhoneNumber("" + org.apache.commons.lang3.StringUtils.isNumeric(mLoginEmailText));
                    requestUserDetails();
                }
                Log.d(TAG, "Login response received");
            }

            @Override
            public void onWSResultFailed(String errorMessage, int ErrorCode) {
                if (ErrorCode == 401) {
                    checkGoogleLoginAvailable(mLoginEmailText);
                    // Returns early because checkGoogleLoginAvailable shows its own message and
                    // hides the loader in both of its callbacks.
                    return;
                }
                if (ErrorCode == 500) {
                    Toast.makeText(
                            WonderPublishApplication.getInstance(),
                            "Server Error\nPlease Try Again Later", Toast.LENGTH_LONG)
                            .show();
                } else
                    Toast.makeText(
                            WonderPublishApplication.getInstance(),
                            "Something went wrong\nPlease try again later", Toast.LENGTH_LONG)
                            .show();
                mListener.loaderControlProfile(false);
                Log.e(TAG, errorMessage);
            }
        });
    }

    /**
     * Binds every view, registers this fragment as the click and focus listener, and picks the
     * login or profile layout from mUserLoggedIn. onCreateView sets that flag just before calling
     * this method, so the order of those two steps matters.
     */
    public void init(View rootView) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        sContext = getActivity();
        wonderPubSharedPrefs = WonderPrefs.getInstance(getContext());
        mFbLogin = (TextView) rootView.findViewById(R.id.fbsociallogin);
        mGLogin = (TextView) rootView.findViewById(R.id.gsociallogin);
        googleCardView = (CardView) rootView.findViewById(R.id.googleCardView);
        mProfileLoginTextView = (TextView) rootView.findViewById(R.id.profilelogin);
        mProfileSignUpTextView = (TextView) rootView.findViewById(R.id.profilesignup);
        mProfileLoginLayout = (RelativeLayout) rootView.findViewById(R.id.profile_login_layout);
        mProfileDataLayout = (NestedScrollView) rootView.findViewById(R.id.userdatalayoutscroll);
        mProfileBottomImage = (ImageView) rootView.findViewById(R.id.profilebottompic);
        mProfileUserNameText = (TextView) rootView.findViewById(R.id.usernametext);
        mProfileUserEmailText = (TextView) rootView.findViewById(R.id.useremailtext);
        mProfileUserMobileText = (TextView) rootView.findViewById(R.id.userphonetext);
        mProfileInviteFriends = (TextView) rootView.findViewById(R.id.invitefriendstext);
        infoTxtLayout = (FrameLayout) rootView.findViewById(R.id.infoTxtLayout);
        inviteFriendsLayout = (RelativeLayout) rootView.findViewById(R.id.invitefriendslayout);
        historyTxtLayout = (FrameLayout) rootView.findViewById(R.id.historyTxtLayout);
        inviteTxtLayout = (FrameLayout) rootView.findViewById(R.id.inviteTxtLayout);
        contactUsLayout = (FrameLayout) rootView.findViewById(R.id.contactUsLayout);
        blogTxtLayout = (FrameLayout) rootView.findViewById(R.id.blogLayout);
        // The blog and language rows are hidden here but still get click listeners below, so their
        // onClick cases only run if something makes them visible again.
        blogTxtLayout.setVisibility(View.GONE);
        manageStorageLayout = rootView.findViewById(R.id.manageStorageLayout);
        mLanguageLayout = (FrameLayout) rootView.findViewById(R.id.manageLanguageLayout);
        mLanguageLayout.setVisibility(View.GONE);
        mLoginEmailEditText = (TextInputEditText) rootView.findViewById(R.id.loginemailedittext);
        mLoginPasswordEditText = (TextInputEditText) rootView.findViewById(R.id.loginpassedittext);
        mLoginEmailLayout = (TextInputLayout) rootView.findViewById(R.id.loginemaillayout);
        mLoginPasswordLayout = (TextInputLayout) rootView.findViewById(R.id.loginpasslayout);
        mLoginButton = (Button) rootView.findViewById(R.id.loginbtn);
        loginContactUsTxt=(TextView)rootView.findViewById(R.id.loginContactUsTxt);
        mForgotPasswordText = (TextView) rootView.findViewById(R.id.forgotpasstextview);
        manageStorageLayout.setOnClickListener(this);
        mForgotPasswordText.setOnClickListener(this);
        infoTxtLayout.setOnClickListener(this);
        mProfileLoginTextView.setOnClickListener(this);
        mProfileSignUpTextView.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        loginContactUsTxt.setOnClickListener(this);

        historyTxtLayout.setOnClickListener(this);
        inviteTxtLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        blogTxtLayout.setOnClickListener(this);
        mLanguageLayout.setOnClickListener(this);
        googleCardView.setOnClickListener(this);
        mFbLogin.setOnClickListener(this);
        inviteFriendsLayout.setOnClickListener(this);
        mLoginEmailEditText.setOnFocusChangeListener(this);
        mLoginPasswordEditText.setOnFocusChangeListener(this);

        sharedPrefs = WonderPrefs.getInstance(getActivity());
        // The profile branch sets the same visibilities that setUpProfileData sets again right
        // after.
        if (mUserLoggedIn) {
            mProfileLoginLayout.setVisibility(View.GONE);
            mProfileBottomImage.setVisibility(View.GONE);
            mProfileDataLayout.setVisibility(View.VISIBLE);
            setUpProfileData();
        } else {
            mProfileLoginLayout.setVisibility(View.VISIBLE);
            mProfileDataLayout.setVisibility(View.GONE);
        }
        // Hides any loader left showing, for example after returning from a login flow.
        if (mListener != null)
            mListener.loaderControlProfile(false);
    }

    /**
     * Handles three request codes. For 101, RESULT_OK restarts the landing screen. For
     * MOBILE_CONFIRMATION_REQUEST, only a cancelled result hides the loader. For 777, any result
     * other than OK hides the loader. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(sContext, LandingActivity.class);
                // NEW_TASK with CLEAR_TASK wipes the existing back stack, so Back cannot return to
                // this login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("context", "library_login");
                startActivity(intent);
            }
        } else if (requestCode == MOBILE_CONFIRMATION_REQUEST) {
            if (resultCode == Activity.RESULT_CANCELED) {
                mListener.loaderControlProfile(false);
            }
        } else if (requestCode == 777) {
            if (resultCode != Activity.RESULT_OK)
                mListener.loaderControlProfile(false);
        }
    }

    /**
     * Fails fast with a RuntimeException when the host activity does not implement the listener;
     * later code calls mListener assuming it was set here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Dispatches every registered view by id. The login button runs validation; the social rows
     * log a Firebase LOGIN event and show the loader. The remaining rows open other screens, a
     * share chooser or the contact bottom sheet. Ids not listed fall to the empty default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginbtn:
                mLoginEmailText = mLoginEmailEditText.getText().toString().trim();
                mLoginPassText = mLoginPasswordEditText.getText().toString().trim();
                String loginError = getErrorMessage(mLoginEmailText);
                // Only the first failing field gets an error: an invalid username stops there, for
                // example "abc" shows the email message and the password is not checked.
                if (!loginError.isEmpty()) mLoginEmailLayout.setError(loginError);
                else if (mLoginPassText.isEmpty()) mLoginPasswordLayout.setError("Please enter valid password");
                else startLogin();
                break;
            case R.id.fbsociallogin:
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"Login_Screen");
                bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "FB");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                if (mListener != null)
                    mListener.loaderControlProfile(true);
              break;
            // Logs the event and then asks the host, through onGoogleLogin(true), to run the
            // Google sign-in; the loader stays on until the host or onActivityResult turns it off.
            case R.id.googleCardView:
                Bundle bundle2 = new Bundle();
                bundle2.putString(FirebaseAnalytics.Param.ITEM_NAME,"Login_Screen");
                bundle2.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "Google");
                bundle2.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle2);
                if (mListener != null) {
                    mListener.loaderControlProfile(true);
                    mListener.onGoogleLogin(true);
                }
                break;
            case R.id.blogLayout:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.example"));
                sContext.startActivity(browserIntent);
                break;
            case R.id.manageStorageLayout:
                Intent manageStorageintent = new Intent(sContext, ManageStorageActivity.class);
                sContext.startActivity(manageStorageintent);
                break;
            case R.id.manageLanguageLayout:
                Intent manageLangIntent = new Intent(sContext, ManageLanguageActivity.class);
                sContext.startActivity(manageLangIntent);
                break;
            // Logs a Firebase SHARE event before sharing; the inviteTxtLayout case below shares
            // the same text without logging.
            case R.id.invitefriendslayout:
                Bundle inviteBndle = new Bundle();
                inviteBndle.putString(FirebaseAnalytics.Param.ITEM_NAME,"Profile_Screen");
                inviteBndle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "SignUp");
                inviteBndle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, inviteBndle);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The share subject is the brand name from ShopTabHelper, created in onCreateView
                // before any click can arrive.
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, flavorsSettingHelper.getBrandName());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invitestring));
                sContext.startActivity(Intent.createChooser(sharingIntent, "Select"));
                break;
            case R.id.inviteTxtLayout:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, flavorsSettingHelper.getBrandName());
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invitestring));
                sContext.startActivity(Intent.createChooser(shareIntent, "Select"));
                break;
            case R.id.contactUsLayout:
                ContactBottomSheetFragment bottomSheetFragment = new ContactBottomSheetFragment();
                FragmentActivity fragmentActivity = getActivity();
                // getActivity() is null when the fragment is detached, so the sheet is shown only
                // while attached.
                if (fragmentActivity != null){
                    bottomSheetFragment.show(fragmentActivity.getSupportFragmentManager(),bottomSheetFragment.getTag());
                }
                break;
            case R.id.loginContactUsTxt:
                // From API 19 up it opens the chat conversation screen; older devices get an email
                // chooser instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    drift.com.drift.Drift.showConversationActivity(WonderPublishApplication.getInstance());
                } else {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                    sContext.startActivity(Intent.createChooser(intent, "Send email..."));
                }
                break;
            case R.id.infoTxtLayout:
                Intent profileIntent = new Intent(getActivity(), EditUserProfileActivity.class);
                sContext.startActivity(profileIntent);
               // Set after the activity is started.
               isProfileClicked = true;
               break;
            case R.id.historyTxtLayout:
                Intent historyIntent = new Intent(getActivity(), PurchaseHistoryActivity.class);
                sContext.startActivity(historyIntent);
                break;
            case R.id.forgotpasstextview:
                sContext.startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was made through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.user_profile_content_layout, container, false);
        // Any token other than "nil", compared without case, counts as logged in. This must run
        // before init, which reads the flag.
        mUserLoggedIn = !WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil");
        flavorsSettingHelper = new ShopTabHelper();
        init(mRootView);

        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later callbacks that check mListener for null skip it once the host is gone.
        mListener = null;
    }

    /**
     * Focus on the username field, gained or lost, clears its error. Leaving the password field
     * empty sets an error on the edit text itself, unlike onClick, which sets it on the layout.
     * Leaving it non-empty retints its background on API 21+ using SRC_ATOP.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.loginemailedittext:
                mLoginEmailEditText.setError(null);
                break;
            case R.id.loginpassedittext:
                if (!hasFocus) {
                    if (mLoginPasswordEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        mLoginPasswordEditText.setError("Please enter valid password");
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Log.e(TAG, "changing tint");
                            DrawableCompat.setTintMode(mLoginPasswordEditText.getBackground(), PorterDuff.Mode.SRC_ATOP);
                            DrawableCompat.setTint(mLoginPasswordEditText.getBackground(), getResources().getColor(R.color.edittextfocuschange));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Public refresh that recomputes the shared login flag from the token. When the view has not
     * been created, only the flag changes; otherwise it picks the layout the same way init does
     * and hides the loader.
     */
    public void setupProfileFields() {
        mUserLoggedIn = !WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil");

        if (mRootView != null) {
            if (mUserLoggedIn) {
                mProfileLoginLayout.setVisibility(View.GONE);
                mProfileBottomImage.setVisibility(View.GONE);
                mProfileDataLayout.setVisibility(View.VISIBLE);
                setUpProfileData();
            } else {
                mProfileLoginLayout.setVisibility(View.VISIBLE);
                mProfileDataLayout.setVisibility(View.GONE);
            }
            if (mListener != null)
                mListener.loaderControlProfile(false);
        }
    }

    /**
     * Contract the host activity must implement. loaderControlProfile shows or hides a loading
     * indicator; onGoogleLogin(true) starts Google sign-in and false accompanies logout.
     * onFragmentInteraction("profile") reports a completed login.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String key);

        void onFBLogin(String email, String firstName, String id);

        void loaderControlProfile(boolean enable);

        void onGoogleLogin(boolean enable);
    }

}
