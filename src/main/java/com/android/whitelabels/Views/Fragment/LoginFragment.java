/*
 * Handles the login screen. It checks the typed mobile number or email and the password, then
 * passes them to the host activity. The host runs the login and reports back through a
 * ProgressListener, which drives the login button's loader and the error text. The host, obtained
 * in onAttach, must implement OnFragmentInteractionListener and must also be an
 * AuthenticationActivity; it also receives forgot-password and sign-up requests. Clicks and Enter
 * presses go through onClick, which clears the error text before acting. Separately, isNewUser
 * asks the server whether the typed user exists and, if so, tells the host to switch to screen 1.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.whitelabels.Utils.AppFlavorConfig;
import com.android.whitelabels.Utils.CustomViews.ButtonLoader;
import com.android.whitelabels.Utils.CustomViews.ErrorMessage;
import com.android.whitelabels.Utils.CustomViews.WSButton;
import com.android.whitelabels.Utils.CustomViews.WSEditText;
import com.android.whitelabels.Utils.InputValidator;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Views.Activity.AuthenticationActivity;
import com.android.whitelabels.listeners.ProgressListener;
import com.android.wslibrary.library.LoginRequest;
import com.android.wslibrary.listeners.WSResultListener;
import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, View.OnKeyListener {

    private static final String TAG = "LoginFragment";
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled by ButterKnife.bind in onCreateView, so it is null until then and init must run after
     * binding.
     */
    @BindView(R.id.ivShowPass)
    ImageView ivShowPass;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private WSTextView pageTitle, pageDesc, btnSignUp;

    private RelativeLayout logincontent;
    private WSEditText etUsername, etPass;
    private WSButton btnForgotPass, btnLogin;
    private ErrorMessage errorMessage;
    /**
     * Static, so these values are shared by every instance of the fragment; onCreate resets them
     * each time an instance is created.
     */
    private static boolean isPhoneFieldVisible, isPasswordFieldVisible;
    private InputMethodManager imm;
    private AuthenticationActivity activity;

    /**
     * Hold the last trimmed credentials; isNewUser sends whatever userId was last stored by a
     * login or forgot-password click, which is empty at first.
     */
    private String userId = "", userPass = "";

    private ButtonLoader loaderButton;

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Returns 0 when the field is null or empty, otherwise the text length; the caller uses it to
     * put the cursor after the last character.
     */
    private int findStringLength(EditText editText) {
        int length = 0;
        if (editText != null && editText.getText().length() > 0)
            length = editText.getText().length();
        return length;
    }

    /**
     * Validates the text as the id field, so the mobile or email format checks apply.
     */
    private String getErrorMessage(String text) {
        return getErrorMessage(text, true);
    }

    private void init(View view) {
        initHeader(view);

        btnSignUp = view.findViewById(R.id.btnSignUp);

        errorMessage = view.findViewById(R.id.errorMsg);
        btnLogin = view.findViewById(R.id.btnLogin);
        btnForgotPass = view.findViewById(R.id.btnForgotPass);
        etUsername = view.findViewById(R.id.etUsername);
        etPass = view.findViewById(R.id.etPass);

        // Pairs the login button with its progress bar so the progress callback can swap one for
        // the other.
        loaderButton = new ButtonLoader(btnLogin, view.findViewById(R.id.pbContent));

        // The selected state means the password is masked, which matches the field's starting
        // look; onClick flips this state.
        ivShowPass.setSelected(true);

        logincontent = view.findViewById(R.id.logincontentholder);

        // activity is set in onAttach, which runs before onCreateView, so imm is normally obtained
        // here.
        if (activity != null)
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //Show the keyboard when the username field gains focus
        etUsername.setOnFocusChangeListener((v, hasFocus) -> {
            if (imm != null) {
                if (hasFocus)
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });

        // The show-password icon is visible only while the password field has focus.
        etPass.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                ivShowPass.setVisibility(View.VISIBLE);
            } else {
                ivShowPass.setVisibility(View.GONE);
            }
        });

        // Both fields share onKey, so Enter is handled the same way wherever the user is typing.
        etUsername.setOnKeyListener(this);
        etPass.setOnKeyListener(this);
        //Handle click events
        ivShowPass.setOnClickListener(this);
        btnForgotPass.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        // Registers the callback the host uses to report login progress; a failure with an empty
        // message only stops the loader and shows no text.
        if (mListener != null) {
            mListener.setLoginProgressCallback(new ProgressListener() {
                @Override
                public void started() {
                    loaderButton.showLoading();
                }

                @Override
                public void success() {
                    loaderButton.hideLoading();
                }

                @Override
                public void failed(String errorMsg) {
                    if (!errorMsg.isEmpty())
                        errorMessage.show(errorMsg);
                    loaderButton.hideLoading();
                }
            });
        }
    }

    private void initHeader(View view) {
        pageTitle = view.findViewById(R.id.pageTitle);
        pageDesc = view.findViewById(R.id.pageDesc);
        pageTitle.setText(R.string.login);
        pageDesc.setText(R.string.login_desc);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void startLoginProcess() {
        if (etUsername.getText() != null && etPass.getText() != null) {
            userId = etUsername.getText().toString().trim();
            String errorMsg = getErrorMessage(userId);
            if (!errorMsg.isEmpty()) {
                errorMessage.show(errorMsg);
                return;
            }
            userPass = etPass.getText().toString().trim();
            // The password is only checked for being non-empty after trimming; no format rule
            // applies to it.
            errorMsg = getErrorMessage(userPass, false);
            if (!errorMsg.isEmpty()) {
                errorMessage.show(errorMsg);
                return;
            }
            // Without a network, or once the host is detached, nothing is sent and the connect
            // message is shown instead.
            if (new InternetConnectionChecker().isNetworkConnected(activity) && mListener != null) {
                etUsername.setEnabled(false);
                etUsername.setEnabled(true);
                etPass.setEnabled(false);
                etPass.setEnabled(true);
                mListener.startLoginProcess(userId, userPass);
            } else
                errorMessage.show("Please connect to internet");
        }else{
            errorMessage.show(getString(R.string.something_wrong_text));
        }
    }

    private void toggleNextBtnholder(Boolean toggle) {

    }

    public void togglePasswordField(Boolean toggle) {

    }

    public void togglePhoneField(Boolean toggle) {

    }

    /**
     * Asks the server whether userId exists; the activity's loader shows and the username field
     * stays disabled until either callback fires.
     */
    public void isNewUser() {
        activity.loginLoader.smoothToShow();
        etUsername.setEnabled(false);

        JSONObject params = new JSONObject();
        try {
            params.put("username", userId);
            params.put("appCode", AppFlavorConfig.INSTANCE.getEncodedKey());
            params.put("siteId", "3");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        LoginRequest.checkUser(params, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject response, int tag) {
                activity.loginLoader.smoothToHide();
                etUsername.setEnabled(true);
                // Any status other than userExists leaves the screen unchanged.
                if (response.optString("status").equalsIgnoreCase("userExists")) {
                    togglePhoneField(false);
                    togglePasswordField(true);
                    toggleForgotPassBtn(true);
                    // The response can arrive while the fragment is leaving, so the host is only
                    // told to switch screens while the fragment is still attached.
                    if (!isRemoving() && !isDetached())
                        if (mListener != null) {
                            mListener.setCurrentScreen(1);
                        }
                }
            }

            @Override
            public void onWSResultFailed(String result, int errorCode) {
                activity.loginLoader.smoothToHide();
                // The same attachment check keeps the snackbar from going to a host that is gone.
                if (!isRemoving() && !isDetached())
                    if (mListener != null)
                        mListener.displayTopSnackBar("Something went wrong. Please try again !!!");

                etUsername.setEnabled(true);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The same context is stored twice, as listener and as AuthenticationActivity, so a host
        // that implements the interface but is another activity type throws ClassCastException
        // here.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            activity = (AuthenticationActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first clears any error that is shown, so an old message goes away before the
        // new check.
        errorMessage.clear();
        switch (v.getId()) {
            case R.id.ivShowPass: {
                // Selected means masked, so this branch shows the password as plain text with the
                // visibility icon; the else branch masks it again.
                if (ivShowPass.isSelected()) {
                    ivShowPass.setSelected(false);
                    ivShowPass.setImageResource(R.drawable.ic_visibility);
                    etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivShowPass.setSelected(true);
                    ivShowPass.setImageResource(R.drawable.ic_visibility_off);
                    etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places the cursor after the last character once the display mode changes.
                etPass.setSelection(findStringLength(etPass));
                break;
            }
            case R.id.btnLogin: {
                startLoginProcess();
                break;
            }
            case R.id.btnForgotPass: {
                etUsername.setEnabled(false);
                etUsername.setEnabled(true);
                etPass.setEnabled(false);
                etPass.setEnabled(true);
                // Only a well-formed id is passed on for password recovery; the password field is
                // not read.
                if (etUsername.getText() != null) {
                    String errorMsg = getErrorMessage(etUsername.getText().toString().trim());
                    if (errorMsg.isEmpty()) {
                        userId = etUsername.getText().toString().trim();
                        mListener.startForgotPassFragment(userId);
                    } else {
                        errorMessage.show(errorMsg);
                    }
                }else{
                    errorMessage.show(getString(R.string.something_wrong_text));
                }
                break;
            }
            case R.id.btnSignUp:
                mListener.startSignUpScreen();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Resets the shared static flags on every creation: phone field visible, password field
        // hidden.
        isPhoneFieldVisible = true;
        isPasswordFieldVisible = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Lets the window resize when the keyboard opens so the form stays reachable while typing.
        if (activity != null)
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.hr_fragment_login, container, false);
        // Binding must come before init, which reads ivShowPass.
        ButterKnife.bind(this, view);
        init(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the host dropped here, the null checks in startLoginProcess and in isNewUser's
        // callbacks stop calls to a detached host.
        mListener = null;
    }

    public void toggleForgotPassBtn(Boolean toggle) {

    }

    /**
     * Consumes every Enter or D-pad centre key-down from either field, so the default key handling
     * never runs; only in the password field does it also press Login. Key-ups and all other keys
     * return false and pass through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
            // Perform action on key press
            if (v == etPass) {
                btnLogin.performClick();
            }
            return true;
        }
        return false;
    }

    /**
     * Contract the host activity must implement; all login, navigation and feedback actions of
     * this fragment go through it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void startLoginProcess(String id, String password);

        void startForgotPassFragment(String id);

        void startSignUpScreen();

        void setCurrentScreen(int screenId);

        void setLoginProgressCallback(ProgressListener listener);

        void displayTopSnackBar(String msg);
    }

    /**
     * Returns "" when the text is valid. For an id, an all-digit string is checked as a mobile
     * number and anything else as an email. For example, "9876543210" goes to isValidMobile, but
     * "+919876543210" contains '+', so StringUtils.isNumeric is false and it is checked as an
     * email. A password is rejected only when null or empty.
     */
    private String getErrorMessage(String text, boolean isIdField) {
        String errorMsg = "";
        if (text != null && !text.isEmpty()) {
            if (isIdField) {
                if (org.apache.commons.lang3.StringUtils.isNumeric(text)) {
                    if (!InputValidator.isValidMobile(text))
                        errorMsg = "Please Enter valid mobile number";
                } else {
                    if (!InputValidator.isValidEmail(text))
                        errorMsg = "Please Enter valid email id";
                }
            }
        } else {
            errorMsg = isIdField ? "Please enter Mobile No./Email to continue" : "Please enter your password";
        }

        return errorMsg;
    }
}
