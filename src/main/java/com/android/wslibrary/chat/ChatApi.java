/*
 * Wraps each chat operation in a single server call. Every public method passes its endpoint and
 * its parameters, as alternating name and value strings, to the private send helper. The helper
 * packs them into an ordered map and sends them with request type 1. No state is kept between
 * calls, and the caller's listener, once adapted, receives the server's reply.
 */
package com.android.wslibrary.chat;

import com.android.wslibrary.library.Requests;

import com.android.wslibrary.listeners.WSResultListener;
import com.android.wslibrary.net.HttpClient2;


import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The live chat of a video resource on the server: messages after or before a message number,
 * sending and removing a message, blocking a user, and the users watching the resource.
 */
public class ChatApi {

    public void getLatestMessages(int latestMessageId, String resId, WSResultListener listener) {
        // The message number is turned into text because every parameter value is a String.
        send("comments/getLatestChatMessages", listener, "resId", resId, "latestMessageId", String.valueOf(latestMessageId));
    }

    public void getPreviousMessages(String mode, int startId, String resId, WSResultListener listener) {
        send("comments/getPreviousChatMessages", listener, "resId", resId, "startId", String.valueOf(startId), "mode", mode);
    }

    public void getAllComments(String resId, WSResultListener listener) {
        send("comments/getAllComments", listener, "resId", resId);
    }

    public void sendMessage(String resId, String message, WSResultListener listener) {
        send("comments/addChatMessage", listener, "resId", resId, "message", message);
    }

    public void removeComment(String messageId, WSResultListener listener) {
        send("comments/removeChatMessage", listener, "messageId", messageId);
    }

    public void blockUser(String username, WSResultListener listener) {
        send("comments/blockUser", listener, "username", username);
    }

    public void unBlockUser(String username, WSResultListener listener) {
        send("comments/unblockUser", listener, "username", username);
    }

    public void addWatchingUser(String resId, String userId, WSResultListener listener) {
        send("comments/addWatchingUser", listener, "resId", resId, "userId", userId);
    }

    public void removeWatchingUser(String resId, String userId, WSResultListener listener) {
        send("comments/removeWatchingUser", listener, "resId", resId, "userId", userId);
    }

    /**
     * keyValues must hold pairs, a name then its value; an odd count makes keyValues[i + 1] throw
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static void send(String endpoint, WSResultListener listener, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        // LinkedHashMap keeps parameters in the caller's order, for example resId then startId
        // then mode for getPreviousMessages; a repeated name keeps its first place but takes the
        // later value.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        // Every chat call uses request type 1 with no JSON body.
        Requests.send(1, endpoint, params, null, Requests.adapt(listener));
    }

}
