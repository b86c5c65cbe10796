package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The main screen's calls: connection check, user action logs, app feedback. Called under State's lock. */
final class MainEndpoints {
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Integer> annotationActions = new LinkedHashMap<>();

    /** The server answers: the slow call was only slow. */
    Object checkConnection() { return State.obj("status", "OK"); }

    /** One action of the user (the screen's keys), kept with the user when signed in. */
    Object logUserAction(State.Req r) {
        Map<String, String> entry = new LinkedHashMap<>(r.params);
        entry.put("user", String.valueOf(r.user));
        logs.add(entry);
        return State.obj("status", "OK", "logged", logs.size());
    }

    /** The logs the device kept offline (body "logs", a JSON array of objects). */
    Object uploadUserLogs(State.Req r) {
        String user = r.user();
        if (r.body == null || !r.body.has("logs") || !r.body.get("logs").isJsonArray()) throw new State.Fail(400, "Missing logs");
        int n = 0;
        for (JsonElement e : r.body.getAsJsonArray("logs")) {
            Map<String, String> entry = new LinkedHashMap<>();
            if (e.isJsonObject()) for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) entry.put(kv.getKey(), kv.getValue().isJsonPrimitive() ? kv.getValue().getAsString() : kv.getValue().toString());
            entry.put("user", user);
            logs.add(entry);
            n++;
        }
        return State.obj("status", "OK", "logged", n);
    }

    /** The user's rating (1..5) with the feedback text. */
    Object submitFeedback(State.Req r) {
        String user = r.user(), text = r.need("feedback");
        int rating;
        try { rating = Integer.parseInt(r.need("rating")); } catch (NumberFormatException e) { throw new State.Fail(400, "Bad rating"); }
        if (rating < 1 || rating > 5) throw new State.Fail(400, "Bad rating");
        feedback.add(State.obj("user", user, "feedback", text, "rating", rating));
        return State.obj("status", "OK", "count", feedback.size());
    }

    /** The annotation actions the device made offline (body "actions", an array); kept per user. */
    Object syncAnnotationActions(State.Req r) {
        String user = r.user();
        if (r.body == null || !r.body.has("actions") || !r.body.get("actions").isJsonArray()) throw new State.Fail(400, "Missing actions");
        int n = r.body.getAsJsonArray("actions").size();
        annotationActions.merge(user, n, Integer::sum);
        return State.obj("status", "OK", "synced", n);
    }

    /** Sets the user's name and 10-digit mobile; answers the profile as getUserDetails does. */
    Object updateUserProfile(JsonObject user, State.Req r) {
        String name = r.need("name"), mobile = r.need("mobile");
        if (!mobile.matches("\\d{10}")) throw new State.Fail(400, "Bad mobile");
        user.addProperty("name", name);
        user.addProperty("mobile", mobile);
        return State.obj("status", "OK", "name", name, "mobile", mobile);
    }
}
