package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Notifications: those the publisher sent (seed "notifications": notificationId, title, body, messageType
 * all|singleuser|book|batch, sendTo), as WSNotificationActivity and MainActivity read them; the app itself keeps those
 * meant for the user (its books, its batches, its contact). Called under State's lock.
 */
final class NotificationEndpoints {
    private final JsonObject seed;

    NotificationEndpoints(JsonObject seed) { this.seed = seed; }

    /** api/getUserNotifications: every sent notification, the newest id, and the user's book and batch ids (comma lists). */
    JsonObject userNotifications(String user, Set<Integer> owned) {
        JsonArray sent = seed.has("notifications") ? seed.getAsJsonArray("notifications") : new JsonArray();
        int latest = 0;
        for (JsonElement n : sent) latest = Math.max(latest, n.getAsJsonObject().get("notificationId").getAsInt());
        List<String> batches = new ArrayList<>();
        if (seed.has("institutes"))
            for (JsonElement i : seed.getAsJsonArray("institutes"))
                for (JsonElement b : i.getAsJsonObject().getAsJsonArray("batches"))
                    for (JsonElement u : b.getAsJsonObject().getAsJsonArray("users"))
                        if (u.getAsString().equals(user)) batches.add(b.getAsJsonObject().get("batchId").getAsString());
        List<String> books = new ArrayList<>();
        for (Integer id : owned) books.add(String.valueOf(id));
        return State.obj("latestNotificationId", latest, "latestNotifications", sent.size() == 0 ? "NothingNew" : sent,
                "userBatches", String.join(",", batches), "bookIds", String.join(",", books), "status", "OK");
    }
}
