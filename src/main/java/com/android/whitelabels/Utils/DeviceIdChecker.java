/*
 * Checks on a background task whether this device's messaging token is still known to the Firebase
 * Instance ID info service, and keeps the local registration flags in step with the answer.
 * onPreExecute loads the stored id and the base URL. doInBackground then queries with that id, or,
 * when the id is empty, first fetches a fresh token and runs the same query inside a completion
 * listener on the thread pool. A 200 response triggers topic subscription and device registration
 * only where the WonderPrefs flags say they are missing. Any other code clears both flags and
 * deletes the instance id.
 */
package com.android.whitelabels.Utils;

import android.os.AsyncTask;
import android.util.Log;

import com.android.whitelabels.Views.PrefManager;
import com.android.whitelabels.services.WSFirebaseMessagingService;
import com.android.wslibrary.data.WonderPrefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceIdChecker extends AsyncTask<Void, Void, Void> {

  WonderPrefs wsUser;
  /**
   * Held in an AtomicReference so the completion listener, which runs on a pool thread, can
   * replace the stored id with the fetched token.
   */
  AtomicReference<String> deviceId;
  String authToken;
  String requestUrl;
  String baseUrl;
  private final PrefManager prefManager;

  public DeviceIdChecker(WonderPrefs wsUser,
                          String authToken, PrefManager prefManager) {
    this.wsUser = wsUser;
    this.authToken = authToken;
    this.prefManager = prefManager;
  }

  @Override protected void onPreExecute() {
    // Read on the UI thread before doInBackground runs; an empty stored id selects the token-fetch
    // branch.
    this.deviceId = new AtomicReference<>(prefManager.getDeviceID());
    baseUrl = "https://iid.googleapis.com/iid/info/";
  }

  @Override protected Void doInBackground(Void... voids) {
    if (deviceId.get().isEmpty()) {
      FirebaseInstanceId.getInstance()
          .getInstanceId()
          .addOnCompleteListener(AsyncTask.THREAD_POOL_EXECUTOR, task -> {
            if (!task.isSuccessful()) {
              Log.w("WSIDChecker", "getInstanceId failed", task.getException());
              try {
                wsUser.setDeviceRegistered(false);
                wsUser.setTopicSubscription(false);
                // deleteInstanceId blocks and may throw IOException, which is why this work runs
                // on THREAD_POOL_EXECUTOR rather than the main thread.
                FirebaseInstanceId.getInstance().deleteInstanceId();
              } catch (IOException e) {
                Log.e("WSIDChecker", "Exception while deleting device instance", e);
              }
              return;
            }
            // Get new Instance ID token
            InstanceIdResult token = (InstanceIdResult) task.getResult();
            deviceId.set(token.getToken());
            Log.d("WSIDChecker", "Sending Device Id: " + deviceId.get());
            try {
              // For a token abc this builds the base URL followed by abc?details=true; authToken
              // is sent in the Authorization header exactly as passed to the constructor.
              requestUrl = String.format(baseUrl + "%s?details=true", deviceId.get());
              URL url = new URL(requestUrl);
              HttpURLConnection connection = (HttpURLConnection) url.openConnection();
              connection.setRequestMethod("GET");
              connection.setRequestProperty("Content-type", "application/json");
              connection.setRequestProperty("Authorization", authToken);

              connection.connect();
              int responseCode = connection.getResponseCode();
              // Only the status code is used; on success the response body is closed unread.
              if (responseCode == HttpURLConnection.HTTP_OK) {
                connection.getInputStream().close();
              }
              connection.disconnect();

              // Any code other than 200 is treated as a lost registration, so both flags are reset
              // and the instance id is deleted.
              if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e("WSIDChecker", "Logged in device add: " + responseCode);
                try {
                  wsUser.setDeviceRegistered(false);
                  wsUser.setTopicSubscription(false);
                  FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException ioException) {
                  Log.e("WSIDChecker", "Exception while deleting device instance", ioException);
                }
              } else {
                // Each flag is checked on its own, so a device that is registered but not
                // subscribed only resubscribes.
                if (!wsUser.isTopicSubscribed()) {
                  new WSFirebaseMessagingService().subscribeCurrentUser();
                }
                if (!wsUser.isDeviceRegistered()) {
                  new WSFirebaseMessagingService().registerDevice();
                }
              }
              connection.disconnect();
            } catch (Exception e) {
              Log.e("WSIDChecker", "Exception while getting FCM Device Info", e);
            }
          });
    } else {

      // Same request and flag handling as the callback branch, but run directly on the task's
      // background thread with the stored id.
      try {
        requestUrl = String.format(baseUrl + "%s?details=true", deviceId.get());
        URL url = new URL(requestUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Content-type", "application/json");
        connection.setRequestProperty("Authorization", authToken);

        connection.connect();
        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
          connection.getInputStream().close();
        }
        connection.disconnect();

        if (responseCode != HttpURLConnection.HTTP_OK) {
          Log.e("WSIDChecker", "Logged in device add: " + responseCode);
          try {
            wsUser.setDeviceRegistered(false);
            wsUser.setTopicSubscription(false);
            FirebaseInstanceId.getInstance().deleteInstanceId();
          } catch (IOException ioException) {
            Log.e("WSIDChecker", "Exception while deleting device instance", ioException);
          }
        } else {
          if (!wsUser.isTopicSubscribed()) {
            new WSFirebaseMessagingService().subscribeCurrentUser();
          }
          if (!wsUser.isDeviceRegistered()) {
            new WSFirebaseMessagingService().registerDevice();
          }
        }
      } catch (Exception e) {
        Log.e("WSIDChecker", "Exception while getting FCM Device Info", e);
      }
    }
    return null;
  }
}
