/*
 * Stand-in server, reading part: a user's highlights and notes on a chapter, and the study sets (flash cards)
 * made from them.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.*;

import static stub.server.State.obj;
import static stub.server.State.s;

final class ReadingEndpoints {
    private final List<JsonObject> notes = new ArrayList<>(), sets = new ArrayList<>(), views = new ArrayList<>();

    ReadingEndpoints(JsonArray seedNotes) { for (JsonElement e : seedNotes) notes.add(e.getAsJsonObject()); }

    JsonObject getNotes(State.Req r) {
        String user = r.user(), chapter = r.need("chapterId");
        JsonArray rows = new JsonArray();
        for (JsonObject n : notes)
            if (s(n, "user").equals(user) && s(n, "chapterId").equals(chapter)) {
                JsonArray me = new JsonArray();
                me.add(user);
                rows.add(obj("id", n.get("id"), "quote", s(n, "quote"), "text", s(n, "text"), "ranges", n.get("ranges"),
                        "tags", n.has("tags") ? n.get("tags") : new JsonArray(), "permissions", obj("read", me, "update", me, "delete", me)));
            }
        return obj("total", rows.size(), "rows", rows);
    }

    /** Without studySetResId: a new set named title; with it: that set's cards term1/definition1..termN/definitionN. */
    JsonObject createStudySet(State.Req r) {
        String user = r.user(), setId = r.p("studySetResId");
        if (setId == null || setId.isBlank()) {
            JsonObject set = obj("resId", 90001 + sets.size(), "title", r.need("title"), "chapterId", r.p("chapterId"), "user", user,
                    "keyValues", new JsonArray());
            sets.add(set);
            return obj("resId", set.get("resId").getAsInt(), "status", "OK");
        }
        for (JsonObject set : sets)
            if (s(set, "resId").equals(setId.trim()) && s(set, "user").equals(user)) {
                int n;
                try { n = Integer.parseInt(r.need("noOfItems")); } catch (NumberFormatException e) { throw new State.Fail(400, "Bad noOfItems"); }
                JsonArray cards = set.getAsJsonArray("keyValues");
                for (int i = 0; i < n; i++) cards.add(obj("term", r.need("term" + i), "definition", r.need("definition" + i)));
                return obj("resId", set.get("resId").getAsInt(), "title", s(set, "title"), "keyValues", cards, "status", "OK");
            }
        throw new State.Fail(404, "Study set not found");
    }

    /** A resource opened or acted on: kept with the caller and the parameters the screen sent. */
    JsonObject resourceView(State.Req r) {
        JsonObject v = obj("user", r.user, "resId", r.need("resId"));
        for (Map.Entry<String, String> e : r.params.entrySet()) if (!e.getKey().equals("siteId")) v.addProperty(e.getKey(), e.getValue());
        views.add(v);
        int n = 0;
        for (JsonObject o : views) if (s(o, "resId").equals(r.need("resId")) && s(o, "user").equals(r.user == null ? "" : r.user)) n++;
        return obj("status", "OK", "views", n);
    }
}
