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
    /** Resources outside any book (current affairs), which the server pushes to the app (resourceUpdated) with their resLink here. */
    private final List<JsonObject> independent = new ArrayList<>();

    ReadingEndpoints(JsonArray seedNotes, JsonArray seedIndependent) {
        for (JsonElement e : seedNotes) notes.add(e.getAsJsonObject());
        for (JsonElement e : seedIndependent) independent.add(e.getAsJsonObject());
    }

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
        if (setId == null || setId.isBlank() || setId.trim().equals("-1")) { // the app's first call sends -1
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

    /** api/getNotesHtml (resId): a Notes resource's page, its paragraphs from the seed; a tap on one hands it to the reader (Notes.select). */
    Object notesHtml(State.Req r, Collection<JsonObject> books) {
        JsonObject res = resource(books, r.need("resId"));
        for (JsonObject x : independent) if (res == null && s(x, "id").equals(r.need("resId"))) res = x;
        if (res == null || !s(res, "type").equals("Notes")) throw new State.Fail(404, "Notes not found");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h2>")
                .append(esc(s(res, "name"))).append("</h2>");
        if (res.has("text")) for (JsonElement p : res.getAsJsonArray("text"))
            html.append("<p onclick=\"Notes.select(this.innerText)\">").append(esc(p.getAsString())).append("</p>");
        return new MediaEndpoints.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** api/getStudySets: the flash-card resources of the caller's books, then the caller's own sets: sets[{resId,title,keyValues}]. */
    JsonObject studySets(State.Req r, Collection<JsonObject> books, Set<Integer> owned) {
        String user = r.user();
        JsonArray out = new JsonArray();
        for (JsonObject b : books)
            if (owned.contains(b.get("id").getAsInt()))
                for (JsonElement c : b.getAsJsonArray("chapters"))
                    for (JsonElement e : c.getAsJsonObject().getAsJsonArray("resources"))
                        if (e.getAsJsonObject().has("keyValues"))
                            out.add(obj("resId", e.getAsJsonObject().get("id").getAsInt(), "title", s(e.getAsJsonObject(), "name"), "keyValues", e.getAsJsonObject().get("keyValues")));
        for (JsonObject set : sets)
            if (s(set, "user").equals(user)) out.add(obj("resId", set.get("resId").getAsInt(), "title", s(set, "title"), "keyValues", set.get("keyValues")));
        return obj("sets", out, "status", "OK");
    }

    /** api/syncAnnotationActions: each "create" keeps a new note on the resource's chapter, each "update" sets the text of the caller's note on that quote. */
    void syncNotes(State.Req r, Collection<JsonObject> books) {
        String user = r.user();
        if (r.body == null || !r.body.has("actions") || !r.body.get("actions").isJsonArray()) return;
        for (JsonElement e : r.body.getAsJsonArray("actions")) {
            JsonObject a = e.getAsJsonObject(), note;
            try { note = com.google.gson.JsonParser.parseString(s(a, "annotationJson")).getAsJsonObject(); } catch (RuntimeException bad) { continue; }
            String chapter = chapterOf(books, s(a, "annotationResourceId"));
            boolean updated = false;
            if (s(a, "annotationAction").equals("update"))
                for (JsonObject n : notes)
                    if (s(n, "user").equals(user) && s(n, "chapterId").equals(chapter) && s(n, "quote").equals(s(note, "quote"))) { n.addProperty("text", s(note, "text")); updated = true; }
            if (!updated && chapter != null)
                notes.add(obj("id", 1000 + notes.size(), "user", user, "chapterId", Integer.parseInt(chapter), "quote", s(note, "quote"), "text", s(note, "text"),
                        "ranges", note.has("ranges") ? note.get("ranges") : new JsonArray(), "tags", new JsonArray()));
        }
    }

    private static JsonObject resource(Collection<JsonObject> books, String resId) {
        for (JsonObject b : books) for (JsonElement c : b.getAsJsonArray("chapters"))
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("resources")) if (s(e.getAsJsonObject(), "id").equals(resId)) return e.getAsJsonObject();
        return null;
    }

    private static String chapterOf(Collection<JsonObject> books, String resId) {
        for (JsonObject b : books) for (JsonElement c : b.getAsJsonArray("chapters"))
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("resources")) if (s(e.getAsJsonObject(), "id").equals(resId)) return s(c.getAsJsonObject(), "id");
        return null;
    }

    private static String esc(String t) { return t.replace("&", "&amp;").replace("<", "&lt;"); }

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
