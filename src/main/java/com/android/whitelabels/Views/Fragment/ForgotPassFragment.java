/*
 * Runs the forgot-password flow for one phone number or email. When the view is created it asks
 * the hosting activity to send an OTP and registers a status listener that drives the loader, the
 * resend countdown and the error line. It then verifies the typed or auto-detected OTP with the
 * server, and on success stores the returned access token and hands control back through
 * passwordChangeSuccess. A password panel with show/hide toggles and length, space and match
 * checks sends a password change when it is visible. onDetach unregisters the listener and stops
 * the countdown.
 */
package com.android.whitelabels.Views.Fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.whitelabels.Utils.CustomViews.ButtonLoader;
import com.android.whitelabels.Utils.CustomViews.ErrorMessage;
import com.android.whitelabels.Utils.CustomViews.WSButton;
import com.android.whitelabels.Utils.CustomViews.WSEditText;
import com.android.whitelabels.Utils.InputValidator;
import com.android.whitelabels.Views.Activity.AuthenticationActivity;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.listeners.RequestStatusListener;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.RequestQueue;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ws.core_ui.custom_views.WSTextView;

import java.util.Locale;

import org.json.JSONObject;

public class ForgotPassFragment extends Fragment {

    /**
     * ARG_PARAM1 carries the phone number or email and ARG_PARAM2 the sign-up flag; newInstance
     * writes both and onCreate reads them.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "ForgotPassFragment";

    /**
     * Its shown text also acts as state: the confirm click compares it with the unregistered-user
     * message to decide whether to go back.
     */
    private ErrorMessage errMsg;
    private String userId;
    private WSTextView pageTitle, pageDesc;
    private WSButton btnConfirm, btnResendOtp;
    private WSEditText etOtp, etNewPass, etCnfNewPass;
    private FrameLayout flOtp;
    private LinearLayout lnPassChange;
    private WSTextView tvConfirming;
    private ButtonLoader loaderButton;
    private InputMethodManager imm;
    private Boolean isForSignUp;
    private OnFragmentInteractionListener mListener;
    /**
     * Filled by ButterKnife in onCreateView, so it is null until bind runs; the selected state
     * means the password is masked.
     */
    @BindView(R.id.ivShowPass)
    ImageView ivShowPass;
    @BindView(R.id.ivShowCnfPass)
    ImageView ivShowCnfPass;

    private boolean isRegisteredReceiver;
    private boolean forcePasswordScreen = false;
    /**
     * Toast text shown once the OTP is sent; it stays empty until onCreate picks the mobile or
     * email wording.
     */
    private String finalOtpMessage;
    /**
     * Holds the typed OTP while the field is blanked during verification, so it can be put back if
     * verification fails.
     */
    private String enteredOtp = "";
    /**
     * The resend countdown, or null when none is running, which lets finishCountDownTimer run more
     * than once without effect.
     */
    private CountDownTimer otpTimer;

    private String newPass, confirmPass;
    private Activity activity;

    private Fragment fragment;
    private Context mContext;
    private View view;

    public ForgotPassFragment() {
        // Required empty public constructor
        finalOtpMessage = "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener and also be an
        // AuthenticationActivity, or attachment fails with the RuntimeException below or a
        // ClassCastException from the cast.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM1);
            finalOtpMessage = org.apache.commons.lang3.StringUtils.isNumeric(userId) ? "The OTP has been sent to given mobile number." : "The OTP has been sent to given email.";
            // The one-argument newInstance never sets this key, so the default false applies.
            isForSignUp = getArguments().getBoolean(ARG_PARAM2, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.ws_fragment_forgot_pass, container, false);
        // Binding has to run before init, which reads ivShowPass and ivShowCnfPass.
        ButterKnife.bind(this, view);
        // Kept so the timer's onFinish can tell whether the fragment is still attached; onDetach
        // clears it.
        fragment = this;
        init();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering the OTP listener keeps its callbacks from reaching this fragment's views
        // after detach.
        if (mListener != null) {
            mListener.clearOTPListener();
            mListener = null;
        }
        // Cleared before finishCountDownTimer, so the forced onFinish skips updating the resend
        // button.
        fragment = null;
        finishCountDownTimer();
    }

    private void init() {
        initHeader();
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnResendOtp = view.findViewById(R.id.btnResendOtp);
        etOtp = view.findViewById(R.id.etOtp);
        flOtp = view.findViewById(R.id.flOtp);
        lnPassChange = view.findViewById(R.id.lnPassChange);
        tvConfirming = view.findViewById(R.id.tvConfirming);
        errMsg = view.findViewById(R.id.errMsg);


        etNewPass = view.findViewById(R.id.etNewPass);
        etCnfNewPass = view.findViewById(R.id.etCnfNewPass);

        // Pairs the confirm button with the progress bar; the OTP listener, OTP verification and
        // password change all show and hide it.
        loaderButton = new ButtonLoader(btnConfirm, (ContentLoadingProgressBar) view.findViewById(R.id.pbContent));

        // Both eye icons start selected to match the masked password fields; the click handlers
        // treat selected as masked.
        ivShowPass.setSelected(true);
        ivShowCnfPass.setSelected(true);

        if (activity != null) {
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }


        // Opens the keyboard when the OTP field gains focus, which startOTPTimer triggers through
        // requestFocus.
        etOtp.setOnFocusChangeListener((view, hasFocus) -> {
            if (imm != null)
                if (hasFocus)
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        });


        // Each eye icon is shown only while its own field has focus.
        etNewPass.setOnFocusChangeListener((v, hasFocus) -> {
            ivShowPass.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        });
        etCnfNewPass.setOnFocusChangeListener((v, hasFocus) -> {
            ivShowCnfPass.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

        });

        if (activity != null) {
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // initClicks registers the OTP status listener, so it runs before the send request below
        // and the listener is in place when status callbacks arrive.
        initClicks();


        if (mListener != null) {
            mListener.sendForgotPassOTP(userId);
        } else {
            if (activity != null && mContext != null) {
                Toast.makeText(activity, mContext.getResources().getString(R.string.something_wrong_text), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initHeader() {
        pageTitle = view.findViewById(R.id.pageTitle);
        pageDesc = view.findViewById(R.id.pageDesc);
        pageTitle.setText(R.string.forgot_password);
        pageDesc.setText(R.string.forgot_password_desc);
    }

    private void initClicks() {
        // The confirm button's role is chosen in order: after an unregistered-user error it goes
        // back, while the password panel is visible it validates and changes the password,
        // otherwise it verifies the OTP. Any exception is recorded to Crashlytics and replaced by
        // a generic toast.
        btnConfirm.setOnClickListener(view -> {
            try {
                // The message is built with the same userId as in the sent callback, so this match
                // holds only after that callback has shown it.
                if (errMsg.getErrorMessage().contains(getString(R.string.error_unregistered_user, userId))) {
                    requireActivity().onBackPressed();
                } else {
                    errMsg.clear();
                    if (lnPassChange.getVisibility() == View.VISIBLE) {
                        validateInputFields();
                    } else {
                        if (etOtp != null && etOtp.getText() != null) {
                            String otp = etOtp.getText().toString().trim();
                            authenticateOtp(otp);
                        }
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(activity, mContext.getResources().getString(R.string.something_wrong_text), Toast.LENGTH_SHORT).show();
            }
        });

        // Clears the error and asks the activity for a new OTP; the listener's started callback
        // then restarts the countdown.
        btnResendOtp.setOnClickListener(view -> {
            errMsg.clear();
            if (mListener != null) {
                mListener.sendForgotPassOTP(userId);
            } else {
                if (activity != null && mContext != null) {
                    Toast.makeText(activity, mContext.getResources().getString(R.string.something_wrong_text), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // When the icon is selected, a click reveals the text and deselects it; a second click
        // masks the text again.
        ivShowPass.setOnClickListener(v -> {
            if (v.isSelected()) {
                v.setSelected(false);
                etNewPass.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());

            } else {
                v.setSelected(true);
                etNewPass.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            // Changing the transformation moves the cursor, so it is put back at the end of the
            // text.
            etNewPass.setSelection(findStringLength(etNewPass));
        });
        ivShowCnfPass.setOnClickListener(v -> {
            if (v.isSelected()) {
                v.setSelected(false);
                etCnfNewPass.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());

            } else {
                v.setSelected(true);
                etCnfNewPass.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            etCnfNewPass.setSelection(findStringLength(etCnfNewPass));
        });

        if (mListener != null) {
            // Callbacks arrive as started when a request begins, then sent or failed, plus
            // detected when an OTP is read automatically.
            mListener.addOTPListener(new RequestStatusListener() {
                @Override
                public void sent(JSONObject successObject) {
                    loaderButton.hideLoading();
                    // A missing object or a false userExist counts as an unregistered user: the
                    // OTP field hides, confirm becomes go back, and the error set here is what the
                    // confirm click later matches.
                    if (successObject != null && successObject.optBoolean("userExist")) {

                        // Resend becomes visible but stays disabled until the countdown's onFinish
                        // enables it.
                        btnResendOtp.setVisibility(View.VISIBLE);
                        if (activity != null) {
                            Toast.makeText(activity, finalOtpMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        flOtp.setVisibility(View.GONE);
                        btnConfirm.setText(R.string.action_go_back);
                        errMsg.show(getString(R.string.error_unregistered_user, userId));
                        finishCountDownTimer();
                    }
                }

                @Override
                public void started() {
                    // Shows the loader, hides resend and starts the one-minute countdown that
                    // later re-enables it.
                    loaderButton.showLoading();
                    btnResendOtp.setVisibility(View.GONE);
                    startOTPTimer();
                }

                @Override
                public void detected(String otp) {
                    // An auto-detected OTP is put in the field and verified at once, with no
                    // confirm click.
                    etOtp.setText(otp);
                    authenticateOtp(otp);
                }

                @Override
                public void failed(String errorMsg) {
                    loaderButton.hideLoading();
                    btnResendOtp.setVisibility(View.VISIBLE);
                    // Ending the countdown early runs onFinish, which makes resend usable right
                    // away.
                    errMsg.show(errorMsg);
                    finishCountDownTimer();
                }
            });
        }
    }

    /**
     * Empty input is rejected locally without a request; otherwise the field is locked, resend is
     * hidden and the confirming state is shown until the server answers.
     */
    private void authenticateOtp(String otp) {
        if (otp.isEmpty()) {
            errMsg.show("OTP can't be empty.");
            return;
        }
        etOtp.setEnabled(false);
        btnResendOtp.setVisibility(View.GONE);
        toggleConfirmingVisibility(true);
        RequestQueue requestQueue = new RequestQueue();
        requestQueue.verifyOtp("", userId, otp, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject object, int statusCode) {
                String statusMsg = object.optString("status");
                // Any status containing "Fail" counts as a wrong OTP and goes to the branch that
                // restores the field for another try.
                if (!statusMsg.contains("Fail") &&
                        !statusMsg.equalsIgnoreCase("MFailE")) {
                    // Login succeeds only if userExists and allowLogin are true and the token is
                    // non-empty and not the literal text "null"; the token is then saved and the
                    // activity is told through passwordChangeSuccess.
                    if (object.optBoolean("userExists") && object.optString("token") != null && !object.optString("token").equalsIgnoreCase("null") && !object.optString("token")
                            .isEmpty() && object.optBoolean("allowLogin")) {
                        if (activity != null) {
                            WonderPrefs.getInstance(activity).updateAccessToken(object.optString("token"));
                            WonderPrefs.getInstance(activity).setUserMigration(true);
                        }
                        if (mListener != null) {
                            mListener.passwordChangeSuccess();
                        }
                    } else {
                        // Failure reasons are checked in order: no such user, then the login
                        // limit, then anything else, which also offers resend.
                        if (!object.optBoolean("userExists")) {
                            errMsg.show("Cannot find user associated with " + userId);
                        } else if (!object.optBoolean("allowLogin")) {
                            // Returns before restoring the field, so the OTP field stays disabled
                            // and the confirming label and loader stay shown while the
                            // session-limit dialog is up.
                            if (mListener != null) {
                                mListener.showSessionExceedDialog("1");
                            }
                            errMsg.show(getString(R.string.login_limit_desc));
                            return;
                        } else {
                            if (mContext != null) {
                                errMsg.show(mContext.getResources().getString(R.string.something_wrong_text));
                            }
                            btnResendOtp.setVisibility(View.VISIBLE);
                        }
                        toggleConfirmingVisibility(false);
                        etOtp.setEnabled(true);
                    }
                } else {
                    toggleConfirmingVisibility(false);
                    if (mContext != null) {
                        errMsg.show(mContext.getResources().getString(R.string.otp_error_msg));
                    }
                    btnResendOtp.setVisibility(View.VISIBLE);
                    etOtp.setEnabled(true);
                    etOtp.requestFocus();
                    // Puts the cursor at the end of the restored OTP so it can be edited.
                    if (etOtp.getText() != null) {
                        etOtp.setSelection(etOtp.getText()
                                .length());
                    }
                }
            }

            @Override
            public void onWSResultFailed(String error, int errorCode) {
                // On a request failure the field and resend are restored and the error code is
                // turned into a message.
                etOtp.setEnabled(true);
                btnResendOtp.setVisibility(View.VISIBLE);
                toggleConfirmingVisibility(false);
                errMsg.show(Utils.getErrorMessage(errorCode));
            }
        });
    }

    /**
     * Leaves ARG_PARAM2 unset, so isForSignUp reads false.
     */
    public static ForgotPassFragment newInstance(String phoneOrEmail) {
        ForgotPassFragment fragment = new ForgotPassFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, phoneOrEmail);
        fragment.setArguments(args);
        return fragment;
    }

    public static ForgotPassFragment newInstance(String phoneOrEmail, Boolean isForSignUp) {
        ForgotPassFragment fragment = new ForgotPassFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, phoneOrEmail);
        args.putBoolean(ARG_PARAM2, isForSignUp);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With true it saves the typed OTP in enteredOtp, blanks the field and hint, and shows the
     * loader and label; with false it reverses this and restores whatever enteredOtp last held.
     */
    private void toggleConfirmingVisibility(boolean isConfirming) {
        if (isConfirming) {
            if (etOtp.getText() != null) {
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

    public void showForcePasswordChange(boolean isForce) {
        forcePasswordScreen = isForce;
    }

    /**
     * Shows the password panel, relabels confirm as login and ends the countdown; once the panel
     * is visible, confirm clicks validate passwords instead of verifying the OTP.
     */
    private void initPasswordFields() {
        lnPassChange.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText(R.string.login);
        finishCountDownTimer();
    }

    private void enableDisableFields(boolean isClick) {

    }

    /**
     * Counts down one minute in one-second ticks, showing the remaining time on the disabled
     * resend button.
     */
    private void startOTPTimer() {
        try {
            btnResendOtp.setEnabled(false);
            etOtp.requestFocus();
            final long ONE_MINUTE = 60 * 1000;
            otpTimer = new CountDownTimer(ONE_MINUTE, 1000) {

                public void onTick(long millisUntilFinished) {
                    // For 45000 ms left, minutes is 0 and seconds 45, giving "00:45"; 60000 ms
                    // gives "01:00".
                    long minutes = millisUntilFinished / 1000 / 60;
                    String text = String.format(Locale.getDefault(), "%02d:%02d", minutes % 60,
                            millisUntilFinished / 1000 % 60);
                    btnResendOtp.setText(text);
                }

                public void onFinish() {
                    // Skips the update once the fragment is detached or has no context, including
                    // when finishCountDownTimer calls this after onDetach has cleared fragment.
                    if (fragment != null && !fragment.isDetached() && mContext != null) {
                        SpannableString content = new SpannableString(mContext.getResources().getString(R.string.resend));
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        btnResendOtp.setText(content);
                        btnResendOtp.setEnabled(true);
                    }
                }

            }.start();
        } catch (Exception e) {
            // A failure to build the timer is only printed, leaving resend disabled.
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and only the first failure is shown: "abc" fails the length rule, "abc
     * def1" fails the space rule, and "secret1" against "secret2" fails the match. changePassword
     * runs only when all checks pass.
     */
    private void validateInputFields() {
        newPass = String.valueOf(etNewPass.getText());
        confirmPass = String.valueOf(etCnfNewPass.getText());

        if (!InputValidator.isValidPasswordLength(newPass)) {
            errMsg.show("Password should be minimum 6 to max 20 characters");
        } else if (InputValidator.containsSpace(newPass)) {
            errMsg.show("Password should not contain space");
        } else if (!newPass.equals(confirmPass)) {
            errMsg.show(getResources().getString(R.string.change_pass_no_match));
        } else {
            changePassword();
        }

    }

    /**
     * Gives the text length used to place the cursor at the end, or 0 for a null field or empty
     * text.
     */
    private int findStringLength(EditText editText) {
        return (editText != null && editText.getText().length() > 0) ? editText
                .getText().length() : 0;
    }

    /**
     * Sends confirmPass, which equals newPass after validation. On success it shows a toast and
     * calls passwordChangeSuccess with the loader still running; on failure it shows a toast for
     * the error code and hides the loader so the user can retry.
     */
    private void changePassword() {
        RequestQueue requestQueue = new RequestQueue();
        loaderButton.showLoading();
        requestQueue.changePassword(confirmPass, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject object, int statusCode) {
                if (activity != null) {
                    Toast.makeText(activity, "Password changed successfully", Toast.LENGTH_SHORT).show();
                }
                if (mListener != null) {
                    mListener.passwordChangeSuccess();
                }
            }

            @Override
            public void onWSResultFailed(String error, int errorCode) {
                if (activity != null) {
                    Utils.showErrorToast(activity, errorCode);
                }
                loaderButton.hideLoading();
            }
        });
    }

    /**
     * cancel stops the ticks without calling onFinish, so onFinish is called directly to restore
     * the underlined resend text and enable the button; nulling otpTimer makes later calls do
     * nothing.
     */
    private void finishCountDownTimer() {
        if (otpTimer != null) {
            otpTimer.cancel();
            otpTimer.onFinish();
            otpTimer = null;
        }
    }

    /**
     * Implemented by the hosting activity; this fragment calls sendForgotPassOTP, addOTPListener,
     * clearOTPListener, passwordChangeSuccess, and showSessionExceedDialog with level "1" when
     * login is refused.
     */
    public interface OnFragmentInteractionListener {
        void displayTopSnackBar(String message);

        void startSignUpProcess(String userId);

        void onFragmentInteraction(Uri uri);

        void sendForgotPassOTP(String userId);

        void addOTPListener(RequestStatusListener requestStatusListener);

        void clearOTPListener();

        void passwordChangeSuccess();

        void showSessionExceedDialog(String levelId);

        void setCurrentScreen(int screenId);
    }
}
