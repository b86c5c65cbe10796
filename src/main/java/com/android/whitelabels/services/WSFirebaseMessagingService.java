/*
 * Receives push messages from Firebase Cloud Messaging, turns each into a JSON object and either
 * acts on it as a control message or stores and shows it as a user notification. handleMessageData
 * is the central dispatcher. A payload with a messageType sends chat broadcasts, deletes stored
 * notifications, signs the user out or writes "dataUpdated_" markers into the local UserDatabase.
 * A payload without one is saved under a "notification_<sentTime>" key and posted, either directly
 * or through ImageNotificationTask, which downloads an image first. A "notificationReceiver"
 * broadcast then reports the stored and unseen counts. Token handling runs from onNewToken through
 * topic subscription to registerDevice, which sends the token to the server and records the
 * outcome in WonderPrefs.
 */
package com.android.whitelabels.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.whitelabels.Utils.AppFlavorConfig;
import com.android.whitelabels.Utils.DeviceIdChecker;
import com.android.whitelabels.Utils.NotificationDismissBroadcastReceiver;
import com.android.whitelabels.Utils.SignOutHelper;
import com.android.whitelabels.Views.Activity.NewSplashScreen;
import com.android.whitelabels.Views.PrefManager;
import com.android.whitelabels.WonderPublishApplication;
import com.android.whitelabels.enums.BottomTabs;
import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.database.UserDatabase;
import com.android.wslibrary.library.GoogleLoginCheck;
import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.models.NotificationModel;
import com.arihant.publication.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FirebaseMessagingService, so the system calls onMessageReceived and onNewToken on its
 * own instance. The public helpers can also be called on an instance built with the Context
 * constructor.
 */
public class WSFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Static, so it is shared by all instances and by ImageNotificationTask. Posting code
     * reassigns it from the current context each time, while clearNotifications only fills it in
     * when it is still null.
     */
    private static NotificationManager notificationManager;
    /**
     * Only read by onNewToken, which falls back to the service itself when no context was passed
     * in.
     */
    private Context context;

    @Deprecated
    public WSFirebaseMessagingService() {
    }

    /**
     * A Service created with new has no base context attached. Calls made through this, such as
     * sendBroadcast, getSystemService or startActivity, therefore only work on the instance the
     * system creates. Helpers that take a Context or use the app-wide context do not have that
     * limit.
     */
    public WSFirebaseMessagingService(Context context) {
        this.context = context;
    }

    /**
     * Uses the app-wide context so the result lands in the same WonderPrefs that onNewToken and
     * registerDevice read.
     */
    public void subscribeCurrentUser() {

        subscribeUserTopic(WonderPrefs.getInstance(Wonderslate.getInstance().getContext()));
    }


    /**
     * Any server other than PUBLISH or LIVE subscribes to the debug topic, and those two subscribe
     * to the all-users topic. Subscription is asynchronous. The listener stores
     * task.isSuccessful(), so a failure leaves the flag false. onNewToken then subscribes again on
     * the next token, and registerDevice does not treat the device as fully set up.
     */
    public static void subscribeUserTopic(final WonderPrefs wonderPrefs) {
        // [START subscribe_topics]
        if(Wonderslate.server != Wonderslate.Servers.PUBLISH && Wonderslate.server != Wonderslate.Servers.LIVE) {
            FirebaseMessaging.getInstance()
                    .subscribeToTopic("Topic_Debug_User")
                    .addOnCompleteListener(task -> {
                        Log.d("WSFirebaseService", task.toString());
                        wonderPrefs.setTopicSubscription(task.isSuccessful());
                    });
        } else {
            FirebaseMessaging.getInstance()
                    .subscribeToTopic("Topic_All_User")
                    .addOnCompleteListener(task -> {
                        Log.d("WSFirebaseService", task.toString());
                        wonderPrefs.setTopicSubscription(task.isSuccessful());
                    });
        }
        // [END subscribe_topics]
    }

    @Override
    public void onDeletedMessages() {
        // Nothing is done locally when the server reports dropped messages; the base behaviour is
        // kept.
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String data;
        // A notification payload is rebuilt as real JSON. A data-only payload is passed on as
        // Map.toString(), which has the form "{key=value, key2=value2}". The org.json parser in
        // handleMessageData accepts that form, because it allows '=' as the key separator and
        // unquoted values.
        if (remoteMessage.getNotification() != null) {

            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // Uses the server send time as the id, so both "notificationId" and "id" read, for
            // example, "notification_12345" when sentTime is 12345.
            String id = "notification_" + remoteMessage.getSentTime();
            JSONObject data1 = new JSONObject();
            try {
                data1.put("notificationId", id);
                data1.put("id", id);
                data1.put("title", notification.getTitle());
                data1.put("body", notification.getBody());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            data = data1.toString();

        } else
            data = remoteMessage.getData().toString();

        // The send time, not the arrival time, is what later appears in stored keys and displayed
        // times.
        handleMessageData(data, remoteMessage.getSentTime());
    }

    /**
     * Parses the payload and opens WonderLibraryUserDB. It then splits on whether a messageType
     * field exists. With one, the switch handles control messages. Without one, the payload
     * becomes a stored notification, but only when the app flavor has a NOTIFICATIONS bottom tab.
     * Every exit path closes the database, including the JSON and encoding error path.
     */
    private void handleMessageData(String data, long sentTime) {
        String title;
        String id;
        String body;
        UserDatabase db = null;
        try {

            //Clearing the space with _, keeping the separator after commas
            data = data.replace(" ", "_").replace(",_", ", ");
            // The tokener ends an unquoted value at a space, so spaces are turned into underscores
            // first, and ",_" is turned back into ", " so entries stay separated. For example,
            // {title=Hello World, body=Hi} becomes {title=Hello_World, body=Hi} before parsing.
            JSONObject jsonObject = new JSONObject(data);
            Log.d("WSFirebaseService", "old Notification" + jsonObject.toString());
            db = new UserDatabase(this, "WonderLibraryUserDB");
            db.open();
            if (jsonObject.has("messageType")) {
                String messageType = jsonObject.getString("messageType");

                // A messageType that matches no case writes nothing and only closes the database
                // afterwards.
                switch (messageType) {
                    case "delete":
                        // removeNotification opens its own database connection alongside the one
                        // held here.
                        removeNotification(jsonObject);
                        break;

                    case "new_message":
                        // LocalDate and LocalTime use the device's default time zone, so the chat
                        // time is formatted as "dd-MM-yyyy HH:mm" in local time. The enriched JSON
                        // is then mapped onto NotificationModel by Gson field names.
                        jsonObject.put("sentTime", new LocalDate(sentTime).toString("dd-MM-yyyy") + " " + new LocalTime(sentTime).toString("HH:mm"));
                        Intent intentN = new Intent("CHAT_MESSAGE");
                        Gson gson1 = new Gson();
                        Type userType1 = new TypeToken<NotificationModel>() {
                        }.getType();
                        NotificationModel m = gson1.fromJson(jsonObject.toString(), userType1);
                        intentN.putExtra("addMessage", m);
                        // An ordered broadcast reaches receivers one at a time in priority order,
                        // and any of them can abort it.
                        sendOrderedBroadcast(intentN, null);
                        break;

                    case "delete_message":
                        // Deleted chat messages only carry the time of day, in "HH:mm" form.
                        jsonObject.put("sentTime", new LocalTime(sentTime).toString("HH:mm"));
                        Intent intentD = new Intent("CHAT_MESSAGE");
                        Gson gson2 = new Gson();
                        Type userType2 = new TypeToken<NotificationModel>() {
                        }.getType();
                        NotificationModel deleted = gson2.fromJson(jsonObject.toString(), userType2);
                        intentD.putExtra("deleteMessage", deleted);
                        sendOrderedBroadcast(intentD, null);
                        break;

                    case "Logout":

                        // Sign out only when another session's token was sent
                        if(!Wonderslate.getInstance().getDbAccess().getAccessToken().equalsIgnoreCase("nil") && !Wonderslate.getInstance().getDbAccess().getAccessToken().equalsIgnoreCase(jsonObject.optString("authenticationTokenString"))) {
                            // Firebase delivers messages on a background thread, so starting the
                            // sign-out activity is posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(() -> openSignOut());
                        }
                        break;
                    case "syllabusListChanged":
                        // The whole payload is kept under a key that includes the send time. A
                        // local, in-process broadcast then tells listeners that the syllabus list
                        // changed.
                        db.putValue(  "dataUpdated_Store_" + sentTime, jsonObject.toString());
                        Log.d("WSMessagingService", "Broadcasting message");
                        Intent intentSL = new Intent("syllabusListChanged");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intentSL);
                        break;


                    case "readingMaterialUpdated":

                        // Reading material and quiz updates share the "dataUpdated_Library_"
                        // prefix, keyed by send time.
                        db.putValue(  "dataUpdated_Library_" + sentTime, jsonObject.toString());
                        break;
                    case "quizUpdated":
                        db.putValue(  "dataUpdated_Library_" + sentTime, jsonObject.toString());
                        break;

                    case "resourceUpdated":
                        // For example, resType "QUIZ" with resId 42 matches "quiz"
                        // case-insensitively. It is stored with isSeen false under
                        // "dataUpdated_IndependentRes_quiz42" and broadcast as resType "quiz". A
                        // later update for the same resource uses the same key.
                        if (jsonObject.has("resType")) {
                            String resourceTypes[] = {"currentaffairs", "jobalerts", "indnotes", "quiz","indvideos"};
                            boolean found = false;
                            for (String type : resourceTypes) {
                                if (type.equalsIgnoreCase(jsonObject.optString("resType"))) {
                                    found = true;
                                    jsonObject.put("isSeen", false);
                                    db.putValue(  "dataUpdated_IndependentRes_" + type + jsonObject.optString("resId"), jsonObject.toString());
                                    broadcastResourceType(type);
                                    break;
                                }
                            }
                            // An unknown or missing resType falls back to the generic library
                            // update key.
                            if (!found) {
                                db.putValue(  "dataUpdated_Library_" + sentTime, jsonObject.toString());
                            }
                        } else {
                            db.putValue(  "dataUpdated_Library_" + sentTime, jsonObject.toString());
                        }
                        break;
                }
                db.close();
            } else {
                // Without the notifications tab, plain notifications are neither stored nor shown.
                if(AppFlavorConfig.INSTANCE.getBottomTabs().contains(BottomTabs.NOTIFICATIONS)) {
                    // sentTime is stored as raw milliseconds because removeNotification rebuilds
                    // the key "notification_" + sentTime from this field.
                    jsonObject.put("sentTime", "" + sentTime);
                    jsonObject.put("isRead", "true");
                    jsonObject.put("seen", "false");
                    title = jsonObject.optString("title");
                    body = jsonObject.optString("body");

                    // Reverses the space substitution done before parsing. Underscores that were
                    // in the original text also become spaces.
                    title = title.replace("_", " ");
                    body = body.replace("_", " ");
                    jsonObject.put("title", title);
                    jsonObject.put("body", body);

                    String imgUrlN = jsonObject.optString("imageUrl");
                    // Encoded because it becomes the fileName query parameter. A missing imageUrl
                    // gives "", which stays empty and skips the image path below.
                    imgUrlN = URLEncoder.encode(imgUrlN, "UTF-8");
                    id = jsonObject.optString("id");
                    String link = jsonObject.optString("link");
                    String batchId = jsonObject.optString("batchId");
                    String bookId = jsonObject.optString("bookId");
                    List<String> batchBaseResponse;
                    // bookId takes precedence over batchId, and the literal string "null" counts
                    // as absent. Targeted messages are shown only when the trimmed id is in the
                    // user's library or batch list, and otherwise are dropped. showNotification
                    // stores its own copy keyed by the current time, not by sentTime.
                    if (bookId != null && !bookId.isEmpty() && !bookId.equalsIgnoreCase("null")) {
                        batchBaseResponse = Wonderslate.getInstance().getDbAccess().getUserLibraryBooks();
                        if (batchBaseResponse != null && !batchBaseResponse.isEmpty()) {
                            List<String> bookIds = batchBaseResponse;
                            String uId = bookId.trim();
                            if (bookIds.contains(uId)) {
                                // The raw imageUrl is passed because showNotification does its own
                                // encoding.
                                showNotification(jsonObject.optString("imageUrl"), title, body, id, link, jsonObject, Wonderslate.getInstance().getContext());
                            }

                        }
                    } else if (batchId != null && !batchId.isEmpty() && !batchId.equalsIgnoreCase("null")) {
                        batchBaseResponse = Wonderslate.getInstance().getDbAccess().getUserBatches();
                        if (batchBaseResponse != null && !batchBaseResponse.isEmpty()) {
                            List<String> batchIds = batchBaseResponse;
                            String uId1 = batchId.trim();
                            if (batchIds.contains(uId1)) {
                                showNotification(jsonObject.optString("imageUrl"), title, body, id, link, jsonObject, Wonderslate.getInstance().getContext());
                            }
                        }
                    } else {
                        // Untargeted notifications are stored before display, so they count toward
                        // the totals broadcast below.
                        db.putValue(  "notification_" + sentTime, jsonObject.toString());
                        if (imgUrlN != null && !imgUrlN.isEmpty() && !imgUrlN.equalsIgnoreCase("null")) {
                            // The server serves the image by notification id and encoded file
                            // name. ImageNotificationTask fetches it off the main thread and posts
                            // the notification once it is done.
                            String imageUrl = String.format(ApiConfig.baseUrl + "funlearn/showImage?id=%s&fileName=%s&imgType=notifications", id, imgUrlN);
                            new ImageNotificationTask(this, title, body, imageUrl, link, id).execute();
                        } else {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            Intent intent = new Intent(Wonderslate.getInstance().getContext(), NewSplashScreen.class);
                            // Links without the "examplelearn" marker are dropped, so tapping
                            // opens the splash screen with comingFrom=Notification instead of a
                            // deep link.
                            if (link != null && !link.contains("examplelearn"))
                                link = null;
                            if (link == null || link.isEmpty() || link.equalsIgnoreCase("null"))
                                intent.putExtra("comingFrom", "Notification");
                            else intent.setData(Uri.parse(link)); //Optional parameter for data passing

                            intent.putExtra("notificationId", id);

                            // Using id.hashCode() as the request code keeps PendingIntents for
                            // different notification ids apart. FLAG_ONE_SHOT lets each one fire
                            // once.
                            PendingIntent pendingIntent = PendingIntent.getActivity(Wonderslate.getInstance().getContext(), id.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);    //PendingIntent which controls the intent execution
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Wonderslate.getInstance().getContext(), getPackageName())
                                    .setSmallIcon(R.drawable.ic_notif_icon)
                                    .setColor(Wonderslate.getInstance().getContext().getResources().getColor(R.color.colorAccent))
                                    .setColorized(true)
                                    .setContentTitle(title)
                                    .setContentText(body)
                                    .setPriority(Notification.PRIORITY_MAX)
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true);

                            //Required for Oreo and Oreo+ support
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                // On Android O and later, a notification must name an existing
                                // channel. The channel is created, or found again by the same id,
                                // before its id is set on the builder.
                                NotificationChannel notificationChannel = new NotificationChannel("YOUR_CHANNEL_ID", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                                notificationManager.createNotificationChannel(notificationChannel);
                                mBuilder.setChannelId("YOUR_CHANNEL_ID");
                            }

                            if (notificationManager != null) {
                                // A fresh id from NotificationIdGenerator keeps each new
                                // notification from replacing an earlier one.
                                notificationManager.notify(NotificationIdGenerator.nextId(), mBuilder.build());
                            }
                        }
                    }
                    // Counts every stored "notification_" entry, including the one just added.
                    // remainingNumber is sent as a String, while unSeen is sent as an int.
                    List<String> rawData = db.getValuesWithPrefix("notification_", null, null);
                    int unSeen = db.getUnseenCount();
                    Intent intent = new Intent("notificationReceiver");
                    intent.putExtra("remainingNumber", "" + rawData.size());
                    intent.putExtra("unSeen", unSeen);
                    sendBroadcast(intent);
                    db.close();
                } else
                    db.close();
            }

        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e("WSFirebaseService", e.getMessage());
            if (db != null)
                db.close();
        }
    }

    /**
     * Loads every stored notification and removes the first whose notificationId equals the
     * payload's "id", ignoring case. The storage key is rebuilt from the model's sentTime, which
     * matches because entries are saved as "notification_" + raw millis. Listeners get a
     * "notificationDelete" broadcast only when a match was removed.
     */
    private void removeNotification(JSONObject jsonObject) {

        UserDatabase db = new UserDatabase(this, "WonderLibraryUserDB");
        db.open();
        ArrayList<String> rawData = new ArrayList<>(db.getValuesWithPrefix("notification_", null, null));

        List<NotificationModel> notifications = parseNotifications(rawData);
        for (int i = 0; i < notifications.size(); i++) {
            String id = notifications.get(i).getNotificationId();
            if (id.equalsIgnoreCase(jsonObject.optString("id"))) {
                db.removeValue("notification_" + notifications.get(i).getSentTime());
                Intent intent = new Intent("notificationDelete");
                sendBroadcast(intent);
                break;
            }
        }
        db.close();
    }

    /**
     * Rebuilds NotificationModel objects from stored JSON strings. The whole loop sits inside one
     * try, so a malformed entry stops parsing, and only the models built before it are returned.
     */
    private List<NotificationModel> parseNotifications(List<String> rawNotifications) {
        List<NotificationModel> notifications = new ArrayList<>();
        try {
            for (String notification : rawNotifications) {

                JSONObject jsonObject = new JSONObject(notification);

                NotificationModel model = new NotificationModel();
                String b;
                b = jsonObject.optString("imageUrl");
                // "~~" must be replaced before "~", or a pair of tildes would become "::". For
                // example, "a~~b~c" becomes "a,b:c".
                b = b.replaceAll("~~", ",");
                b = b.replaceAll("~", ":");
                // The one-argument URLEncoder.encode uses the platform default charset.
                b = URLEncoder.encode(b);
                model.setImageUrl(b);

                b = jsonObject.optString("title");
                b = b.replaceAll("~~", ",");
                b = b.replaceAll("~", ":");
                model.setTitle(b);

                b = jsonObject.optString("body");
                b = b.replaceAll("~~", ",");
                b = b.replaceAll("~", ":");
                model.setBody(b);

                b = jsonObject.optString("notificationId");
                model.setNotificationId(b);

                b = jsonObject.optString("link");
                b = b.replaceAll("~~", ",");
                b = b.replaceAll("~", ":");
                model.setLink(b);

                b = jsonObject.optString("sentTime");
                model.setSentTime(b);

                //check notification is sent or received
                b = jsonObject.optString("isRead");
                model.setIsRead(b);
                boolean isReceived = "true".equals(model.getIsRead());

                notifications.add(model);
            }
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
        return notifications;
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("WSFirebaseService", "NEW_TOKEN: " + s);
        if (context == null)
            context = this;
        if (context != null) {
            PrefManager prefManager = new PrefManager(context);
            prefManager.setDeviceID(s);
        }
        if (!WonderPrefs.getInstance(this).isTopicSubscribed())
            subscribeCurrentUser();
        WonderPrefs.getInstance(Wonderslate.getInstance().getContext()).setDeviceRegistered(false);
        registerDevice();

    }

    /**
     * Cancels every notification this app has currently posted, whichever path created it.
     */
    public void clearNotifications(Context context) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancelAll();
    }


    /**
     * Does nothing when the device is both registered and subscribed, or when no user is logged
     * in. The access token "nil" means no session, and matches treats it as a whole-string
     * pattern. When no device ID is stored yet, the Firebase instance ID is fetched first.
     * Otherwise the stored ID is sent straight to the server. Either path sets the registered flag
     * from the server's answer.
     */
    public void registerDevice() {

        if (WonderPrefs.getInstance(Wonderslate.getInstance().getContext()).isDeviceRegistered() && WonderPrefs.getInstance(Wonderslate.getInstance().getContext()).isTopicSubscribed())
            return;

        if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().matches("nil")) {
            // Wrapped in an AtomicReference so the completion callback can store the fetched token
            // in the same holder.
            AtomicReference<String> deviceID = new AtomicReference<>(new PrefManager(Wonderslate.getInstance().getContext()).getDeviceID());
            if (deviceID.get().isEmpty())
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> onInstanceIdComplete(deviceID, task));
            else
                GoogleLoginCheck.addLoggedInDevice(deviceID.get(), true, new WSResultListener() {
                    @Override
                    public void onWSResultFailed(String json, int status) {

                        Log.e("WSFirebaseService", "Logged in device add: " + status);
                        Log.e("WSFirebaseService", "Logged in device add: " + json);
                        WonderPrefs.getInstance(Wonderslate.getInstance().getContext()).setDeviceRegistered(false);

                    }

                    @Override
                    public void onWSResultSuccess(JSONObject json, int status) {

                        Log.e("WSFirebaseService", "Logged in device add: " + status);
                        Log.e("WSFirebaseService", "Logged in device add: " + json);
                        WonderPrefs.getInstance(Wonderslate.getInstance().getContext()).setDeviceRegistered(true);
                    }
                });
        }
    }

    /**
     * On failure, registration stays false and DeviceIdChecker is run with the data manager, the
     * fcmserverkey string resource and the preferences. On success, the fetched token is sent the
     * same way as a stored one.
     */
    private void onInstanceIdComplete(AtomicReference<String> deviceID, Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            Log.w("WSFirebaseService", "getInstanceId failed", task.getException());
            WonderPrefs.getInstance(Wonderslate.getInstance().getContext()).setDeviceRegistered(false);
            new DeviceIdChecker(WonderPublishApplication.getInstance().getDataManager(), Wonderslate.getInstance().getContext().getResources().getString(R.string.fcmserverkey), new PrefManager(Wonderslate.getInstance().getContext())).execute();
            return;
        }
        deviceID.set(task.getResult().getToken());
        Log.d("WSFirebaseService", "Sending Device Id: " + deviceID.get());

        GoogleLoginCheck.addLoggedInDevice(deviceID.get(), true, new WSResultListener() {
            @Override
            public void onWSResultFailed(String json, int status) {

                Log.e("WSFirebaseService", "Logged in device add: " + status);
                Log.e("WSFirebaseService", "Logged in device add: " + json);
                WonderPrefs.getInstance(Wonderslate.getInstance().getContext()).setDeviceRegistered(false);

            }

            @Override
            public void onWSResultSuccess(JSONObject json, int status) {

                Log.e("WSFirebaseService", "Logged in device add: " + status);
                Log.e("WSFirebaseService", "Logged in device add: " + json);
                WonderPrefs.getInstance(Wonderslate.getInstance().getContext()).setDeviceRegistered(true);
            }
        });
    }

    /**
     * A second entry point that decodes tilde escapes in a stored or fetched payload and filters
     * it by messageType. "all" always shows. "singleuser" shows when sendTo contains the user's
     * mobile or email and does not contain "1_1_". "book" and "batch" show when a target id
     * appears in the bought list. Matching uses String.contains on the whole strings, not exact
     * comparison. Any exception is logged and the notification is skipped.
     */
    public void routeNotification(JSONObject jsonObject, String boughtBooks, String boughtBatches, Context context) {
        String[] arr;
        try {
            String imgUrl = jsonObject.optString("imageUrl");
            imgUrl = imgUrl.replaceAll("~~", ",");
            imgUrl = imgUrl.replaceAll("~", ":");
            String title, body, messageType, notifyId, link, sendTo;
            title = jsonObject.optString("title");
            title = title.replaceAll("~~", ",");
            title = title.replaceAll("~", ":");
            body = jsonObject.optString("body");
            body = body.replaceAll("~~", ",");
            body = body.replaceAll("~", ":");
            messageType = jsonObject.optString("messageType");
            notifyId = jsonObject.optString("notificationId");
            link = jsonObject.optString("link");
            link = link.replaceAll("~~", ",");
            link = link.replaceAll("~", ":");
            sendTo = jsonObject.optString("sendTo");
            sendTo = sendTo.replaceAll("~~", ",");
            sendTo = sendTo.replaceAll("~", ":");
            if (messageType.equalsIgnoreCase("all"))
                showNotification(imgUrl, title, body, notifyId, link, jsonObject, context);

            else if (messageType.equalsIgnoreCase("singleuser")) {
                String uId = WonderPrefs.getInstance(context).getUserMobile();
                String email = "";
                if(WonderPrefs.getInstance(context).getUserEmail()!=null)
                    email = WonderPrefs.getInstance(context).getUserEmail();
                if (uId != null && !uId.isEmpty() && sendTo.contains(uId) && !sendTo.contains("1_1_"))
                    showNotification(imgUrl, title, body, notifyId, link, jsonObject, context);
                else if (!email.isEmpty() && sendTo.contains(email) && !sendTo.contains("1_1_"))
                    showNotification(imgUrl, title, body, notifyId, link, jsonObject, context);

            } else if(messageType.equalsIgnoreCase("book")) {
                if(sendTo.contains(",")) {
                    // For example, sendTo "12, 34" splits into "12" and " 34". Each is trimmed and
                    // looked up in boughtBooks, and the notification is shown at most once because
                    // the loop breaks on the first hit.
                    arr = sendTo.split(",");
                    List<String> batchIds = Arrays.asList(arr);
                    if (boughtBooks != null && !boughtBooks.isEmpty()) {
                        for (int l = 0; l < batchIds.size(); l++)
                            if (boughtBooks.contains(batchIds.get(l).trim())) {
                                showNotification(imgUrl, title, body, notifyId, link, jsonObject, context);
                                break;
                            }
                    }
                } else
                if(boughtBooks != null && !boughtBooks.isEmpty() && boughtBooks.contains(sendTo.trim()))
                    showNotification(imgUrl, title, body, notifyId, link, jsonObject, context);

            } else if (messageType.equalsIgnoreCase("batch")) {
                if (sendTo.contains(",")) {
                    arr = sendTo.split(",");
                    List<String> batchIds = Arrays.asList(arr);

                    for (int k = 0; k < batchIds.size(); k++) {
                        if (boughtBatches.contains(batchIds.get(k).trim())) {
                            showNotification(imgUrl, title, body, notifyId, link, jsonObject, context);
                            break;
                        }
                    }
                } else if (boughtBatches != null && !boughtBatches.isEmpty() && boughtBatches.contains(sendTo.trim()))
                    showNotification(imgUrl, title, body, notifyId, link, jsonObject, context);


            } else {
                // Unrecognised types are only logged.
                Log.d("WSFirebaseService", "No Matching Message Type Found");
                Log.d("WSFirebaseService", "Message Type: " + messageType);
            }

        } catch (Exception e) {
            Log.e("WSFirebaseService", "Error while preparing notification", e);
        }
    }

    /**
     * Stores the payload under a key built from the current time, not the server send time, then
     * posts the notification. An image URL goes through ImageNotificationTask, and otherwise the
     * notification is built here. A count broadcast follows either way. Unlike the direct path in
     * handleMessageData, links with either "examplelearn" or "exampleacademy" are kept. A delete
     * intent also tells NotificationDismissBroadcastReceiver which id was swiped away. Errors are
     * logged and not rethrown.
     */
    private void showNotification(String imgUrl, String title, String body, String id, String link, JSONObject jsonObject, Context context) {

        long sentTime = System.currentTimeMillis();
        try {
            jsonObject.put("sentTime", "" + sentTime);
            jsonObject.put("isRead", "true");
            UserDatabase db = new UserDatabase(context, "WonderLibraryUserDB");
            db.open();
            db.putValue(  "notification_" + sentTime, jsonObject.toString());
            if (imgUrl != null && !imgUrl.isEmpty() && !imgUrl.equalsIgnoreCase("null")) {
                imgUrl = URLEncoder.encode(imgUrl);
                String image_url = String.format(ApiConfig.baseUrl + "funlearn/showImage?id=%s&fileName=%s&imgType=notifications", id, imgUrl);
                new ImageNotificationTask(context, title, body, image_url, link, id).execute();
            } else {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = new Intent(context, NewSplashScreen.class);
                if (link != null && !link.contains("examplelearn") && !link.contains("exampleacademy"))
                    link = null;
                if (link == null || link.isEmpty() || link.equalsIgnoreCase("null"))
                    intent.putExtra("comingFrom", "Notification");
                else
                    intent.setData(Uri.parse(link)); //Optional parameter for data passing

                intent.putExtra("notificationId", id);

                PendingIntent pendingIntent = PendingIntent.getActivity(context, id.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);    //PendingIntent which controls the intent execution
                Intent dissIntent = new Intent(context, NotificationDismissBroadcastReceiver.class);
                dissIntent.putExtra("notificationId", id);
                Log.d("WSFirebaseService", "Notification Id: " + id);
                // Shares the request code with the content intent. This does not clash, because
                // one is an activity PendingIntent and the other a broadcast PendingIntent.
                PendingIntent dismissIntent = PendingIntent.getBroadcast(context, id.hashCode(), dissIntent, 0);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getPackageName())
                        .setSmallIcon(R.drawable.ic_notif_icon)
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setColorized(true)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(pendingIntent)
                        .setDeleteIntent(dismissIntent)
                        .setAutoCancel(true);


                //Required for Oreo and Oreo+ support
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("YOUR_CHANNEL_ID", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(notificationChannel);
                    mBuilder.setChannelId("YOUR_CHANNEL_ID");
                }
                Notification notification = mBuilder.build();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                }

                if (notificationManager != null)
                    notificationManager.notify(NotificationIdGenerator.nextId(), notification);
            }

            // The broadcast goes through the caller's context, so it works even when this instance
            // was created with new.
            List<String> rawData = db.getValuesWithPrefix("notification_", null, null);
            int unSeen = db.getUnseenCount();

            Intent intent = new Intent("notificationReceiver");
            intent.putExtra("remainingNumber", "" + rawData.size());
            intent.putExtra("unSeen", unSeen);
            context.sendBroadcast(intent);
            db.close();

        } catch (Exception e) {
            Log.e("WSFirebaseService", "Error while sending notification", e);
        }

    }

    /**
     * Tells "notificationReceiver" listeners which independent resource type was just updated.
     * Unlike the count broadcast, it carries no counts.
     */
    private void broadcastResourceType(String type) {
        Intent intent = new Intent("notificationReceiver");
        intent.putExtra("resType", type);
        sendBroadcast(intent);
    }

    /**
     * AtomicInteger gives distinct ids even when the background message thread and the main-thread
     * onPostExecute post at the same time. Ids start at 1 in each process and wrap to negative
     * values after Integer.MAX_VALUE.
     */
    static class NotificationIdGenerator {
        private static final AtomicInteger idCounter = new AtomicInteger(0);

        public static int nextId() {
            return idCounter.incrementAndGet();
        }
    }

    /**
     * Downloads the notification image on a background thread, then builds and posts the
     * notification in onPostExecute on the main thread. The tap, delete and link rules match
     * showNotification. It is an inner class, so it can write the outer static
     * notificationManager.
     */
    public class ImageNotificationTask extends AsyncTask<String, Void, Bitmap> {
        private final Context context;
        private final String title;
        private final String body;
        private final String imageUrl;
        private final String notificationId;
        private String link;

        public ImageNotificationTask(Context context, String title, String body,
                                     String imageUrl, String link, String notificationId) {
            this.context = context;
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
            this.link = link;
            this.notificationId = notificationId;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                }
            } catch (MalformedURLException e) {
                Log.e("WSFirebaseService", "MalformedURLException", e);
            } catch (IOException e) {
                Log.e("WSFirebaseService", "IOException", e);
            } finally {
                // The input stream is closed by try-with-resources before the connection is
                // released here.
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // context is the one passed in at construction, so this works for instances built by
            // routeNotification callers too.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, NewSplashScreen.class);
            if (link != null && !link.contains("examplelearn") && !link.contains("exampleacademy"))
                link = null;
            if (link == null || link.isEmpty() || link.equalsIgnoreCase("null"))
                intent.putExtra("comingFrom", "Notification");
            else intent.setData(Uri.parse(link)); //Optional parameter for data passing

            intent.putExtra("notificationId", notificationId);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);    //PendingIntent which controls the intent execution
            Intent dissIntent = new Intent(context, NotificationDismissBroadcastReceiver.class);
            dissIntent.putExtra("notificationId", notificationId);
            Log.d("WSFirebaseService", "Notification Id: " + notificationId);
            PendingIntent dismissIntent = PendingIntent.getBroadcast(context, notificationId.hashCode(), dissIntent, 0);
            // BigPictureStyle shows the downloaded image when expanded. bigLargeIcon with a null
            // Bitmap hides the small thumbnail in the expanded view.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getPackageName())
                    .setSmallIcon(R.drawable.ic_notif_icon)
                    .setLargeIcon(bitmap)
                    .setColor(context.getResources().getColor(R.color.colorAccent))
                    .setColorized(true)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(dismissIntent)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                            .bigLargeIcon((Bitmap) null));


            //Required for Oreo and Oreo+ support
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("YOUR_CHANNEL_ID", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                mBuilder.setChannelId("YOUR_CHANNEL_ID");
            }
            Notification notification = mBuilder.build();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            }
            if (notificationManager != null)
                notificationManager.notify(NotificationIdGenerator.nextId(), mBuilder.build());

        }
    }



    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service, not from an
     * Activity. CLEAR_TOP removes activities above an existing SignOutHelper in its task.
     */
    private void openSignOut () {
        Intent intent = new Intent(Wonderslate.getInstance().getContext(), SignOutHelper.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
