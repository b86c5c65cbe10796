/*
 * Runs sign-up in three steps: it collects a name, a phone number or email, and a password,
 * validates them, sends an OTP through the host activity and then registers the account once the
 * OTP checks out. The register button has two modes: while the OTP frame is hidden it validates
 * the form and sends the OTP, and once the frame is shown it verifies the typed OTP. The host must
 * implement OnFragmentInteractionListener; it sends the OTP and reports progress back through a
 * RequestStatusListener, and an OTP it detects automatically is verified at once. nameTxt,
 * contactTxt, passTxt and contactTypeIsPhone are set by validation and read by every later step. A
 * 60-second countdown keeps the resend button disabled between sends.
 */
package com.android.whitelabels.Views.Fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.whitelabels.Utils.CustomViews.ErrorMessage;
import com.android.whitelabels.Utils.CustomViews.WSButton;
import com.android.whitelabels.Utils.CustomViews.WSEditText;
import com.android.whitelabels.Utils.CustomViews.ButtonLoader;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.InputValidator;
import com.android.whitelabels.Views.Activity.AuthenticationActivity;
import com.android.whitelabels.Views.Activity.WSWebViewActivity;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.Views.WonderComponentMessagingInterface;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.listeners.RequestStatusListener;
import com.android.wslibrary.library.GoogleLoginCheck;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SignUpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SignUpFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "SignUpFragment";
    private static final String ARG_PARAM1 = "param1";
    private View view;
    private OnFragmentInteractionListener mListener;
    /**
     * Holds this fragment from onCreateView until onDetach; the timer's onFinish checks it for
     * null so it never updates views after detach.
     */
    private Fragment fragment;
    private Context mContext;
    private List<String> stateList;
    private WSButton btnRegister, btnResendOtp;
    private ErrorMessage errMsg;
    private WSEditText etName, etContact, etPass, etOtp;
    /**
     * Set only as validateFields accepts each field; sendOTP, authenticateOtp, registerUser and
     * resend all reuse these values.
     */
    private String nameTxt, contactTxt, passTxt;
    /**
     * True when the contact is all digits; it decides whether the contact goes into the mobile or
     * the email field and which wording the messages use.
     */
    private boolean contactTypeIsPhone = false;

    private FrameLayout flOtp;
    private WSTextView pageTitle;
    private WSTextView pageDesc;
    private WSTextView tvConfirming;
    private WSTextView tvTermsConditions;
    private ButtonLoader loaderButton;
    private CountDownTimer otpTimer;
    /**
     * Keeps the typed OTP while the field is blanked to show the confirming label, so that it can
     * be restored afterwards.
     */
    private String enteredOtp = "";
    private Activity activity;
    /**
     * Bound by ButterKnife in onCreateView. The selected state means the password is masked.
     */
    @BindView(R.id.ivShowPass)
    ImageView ivShowPass;

    public SignUpFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment SignUpFragment.
     */
    public static SignUpFragment newInstance(String param1) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Verifies the OTP against contactTxt. An empty OTP is rejected before any request is made,
     * and input and resend are locked while the request runs.
     */
    private void authenticateOtp(String otpStr) {
        if (otpStr.isEmpty()) {
            errMsg.show("OTP can't be empty.");
            return;
        }
        etOtp.setEnabled(false);
        btnResendOtp.setVisibility(View.GONE);
        toggleConfirmingVisibility(true);
        RequestQueue queue = new RequestQueue();
        queue.verifyOtp("", contactTxt, otpStr, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject response, int httpResultCode) {
                toggleConfirmingVisibility(false);
                // A status containing "Fail" means a wrong OTP: the field is unlocked with the
                // cursor at its end so the user can retype, and resend is offered again.
                if (response.optString("status").contains("Fail") || response.optString("status").equalsIgnoreCase("MFailE")) {
                    if (mContext != null) {
                        errMsg.show(mContext.getResources().getString(R.string.otp_error_msg));
                    }
                    btnResendOtp.setVisibility(View.VISIBLE);
                    etOtp.setEnabled(true);
                    etOtp.requestFocus();
                    if(etOtp.getText() != null) {
                        etOtp.setSelection(etOtp.getText().length());
                    }
                    return;
                }
                // Only a contact with no existing account and with login allowed goes on to
                // registration, which shows the loader again after the confirming state has hidden
                // it.
                if (!response.optBoolean("userExists") && response.optBoolean("allowLogin")) {
                    registerUser();
                } else {
                    btnResendOtp.setVisibility(View.VISIBLE);
                    etOtp.setEnabled(true);
                    // The existing-account check runs first, so an existing user whose login is
                    // also blocked sees only the account-exists message.
                    if (response.optBoolean("userExists")) {
                        errMsg.show("An account exists with given " + (contactTypeIsPhone ? "phone number" : "email address"));
                        return;
                    }

                    // When login is not allowed, the host is asked to show its session-limit
                    // dialog and the limit text is shown here as well.
                    if (!response.optBoolean("allowLogin")) {
                        if (mListener != null) {
                            mListener.showSessionExceedDialog("1");
                        }
                        errMsg.show(getString(R.string.login_limit_desc));
                        return;
                    }

                    btnResendOtp.setVisibility(View.VISIBLE);
                    etOtp.setEnabled(true);
                    if (mContext != null) {
                        errMsg.show(mContext.getResources().getString(R.string.something_wrong_text));
                    }
                }
            }

            @Override
            public void onWSResultFailed(String error, int status) {
                // A transport failure unlocks the input and turns the status code into a message
                // through Utils.getErrorMessage.
                etOtp.setEnabled(true);
                btnResendOtp.setVisibility(View.VISIBLE);
                toggleConfirmingVisibility(false);
                errMsg.show(Utils.getErrorMessage(status));

            }
        });
    }

    /**
     * Returns 0 for a null view; otherwise it returns the text length, which is used to put the
     * cursor at the end.
     */
    private int findStringLength(EditText editText) {
        return (editText == null || editText.getText().length() <= 0) ? 0 : editText.getText().length();
    }

    /**
     * Cancels the timer and then calls onFinish directly, so the resend label and its enabled
     * state come back at once rather than after 60 seconds. The field is then nulled so the next
     * start creates a fresh timer.
     */
    private void finishCountDownTimer() {
        if(otpTimer != null){
            otpTimer.cancel();
            otpTimer.onFinish();
            otpTimer = null;
        }
    }

    /**
     * Needs mListener from onAttach and ivShowPass from ButterKnife.bind, which is why
     * onCreateView binds first and calls this afterwards.
     */
    private void init() {
        mListener.setCurrentScreen(4);
        initHeader(view);
        btnRegister = view.findViewById(R.id.btnRegister);
        etContact = view.findViewById(R.id.etContact);
        etPass = view.findViewById(R.id.etPass);
        etName = view.findViewById(R.id.etName);
        flOtp = view.findViewById(R.id.flOtp);
        etOtp = view.findViewById(R.id.etOtp);

        btnResendOtp = view.findViewById(R.id.btnResendOtp);
        tvConfirming = view.findViewById(R.id.tvConfirming);
        tvTermsConditions = view.findViewById(R.id.tvTermsConditions);
        errMsg = view.findViewById(R.id.errMsg);
        // Pairs the register button with the pbContent progress bar; every showLoading and
        // hideLoading in this fragment goes through it.
        loaderButton = new ButtonLoader(btnRegister, view.findViewById(R.id.pbContent));

        // Starts in the selected (masked) state, matching the password field's default masking, so
        // the first tap reveals the text.
        ivShowPass.setSelected(true);

        // The eye icon is shown only while the password field has focus.
        etPass.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                ivShowPass.setVisibility(View.VISIBLE);
            } else {
                ivShowPass.setVisibility(View.GONE);
            }
        });
        setupCLicks();
    }

    private void initHeader(View view) {
        pageTitle = view.findViewById(R.id.pageTitle);
        pageDesc = view.findViewById(R.id.pageDesc);

        pageTitle.setText(R.string.sign_up);
        pageDesc.setText(R.string.login_desc);
    }

    /**
     * Sends the contact as the username and as either the mobile or the email field, leaving the
     * other one blank. A JSONException is only logged, and the request still goes out with the
     * fields already added.
     */
    private void registerUser() {
        JSONObject params = new JSONObject();
        try {
            params.put("name", nameTxt);
            params.put("username", contactTxt);
            params.put("password", passTxt);
            if (contactTypeIsPhone) {
                params.put("mobile", contactTxt);
                params.put("email", "");
            } else {
                params.put("email", contactTxt);
                params.put("mobile", "");
            }

            params.put("otp_finished", true);
        } catch (JSONException exc) {
            Log.e(TAG, exc.getMessage());
        }
        loaderButton.showLoading();
        GoogleLoginCheck.register(params, new WSResultListener() {

            @Override
            public void onWSResultFailed(String error, int status) {

                loaderButton.hideLoading();
                errMsg.show("Registration failed \n Please try after sometime.");

            }

            @Override
            public void onWSResultSuccess(JSONObject response, int status) {
                // A success callback can still carry RESULT_STATUS_FAILED, and that is handled the
                // same way as a failure.
                if (status == WonderComponentMessagingInterface.RESULT_STATUS_FAILED) {
                    loaderButton.hideLoading();
                    errMsg.show("Registration failed \n Please try after sometime.");
                } else {
                    if (activity != null) {
                        // Connectivity is checked again before the contact and password go to the
                        // host's signUpCompleted. The loader is left showing while the host takes
                        // over.
                        if (new InternetConnectionChecker().isNetworkConnected(activity)) {
                            Toast.makeText(activity, "Please Wait...", Toast.LENGTH_SHORT).show();
                            if (mListener != null) {
                                mListener.signUpCompleted(contactTxt, passTxt);
                            }

                        } else {
                            loaderButton.hideLoading();
                            errMsg.show("Please connect to internet");
                        }
                    }
                }


            }
        });
    }

    /**
     * Needs a network connection. It hides the keyboard, stores the name and contact in the data
     * manager (clearing whichever contact type is unused), and registers the listener before
     * asking the host to send, so no callback is missed.
     */
    private void sendOTP() {
        if (new InternetConnectionChecker().isNetworkConnected(activity)) {
            try {
                // Any exception from hiding the keyboard is swallowed so that it cannot stop the
                // OTP from being sent.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btnRegister.getWindowToken(), 0);
            } catch (Exception e) {
            }

            Toast.makeText(activity, "Please Wait...", Toast.LENGTH_SHORT).show();
            WonderPublishApplication.getInstance().getDataManager().setUserNameValue(nameTxt);

            if (contactTypeIsPhone) {
                WonderPublishApplication.getInstance().getDataManager().setUserMobile(contactTxt);
                WonderPublishApplication.getInstance().getDataManager().setUserEmail("");
            } else {
                WonderPublishApplication.getInstance().getDataManager().setUserEmail(contactTxt);
                WonderPublishApplication.getInstance().getDataManager().setUserMobile("");
            }

            if (mListener != null) {
                // Showing this frame switches the register button's handler in setupCLicks to OTP
                // verification.
                flOtp.setVisibility(View.VISIBLE);
                mListener.addOTPListener(new RequestStatusListener() {
                    @Override
                    public void sent(JSONObject otp) {
                        loaderButton.hideLoading();
                        btnResendOtp.setVisibility(View.VISIBLE);
                        String message;
                        // Uses the same all-digits test as validateFields to choose between the
                        // mobile and email wording.
                        if (org.apache.commons.lang3.StringUtils.isNumeric(contactTxt)) {
                            message = "The OTP has been sent to given mobile number.";
                        } else {
                            message = "The OTP has been sent to given email.";
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void detected(String otp) {
                        // An OTP detected by the host is filled in and verified straight away,
                        // without a button press.
                        etOtp.setText(otp);
                        authenticateOtp(otp);
                    }

                    @Override
                    public void started() {
                        // When sending starts, the form is locked, the spinner is shown, resend is
                        // hidden and the 60-second countdown begins.
                        toggleEnabled(false, etName, etContact, etPass);
                        loaderButton.showLoading();
                        btnResendOtp.setVisibility(View.GONE);
                        startOTPTimer();
                    }

                    @Override
                    public void failed(String failedMessage) {
                        // On failure the form is unlocked and the timer is finished early, so
                        // resend is enabled at once.
                        toggleEnabled(true, etName, etContact, etPass);
                        loaderButton.hideLoading();
                        btnResendOtp.setVisibility(View.VISIBLE);
                        errMsg.show(failedMessage);
                        finishCountDownTimer();
                    }
                });
                mListener.sendOTP(contactTxt);
            } else {
                errMsg.show("Please connect to internet");
                loaderButton.hideLoading();
            }
        } else {
            errMsg.show("Please connect to internet");
            loaderButton.hideLoading();
        }
    }

    private void setupCLicks() {
        btnRegister.setOnClickListener(v -> {
            // GONE means the OTP step has not begun. Otherwise the trimmed OTP is verified, with
            // null text treated as empty, which authenticateOtp rejects.
            if(flOtp.getVisibility() == View.GONE){
                validateFields();
            } else {
                authenticateOtp(etOtp.getText() == null ? "" : etOtp.getText().toString().trim());
            }
        });
        // The remaining clicks go through onClick, which picks the action from the view id.
        btnResendOtp.setOnClickListener(this);
        tvTermsConditions.setOnClickListener(this);
        ivShowPass.setOnClickListener(this);
    }

    /**
     * Disables resend and counts down from 60 s in 1 s ticks, writing mm:ss on the resend button.
     * For example, 59999 ms left gives 59 s and the label 00:59.
     */
    private void startOTPTimer(){
        btnResendOtp.setEnabled(false);
        etOtp.requestFocus();
        otpTimer = new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                long totalSeconds = millisUntilFinished / 1000;
                String seconds = String.format(Locale.getDefault(), "%02d:%02d",
                        (totalSeconds / 60) % 60,
                        totalSeconds % 60);
                btnResendOtp.setText(seconds);
            }

            public void onFinish() {
                // onFinish is also called directly by finishCountDownTimer, so this guard stops a
                // detached fragment from reading resources or touching views.
                if(fragment == null || fragment.isDetached() || mContext == null){
                    return;
                }
                SpannableString resendOtpText = new SpannableString(mContext.getResources().getString(R.string.resend));
                resendOtpText.setSpan(new UnderlineSpan(), 0, resendOtpText.length(), 0);
                btnResendOtp.setText(resendOtpText);
                btnResendOtp.setEnabled(true);
            }

        }.start();
    }

    /**
     * Calls must come in pairs: true saves the OTP and blanks the field and hint to show the
     * confirming label, and false restores both and hides the loader. An unpaired true would leave
     * the field blank.
     */
    private void toggleConfirmingVisibility(boolean enabled){
        if(enabled){
            if(etOtp.getText() != null) {
                enteredOtp = etOtp.getText().toString();
            }
            etOtp.setText("");
            etOtp.setHint("");
            loaderButton.showLoading();
            tvConfirming.setVisibility(View.VISIBLE);
        } else {
            tvConfirming.setVisibility(View.GONE);
            etOtp.setHint(R.string.otp);
            etOtp.setText(enteredOtp);
            loaderButton.hideLoading();
        }
    }

    /**
     * Null views are skipped, so partly initialised fields do not throw.
     */
    private void toggleEnabled(boolean enabled, View...views){
        for (View view : views) {
            if(view != null)
                view.setEnabled(enabled);
        }
    }

    /**
     * Checks the name, then the contact, then the password length, then spaces. The first failure
     * shows its message and stops, and only a full pass calls sendOTP. Values that pass are stored
     * even when a later check fails.
     */
    private void validateFields() {
        errMsg.clear();
        // A name of only whitespace is rejected, but an accepted name is stored untrimmed.
        if (etName.getText() == null || etName.getText().toString().trim().equalsIgnoreCase("")) {
            errMsg.show("Please enter name");
            etName.requestFocus();
            return;
        } else {
            nameTxt = etName.getText().toString();
        }

        String contact;
        if (etContact.getText() != null && !etContact.getText().toString().trim().equalsIgnoreCase("")) {
            contact = etContact.getText().toString();
            // All digits means a phone number. Anything else, including a number with a leading +
            // or spaces, is checked as an email.
            boolean isMobile = org.apache.commons.lang3.StringUtils.isNumeric(contact);
            if (isMobile) {
                contactTypeIsPhone = true;
                if (!InputValidator.isValidMobile(contact)) {
                    errMsg.show("Please Enter valid mobile number");
                    return;
                }
            } else {
                contactTypeIsPhone = false;
                if (!InputValidator.isValidEmail(contact)) {
                    errMsg.show("Please Enter valid email id");
                    return;
                }
            }
                // Lowercasing changes only email addresses, since a phone contact is all digits.
                contactTxt = contact.toLowerCase();
        } else {
            errMsg.show("Please enter Mobile No./Email");
            etContact.requestFocus();
            return;
        }

        // A password of only whitespace is rejected here, before the length check.
        if (etPass.getText() == null || etPass.getText().toString().trim().equalsIgnoreCase("")) {
            errMsg.show("Please enter a password");
            return;
        }

        String pass = etPass.getText().toString();
        boolean isPasswordLen = InputValidator.isValidPasswordLength(pass);
        if (!isPasswordLen) {
            errMsg.show("Password should be minimum 6 to max 20 characters");
            return;
        }

        boolean isContainsSpace = InputValidator.containsSpace(pass);
        if (isContainsSpace) {
            errMsg.show("Password should not contain space");
            return;
        }
        passTxt = pass;

        sendOTP();


    }


    /**
     * The host must implement OnFragmentInteractionListener, or a RuntimeException is thrown. It
     * is also cast to AuthenticationActivity, so any other host type fails the cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mContext = getContext();
            mListener = (OnFragmentInteractionListener) context;
            activity = (AuthenticationActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Any earlier error message is cleared on every routed click.
        errMsg.clear();
        switch (v.getId()) {
            case R.id.signupbtn:
                sendOTP();
                return;
            case R.id.tvTermsConditions:
                // Tries an external viewer first; if no app can handle ACTION_VIEW, the same page
                // opens in the in-app WSWebViewActivity.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.bookstore.example/Home/TermAndCondition"));

                    activity.startActivity(i);
                    return;
                } catch (ActivityNotFoundException exc){
                    Intent intent = new Intent(getContext(), WSWebViewActivity.class);
                    intent.putExtra("WEB_VIEW_URL", "https://www.bookstore.example/Home/TermAndCondition");
                    intent.putExtra("WEB_VIEW_SCREEN", "Terms&cConditions");
                    startActivity(intent);
                }
                return;
            case R.id.btnResendOtp:
                // Resend reuses contactTxt from the last validation and the listener registered in
                // sendOTP.
                if (mListener != null) {
                    mListener.sendOTP(contactTxt);
                } else {
                    Toast.makeText(activity, getString(R.string.something_wrong_text), Toast.LENGTH_SHORT).show();
                }
                return;
            // Only the eye icon falls through to the toggle below; every other case returns.
            case R.id.ivShowPass:
                break;
            default:
                return;
        }
        // Selected means masked: the click flips the icon and the transformation, then puts the
        // cursor back at the end of the password.
        if (ivShowPass.isSelected()) {
            ivShowPass.setSelected(false);
            ivShowPass.setImageResource(R.drawable.ic_visibility);
            etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ivShowPass.setSelected(true);
            ivShowPass.setImageResource(R.drawable.ic_visibility_off);
            etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        etPass.setSelection(findStringLength(etPass));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before init because init uses ivShowPass.
        view = inflater.inflate(com.arihant.publication.R.layout.hr_fragment_sign_up, container, false);
        ButterKnife.bind(this, view);
        fragment = this;
        init();
        return view;
    }

    /**
     * Removes the OTP listener from the host so its callbacks no longer reach this fragment,
     * clears fragment so the timer's onFinish returns early, and stops the timer.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mListener != null) {
            mListener.clearOTPListener();
            mListener = null;
        }
        fragment = null;
        finishCountDownTimer();
    }


    /**
     * Contract the host activity fulfils. sendOTP, addOTPListener and clearOTPListener form the
     * OTP channel, and signUpCompleted receives the credentials after registration.
     */
    public interface OnFragmentInteractionListener {
        void sendOTP(String contact);

        void addOTPListener(RequestStatusListener listener);

        void clearOTPListener();

        void onFragmentInteraction(Uri uri);

        void showSessionExceedDialog(String deviceId);

        void signUpCompleted(String contactTxt, String passTxt);

        void setCurrentScreen(int screen);

        void displayTopSnackBar(String message);

    }
}
