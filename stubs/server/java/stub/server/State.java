/*
 * Stand-in for the app's web server (which can't be had here): the server's state and the answer of every
 * endpoint, computed from users, tokens, books, coupons, access codes, carts, payments and purchases held in
 * memory and seeded from stubs/server/seed.json. The endpoint list is in stubs/server/ENDPOINTS.md.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.*;

final class State {
    /** A refusal: answered with this HTTP code and {"status": message}. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** One request: query parameters merged with the top-level values of a JSON body, and the caller. */
    final class Req {
        final Map<String, String> params;
        final JsonObject body;
        final String user;
        final String token;
        Req(Map<String, String> params, JsonObject body, String token) {
            this.params = params; this.body = body; this.token = token;
            this.user = token == null ? null : tokens.get(token);
        }
        String p(String name) { return params.get(name); }
        String need(String name) {
            String v = params.get(name);
            if (v == null || v.isBlank()) throw new Fail(400, "Missing parameter " + name);
            return v.trim();
        }
        String user() {
            if (user == null) throw new Fail(401, "Unauthorized");
            return user;
        }
        JsonObject book() {
            JsonObject b;
            try { b = books.get(Integer.parseInt(need("bookId"))); } catch (NumberFormatException e) { b = null; }
            if (b == null) throw new Fail(404, "Book not found");
            return b;
        }
    }

    static final int PAGE_SIZE = 20;
    final JsonObject seed;
    final Map<Integer, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<Integer>> library = new HashMap<>();
    private final Map<String, Set<Integer>> carts = new HashMap<>();
    private final Map<String, JsonObject> cartIds = new HashMap<>();
    private final Map<String, long[]> payments = new HashMap<>(); // id -> {amount in paise, 1 once used}
    private final Map<String, String> redeemed = new HashMap<>();  // access code -> user
    private final Map<String, String> otps = new HashMap<>();
    private final Map<Integer, Integer> sales = new HashMap<>();
    private int orders, nextUserId = 1000;
    final StartEndpoints start;
    private final QuizEndpoints quiz;
    private final ReadingEndpoints reading;
    private final List<JsonObject> history = new ArrayList<>(); // granted purchases (ShopUiEndpoints)
    private final List<JsonObject> contacts = new ArrayList<>(); // the store's contact form (ShopUiEndpoints)
    private final SecureRandom random = new SecureRandom();
    private final LibraryEndpoints lib;
    private final MainEndpoints main = new MainEndpoints();
    private final MediaEndpoints media;
    private final OlderStartEndpoints older;
    private final NotificationEndpoints notifications;

    State(String seedJson) {
        seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("books")) books.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "username"), u);
            nextUserId = Math.max(nextUserId, u.get("id").getAsInt() + 1);
            Set<Integer> owned = owned(s(u, "username"));
            if (u.has("library")) for (JsonElement id : u.getAsJsonArray("library")) owned.add(id.getAsInt());
        }
        reading = new ReadingEndpoints(seed.has("notes") ? seed.getAsJsonArray("notes") : new JsonArray(),
                seed.has("independentResources") ? seed.getAsJsonArray("independentResources") : new JsonArray());
        quiz = new QuizEndpoints(books, seed.has("dailyTests") ? seed.getAsJsonArray("dailyTests") : new JsonArray());
        for (JsonElement e : seed.getAsJsonArray("payments"))
            confirmPayment(s(e.getAsJsonObject(), "id"), e.getAsJsonObject().get("amount").getAsLong());
        start = new StartEndpoints(this, seed);
        lib = new LibraryEndpoints(this, seed);
        media = new MediaEndpoints(seed);
        older = new OlderStartEndpoints(seed, quiz.attempts);
        notifications = new NotificationEndpoints(seed);
    }

    synchronized Req req(Map<String, String> params, JsonObject body, String token) { return new Req(params, body, token); }

    synchronized void confirmPayment(String paymentId, long amountPaise) { payments.put(paymentId, new long[]{amountPaise, 0}); }

    synchronized String otpFor(String contact) { return otps.get(contact); }

    synchronized void sendNotification(int id, String title, String body) {
        seed.getAsJsonArray("notifications").add(obj("notificationId", id, "title", title, "body", body, "messageType", "all", "sendTo", ""));
    }

    synchronized String generatedTests(String user) { return quiz.generated(user); }

    /** Answers the endpoint named by the last two segments of the path, or null when there is none. */
    synchronized Object call(String endpoint, Req r) {
        switch (endpoint) {
            case "wonderpublish/getFilterData": return start.filterData(r);
            case "wonderpublish/getNewBooksList": return shopBooks(r);
            case "discover/searchList": return suggestions(r);
            case "discover/search": return search(r);
            case "wonderpublish/getBannerdetails": return banners();
            case "api/eBookDtlForApp": return bookDetails(r);
            case "wsshop/getRelatedBooks": return relatedBooks(r);
            case "api/getBookDetails": return bookDetailsText(bookDetails(r));
            case "wsshop/getTopBooks": return topBooks(r);
            case "admin/getBookDiscount": return bookDiscounts(r);
            case "admin/checkManualCoupon": return manualCoupon(r);
            case "api/bookPurchased": return obj("bookAlreadyPurchased", owned(r.user()).contains(id(r.book())));
            case "api/addFreeBookToLibrary": return addFreeBook(r);
            case "api/appPurchase": return purchase(r);
            case "wsshop/bookCdValidate": return accessCode(r);
            case "wsshop/addBookToCart": return addToCart(r);
            case "wsshop/getCartCount": return obj("count", cart(r.user()).size(), "status", "OK");
            case "wsshop/getCartBooks": return cartBooks(r);
            case "wsshop/getCartDetails": return cartBooks(r);
            case "wsshop/addToCart": return addToCart(r);
            case "api/getPurchaseHistory": return ShopUiEndpoints.purchaseHistory(history, r.user());
            case "wsshop/submitContactForm": return ShopUiEndpoints.contactForm(contacts, r);
            case "wsshop/removeFromCart":
            case "wsshop/removeBookFromCart":
                return obj("status", cart(r.user()).remove(id(r.book())) ? "OK" : "Not in cart");
            case "wsshop/createShoppingCartId": return createCartId(r);
            case "api/login": return login(r);
            case "api/checkUserExist": return obj("status", findUser(r.need("username")) != null ? "userExists" : "userNotFound");
            case "api/checkUser": { JsonObject u = findUser(r.need("username")); return obj("status", u != null ? "1" : "0", "username", u != null ? s(u, "username") : ""); }
            case "api/register": return register(r);
            case "api/requestOtp": return requestOtp(r);
            case "api/verifyOtp": return verifyOtp(r);
            case "api/logout": r.user(); tokens.remove(r.token); return obj("status", "OK");
            case "api/getUserDetails": case "api/getUserProfile": return userDetails(r);
            case "api/checkServerStatus": return start.serverStatus();
            case "api/getServerTime": return obj("serverTime", System.currentTimeMillis());
            case "api/getAppVersion": return start.appVersion();
            case "api/forgotPassword": return start.forgotPassword(r);
            case "api/changePassword": return start.changePassword(r);
            case "api/addLoggedInDevice": return start.device(r, true);
            case "api/removeLoggedInDevice": return start.device(r, false);
            case "api/updateUserProfile": return main.updateUserProfile(users.get(r.user()), r);
            case "funlearn/showProfileImage": return profileImage(r);
            case "wonderpublish/showImage": return StubServer.png(300, 120, "banner" + r.p("id") + r.p("fileName"));
            case "api/getLibraryBooks": return lib.libraryBooks(r, false);
            case "api/getLibraryContent": return lib.libraryBooks(r, true);
            case "api/registerIpAddress": return lib.institutes(r);
            case "api/getBatchPage": return lib.instituteBooks(r);
            case "api/getBookBatchInfo": return lib.addToReading(r);
            case "api/getInstituteBatchBooks": return lib.waitingPosition(r);
            case "api/getUserBatchStatus": return lib.addToQueue(r);
            case "api/getLibraryConfig": return lib.queueBooks(r);
            case "api/getBookBatchStatus": return lib.removeFromQueue(r);
            case "api/getBookBatchDetails": return lib.returnBook(r);
            case "api/getBookStats": return lib.removeBook(r);
            case "api/getBookMeta": return lib.priceDetails(r);
            case "api/updateChapterAccess": return lib.chapterAccess(r);
            case "api/getLastReadBooks": return lib.lastReadBooks(r);
            case "api/getTestGenBooks": return lib.testBooks(r);
            case "api/getTestGenChapters": return lib.testChapters(r);
            case "api/getTestQuizTypes": return lib.testTypes(r);
            case "api/getTestQuizLevels": return lib.testLevels(r);
            case "api/getTestGenQuestions": return lib.testQuestions(r);
            case "api/getChapters": return lib.chapters(r);
            case "api/getChapterDetails": return lib.chapterDetails(r);
            case "api/getQuizDetails": return quiz.details(r);
            case "api/updateWithQuizAnswers": case "api/submitTestAnswers": return quiz.submit(r, s(users.get(r.user()), "name"));
            case "api/getQuizQuestions": case "api/getTestData": return quiz.details(r);
            case "api/getTestRank": return quiz.rank(r, false);
            case "api/getUserTestRank": return quiz.rank(r, true);
            case "api/getQuizResult": return quiz.result(r);
            case "api/getQuizScoreHistory": return quiz.scoreHistory(r);
            case "api/saveQuizHistory": return quiz.saveHistory(r);
            case "api/reportQuestionIssue": return quiz.reportIssue(r);
            case "api/getDailyTestTypes": return quiz.dailyTypes();
            case "api/getAssignments": return older.assignments(r.user());
            case "api/getAssignmentDetails": return quiz.details(r);
            case "api/updateUserDetails": return older.updateDetails(users.get(r.user()), r);
            case "api/getChapterNotes": return reading.getNotes(r);
            case "api/createStudySet": return reading.createStudySet(r);
            case "api/getNotesHtml": return reading.notesHtml(r, books.values());
            case "api/getStudySets": return reading.studySets(r, books.values(), owned(r.user()));
            case "api/updateResourceView": case "api/logResourceAction": return reading.resourceView(r);
            case "api/getDailyTests": return quiz.dailyTests(r);
            case "api/getDailyTestDates": return quiz.dailyDates(r);
            case "api/getDailyTestQuiz": return quiz.dailyQuiz(r);
            case "api/checkConnection": return main.checkConnection();
            case "api/logUserAction": return main.logUserAction(r);
            case "api/uploadUserLogs": return main.uploadUserLogs(r);
            case "api/submitFeedback": return main.submitFeedback(r);
            case "api/getUserNotifications": return notifications.userNotifications(r.user(), owned(r.user()));
            case "api/getUserInstitutes": { JsonObject o = lib.batchesOf(r.user()); o.addProperty("noOfPendingTodo", media.pendingToDos(r.user())); return o; }
            case "api/syncAnnotationActions": reading.syncNotes(r, books.values()); return main.syncAnnotationActions(r);
            case "api/getResourceDetails": return media.resource(books.values(), r);
            case "api/getUploadedMedia": return lib.uploadedMedia(r, media.resource(books.values(), r));
            case "discussion/doubtTags": return media.doubtTags(books.values());
            case "api/addToDoTask": return media.addToDo(books.values(), r);
            default: return media.call(endpoint, r, StubServer.base());
        }
    }

    // ---- shop ----

    JsonObject shopBooks(Req r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject b : books.values())
            if (matches(b, "level", r) && matches(b, "syllabus", r) && matches(b, "grade", r) && matches(b, "subject", r)
                    && (unset(r.p("publisherId")) || s(b, "publisherId").equals(r.p("publisherId").trim())))
                hits.add(b);
        int page;
        try { page = Integer.parseInt(r.p("pageNo") == null ? "0" : r.p("pageNo").trim()); }
        catch (NumberFormatException e) { throw new Fail(400, "Bad pageNo"); }
        if (page < 0) throw new Fail(400, "Bad pageNo");
        JsonArray list = new JsonArray(), tags = new JsonArray(), publishers = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(hits.size(), (page + 1) * PAGE_SIZE); i++) list.add(shopBook(hits.get(i)));
        for (JsonObject b : hits) {
            addDistinct(tags, tag(b));
            addDistinct(publishers, obj("publisher", publisherName(b), "publisherId", b.get("publisherId").getAsInt()));
        }
        JsonObject o = obj("books", list, "bookTags", tags, "publishers", publishers, "status", "OK");
        for (String f : new String[]{"level", "syllabus", "grade", "subject", "publisherId"})
            o.addProperty(f, unset(r.p(f)) ? "null" : r.p(f).trim());
        return o;
    }

    private JsonObject suggestions(Req r) {
        String q = r.p("query") == null ? "" : r.p("query").trim().toLowerCase(Locale.ROOT);
        Set<String> found = new LinkedHashSet<>();
        if (!q.isEmpty())
            for (JsonObject b : books.values())
                for (String v : searchable(b)) if (v.toLowerCase(Locale.ROOT).contains(q) && found.size() < 10) found.add(v);
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return obj("searchList", list, "searchValues", list.deepCopy(), "status", "OK");
    }

    private JsonObject search(Req r) {
        String q = r.need("searchString").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray(), tags = new JsonArray();
        for (JsonObject b : books.values())
            for (String v : searchable(b))
                if (v.toLowerCase(Locale.ROOT).contains(q)) { list.add(shopBook(b)); addDistinct(tags, tag(b)); break; }
        return obj("books", list, "booksTag", tags, "search", list.size() > 0,
                "serverTime", String.valueOf(System.currentTimeMillis()), "status", "OK");
    }

    private JsonObject banners() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject book = b.has("bookId") ? books.get(b.get("bookId").getAsInt()) : null;
            list.add(obj("id", b.get("id").getAsInt(), "imageName", s(b, "imageName"),
                    "imagePath", "banners/" + s(b, "id") + "/" + s(b, "imageName"), "bookId", book == null ? "" : s(book, "id"),
                    "imagePathMobile", s(b, "imageName"), "bookTitle", book == null ? "" : s(book, "title"), "action", s(b, "action")));
        }
        return obj("banners", list, "status", "OK");
    }

    private JsonObject bookDetails(Req r) {
        JsonObject b = r.book();
        Map<String, Integer> counts = new LinkedHashMap<>();
        int mcqs = 0;
        JsonArray chapters = new JsonArray();
        for (JsonElement c : b.getAsJsonArray("chapters")) {
            JsonObject ch = c.getAsJsonObject();
            String preview = String.valueOf(ch.has("preview") && ch.get("preview").getAsBoolean());
            chapters.add(obj("bookId", id(b), "chapterId", ch.get("id").getAsInt(), "desc", s(ch, "desc"),
                    "id", ch.get("id").getAsInt(), "name", s(ch, "name"), "preview", preview, "previewChapter", preview));
            for (JsonElement res : ch.getAsJsonArray("resources")) {
                JsonObject x = res.getAsJsonObject();
                counts.merge(s(x, "type"), 1, Integer::sum);
                if (x.has("questions")) mcqs += x.getAsJsonArray("questions").size();
            }
        }
        JsonArray resources = new JsonArray();
        counts.forEach((type, n) -> resources.add(obj("res_type", type, "res_count", String.valueOf(n))));
        boolean inLibrary = r.user != null && owned(r.user).contains(id(b));
        return obj("bookDesc", s(b, "desc"), "bookId", id(b), "bookLangauge", s(b, "language"), "bookResources", resources,
                "bookType", s(b, "bookType"), "buylink1", "", "buylink2", "", "chapters", chapters,
                "coverImage", s(b, "coverImage"), "inLibrary", inLibrary, "isbn", s(b, "isbn"),
                "listPrice", b.get("listPrice").getAsDouble(), "price", price(b), "rating", s(b, "rating"),
                "rating1", "", "rating2", "", "showDiscount", String.valueOf(!coupons(b, false).isEmpty()),
                "status", "OK", "testTypeBook", "testseries".equals(s(b, "bookType")), "title", s(b, "title"),
                "publisherName", publisherName(b), "publisherId", b.get("publisherId").getAsInt(), "totalMcqs", mcqs, "AuthorName", s(b, "author"), "authors", s(b, "author"));
    }

    private JsonObject relatedBooks(Req r) {
        JsonObject b = r.book();
        boolean bestSellers = "true".equalsIgnoreCase(r.p("bestSellers"));
        Map<JsonObject, Integer> score = new LinkedHashMap<>();
        for (JsonObject o : books.values()) {
            if (o == b) continue;
            int n = (same(o, b, "syllabus") ? 2 : 0) + (same(o, b, "subject") ? 2 : 0) + (same(o, b, "level") ? 1 : 0)
                    + (same(o, b, "publisherId") ? 1 : 0);
            if (n > 0) score.put(o, bestSellers ? sales.getOrDefault(id(o), 0) * 100 + n : n);
        }
        JsonArray list = new JsonArray();
        score.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(10).forEach(e -> list.add(shopBook(e.getKey())));
        return obj("books", list, "eBooksUrl", "wonderpublish/getNewBooksList?syllabus=" + s(b, "syllabus"), "status", "OK");
    }

    /** eBookDtlForApp's answer in the form LibraryRepository.fetchBookDetails reads: chapters and bookResources as JSON text, publisher. */
    private static JsonObject bookDetailsText(JsonObject o) {
        o.addProperty("chapters", o.get("chapters").toString());
        o.addProperty("bookResources", o.get("bookResources").toString());
        o.add("publisher", o.get("publisherName"));
        return o;
    }

    /** The best sellers of a level (all levels for blank, "null" or "all"): most sold first, then in catalogue order. */
    private JsonObject topBooks(Req r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject b : books.values()) if (matches(b, "level", r)) hits.add(b);
        hits.sort((x, y) -> sales.getOrDefault(id(y), 0) - sales.getOrDefault(id(x), 0));
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(hits.size(), PAGE_SIZE); i++) list.add(shopBook(hits.get(i)));
        return obj("books", list, "status", "OK");
    }

    // ---- coupons ----

    /** The coupons that apply to a book: automatic ones only, or (manual=true) every one. */
    private List<JsonObject> coupons(JsonObject b, boolean manualToo) {
        List<JsonObject> list = new ArrayList<>();
        if (price(b) <= 0) return list;
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            boolean forBook = !c.has("bookIds") || c.getAsJsonArray("bookIds").contains(new JsonPrimitive(id(b)));
            boolean manual = c.has("manual") && c.get("manual").getAsBoolean();
            if (forBook && (manualToo || !manual)) list.add(c);
        }
        return list;
    }

    private static double discount(JsonObject c, JsonObject b) {
        return c.has("amount") ? c.get("amount").getAsDouble() : Math.round(price(b) * c.get("percent").getAsDouble()) / 100.0;
    }

    private JsonObject discountJson(JsonObject c, JsonObject b) {
        double d = discount(c, b);
        int percent = c.has("percent") ? c.get("percent").getAsInt() : (int) Math.round(d * 100 / price(b));
        return obj("discountValue", num(d), "discountId", s(c, "id"), "discountPercentage", percent, "couponCode", s(c, "code"));
    }

    private JsonObject bookDiscounts(Req r) {
        JsonObject b = r.book();
        JsonArray list = new JsonArray();
        for (JsonObject c : coupons(b, false)) list.add(discountJson(c, b));
        return obj("bookDiscounts", list, "status", list.size() == 0 ? "No records" : "OK");
    }

    private JsonObject manualCoupon(Req r) {
        JsonObject b = r.book();
        String code = r.p("coupon") == null ? "" : r.p("coupon").trim();
        for (JsonObject c : coupons(b, true))
            if (s(c, "code").equalsIgnoreCase(code)) {
                JsonArray list = new JsonArray();
                list.add(discountJson(c, b));
                return obj("manualCoupons", list, "status", "OK");
            }
        return obj("manualCoupons", new JsonArray(), "status", "Invalid coupon");
    }

    /** The price less the coupon named by discountId; an id that does not apply to the book is refused. */
    private double payable(JsonObject b, String discountId) {
        if (unset(discountId)) return price(b);
        for (JsonObject c : coupons(b, true))
            if (s(c, "id").equals(discountId.trim())) return discount(c, b) >= price(b) ? price(b) : price(b) - discount(c, b);
        throw new Fail(400, "Invalid discount");
    }

    // ---- purchase, access codes ----

    private JsonObject addFreeBook(Req r) {
        JsonObject b = r.book();
        Set<Integer> owned = owned(r.user());
        if (price(b) > 0) throw new Fail(400, "Book is not free");
        boolean added = owned.add(id(b));
        if (added) history.add(ShopUiEndpoints.order(r.user(), b, publisherName(b), "freebook", 0, ++orders));
        return obj("bookType", s(b, "bookType"), "status", added ? "OK" : "Already in library");
    }

    /** Grants a book (or a created cart) only against a confirmed, unused payment that covers the price. */
    private JsonObject purchase(Req r) {
        String user = r.user();
        List<JsonObject> bought = new ArrayList<>();
        double due = 0;
        String cartId = r.p("shoppingCartId");
        if (!unset(cartId)) {
            JsonObject cart = cartIds.get(cartId.trim());
            if (cart == null || !s(cart, "user").equals(user)) throw new Fail(404, "Cart not found");
            for (JsonElement id : cart.getAsJsonArray("bookIds")) bought.add(books.get(id.getAsInt()));
            due = cart.get("total").getAsDouble();
        } else {
            JsonObject b = r.book();
            bought.add(b);
            due = payable(b, r.p("discountId"));
        }
        for (JsonObject b : bought) if (owned(user).contains(id(b))) throw new Fail(409, "Book already purchased");
        long[] payment = payments.get(r.need("razorpay_payment_id"));
        if (payment == null || payment[1] != 0) throw new Fail(402, "Payment not confirmed");
        if (payment[0] < Math.round(due * 100)) throw new Fail(402, "Payment does not cover the price");
        payment[1] = 1;
        int chapters = 0;
        for (JsonObject b : bought) {
            owned(user).add(id(b));
            history.add(ShopUiEndpoints.order(user, b, publisherName(b), r.p("razorpay_payment_id"), bought.size() == 1 ? due : price(b), orders + 1));
            cart(user).remove(id(b));
            sales.merge(id(b), 1, Integer::sum);
            chapters += b.getAsJsonArray("chapters").size();
        }
        if (!unset(cartId)) cartIds.remove(cartId.trim());
        return obj("noOfChapters", chapters, "poNo", ++orders, "status", "OK");
    }

    private JsonObject accessCode(Req r) {
        String user = r.user(), code = r.need("bookCode");
        for (JsonElement e : seed.getAsJsonArray("accessCodes")) {
            JsonObject c = e.getAsJsonObject();
            if (!s(c, "code").equalsIgnoreCase(code)) continue;
            JsonObject b = books.get(c.get("bookId").getAsInt());
            if ("true".equals(r.p("bookLevel")) && !unset(r.p("bookId")) && !s(b, "id").equals(r.p("bookId").trim())) break;
            if (redeemed.containsKey(s(c, "code"))) return obj("status", "used", "bookId", id(b));
            if (owned(user).contains(id(b))) return obj("status", "already purchased", "bookId", id(b));
            redeemed.put(s(c, "code"), user);
            owned(user).add(id(b));
            return obj("status", "allocated", "bookId", id(b), "bookTitle", s(b, "title"));
        }
        return obj("status", "invalid");
    }

    // ---- cart ----

    private JsonObject addToCart(Req r) {
        JsonObject b = r.book();
        if (owned(r.user()).contains(id(b))) return obj("status", "Book already purchased");
        return obj("status", cart(r.user()).add(id(b)) ? "OK" : "Already exist", "count", cart(r.user()).size());
    }

    private JsonObject cartBooks(Req r) {
        JsonArray list = new JsonArray();
        for (int id : cart(r.user())) {
            JsonObject b = books.get(id), best = null;
            for (JsonObject c : coupons(b, false)) if (best == null || discount(c, b) > discount(best, b)) best = c;
            list.add(obj("bookId", id, "bookTitle", s(b, "title"), "publisherName", publisherName(b), "bookPrice", price(b),
                    "bookImg", s(b, "coverImage"), "discountValue", best == null ? 0.0 : discount(best, b),
                    "discountId", best == null ? "" : s(best, "id"), "couponCode", best == null ? null : s(best, "code")));
        }
        return obj("userCartDetails", list, "status", "OK");
    }

    /** Prices the listed cart items (cartData of the body, else the whole cart) from the server's own prices. */
    private JsonObject createCartId(Req r) {
        String user = r.user();
        JsonArray items = r.body != null && r.body.has("cartData") ? r.body.getAsJsonArray("cartData") : new JsonArray();
        if (items.size() == 0) for (int id : cart(user)) items.add(obj("bookId", String.valueOf(id)));
        if (items.size() == 0) throw new Fail(400, "Cart is empty");
        JsonArray ids = new JsonArray();
        double total = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int id = item.get("bookId").getAsInt();
            if (!cart(user).contains(id)) throw new Fail(400, "Book not in cart");
            total += payable(books.get(id), item.has("discountId") ? s(item, "discountId") : null);
            ids.add(id);
        }
        String cartId = "cart" + (cartIds.size() + 1) + "-" + Integer.toHexString(random.nextInt());
        cartIds.put(cartId, obj("user", user, "bookIds", ids, "total", total));
        return obj("status", "OK", "shoppingCartId", cartId, "totalPayableAmount", num(total));
    }

    // ---- sign-in ----

    JsonObject findUser(String name) {
        for (JsonObject u : users.values())
            if (name.equalsIgnoreCase(s(u, "username")) || name.equalsIgnoreCase(s(u, "email")) || name.equals(s(u, "mobile"))) return u;
        return null;
    }

    JsonObject issueToken(JsonObject u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, s(u, "username"));
        return obj("access_token", token, "username", s(u, "username"), "status", "OK");
    }

    void issueOtp(String contact) { otps.put(contact, String.format("%06d", random.nextInt(1_000_000))); }

    int sessions(String user) { return (int) tokens.values().stream().filter(user::equals).count(); }

    JsonObject user(String name) { return users.get(name); }

    private JsonObject login(Req r) {
        JsonObject u = findUser(r.need("username"));
        if (u == null || !s(u, "password").equals(r.p("password"))) throw new Fail(401, "Invalid credentials");
        return issueToken(u);
    }

    private JsonObject register(Req r) {
        String name = r.need("username");
        JsonObject known = findUser(name);
        if (known != null && name.equalsIgnoreCase(s(known, "username")) && s(known, "password").equals(r.need("password")))
            return issueToken(known); // the same account again: a Google account registers at each sign-in
        if (known != null) throw new Fail(409, "userExists");
        JsonObject u = obj("id", nextUserId++, "username", name, "password", r.need("password"),
                "name", Objects.toString(r.p("name"), ""), "mobile", Objects.toString(r.p("mobile"), ""),
                "email", Objects.toString(r.p("email"), ""));
        users.put(name, u);
        return issueToken(u);
    }

    private JsonObject requestOtp(Req r) {
        String contact = !unset(r.p("mobile")) ? r.p("mobile").trim() : r.need("email");
        issueOtp(contact);
        return obj("status", "OK", "userExist", findUser(contact) != null);
    }

    private JsonObject verifyOtp(Req r) {
        String contact = r.need("contact");
        boolean ok = r.need("otp").equals(otps.get(contact));
        if (ok) otps.remove(contact);
        JsonObject u = findUser(contact);
        boolean allow = start.allowLogin(u);
        return obj("status", ok ? "OK" : "Fail", "userExists", u != null, "allowLogin", allow,
                "token", ok && u != null && allow ? s(issueToken(u), "access_token") : "");
    }

    private JsonObject userDetails(Req r) {
        JsonObject u = users.get(r.user()).deepCopy();
        u.remove("password");
        u.remove("library");
        return u;
    }

    private byte[] profileImage(Req r) {
        String type = Objects.toString(r.p("type"), "books"), id = Objects.toString(r.p("id"), "");
        boolean known = type.equals("user") ? users.values().stream().anyMatch(u -> s(u, "id").equals(id)) : books.containsKey(parseInt(id));
        if (!known) throw new Fail(404, "Image not found");
        return type.equals("user") ? StubServer.png(64, 64, "user" + id) : StubServer.png(90, 120, "book" + id + r.p("fileName"));
    }

    // ---- helpers ----

    Set<Integer> owned(String user) { return library.computeIfAbsent(user, k -> new LinkedHashSet<>()); }
    private Set<Integer> cart(String user) { return carts.computeIfAbsent(user, k -> new LinkedHashSet<>()); }
    private static int id(JsonObject b) { return b.get("id").getAsInt(); }
    private static double price(JsonObject b) { return b.get("price").getAsDouble(); }
    private static boolean unset(String v) { return v == null || v.isBlank() || v.trim().equalsIgnoreCase("null"); }
    private static boolean matches(JsonObject b, String f, Req r) { return unset(r.p(f)) || r.p(f).trim().equalsIgnoreCase("all") || s(b, f).equalsIgnoreCase(r.p(f).trim()); }
    private static boolean same(JsonObject a, JsonObject b, String f) { return s(a, f).equals(s(b, f)); }
    private static int parseInt(String v) { try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return -1; } }
    private static String num(double d) { return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString(); }

    static String s(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    private String publisherName(JsonObject b) {
        for (JsonElement e : seed.getAsJsonArray("publishers"))
            if (s(e.getAsJsonObject(), "publisherId").equals(s(b, "publisherId"))) return s(e.getAsJsonObject(), "publisher");
        return "";
    }

    private List<String> searchable(JsonObject b) {
        return List.of(s(b, "title"), s(b, "subject"), s(b, "author"), publisherName(b), s(b, "syllabus"));
    }

    private JsonObject shopBook(JsonObject b) {
        return obj("bookType", s(b, "bookType"), "coverImage", s(b, "coverImage"), "grade", s(b, "grade"), "id", id(b),
                "language", s(b, "language"), "level", s(b, "level"), "listPrice", b.get("listPrice").getAsDouble(),
                "offerPrice", price(b), "publisher", publisherName(b), "publisherId", b.get("publisherId").getAsInt(),
                "subject", s(b, "subject"), "syllabus", s(b, "syllabus"), "title", s(b, "title"));
    }

    private static JsonObject tag(JsonObject b) {
        return obj("grade", s(b, "grade"), "level", s(b, "level"), "subject", s(b, "subject"), "syllabus", s(b, "syllabus"));
    }

    private static void addDistinct(JsonArray list, JsonObject o) { if (!list.contains(o)) list.add(o); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }
}
