package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import static stub.server.State.obj;
import static stub.server.State.s;

/**
 * The older start's calls: the tests set to a user (seed "assignments", each naming a quiz resource and
 * its users), done once the quiz attempts held for that user include one, and the user's state and district.
 * Called under State's lock.
 */
final class OlderStartEndpoints {
    private final JsonArray assigned;
    private final List<JsonObject> attempts;

    OlderStartEndpoints(JsonObject seed, List<JsonObject> attempts) {
        assigned = seed.has("assignments") ? seed.getAsJsonArray("assignments") : new JsonArray();
        this.attempts = attempts;
    }

    /** {assignments[{testId, name, createdBy}], completedTests[{testgenid, skipped, totalQuestions, wrongAnswers}]} of the caller's first attempts. */
    JsonObject assignments(String user) {
        JsonArray mine = new JsonArray(), done = new JsonArray();
        for (JsonElement e : assigned) {
            JsonObject a = e.getAsJsonObject();
            if (!a.getAsJsonArray("users").contains(new JsonPrimitive(user))) continue;
            mine.add(obj("testId", s(a, "testId"), "name", s(a, "name"), "createdBy", s(a, "createdBy")));
            for (JsonObject t : attempts)
                if (s(t, "user").equals(user) && s(t, "resId").equals(s(a, "testId"))) {
                    done.add(obj("testgenid", s(a, "testId"), "skipped", t.get("skipped").getAsInt(),
                            "totalQuestions", t.get("noOfQuestions").getAsInt(), "wrongAnswers", t.get("wrongAnswers").getAsInt()));
                    break;
                }
        }
        return obj("assignments", mine, "completedTests", done, "status", "OK");
    }

    /** Stores state and district (both needed); name, email and mobile only when given. */
    JsonObject updateDetails(JsonObject user, State.Req r) {
        String state = r.need("state"), district = r.need("district");
        for (String k : new String[]{"name", "email", "mobile"}) if (r.p(k) != null && !r.p(k).isBlank()) user.addProperty(k, r.p(k));
        user.addProperty("state", state);
        user.addProperty("district", district);
        return obj("status", "OK", "state", state, "district", district);
    }
}
