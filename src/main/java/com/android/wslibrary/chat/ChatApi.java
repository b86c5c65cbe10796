package com.android.wslibrary.chat;

import com.android.wslibrary.library.Requests;
import com.android.wslibrary.listeners.WSResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The comments beside a live video (a resource): reading, sending and removing them, blocking
 * users, and who is watching. Message numbers count up from the first comment.
 */
public class ChatApi {

    /** The comments after this message number. */
    public void getLatestMessages(int latestMessageId, String resId, WSResultListener listener) {
        send("api/getLatestComments", params("resId", resId, "messageId", String.valueOf(latestMessageId)), listener);
    }

    /** The comments before this message number ("back"). */
    public void getPreviousMessages(String direction, int startId, String resId, WSResultListener listener) {
        send("api/getPreviousComments",
                params("resId", resId, "messageId", String.valueOf(startId), "direction", direction), listener);
    }

    public void getAllComments(String resId, WSResultListener listener) {
        send("api/getAllComments", params("resId", resId), listener);
    }

    public void sendMessage(String resId, String message, WSResultListener listener) {
        send("api/addComment", params("resId", resId, "message", message), listener);
    }

    public void removeComment(String messageId, WSResultListener listener) {
        send("api/removeComment", params("messageId", messageId), listener);
    }

    public void blockUser(String userName, WSResultListener listener) {
        send("api/blockUser", params("username", userName), listener);
    }

    public void unBlockUser(String userName, WSResultListener listener) {
        send("api/unblockUser", params("username", userName), listener);
    }

    public void addWatchingUser(String resId, String userName, WSResultListener listener) {
        send("api/addWatchingUser", params("resId", resId, "username", userName), listener);
    }

    public void removeWatchingUser(String resId, String userName, WSResultListener listener) {
        send("api/removeWatchingUser", params("resId", resId, "username", userName), listener);
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        return params;
    }

    private static void send(String endpoint, Map<String, String> params, WSResultListener listener) {
        Requests.send(0, endpoint, params, null, Requests.adapt(listener));
    }
}
