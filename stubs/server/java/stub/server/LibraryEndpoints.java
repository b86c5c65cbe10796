/*
 * Library endpoints of the stand-in server: the user's books (package books with their children), the
 * institutes and batches the user belongs to (or joins by address), a batch's books with their licences, adding an
 * institute book to currently reading, the waiting list, returning and removing books. Computed from State's books
 * and libraries and the seed's "institutes" and "packages".
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.*;

import static stub.server.State.obj;
import static stub.server.State.s;

final class LibraryEndpoints {
    private final State st;
    private final Map<Integer, JsonObject> batches = new LinkedHashMap<>();   // batchId -> batch
    private final Map<Integer, JsonObject> instituteOf = new HashMap<>();     // batchId -> institute
    private final Map<String, Map<Integer, Integer>> reading = new HashMap<>(); // user -> institute bookId -> batchId
    private final Map<String, List<String>> queues = new HashMap<>();         // "batchId/bookId" -> users in order
    /** When this state was seeded: the creation time of the seeded resources. */
    private final String seeded = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());

    LibraryEndpoints(State st, JsonObject seed) {
        this.st = st;
        if (seed.has("institutes"))
            for (JsonElement i : seed.getAsJsonArray("institutes"))
                for (JsonElement b : i.getAsJsonObject().getAsJsonArray("batches")) {
                    batches.put(b.getAsJsonObject().get("batchId").getAsInt(), b.getAsJsonObject());
                    instituteOf.put(b.getAsJsonObject().get("batchId").getAsInt(), i.getAsJsonObject());
                }
    }

    private Map<Integer, Integer> reading(String user) { return reading.computeIfAbsent(user, k -> new LinkedHashMap<>()); }
    private List<String> queue(int batchId, int bookId) { return queues.computeIfAbsent(batchId + "/" + bookId, k -> new ArrayList<>()); }

    /** api/getLibraryBooks and api/getLibraryContent: owned books, their package children, institute books being read. */
    JsonObject libraryBooks(State.Req r, boolean withChapters) {
        String user = r.user();
        JsonArray list = new JsonArray();
        Set<Integer> listed = new HashSet<>();
        for (int id : st.owned(user)) {
            JsonObject b = st.books.get(id);
            String children = packageOf(id);
            list.add(book(b, withChapters, "", children, "", ""));
            listed.add(id);
            for (String c : children.isEmpty() ? new String[0] : children.split(","))
                if (!st.owned(user).contains(Integer.parseInt(c)) && listed.add(Integer.parseInt(c)))
                    list.add(book(st.books.get(Integer.parseInt(c)), withChapters, String.valueOf(id), "", "", ""));
        }
        for (Map.Entry<Integer, Integer> e : reading(user).entrySet())
            if (listed.add(e.getKey()))
                list.add(book(st.books.get(e.getKey()), withChapters, "", "", String.valueOf(e.getValue()),
                        s(instituteOf.get(e.getValue()), "id")));
        return obj("books", list, "status", "OK");
    }

    private String packageOf(int bookId) {
        StringJoiner ids = new StringJoiner(",");
        if (st.seed.has("packages"))
            for (JsonElement p : st.seed.getAsJsonArray("packages"))
                if (p.getAsJsonObject().get("bookId").getAsInt() == bookId)
                    for (JsonElement c : p.getAsJsonObject().getAsJsonArray("books")) ids.add(c.getAsString());
        return ids.toString();
    }

    private JsonObject book(JsonObject b, boolean withChapters, String packageBookId, String packageBookIds, String batchId, String instituteId) {
        JsonObject o = obj("id", b.get("id").getAsInt(), "title", s(b, "title"), "authors", s(b, "author"),
                "publisher", publisher(b), "coverImage", s(b, "coverImage"), "bookType", s(b, "bookType"),
                // the library screens read the isbn field as JSON text holding the price and, for a package, the books it holds
                "isbn", obj("isbn", s(b, "isbn"), "price", s(b, "price"), "packageBookIds", packageBookIds, "showInLibrary", "Yes").toString(),
                "price", s(b, "price"), "listPrice", s(b, "listPrice"), "offerPrice", s(b, "price"),
                "packageBookId", packageBookId, "packageBookIds", packageBookIds, "showInLibrary", true,
                "batchId", batchId, "instituteId", instituteId, "syllabus", s(b, "syllabus"), "grade", s(b, "grade"),
                "subject", s(b, "subject"), "description", s(b, "desc"));
        if (withChapters) {
            JsonArray chapters = new JsonArray();
            for (JsonElement c : b.getAsJsonArray("chapters"))
                chapters.add(obj("id", c.getAsJsonObject().get("id").getAsInt(), "name", s(c.getAsJsonObject(), "name"),
                        "description", s(c.getAsJsonObject(), "desc")));
            o.add("chapters", chapters);
        }
        return o;
    }

    private String publisher(JsonObject b) {
        for (JsonElement e : st.seed.getAsJsonArray("publishers"))
            if (s(e.getAsJsonObject(), "publisherId").equals(s(b, "publisherId"))) return s(e.getAsJsonObject(), "publisher");
        return "";
    }

    private boolean member(JsonObject batch, String user) {
        for (JsonElement u : batch.getAsJsonArray("users")) if (u.getAsString().equals(user)) return true;
        return false;
    }

    /** api/registerIpAddress (ipAddress): a matching institute's first batch takes the user in; then the user's batches. */
    JsonObject institutes(State.Req r) {
        String user = r.user(), ip = r.p("ipAddress") == null ? "" : r.p("ipAddress").trim();
        if (!ip.isEmpty())
            for (Map.Entry<Integer, JsonObject> e : batches.entrySet())
                if (s(instituteOf.get(e.getKey()), "ipAddress").equals(ip)) {
                    if (!member(e.getValue(), user)) e.getValue().getAsJsonArray("users").add(user);
                    break;
                }
        return batchesOf(user);
    }

    /** api/getUserInstitutes: the batches the user is in (a batch named "Default" stands for its institute's whole library). */
    JsonObject batchesOf(String user) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : batches.entrySet())
            if (member(e.getValue(), user))
                list.add(obj("batchId", e.getKey(), "id", instituteOf.get(e.getKey()).get("id").getAsInt(),
                        "name", s(instituteOf.get(e.getKey()), "name"), "batchName", s(e.getValue(), "batchName"),
                        "fullLibraryView", s(e.getValue(), "fullLibraryView")));
        return list.size() == 0 ? obj("institutes", "Nothing present", "status", "OK") : obj("institutes", list, "status", "OK");
    }

    private JsonObject batch(State.Req r) {
        int id;
        try { id = Integer.parseInt(r.need("batchId")); } catch (NumberFormatException e) { throw new State.Fail(400, "Bad batchId"); }
        JsonObject b = batches.get(id);
        if (b == null) throw new State.Fail(404, "Batch not found");
        if (!member(b, r.user())) throw new State.Fail(403, "Not in batch");
        return b;
    }

    private JsonObject batchBook(JsonObject batch, int bookId) {
        for (JsonElement e : batch.getAsJsonArray("books")) if (e.getAsJsonObject().get("bookId").getAsInt() == bookId) return e.getAsJsonObject();
        throw new State.Fail(404, "Book not in batch");
    }

    private int inUse(int batchId, int bookId) {
        int n = 0;
        for (Map<Integer, Integer> m : reading.values()) if (Integer.valueOf(batchId).equals(m.get(bookId))) n++;
        return n;
    }

    /** api/getBatchPage (batchId, pageNo from 1): the batch's books by 20, and the books the user reads from it. */
    JsonObject instituteBooks(State.Req r) {
        JsonObject batch = batch(r);
        int batchId = batch.get("batchId").getAsInt(), page = Math.max(1, parse(r.p("pageNo")));
        String instId = s(instituteOf.get(batchId), "id");
        JsonArray books = batch.getAsJsonArray("books"), list = new JsonArray(), read = new JsonArray();
        for (int i = (page - 1) * State.PAGE_SIZE; i < Math.min(books.size(), page * State.PAGE_SIZE); i++) {
            JsonObject b = st.books.get(books.get(i).getAsJsonObject().get("bookId").getAsInt());
            list.add(obj("id", b.get("id").getAsInt(), "title", s(b, "title"), "publisher", publisher(b),
                    "coverImage", s(b, "coverImage"), "batchId", batchId, "instituteId", instId, "price", s(b, "price")));
        }
        for (Map.Entry<Integer, Integer> e : reading(r.user()).entrySet())
            if (e.getValue() == batchId) {
                JsonObject b = st.books.get(e.getKey());
                read.add(obj("bookId", e.getKey(), "bookTitle", s(b, "title"), "subject", s(b, "subject"), "coverImage", s(b, "coverImage"),
                        "batchId", batchId, "instituteId", instId, "expiryDate", "", "price", s(b, "price")));
            }
        return obj("status", "OK", "books", list, "lastReadBooksForInstitute", read);
    }

    /** api/getBookBatchInfo (bookId, batchId): takes one of the batch's licences for the book. */
    JsonObject addToReading(State.Req r) {
        JsonObject batch = batch(r);
        int batchId = batch.get("batchId").getAsInt(), bookId = id(r);
        JsonObject entry = batchBook(batch, bookId);
        if (Integer.valueOf(batchId).equals(reading(r.user()).get(bookId))) return obj("status", "Failed", "message", "Book already exists");
        if (inUse(batchId, bookId) >= entry.get("licences").getAsInt()) return obj("status", "OK", "message", "No license left");
        reading(r.user()).put(bookId, batchId);
        queue(batchId, bookId).remove(r.user());
        return obj("status", "OK", "message", "added");
    }

    /** api/getInstituteBatchBooks (instituteId, bookId, batchId): the place the user would take in the waiting list. */
    JsonObject waitingPosition(State.Req r) {
        JsonObject batch = batch(r);
        int bookId = id(r);
        batchBook(batch, bookId);
        List<String> q = queue(batch.get("batchId").getAsInt(), bookId);
        if (q.contains(r.user())) return obj("status", "OK", "booksQueueDtl", "Already Exist", "queuePosition", q.indexOf(r.user()) + 1);
        return obj("status", "OK", "message", "addToQueue", "booksQueueDtl", "", "queuePosition", q.size() + 1);
    }

    /** api/getUserBatchStatus (bookId, batchId): joins the waiting list. */
    JsonObject addToQueue(State.Req r) {
        JsonObject batch = batch(r);
        int bookId = id(r);
        batchBook(batch, bookId);
        List<String> q = queue(batch.get("batchId").getAsInt(), bookId);
        if (q.contains(r.user())) return obj("status", "Failed", "message", "This book is already present in your waiting list.");
        q.add(r.user());
        return obj("status", "OK", "queuePosition", q.size());
    }

    /** api/getLibraryConfig: the books the user waits for. */
    JsonObject queueBooks(State.Req r) {
        String user = r.user();
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<String>> e : queues.entrySet())
            if (e.getValue().contains(user)) {
                String[] k = e.getKey().split("/");
                JsonObject b = st.books.get(Integer.parseInt(k[1]));
                list.add(obj("id", b.get("id").getAsInt(), "title", s(b, "title"), "coverImage", s(b, "coverImage"), "batchId", k[0]));
            }
        return obj("QueueBooks", list, "status", "OK");
    }

    /** api/getBookBatchStatus (bookId, batchId): leaves the waiting list. */
    JsonObject removeFromQueue(State.Req r) {
        String user = r.user();
        List<String> q = queues.get(parse(r.need("batchId")) + "/" + id(r));
        if (q == null || !q.remove(user)) return obj("status", "Not in queue");
        return obj("status", "Ok");
    }

    /** api/getBookBatchDetails (bookId, batchId): gives the licence back; the first in the waiting list takes it. */
    JsonObject returnBook(State.Req r) {
        int bookId = id(r), batchId = parse(r.need("batchId"));
        if (!Integer.valueOf(batchId).equals(reading(r.user()).get(bookId))) return obj("status", "Not reading");
        reading(r.user()).remove(bookId);
        List<String> q = queue(batchId, bookId);
        if (!q.isEmpty()) reading(q.remove(0)).put(bookId, batchId);
        return obj("status", "OK");
    }

    /** api/getBookStats (bookId): takes the book out of the user's library. */
    JsonObject removeBook(State.Req r) {
        int bookId = id(r);
        boolean removed = st.owned(r.user()).remove(bookId) | reading(r.user()).remove(bookId) != null;
        if (!removed) throw new State.Fail(404, "Book not in library");
        return obj("status", "OK");
    }

    /** api/getBookMeta (bookId): the book's publishing status and prices. */
    JsonObject priceDetails(State.Req r) {
        JsonObject b = r.book();
        return obj("status", "published", "price", s(b, "price"), "listPrice", s(b, "listPrice"));
    }

    // ---- reading history and the test generator ----

    private final Map<String, LinkedHashMap<Integer, JsonObject>> lastRead = new HashMap<>(); // user -> bookId -> entry, oldest first

    /** The books the user may read: owned, children of owned packages, institute books being read. */
    private Set<Integer> readable(String user) {
        Set<Integer> ids = new LinkedHashSet<>(st.owned(user));
        for (int id : st.owned(user)) for (String c : packageOf(id).split(",")) if (!c.isEmpty()) ids.add(Integer.parseInt(c));
        ids.addAll(reading(user).keySet());
        return ids;
    }

    /** api/updateChapterAccess (bookId, chapterId, nodeId): the user opened this part of a chapter. */
    JsonObject chapterAccess(State.Req r) {
        String user = r.user();
        JsonObject b = r.book();
        int bookId = b.get("id").getAsInt();
        if (!readable(user).contains(bookId)) throw new State.Fail(403, "Book not in library");
        JsonObject chapter = chapter(b, parse(r.need("chapterId")));
        String node = r.p("nodeId") == null || r.p("nodeId").isBlank() ? "0" : r.p("nodeId").trim();
        LinkedHashMap<Integer, JsonObject> m = lastRead.computeIfAbsent(user, k -> new LinkedHashMap<>());
        m.remove(bookId);
        m.put(bookId, obj("bookId", bookId, "chapterId", chapter.get("id").getAsInt(), "resourceId", node,
                "title", s(b, "title"), "chapterName", s(chapter, "name"), "coverImage", s(b, "coverImage")));
        return obj("status", "OK");
    }

    /** api/getLastReadBooks: the books the user opened, the latest first. */
    JsonObject lastReadBooks(State.Req r) {
        List<JsonObject> entries = new ArrayList<>(lastRead.getOrDefault(r.user(), new LinkedHashMap<>()).values());
        Collections.reverse(entries);
        JsonArray list = new JsonArray();
        entries.forEach(list::add);
        return obj("lastReadBooks", list, "status", "OK");
    }

    private static JsonObject chapter(JsonObject book, int chapterId) {
        for (JsonElement c : book.getAsJsonArray("chapters")) if (c.getAsJsonObject().get("id").getAsInt() == chapterId) return c.getAsJsonObject();
        throw new State.Fail(404, "Chapter not found");
    }

    /** Question resources (those with questions) of the user's readable books, limited to the given chapters when any. */
    private List<JsonObject[]> quizzes(String user, Set<Integer> chapterIds) {
        List<JsonObject[]> out = new ArrayList<>(); // {book, chapter, resource}
        for (int id : readable(user)) {
            JsonObject b = st.books.get(id);
            for (JsonElement c : b.getAsJsonArray("chapters"))
                if (chapterIds == null || chapterIds.contains(c.getAsJsonObject().get("id").getAsInt()))
                    for (JsonElement x : c.getAsJsonObject().getAsJsonArray("resources"))
                        if (x.getAsJsonObject().has("questions")) out.add(new JsonObject[]{b, c.getAsJsonObject(), x.getAsJsonObject()});
        }
        return out;
    }

    private Set<Integer> chapterIds(State.Req r) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String v : r.need("chapterIds").split(",")) if (!v.isBlank()) ids.add(parse(v));
        return ids;
    }

    private static String level(JsonObject q) { return q.has("diffLevel") ? s(q, "diffLevel") : "Easy"; }

    /** api/getTestGenBooks: the user's books that have questions. */
    JsonObject testBooks(State.Req r) {
        JsonArray list = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        for (JsonObject[] q : quizzes(r.user(), null))
            if (seen.add(q[0].get("id").getAsInt())) list.add(obj("id", q[0].get("id").getAsInt(), "title", s(q[0], "title")));
        return obj("books", list, "status", "OK");
    }

    /** api/getTestGenChapters (bookIds): the chapters of these books that have questions. */
    JsonObject testChapters(State.Req r) {
        Set<String> bookIds = new HashSet<>(Arrays.asList(r.need("bookIds").replace(" ", "").split(",")));
        Map<Integer, JsonObject> chapters = new LinkedHashMap<>();
        for (JsonObject[] q : quizzes(r.user(), null))
            if (bookIds.contains(s(q[0], "id"))) {
                JsonObject c = chapters.computeIfAbsent(q[1].get("id").getAsInt(), k -> obj("bookId", q[0].get("id").getAsInt(),
                        "chapterId", k, "name", s(q[1], "name"), "noOfQuestions", 0));
                c.addProperty("noOfQuestions", c.get("noOfQuestions").getAsInt() + q[2].getAsJsonArray("questions").size());
            }
        JsonArray list = new JsonArray();
        chapters.values().forEach(list::add);
        return obj("results", list, "status", "OK");
    }

    /** api/getTestQuizTypes (chapterIds): the question types in these chapters. */
    JsonObject testTypes(State.Req r) {
        Set<String> types = new LinkedHashSet<>();
        for (JsonObject[] q : quizzes(r.user(), chapterIds(r))) types.add(s(q[2], "type"));
        JsonArray list = new JsonArray();
        types.forEach(t -> list.add(obj("resType", t)));
        return obj("results", list, "status", "OK");
    }

    /** api/getTestQuizLevels (chapterIds, resType): the difficulty levels of that type there, with their question counts. */
    JsonObject testLevels(State.Req r) {
        Map<String, Integer> levels = new LinkedHashMap<>();
        String type = r.need("resType");
        for (JsonObject[] q : quizzes(r.user(), chapterIds(r)))
            if (s(q[2], "type").equals(type)) for (JsonElement e : q[2].getAsJsonArray("questions")) levels.merge(level(e.getAsJsonObject()), 1, Integer::sum);
        JsonArray list = new JsonArray();
        levels.forEach((l, n) -> list.add(obj("diffLevel", l, "count", String.valueOf(n))));
        return obj("results", list, "status", "OK");
    }

    /** api/getTestGenQuestions (chapterIds, resType, difficultyLevel, noOfQuestions): the first n matching questions, chapter by chapter in the order asked. */
    JsonObject testQuestions(State.Req r) {
        String type = r.need("resType"), level = r.need("difficultyLevel");
        int n = parse(r.need("noOfQuestions"));
        if (n <= 0) throw new State.Fail(400, "Bad noOfQuestions");
        JsonArray results = new JsonArray(), chapters = new JsonArray();
        List<Integer> order = new ArrayList<>(chapterIds(r));
        List<JsonObject[]> found = quizzes(r.user(), new HashSet<>(order));
        found.sort(Comparator.comparingInt(q -> order.indexOf(q[1].get("id").getAsInt())));
        for (JsonObject[] q : found) {
            if (!s(q[2], "type").equals(type)) continue;
            JsonObject ch = obj("chapterId", q[1].get("id").getAsInt(), "name", s(q[1], "name"));
            JsonArray qs = q[2].getAsJsonArray("questions");
            for (int i = 0; i < qs.size() && results.size() < n; i++) {
                JsonObject x = qs.get(i).getAsJsonObject();
                if (!level(x).equalsIgnoreCase(level)) continue;
                if (!chapters.contains(ch)) chapters.add(ch);
                JsonObject o = obj("id", q[2].get("id").getAsInt() * 100 + i + 1, "ps", s(x, "q"), "diffLevel", level(x),
                        "resType", type, "chapterId", q[1].get("id").getAsInt());
                JsonArray opts = x.getAsJsonArray("options");
                for (int k = 0; k < opts.size(); k++) {
                    o.addProperty("op" + (k + 1), opts.get(k).getAsString());
                    o.addProperty("ans" + (k + 1), k == x.get("answer").getAsInt() ? "Yes" : "");
                }
                results.add(o);
            }
        }
        return obj("results", results, "chaptersList", chapters, "isPassage", false, "passage", "", "status", "OK");
    }

    /** api/getChapters (bookId): a readable book's chapters; for another book all chapters and none purchased. */
    JsonObject chapters(State.Req r) {
        JsonObject b = r.book();
        JsonArray list = new JsonArray();
        for (JsonElement c : b.getAsJsonArray("chapters"))
            list.add(obj("id", c.getAsJsonObject().get("id").getAsInt(), "chapterId", c.getAsJsonObject().get("id").getAsInt(),
                    "name", s(c.getAsJsonObject(), "name")));
        if (r.user != null && readable(r.user).contains(b.get("id").getAsInt())) return obj("chapters", list, "status", "OK");
        return obj("allChapters", list, "purchasedChapters", new JsonArray(), "status", "OK");
    }

    /** api/getChapterDetails (bookId, chapterId): the chapter's resources, for the user's own books only, or a preview chapter's for anyone. */
    JsonObject chapterDetails(State.Req r) {
        JsonObject b = r.book(), chapter = chapter(b, parse(r.need("chapterId")));
        boolean preview = chapter.has("preview") && chapter.get("preview").getAsBoolean();
        if (!preview && !readable(r.user()).contains(b.get("id").getAsInt())) throw new State.Fail(403, "Book not in library");
        JsonArray results = new JsonArray();
        for (JsonElement e : chapter.getAsJsonArray("resources")) {
            JsonObject x = e.getAsJsonObject();
            results.add(obj("id", x.get("id").getAsInt(), "resType", s(x, "type"), "resName", s(x, "name"),
                    "resLink", s(x, "link"), "videoPlayer", s(x, "videoPlayer"), "testStartDate", s(x, "testStartDate"), "testEndDate", s(x, "testEndDate"), "fileType", "", "noOfQuestions", x.has("questions") ? x.getAsJsonArray("questions").size() : 0,
                    "allowComments", s(x, "allowComments"), "displayComments", s(x, "displayComments"),
                    "bookId", b.get("id").getAsInt(), "topicId", parse(r.need("chapterId")), "dateCreated", seeded));
            results.get(results.size() - 1).getAsJsonObject().addProperty("topicName", s(chapter, "name")); // the chapter's name (a chapter row's download and revision screens)
        }
        return obj("results", results, "seenResouces", "", "status", "OK");
    }

    /** api/getUploadedMedia (resId): an uploaded media resource's file (the server makes it), for a reader of its book. */
    MediaEndpoints.Raw uploadedMedia(State.Req r, JsonObject res) {
        if (!"Uploaded Media".equals(s(res, "resType"))) throw new State.Fail(404, "Not an uploaded media");
        if (!readable(r.user()).contains(parse(s(res, "bookId")))) throw new State.Fail(403, "Book not in library");
        return new MediaEndpoints.Raw(s(res, "resLink").endsWith(".mp3") ? "audio/mpeg" : "video/mp4", MediaEndpoints.silence());
    }

    private static int id(State.Req r) { return parse(r.need("bookId")); }

    private static int parse(String v) {
        try { return v == null ? 0 : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new State.Fail(400, "Bad number " + v); }
    }
}
