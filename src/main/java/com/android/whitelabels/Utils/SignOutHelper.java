/*
 * Signs the user out, from two entry points. Constructed with a context and a flow, it immediately
 * starts signOutMobileFlow for "mobileFlow" or signOut otherwise. Started as an activity, onCreate
 * runs signOut with forceLogout set and closes itself. Both paths first remove the stored device
 * through GoogleLoginCheck when a device id exists, then send the logout request, and on success
 * or a 401 clear the app session, the checkout user data and SessionStore. Only signOut also
 * deletes downloaded books, stops downloads and audio, restores two saved prefs and restarts at
 * AuthenticationActivity in a fresh task.
 */
package com.android.whitelabels.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.whitelabels.Views.Activity.AuthenticationActivity;
import com.android.whitelabels.Views.PrefManager;
import com.android.whitelabels.Views.Utils;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.services.AudioPlayerService;
import com.android.whitelabels.services.VideoDownloadService;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.library.GoogleLoginCheck;
import com.android.wslibrary.library.LoginRequest;
import com.android.wslibrary.listeners.WSResultListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.razorpay.Checkout;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;

import lib.app.session.store.SessionStore;

import org.json.JSONObject;

/**
 * Helper class to be used to sign out of the application
 * When started as an activity it performs a forced sign out and finishes.
 */
public class SignOutHelper extends AppCompatActivity {
    /**
     * Must be an Activity whenever signOut runs, because its callbacks cast it to Activity in
     * order to finish it.
     */
    private Context appContext;
    private ShopTabHelper sessionHelper;
    /**
     * Optional and null when started as an activity, so every hide is null-checked.
     */
    private AVLoadingIndicatorView loadingIndicator;
    private GoogleSignInOptions signInOptions;
    private String deviceId;
    /**
     * signOut fills savedUserName from getUserId() and savedUserId from getLastAppLoginTime(),
     * then writes them back through setLastAppLoginUser and setLastAppLoginTime after the session
     * is cleared.
     */
    private String savedUserName = "";
    private String savedUserId = "0";
    /**
     * False on the constructor path and true when launched as an activity; it is sent to
     * AuthenticationActivity as isForceLogout.
     */
    private boolean forceLogout;
    PrefManager prefManager;

    /**
     * Needed for the system to create the activity; the fields stay unset until onCreate.
     */
    public SignOutHelper() {}

    public SignOutHelper(Context appContext, ShopTabHelper sessionHelper, AVLoadingIndicatorView loadingIndicator, String flow){
        this.appContext = appContext;
        this.sessionHelper = sessionHelper;
        // A missing helper is replaced with a new one built for the same context.
        if(sessionHelper == null){
            this.sessionHelper = new ShopTabHelper(this.appContext);
        }
        prefManager = new PrefManager(this.appContext);
        // The device id decides below whether the device is removed on the server before logout.
        this.deviceId = prefManager.getDeviceID();
        this.loadingIndicator = loadingIndicator;
        this.forceLogout = false;
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Any flow other than mobileFlow (case ignored), including an empty one, takes the full
        // signOut path.
        if(!flow.isEmpty() && flow.equalsIgnoreCase("mobileFlow")){
            signOutMobileFlow();
        }else {
            signOut();
        }

    }


    /**
     * Deletes the locally stored books and videos
     */
    private void deleteBooksData() {
        // Three folders under the app's external files directory are cleared: two book folders and
        // the video folder.
        File oldDir = new File(appContext.getExternalFilesDir(null) + "/.BooksMojo/");
        File newDir = new File(appContext.getExternalFilesDir(null) + "/.Books2Mojo/");
        File videoFolder = new File(appContext.getExternalFilesDir(null) + "/.Videos/");
        // A directory is removed along with its contents, and a plain file at that path is deleted
        // alone. The video path is removed only when it is a directory.
        if (newDir.exists() && newDir.isDirectory()) {
            deleteChildRecursive(newDir);
        } else {
            if (newDir.exists()) {
                newDir.delete();
            }
        }
        if (videoFolder.exists() && videoFolder.isDirectory()) {
            deleteChildRecursive(videoFolder);
        }
        if (oldDir.exists() && oldDir.isDirectory()) {
            deleteChildRecursive(oldDir);
        } else {
            if (oldDir.exists()) {
                oldDir.delete();
            }
        }
    }

    /**
     * Recursively deletes a folder to delete everything in the folder
     */
    private void deleteChildRecursive(File fileOrDirectory) {
        // Children are deleted before their parent, because File.delete fails on a non-empty
        // directory. The results of delete are not checked.
        if (!fileOrDirectory.exists()) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteChildRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Stops any ongoing downloads of Videos
     */
    private void cancelVideoDownloads(){
        // Asks VideoDownloadService to cancel all downloads via the cancelAll action. A failure to
        // start the service is printed and does not stop the sign-out.
        try {
            Intent intent = new Intent(appContext, VideoDownloadService.class);
            intent.setAction("cancelAll");
            appContext.startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs out user from Mobile
     */
    private void signOutMobileFlow(){
        // The literal text null counts as no device id, the same as null or empty.
        if (deviceId != null && !deviceId.isEmpty() && !deviceId.equalsIgnoreCase("null")) {
            // Device removal must succeed before logout is requested; after it succeeds,
            // registerDevice is called on a new WSFirebaseMessagingService.
            GoogleLoginCheck.removeDevice(deviceId, new WSResultListener() {
                @Override
                public void onWSResultSuccess(JSONObject result, int statusCode) {
                    new WSFirebaseMessagingService(appContext).registerDevice();
                    LoginRequest loginRequest = new LoginRequest();

                    loginRequest.logout(WonderPrefs.getInstance(appContext).getAccessToken(),
                            new WSResultListener() {
                                @Override
                                public void onWSResultSuccess(JSONObject result, int statusCode) {
                                    // Unlike signOut, this flow leaves files, downloads, audio and
                                    // the current screen alone and only clears the session state.
                                    if(loadingIndicator != null){
                                        loadingIndicator.smoothToHide();
                                    }
                                    // Clears the app session, the checkout library's stored user
                                    // data and SessionStore. The FCM token is deleted last, so a
                                    // failure there only logs.
                                    WonderPublishApplication.getInstance().updateSession(false,"nil");
                                    Checkout.clearUserData(appContext);
                                    SessionStore.clear();
                                    try {
                                        FirebaseInstanceId.getInstance().deleteToken(FirebaseInstanceId.getInstance().getId(), "FCM");
                                    } catch (IOException e) {
                                        Log.e("SignOutHelper", "IOException", e);
                                    }
                                }

                                @Override
                                public void onWSResultFailed(String reason, int statusCode) {
                                    // A 401 means the server rejected the credentials, so local
                                    // state is cleared anyway; any other failure leaves the local
                                    // session in place. In every case the indicator is hidden and
                                    // the error is shown.
                                    if(statusCode == 401){
                                        WonderPublishApplication.getInstance().updateSession(false,"nil");
                                        Checkout.clearUserData(appContext);
                                        SessionStore.clear();
                                    }

                                    if(loadingIndicator != null){
                                        loadingIndicator.smoothToHide();
                                    }
                                    Utils.showErrorToast(appContext,statusCode);
                                }
                            });
                }

                @Override
                public void onWSResultFailed(String reason, int statusCode) {
                    if(statusCode == 401){
                        WonderPublishApplication.getInstance().updateSession(false,"nil");
                        Checkout.clearUserData(appContext);
                        SessionStore.clear();
                    }
                    if(loadingIndicator != null){
                        loadingIndicator.smoothToHide();
                    }
                    Utils.showErrorToast(appContext,statusCode);
                }


            });
        }else{
            // Without a device id, logout is called directly, and on success the FCM token is left
            // in place.
            LoginRequest loginRequest = new LoginRequest();

            loginRequest.logout(WonderPrefs.getInstance(appContext).getAccessToken(),
                    new WSResultListener() {
                        @Override
                        public void onWSResultSuccess(JSONObject result, int statusCode) {
                            if(loadingIndicator != null){
                                loadingIndicator.smoothToHide();
                            }
                            WonderPublishApplication.getInstance().updateSession(false,"nil");
                            Checkout.clearUserData(appContext);
                            SessionStore.clear();
                        }

                        @Override
                        public void onWSResultFailed(String reason, int statusCode) {
                            if(statusCode == 401){
                                WonderPublishApplication.getInstance().updateSession(false,"nil");
                                Checkout.clearUserData(appContext);
                                SessionStore.clear();
                            }
                            if(loadingIndicator != null){
                                loadingIndicator.smoothToHide();
                            }
                            Utils.showErrorToast(appContext,statusCode);
                        }
                    });

        }
    }

    /**
     * Method to Sign Out of application.
     */
    private void signOut() {
        try {
            // Captured before any clearing so they can be written back after the session is reset.
            savedUserName = WonderPrefs.getInstance(appContext).getUserId();
            savedUserId = WonderPrefs.getInstance(appContext).getLastAppLoginTime();
            if (deviceId != null && !deviceId.isEmpty() && !deviceId.equalsIgnoreCase("null")) {
                GoogleLoginCheck.removeDevice(deviceId, new WSResultListener() {
                    @Override
                    public void onWSResultSuccess(JSONObject result, int statusCode) {
                        new WSFirebaseMessagingService(appContext).registerDevice();
                        LoginRequest loginRequest = new LoginRequest();
                        loginRequest.logout(WonderPrefs.getInstance(appContext).getAccessToken(),
                                new WSResultListener() {
                                    @Override
                                    public void onWSResultSuccess(JSONObject result, int statusCode) {
                                        // Book deletion runs on a background thread and is not
                                        // awaited, so the navigation below can happen before it
                                        // finishes.
                                        new DeleteBooksTask().execute();

                                        cancelVideoDownloads();
                                        stopAudio();

                                        if(loadingIndicator != null){
                                            loadingIndicator.smoothToHide();
                                        }
                                        WonderPublishApplication.getInstance().updateSession(false,"nil");
                                        Checkout.clearUserData(appContext);
                                        SessionStore.clear();
                                        try {
                                            FirebaseInstanceId.getInstance().deleteToken(FirebaseInstanceId.getInstance().getId(), "FCM");
                                        } catch (IOException e) {
                                            Log.e("SignOutHelper", "IOException", e);
                                        }
                                        // Restores the values captured at the start of signOut.
                                        WonderPrefs.getInstance(appContext).setLastAppLoginUser(savedUserName);
                                        WonderPrefs.getInstance(appContext).setLastAppLoginTime(savedUserId);
                                        Intent intent = new Intent(appContext, AuthenticationActivity.class);
                                        // CLEAR_TASK together with NEW_TASK removes every activity
                                        // in the task and makes the auth screen its root, so Back
                                        // cannot return to signed-in screens.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("isForceLogout",forceLogout);
                                        appContext.startActivity(intent);
                                        ((Activity)appContext).finish();
                                    }

                                    @Override
                                    public void onWSResultFailed(String reason, int statusCode) {
                                        // On a 401, the same local cleanup and navigation run,
                                        // except that books are not deleted and the FCM token is
                                        // kept. The indicator hide and error toast below still run
                                        // after the navigation.
                                        if(statusCode == 401){
                                            stopAudio();

                                            cancelVideoDownloads();

                                            WonderPublishApplication.getInstance().updateSession(false,"nil");
                                            Checkout.clearUserData(appContext);
                                            SessionStore.clear();

                                            WonderPrefs.getInstance(appContext).setLastAppLoginUser(savedUserName);
                                            WonderPrefs.getInstance(appContext).setLastAppLoginTime(savedUserId);

                                            Intent intent = new Intent(appContext, AuthenticationActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("isForceLogout",forceLogout);
                                            appContext.startActivity(intent);
                                            ((Activity)appContext).finish();

                                        }

                                        if(loadingIndicator != null){
                                            loadingIndicator.smoothToHide();
                                        }
                                        Utils.showErrorToast(appContext,statusCode);
                                    }
                                });
                    }

                    @Override
                    public void onWSResultFailed(String reason, int statusCode) {
                        // If device removal fails with a 401, logout is skipped, but local state
                        // is still cleared and the app goes to the auth screen.
                        if(statusCode == 401){
                            cancelVideoDownloads();
                            stopAudio();

                            WonderPublishApplication.getInstance().updateSession(false,"nil");
                            Checkout.clearUserData(appContext);
                            SessionStore.clear();


                            WonderPrefs.getInstance(appContext).setLastAppLoginUser(savedUserName);
                            WonderPrefs.getInstance(appContext).setLastAppLoginTime(savedUserId);

                            Intent intent = new Intent(appContext, AuthenticationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isForceLogout",forceLogout);
                            appContext.startActivity(intent);
                            ((Activity)appContext).finish();

                        }
                        if(loadingIndicator != null){
                            loadingIndicator.smoothToHide();
                        }
                        Utils.showErrorToast(appContext,statusCode);
                    }


                });
            } else {
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.logout(WonderPrefs.getInstance(appContext).getAccessToken(), new WSResultListener() {
                    @Override
                    public void onWSResultSuccess(JSONObject result, int statusCode) {

                        // Same cleanup and navigation as on the device path's success, except that
                        // the FCM token is not deleted.
                        new DeleteBooksTask().execute();
                        cancelVideoDownloads();
                        stopAudio();

                        if(loadingIndicator != null){
                            loadingIndicator.smoothToHide();
                        }

                        WonderPublishApplication.getInstance().updateSession(false,"nil");
                        Checkout.clearUserData(appContext);
                        SessionStore.clear();

                        WonderPrefs.getInstance(appContext).setLastAppLoginUser(savedUserName);
                        WonderPrefs.getInstance(appContext).setLastAppLoginTime(savedUserId);

                        Intent intent = new Intent(appContext, AuthenticationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("isForceLogout", forceLogout);
                        appContext.startActivity(intent);
                        ((Activity)appContext).finish();

                    }

                    @Override
                    public void onWSResultFailed(String reason, int statusCode) {
                        // Same 401 handling as on the device path.
                        if(statusCode == 401){
                            cancelVideoDownloads();
                            stopAudio();

                            WonderPublishApplication.getInstance().updateSession(false,"nil");
                            Checkout.clearUserData(appContext);
                            SessionStore.clear();

                            WonderPrefs.getInstance(appContext).setLastAppLoginUser(savedUserName);
                            WonderPrefs.getInstance(appContext).setLastAppLoginTime(savedUserId);

                            Intent intent = new Intent(appContext, AuthenticationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isForceLogout",forceLogout);
                            appContext.startActivity(intent);
                            ((Activity)appContext).finish();

                        }
                        if(loadingIndicator != null){
                            loadingIndicator.smoothToHide();
                        }

                        Utils.showErrorToast(appContext,statusCode);
                    }

                });

            }
        }catch (Exception e){
            // Exceptions thrown while reading prefs or starting the requests are printed and
            // swallowed.
            e.printStackTrace();
        }

    }

    /**
     * Helper function to stop audio playback
     */
    private void stopAudio(){
        // Sends the stop action only when the audio service reports an active player, starting the
        // intent as a foreground service.
        if(AudioPlayerService.playerActive) {
            Intent audioPlayerIntent = new Intent(appContext, AudioPlayerService.class);
            audioPlayerIntent.setAction("Stop_Service");
            Util.startForegroundService(appContext, audioPlayerIntent);
        }
    }

    /**
     * Runs deletion of the locally stored book data on a background thread
     */
    private class DeleteBooksTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs deleteBooksData off the main thread; nothing is done when it completes.
         */
        @Override
        protected Void doInBackground(Void... urls) {
            deleteBooksData();
            return null;
        }
        @Override
        protected void onPostExecute(Void output) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is the context, so the callbacks' cast to Activity succeeds.
        appContext = this;
        prefManager = new PrefManager(this);
        this.deviceId = prefManager.getDeviceID();
        this.loadingIndicator = null;
        // Launching this activity marks the sign-out as forced.
        this.forceLogout = true;
        this.sessionHelper = new ShopTabHelper(appContext);
        // Posted so that signOut runs after onCreate returns. finish() below is called first, so
        // this screen closes at once while the requests continue with it as their context.
        new Handler(Looper.getMainLooper()).post(this::signOut);
        this.finish();
    }
}
