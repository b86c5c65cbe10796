/*
 * Stand-in server, media area: video chat, watch history, the stored YouTube links, the outside video
 * hosts' answers (JW Player media, Vimeo API and player page, YouTube streams) from the seed's "videos"
 * catalogue, and the small media files the server makes (one second of silence as WAV).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.*;

public final class MediaEndpoints {
    /** A non-JSON answer: its content type and bytes. */
    static final class Raw {
        final String type;
        final byte[] bytes;
        Raw(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    /** The last server started (for tests that check what the app recorded). */
    public static volatile MediaEndpoints current;
    public final List<Map<String, String>> history = new ArrayList<>();
    public final Map<String, Set<String>> watching = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Set<String> blocked = new HashSet<>();
    private final Map<String, String> youtubeUrls = new HashMap<>();
    private final JsonObject videos;
    private int nextMessageNo = 1;
    /** Each video's chat numbers its messages from 1; the sender is shown by the user's name. */
    private final Map<String, Integer> lastMessageNo = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    /** The app blocks the author of a message by the message's id, and unblocks by the name shown. */
    private final Map<String, String> authors = new HashMap<>();
    /** Doubts: id "timestamp-machineId-processId-counter" → {question, level, syllabus, grade, username, dateCreated, answers[]}. */
    public final Map<String, JsonObject> doubts = new LinkedHashMap<>();
    private int doubtCounter = 1;
    /** To-do tasks per user. */
    private final Map<String, List<JsonObject>> toDos = new HashMap<>();

    MediaEndpoints(JsonObject seed) {
        videos = seed.has("videos") ? seed.getAsJsonObject("videos") : new JsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) names.put(State.s(u.getAsJsonObject(), "username"), State.s(u.getAsJsonObject(), "name"));
        if (seed.has("chat"))
            for (JsonElement e : seed.getAsJsonArray("chat")) { JsonObject c = e.getAsJsonObject(); post(State.s(c, "sender"), State.s(c, "resId"), State.s(c, "message"), State.s(c, "dateCreated")); }
        current = this;
    }

    /** The media endpoints, or null when the path is none of them. */
    Object call(String endpoint, State.Req r, String base) {
        switch (endpoint) {
            case "comments/getLatestChatMessages": return chat(r, m -> no(m) > num(r.need("latestMessageId")), num(r.need("latestMessageId")) == 0 ? 10 : Integer.MAX_VALUE);
            case "comments/getPreviousChatMessages": return chat(r, m -> no(m) < oldestHeld(r), 10);
            case "comments/getAllComments": return allComments(r);
            case "comments/addChatMessage": return addMessage(r);
            case "comments/removeChatMessage": return removeMessage(r);
            case "comments/blockUser": r.user(); blocked.add(authors.getOrDefault(r.need("username"), r.need("username"))); return State.obj("status", "OK");
            case "comments/unblockUser": r.user(); return State.obj("status", blocked.removeIf(u -> u.equals(r.need("username")) || r.need("username").equals(names.get(u))) ? "OK" : "Not blocked");
            case "comments/addWatchingUser": return watch(r, true);
            case "comments/removeWatchingUser": return watch(r, false);
            case "log/saveResourceHistory": return saveHistory(r);
            case "log/getResourceHistory": return getHistory(r);
            case "resources/getYoutubeUrls": return State.obj("youtubeUrl", youtubeUrls.getOrDefault(r.need("resId"), ""), "status", "OK");
            case "resources/saveYoutubeUrls": youtubeUrls.put(r.need("resId"), r.need("youtubeUrl")); return State.obj("status", "OK");
            case "youtube/videoInfo": return youtube(r, base);
            case "discussion/discussionBoard": return board(r);
            case "api/getToDoList": return toDoList(r);
            case "discussion/addDoubt": return addDoubt(r);
            case "discussion/getDoubt": return doubt(r);
            case "discussion/answerDoubt": return answer(r);
        }
        String[] seg = endpoint.split("/");
        switch (seg[0]) {
            case "media": return jwMedia(seg[1], base);
            case "videos": return vimeoApi(seg[1], base);
            case "video": return vimeoPage(seg[1], base);
            // Whatever file name is asked for, the answer is the same one second of 8 kHz silence
            // in WAV form, labelled audio/mpeg when the name ends in ".mp3" and video/mp4
            // otherwise, unlike a real media host, whose bytes match the type it names.
            case "stream": return new Raw(seg[1].endsWith(".mp3") ? "audio/mpeg" : "video/mp4", silence());
            // The live playlist is fixed: one one-second entry that points at the matching ".mp4"
            // under stream/, never updated. A real live HLS playlist changes over time as new
            // segments are added.
            case "live": return new Raw("application/vnd.apple.mpegurl",
                    ("#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\n" + base + "stream/" + seg[1].replace(".m3u8", ".mp4") + "\n")
                            .getBytes(StandardCharsets.UTF_8));
            default: return null;
        }
    }

    // ---- chat ----

    private interface Filter { boolean keep(JsonObject m); }

    private JsonObject chat(State.Req r, Filter f, int limit) {
        String resId = r.need("resId");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject m : messages) if (State.s(m, "resId").equals(resId) && f.keep(m)) hits.add(m);
        JsonArray list = new JsonArray();
        for (JsonObject m : hits.subList(Math.max(0, hits.size() - limit), hits.size())) {
            JsonObject o = m.deepCopy();
            o.addProperty("dateCreated", State.s(m, "dateCreated").replace("T", " ").replace(":", "~").replace("Z", ""));
            list.add(o);
        }
        return State.obj("chatMessages", list.toString(), "status", list.size() > 0 ? "OK" : "No messages");
    }

    private JsonObject allComments(State.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject m : messages) if (State.s(m, "resId").equals(r.need("resId"))) list.add(m);
        return State.obj("comments", list, "status", "OK");
    }

    private JsonObject addMessage(State.Req r) {
        String user = r.user();
        if (blocked.contains(user)) throw new State.Fail(403, "User blocked");
        JsonObject m = post(user, r.need("resId"), r.need("message"), Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
        return State.obj("status", "OK", "messageId", State.s(m, "messageId"), "chatMessageNo", m.get("chatMessageNo"));
    }

    private JsonObject post(String user, String resId, String message, String date) {
        JsonObject m = State.obj("messageId", "m" + nextMessageNo++, "chatMessageNo", lastMessageNo.merge(resId, 1, Integer::sum), "resId", resId,
                "sender", names.getOrDefault(user, user), "message", message, "adminUser", "false", "dateCreated", date);
        messages.add(m);
        authors.put(State.s(m, "messageId"), user);
        return m;
    }

    /** getPreviousChatMessages' startId: the app holds the newest startId + 1 messages; the number of the oldest of them. */
    private int oldestHeld(State.Req r) {
        List<JsonObject> chat = new ArrayList<>();
        for (JsonObject m : messages) if (State.s(m, "resId").equals(r.need("resId"))) chat.add(m);
        int at = chat.size() - 1 - num(r.need("startId"));
        return at < 0 ? 0 : no(chat.get(at));
    }

    private JsonObject removeMessage(State.Req r) {
        r.user();
        String id = r.need("messageId");
        return State.obj("status", messages.removeIf(m -> State.s(m, "messageId").equals(id)) ? "OK" : "Not found");
    }

    private JsonObject watch(State.Req r, boolean add) {
        Set<String> users = watching.computeIfAbsent(r.need("resId"), k -> new LinkedHashSet<>());
        if (add) users.add(r.need("userId")); else users.remove(r.need("userId"));
        return State.obj("status", "OK", "count", users.size());
    }

    private JsonObject saveHistory(State.Req r) {
        String user = r.user();
        Map<String, String> h = new LinkedHashMap<>(r.params);
        h.remove("siteId");
        h.put("user", user);
        r.need("bookId");
        history.add(h);
        return State.obj("status", "OK");
    }

    /** The user's history, latest first, a page from "offset". */
    private JsonObject getHistory(State.Req r) {
        String user = r.user();
        int offset = r.p("offset") == null ? 0 : Integer.parseInt(r.p("offset"));
        JsonArray list = new JsonArray();
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> h : history) if (user.equals(h.get("user"))) mine.add(0, h);
        for (int i = offset; i < Math.min(mine.size(), offset + State.PAGE_SIZE); i++) {
            JsonObject o = new JsonObject();
            mine.get(i).forEach((k, v) -> { if (!k.equals("user")) o.addProperty(k, v); });
            list.add(o);
        }
        return State.obj("history", list, "hasMore", mine.size() > offset + State.PAGE_SIZE, "status", "OK");
    }

    // ---- shared links ----

    /** A chapter resource by its id, as a shared link resolves it. */
    JsonObject resource(Collection<JsonObject> books, State.Req r) {
        String resId = r.need("resId");
        for (JsonObject b : books)
            for (JsonElement c : b.getAsJsonArray("chapters"))
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("resources")) {
                    JsonObject x = e.getAsJsonObject();
                    if (State.s(x, "id").equals(resId))
                        return State.obj("id", resId, "resType", State.s(x, "type"), "resName", State.s(x, "name"),
                                "resLink", State.s(x, "link"), "videoPlayer", State.s(x, "videoPlayer"), "chapterId", State.s(c.getAsJsonObject(), "id"), "bookId", State.s(b, "id"),
                                "bookTitle", State.s(b, "title"), "bookLanguage", State.s(b, "language"), "isEbook", "true",
                                "testStartDate", State.s(x, "testStartDate"), "testEndDate", State.s(x, "testEndDate"), "status", "OK");
                }
        throw new State.Fail(404, "Resource not found");
    }

    // ---- to-do ----

    /** A task: a chapter resource to study on a date (resId, taskDate, batchId) or the user's own task (taskName, taskDate). */
    JsonObject addToDo(Collection<JsonObject> books, State.Req r) {
        List<JsonObject> tasks = toDos.computeIfAbsent(r.user(), k -> new ArrayList<>());
        String date = r.need("taskDate"), resId = r.p("resId"), name = r.p("taskName");
        if (resId != null && !resId.isBlank()) name = State.s(resource(books, r), "resName");
        else if (name == null || name.isBlank()) throw new State.Fail(400, "Missing parameter taskName");
        JsonObject task = State.obj("id", tasks.size() + 1, "taskName", name.trim(), "taskDate", date, "resId", resId == null ? "" : resId,
                "batchId", r.p("batchId") == null ? "" : r.p("batchId"));
        tasks.add(task);
        return State.obj("status", "OK", "id", task.get("id"));
    }

    /** The user's tasks still to do (a task stays on the list: none is marked done). */
    int pendingToDos(String user) {
        return toDos.getOrDefault(user, List.of()).size();
    }

    private JsonObject toDoList(State.Req r) {
        JsonArray list = new JsonArray();
        toDos.getOrDefault(r.user(), List.of()).forEach(list::add);
        return State.obj("toDoList", list, "status", "OK");
    }

    // ---- doubts board ----

    JsonObject doubtTags(Collection<JsonObject> books) {
        Set<String> levels = new TreeSet<>(), syllabi = new TreeSet<>(), grades = new TreeSet<>();
        for (JsonObject b : books) { levels.add(State.s(b, "level")); syllabi.add(State.s(b, "syllabus")); grades.add(State.s(b, "grade")); }
        JsonArray l = new JsonArray(), sy = new JsonArray(), g = new JsonArray();
        levels.forEach(l::add); syllabi.forEach(sy::add); grades.forEach(g::add);
        return State.obj("levels", l, "syllabi", sy, "grades", g, "status", "OK");
    }

    private Raw board(State.Req r) {
        StringBuilder page = new StringBuilder("<html><body><h3>Doubts</h3><button id=\"ask\" onclick=\"JSInterface.openQuestionEvent()\">Ask a doubt</button>");
        for (Map.Entry<String, JsonObject> e : doubts.entrySet()) {
            String[] id = e.getKey().split("-");
            JsonObject d = e.getValue();
            page.append("<div class=\"doubt\"><p>").append(esc(State.s(d, "question"))).append("</p><small>")
                    .append(esc(State.s(d, "username"))).append(" · ").append(d.getAsJsonArray("answers").size()).append(" answers</small>")
                    .append("<button onclick=\"JSInterface.openAnswerEvent('").append(id[0]).append("','").append(id[1]).append("','")
                    .append(id[2]).append("','").append(id[3]).append("')\">Answer</button></div>");
        }
        return new Raw("text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject addDoubt(State.Req r) {
        String user = r.user();
        String id = (System.currentTimeMillis() / 1000) + "-7f3a21-4d2c-" + (doubtCounter++);
        doubts.put(id, State.obj("question", r.need("question"), "level", r.p("level"), "syllabus", r.p("syllabus"), "grade", r.p("grade"),
                "image", r.p("image"), "username", user, "dateCreated", Instant.now().toString(), "answers", new JsonArray()));
        String[] p = id.split("-");
        return State.obj("status", "OK", "timestamp", p[0], "machineId", p[1], "processId", p[2], "counter", p[3]);
    }

    private JsonObject findDoubt(State.Req r) {
        JsonObject d = doubts.get(r.need("timestamp") + "-" + r.need("machineId") + "-" + r.need("processId") + "-" + r.need("counter"));
        if (d == null) throw new State.Fail(404, "Doubt not found");
        return d;
    }

    private JsonObject doubt(State.Req r) {
        JsonObject o = findDoubt(r).deepCopy();
        o.addProperty("status", "OK");
        return o;
    }

    private JsonObject answer(State.Req r) {
        String user = r.user();
        JsonObject d = findDoubt(r);
        d.getAsJsonArray("answers").add(State.obj("answer", r.need("answer"), "image", r.p("image"), "username", user,
                "dateCreated", Instant.now().toString()));
        return State.obj("status", "OK", "answers", d.getAsJsonArray("answers").size());
    }

    private static String esc(String t) { return t.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;"); }

    // ---- outside video hosts, from the catalogue ----

    private JsonObject video(String kind, String id) {
        JsonObject all = videos.has(kind) ? videos.getAsJsonObject(kind) : new JsonObject();
        if (!all.has(id)) throw new State.Fail(404, "Video not found");
        return all.getAsJsonObject(id);
    }

    private JsonObject jwMedia(String id, String base) {
        JsonObject v = video("jw", id);
        JsonArray sources = new JsonArray();
        sources.add(State.obj("file", base + "live/jw-" + id + ".m3u8", "type", "application/vnd.apple.mpegurl"));
        for (JsonElement h : v.getAsJsonArray("heights"))
            sources.add(State.obj("file", base + "stream/jw-" + id + "-" + h.getAsInt() + ".mp4", "type", "video/mp4",
                    "height", h.getAsInt(), "width", h.getAsInt() * 16 / 9, "label", h.getAsInt() + "p"));
        JsonArray playlist = new JsonArray();
        playlist.add(State.obj("mediaid", id, "title", State.s(v, "title"), "sources", sources));
        return State.obj("title", State.s(v, "title"), "playlist", playlist);
    }

    private JsonObject vimeoApi(String id, String base) {
        JsonObject v = video("vimeo", id);
        JsonArray files = new JsonArray();
        if (!"live".equals(State.s(v, "type")))
            for (JsonElement h : v.getAsJsonArray("heights"))
                files.add(State.obj("quality", h.getAsInt() >= 720 ? "hd" : "sd", "rendition", h.getAsInt() + "p",
                        "height", h.getAsInt(), "type", "video/mp4", "link", base + "stream/vimeo-" + id + "-" + h.getAsInt() + ".mp4"));
        return State.obj("type", State.s(v, "type"), "status", "available", "name", State.s(v, "title"), "files", files);
    }

    private Raw vimeoPage(String id, String base) {
        JsonObject v = video("vimeo", id);
        String hls = "live".equals(State.s(v, "type")) ? base + "live/vimeo-" + id + ".m3u8" : "";
        String page = "<html><body><script>var config = {\"video\":{\"id\":" + id + ",\"title\":\"" + State.s(v, "title")
                + "\"},\"request\":{\"files\":{\"hls\":{\"url\":\"" + hls + "\"}}}};</script></body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject youtube(State.Req r, String base) {
        String id = r.need("v");
        JsonObject v = video("youtube", id);
        boolean live = "live".equals(State.s(v, "type"));
        JsonArray progressive = new JsonArray(), adaptive = new JsonArray();
        for (JsonElement h : v.getAsJsonArray("heights")) {
            String url = base + "stream/yt-" + id + "-" + h.getAsInt() + ".mp4";
            if (live) adaptive.add(State.obj("url", base + "live/yt-" + id + "-" + h.getAsInt() + ".m3u8", "resolution", h.getAsInt() + "p", "kind", "muxed"));
            else progressive.add(State.obj("url", url, "resolution", h.getAsInt() + "p", "kind", "muxed"));
        }
        return State.obj("title", State.s(v, "title"), "progressive", progressive, "adaptive", adaptive,
                "isLive", live, "isLiveContent", live, "isLowLatencyLiveStream", false);
    }

    /** One second of 8 kHz 8-bit mono silence as a WAV file. */
    static byte[] silence() {
        int n = 8000;
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer w = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        w.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        Arrays.fill(b, 44, b.length, (byte) 0x80);
        return b;
    }

    private static int no(JsonObject m) { return m.get("chatMessageNo").getAsInt(); }
    private static int num(String v) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new State.Fail(400, "Bad number " + v); }
    }
}
