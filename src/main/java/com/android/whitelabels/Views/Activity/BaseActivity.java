/*
 * Abstract base for the app's screens. onCreate marks the window secure, inflates the subclass
 * layout from getLayoutResource, prepares preferences and sets up the connectivity banner, and
 * onResume and onPause register and unregister a receiver for connectivity broadcasts. Each
 * broadcast re-runs netViewController, which shows an offline banner or an online banner that
 * fades out and uploads pending logs, and then calls the networkStatusChecker hook for subclasses.
 * Subclasses start and stop an API timer that shows a top message when a request runs long, and
 * the isShowingSnackBar flag stops such messages from stacking. attachBaseContext applies the
 * user's stored language before the layout and other resources are loaded.
 */
package com.android.whitelabels.Views.Activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.android.whitelabels.Utils.LocaleHelper;
import com.android.whitelabels.Utils.SignOutHelper;
import com.android.whitelabels.Utils.SnackbarHelper;
import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.library.ApiCallRequest;
import com.android.wslibrary.library.LoginRequest;
import com.android.wslibrary.library.RequestQueue;
import com.arihant.publication.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the common functionality and customization for the activities of the application
 * */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Gap in milliseconds between repeated time-out messages from the repeating startApiTimer. It
     * is static, so every BaseActivity instance shares it. onCreate sets it to 9000, and
     * dismissing the slow-connection snackbar raises it to 15000.
     */
    private static int API_TIME_DURATION = 0;
    public SnackbarHelper customSnackBar;
    private final int timerSeconds = 0;
    protected ShopTabHelper flavorSettings;
    /**
     * Created in onCreate, so it posts to the main thread. Every API timer callback goes through
     * this handler, so stopApiTimer can drop them all with one call.
     */
    private Handler apiTimeHandler;
    /**
     * True between startApiTimer and stopApiTimer. Posted callbacks check it before doing
     * anything.
     */
    private boolean isAPiTimerRunning;
    /**
     * Set while a time-out snackbar is on screen and cleared only by that snackbar's OK button.
     * Until the user taps OK, no further time-out snackbar is created.
     */
    private boolean isShowingSnackBar;
    private ImageView imageViewArihantLogo;
    private LottieAnimationView noInternetLottie;
    private Dialog dialog;
    private WonderPrefs prefs;
    private String date;
    /**
     * Created in onCreate before the first netViewController call. netViewController uses it to
     * upload pending logs whenever the state is online.
     */
    private RequestQueue userLogUpdate;

    /**
     * Banner showing online or offline state. It is null when the subclass layout has no
     * noConnectionLayout, and then netViewController returns without doing anything.
     */
    private RelativeLayout networkLayout;
    private IntentFilter intentFilter;
    private InternetConnectionChecker broadcastReceiver;
    /**
     * Kept so that going offline can cancel a fade-out queued by an earlier online event.
     */
    private Runnable hideNetworkLayoutRunnable;

    /**
     * Probes whether the microphone is busy by trying to record to /dev/null. If start succeeds,
     * the mic was free, so recording is stopped and released at once and the result is "not
     * recording". If prepare or start throws, the result is "recording". Without RECORD_AUDIO
     * permission nothing is probed and the result is "no permission".
     */
    private String audioRecording() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return "no permission";
        }

        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile("/dev/null");
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        try {
            recorder.prepare();
            recorder.start();   // Recording is now started
            Log.e("MediaRecorder", "start() successful: MIC is free");
            recorder.stop();
            recorder.release();
            return "not recording";
        } catch (IllegalStateException | IOException e) {
            // Released on failure too, so a failed probe does not hold the recorder.
            recorder.release();
            Log.e("MediaRecorder", "start() failed: MIC is busy");
            return "recording";
        }
    }

    /**
     * Logs in through LoginRequest with the given credentials. A non-empty response has its
     * access_token stored through the data manager, and a failed login is ignored. If building the
     * JSON throws, the error is logged and the request is still sent with whatever fields were
     * already set.
     */
    private void internalLogin(String username, String password) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", username);
            obj.put("password", password);
        } catch (JSONException e) {
            Log.e("BaseActivity", e.getMessage());
        }
        LoginRequest.login(obj, new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject battleArenaData, int statusCode) {

                if (battleArenaData.length() > 0) {
                    WonderPublishApplication.getInstance().getDataManager().updateAccessToken(battleArenaData.optString("access_token"));
                }
                Log.d("BaseActivity", "Login response received");
            }

            @Override
            public void onWSResultFailed(String errorMessage, int statusCode) {

            }
        });
    }

    /**
     * Treats the token as expired once more than two days have passed since dateString. dateString
     * must match dd-MM-yyyy HH:mm:ss, or parsing throws. The current time is formatted and
     * re-parsed with the same pattern, so both sides compare at whole seconds. Example: stored at
     * day D 10:00:00, the limit is day D+2 10:00:00. Exactly at the limit the result is false
     * because isAfter is strict, and one second later it is true.
     */
    private boolean isTokenExpired(String dateString) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
        LocalDateTime localDateTime = dtf.parseLocalDateTime(LocalDateTime.now().toString(dtf));
        LocalDateTime dateTime = LocalDateTime.parse(dateString, dtf).plusDays(2);
        return localDateTime.isAfter(dateTime);
    }

    /**
     * Online: sets the online text and colours and swaps the animation back to the logo. It then
     * queues a fade-out that starts after 1500 ms, runs for 1000 ms and ends by hiding the banner,
     * and uploads pending logs. Offline: sets the offline text and colours, shows the animation,
     * cancels any queued fade-out and restores the banner at full opacity.
     */
    private void netViewController(boolean connected) {

        try {
            if (networkLayout == null) {
                return;
            }
            TextView errorTxt = (TextView) networkLayout.findViewById(R.id.errorTxt);
            if (connected) {
                errorTxt.setBackgroundColor(getResources().getColor(R.color.grant_permission_background));
                errorTxt.setText(R.string.internet_connection_online_text);
                errorTxt.setTextColor(getResources().getColor(R.color.white));
                // The logo and animation swap happens only when both views exist and
                // showNoInternetAnimation returns true.
                if (noInternetLottie != null && imageViewArihantLogo != null && showNoInternetAnimation()) {
                    noInternetLottie.setVisibility(View.GONE);
                    imageViewArihantLogo.setVisibility(View.VISIBLE);
                }
                hideNetworkLayoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        networkLayout.animate().setDuration(1000).alpha(0)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        networkLayout.setVisibility(View.GONE);

                                    }
                                });

                    }
                };
                networkLayout.postDelayed(hideNetworkLayoutRunnable, 1500);

                // Also runs on the initial call from onCreate when that call reports connected.
                userLogUpdate.uploadPendingLogs();

            } else {
                errorTxt.setBackgroundColor(getResources().getColor(R.color.quiz_wrong_selection));
                errorTxt.setTextColor(getResources().getColor(R.color.white));
                errorTxt.setText(R.string.internet_connection_offline_text);
                if (noInternetLottie != null && imageViewArihantLogo != null && showNoInternetAnimation()) {
                    noInternetLottie.setVisibility(View.VISIBLE);
                    imageViewArihantLogo.setVisibility(View.GONE);
                }
                // Without this, a fade-out queued by an earlier online event could hide the
                // offline banner right after it appears.
                networkLayout.removeCallbacks(hideNetworkLayoutRunnable);
                networkLayout.setVisibility(View.VISIBLE);
                // A zero duration finishes any half-done fade at once. The null listener drops the
                // end listener that would otherwise set the banner GONE.
                networkLayout.animate().setDuration(0).alpha(1)
                        .setListener(null);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks connectivity with a server call and then explains the delay. On success it shows a
     * be-patient message, and on failure a slow-connection message. Each appears as an indefinite
     * snackbar at the top, or as a long toast below Lollipop. While a snackbar is already showing
     * it returns early, so repeated timer ticks add nothing.
     */
    private void showApiCallTimeOutMsg() {
        ApiCallRequest accountDeleted = new ApiCallRequest();
        accountDeleted.checkConnection(new WSResultListener() {
            @Override
            public void onWSResultSuccess(JSONObject battleArenaData, int statusCode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (isShowingSnackBar) {
                        return;
                    }

                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.taking_more_time_than_expected_please_be_patient, BaseTransientBottomBar.LENGTH_INDEFINITE);
                    View sbView = snackbar.getView();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    sbView.setLayoutParams(params);
                    snackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                            isShowingSnackBar = false;
                        }
                    })
                            .show();
                    // Set after show, so later ticks return early until OK clears the flag.
                    isShowingSnackBar = true;
                } else {
                    Toast.makeText(BaseActivity.this, R.string.taking_more_time_than_expected_please_be_patient, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onWSResultFailed(String errorMessage, int statusCode) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (isShowingSnackBar) {
                        return;
                    }
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.slow_internet_connection, BaseTransientBottomBar.LENGTH_INDEFINITE);
                    View sbView = snackbar.getView();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    sbView.setLayoutParams(params);
                    snackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                            // Lengthens the gap before the next time-out message from 9000 to
                            // 15000 ms for every screen. It stays at 15000 until the next
                            // activity's onCreate resets it.
                            API_TIME_DURATION = 15000;
                            isShowingSnackBar = false;

                        }
                    })
                            .show();
                    isShowingSnackBar = true;
                } else {
                    Toast.makeText(BaseActivity.this, R.string.slow_internet_connection, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Shows an alert that cannot be cancelled; its only button finishes the activity.
     */
    private void showAudioRecordingAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Audio Recording").setCancelable(false).setMessage("Audio Recording Is Not Allowed!")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();

    }

    /**
     * Wraps the incoming context with the stored language before the activity uses it, so every
     * later resource lookup uses that locale. Preferences are read from the incoming context
     * because the activity's own context is not attached yet.
     */
    @Override
    protected void attachBaseContext(Context context) {
        WonderPrefs wonderPrefs = WonderPrefs.getInstance(context);
        super.attachBaseContext(LocaleHelper.setLocale(context, new Locale(wonderPrefs.getUserLangPref())));
    }

    /**
     * Looks only at the active network. It returns false when there is none or when that network
     * is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * returns ApiTimer status
     */
    protected boolean isAPiTimerRunning() {
        return isAPiTimerRunning;
    }

    /**
     * Logs action
     *
     * @param params user information
     */
    protected void logActions(HashMap<String, String> params) {
        // Each call creates a new RequestQueue and passes the parameters to logUserAction.
        RequestQueue logUserDetails = new RequestQueue();
        logUserDetails.logUserAction(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // FLAG_SECURE applies to every subclass: it blocks screenshots and keeps the window
            // content out of screen recordings and the recents preview.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

            // Built before setContentView, so it gets the content frame as it is at that point.
            customSnackBar = new SnackbarHelper(this, findViewById(android.R.id.content));
            flavorSettings = new ShopTabHelper(this);
            // Resets the shared interval on each new screen, undoing any 15000 ms set earlier.
            API_TIME_DURATION = 9000;
            // The subclass layout is inflated here, so subclasses can look up their views only
            // after super.onCreate returns.
            setContentView(getLayoutResource());
            prefs = WonderPrefs.getInstance(Wonderslate.getInstance().getContext());
            Log.d("BaseActivity: ", prefs.getTokenStoredDate());

            date = prefs.getTokenStoredDate();

            apiTimeHandler = new Handler();
            dialog = new Dialog(this);
            userLogUpdate = new RequestQueue();

            // On first launch, when no key is stored, a random UUID is saved as the key and the
            // first-run flag is cleared. Later launches keep the same key.
            if (prefs.getKeys().isEmpty()) {
                String uniqueID = UUID.randomUUID().toString();
                prefs.setKeys(uniqueID);
                prefs.setFirstRun(false);
            }

            noInternetLottie = findViewById(R.id.no_connection_lottie);
            imageViewArihantLogo = findViewById(R.id.imgWsLogo);

            networkLayout = findViewById(R.id.noConnectionLayout);

            intentFilter = new IntentFilter();
            // Matches the system connectivity-change broadcast. The receiver is registered only in
            // onResume.
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            // Each broadcast updates the banner and then passes the current state to
            // networkStatusChecker for subclasses.
            broadcastReceiver = new InternetConnectionChecker() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    netViewController(isNetworkAvailable());
                    networkStatusChecker(isNetworkAvailable());
                }
            };
            // When online, or when the banner is missing, the start state is connected. When
            // offline with a banner present, a hidden banner gives false and shows the offline
            // state, while a visible banner gives true.
            boolean isConnected = true;
            if (!isNetworkAvailable()) {
                if (networkLayout != null) {
                    if (networkLayout.getVisibility() == View.VISIBLE) {
                        isConnected = true;
                    } else {
                        isConnected = false;
                    }
                }
            }
            netViewController(isConnected);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Each subclass returns its layout id here; onCreate inflates it.
     */
    protected abstract int getLayoutResource();

    @Override
    protected void onPause() {
        // Pairs with registration in onResume, so the receiver is active only while the screen is
        // in the foreground.
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook called after every connectivity broadcast with the current state. It does nothing by
     * default; subclasses override it.
     */
    protected void networkStatusChecker(boolean connected) {
    }

    /**
     * Returns the use_new_header resource flag. This flag controls whether netViewController swaps
     * the logo and the no-internet animation.
     */
    protected boolean showNoInternetAnimation() {
        boolean isNewHeader = getResources().getBoolean(R.bool.use_new_header);
        return isNewHeader;
    }

    /**
     * Shows a session-expired dialog that cannot be cancelled. If the activity is finishing or
     * destroyed, it shows a toast instead and never calls the listener. Otherwise, OK creates a
     * SignOutHelper for this activity, dismisses the dialog and then calls the listener if one was
     * given.
     */
    protected void showSessionTimeOutDialog(LoginSessionDialogInterface sessionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Session Expired!");
        builder.setMessage("Your Login Session has been expired. Please Login again");
        builder.setPositiveButton("OK", null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        if (isDestroyed() || isFinishing()) {
            Toast.makeText(getApplicationContext(), "Your Login Session has been expired. Please Login again", Toast.LENGTH_SHORT).show();
        } else {
            alertDialog.show();
            // Set after show because getButton returns the button only once the dialog is shown.
            // Setting the click listener directly on the button replaces the automatic dismiss, so
            // dismiss is called explicitly.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                SignOutHelper logOutHelper = new SignOutHelper(BaseActivity.this, null, null, "");
                alertDialog.dismiss();
                if (sessionListener != null) {
                    sessionListener.onOKClicked();
                }
            });
        }

    }

    /**
     * Shows a long snackbar at the top centre, or a short toast below Lollipop. Every message
     * except "Please Wait..." (compared ignoring case) gets an OK action; that one just times out.
     */
    protected void showTopSnackBar(String snackBarMessage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), snackBarMessage, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            sbView.setLayoutParams(params);
            if (!snackBarMessage.equalsIgnoreCase("Please Wait...")) {
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();

                    }
                });
            }

            snackbar.show();
        } else {
            Toast.makeText(this, snackBarMessage, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * One-shot form: runs runnable once after duration ms unless stopApiTimer clears the flag
     * first. It sets the same shared flag that the repeating form uses.
     */
    protected void startApiTimer(Runnable runnable, int duration) {
        isAPiTimerRunning = true;
        apiTimeHandler.postDelayed(() -> {
            if (isAPiTimerRunning) {
                runnable.run();
            }
        }, duration);
    }

    protected void stopApiTimer() {
        // Stopping clears the flag and drops queued callbacks.
        isAPiTimerRunning = false;
        apiTimeHandler.removeCallbacksAndMessages(null);
        apiTimeHandler.post(() -> {

        });
    }

    /**
     * Repeating form: while running, it shows the time-out message every API_TIME_DURATION ms and
     * reposts itself. The interval is read again at each repost, so a change to 15000 applies from
     * the next tick. Example: started with 9000, messages appear at 9 s, 18 s and 27 s until
     * stopApiTimer.
     */
    protected void startApiTimer() {
        isAPiTimerRunning = true;
        apiTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAPiTimerRunning) {
                    showApiCallTimeOutMsg();
                    apiTimeHandler.postDelayed(this, API_TIME_DURATION);
                }
            }
        }, API_TIME_DURATION);

    }

    /**
     * Called when OK is tapped in the session-expired dialog.
     */
    interface LoginSessionDialogInterface {
        void onOKClicked();
    }
}
