/*
 * Stand-in server, quiz part: a chapter quiz's questions, the answers a user submits (marked here against the
 * answers held in seed.json, the client's counts are not trusted), each user's attempts and the rank order.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static stub.server.State.obj;
import static stub.server.State.s;

final class QuizEndpoints {
    private final Map<Integer, JsonObject> books;
    final List<JsonObject> attempts = new ArrayList<>(), generated = new ArrayList<>();
    private final List<JsonObject> history = new ArrayList<>(), issues = new ArrayList<>();

    private final JsonArray daily;

    QuizEndpoints(Map<Integer, JsonObject> books, JsonArray daily) { this.books = books; this.daily = daily; }

    /** The quiz resource with that id and its book id, or 404. */
    private JsonObject[] quiz(String resId) {
        for (JsonObject b : books.values())
            for (JsonElement c : b.getAsJsonArray("chapters"))
                for (JsonElement r : c.getAsJsonObject().getAsJsonArray("resources"))
                    if (s(r.getAsJsonObject(), "id").equals(resId == null ? "" : resId.trim()) && r.getAsJsonObject().has("questions"))
                        return new JsonObject[]{r.getAsJsonObject(), b, c.getAsJsonObject()};
                    else if (s(r.getAsJsonObject(), "id").equals(resId == null ? "" : resId.trim()) && r.getAsJsonObject().has("keyValues"))
                        return new JsonObject[]{cards(r.getAsJsonObject()), b, c.getAsJsonObject()};
        throw new State.Fail(404, "Quiz not found");
    }

    /** A flash-card (KeyValues) resource as a quiz: each term is a question whose one option, its value, is the right one. */
    private static JsonObject cards(JsonObject res) {
        JsonObject q = res.deepCopy();
        JsonArray qs = new JsonArray();
        for (JsonElement e : res.getAsJsonArray("keyValues")) {
            JsonArray ops = new JsonArray();
            ops.add(s(e.getAsJsonObject(), "definition"));
            qs.add(obj("q", s(e.getAsJsonObject(), "term"), "options", ops, "answer", 0));
        }
        q.add("questions", qs);
        return q;
    }

    private static int qid(JsonObject res, int i) { return res.get("id").getAsInt() * 100 + i + 1; }

    /** Questions as the quiz page reads them: ps, op1..op4, and ans1..ans4 "Yes" on the right one. */
    private static JsonArray questions(JsonObject res) {
        JsonArray out = new JsonArray(), qs = res.getAsJsonArray("questions");
        for (int i = 0; i < qs.size(); i++) {
            JsonObject q = qs.get(i).getAsJsonObject(), o = obj("id", qid(res, i), "resId", res.get("id").getAsInt(), "ps", s(q, "q"));
            JsonArray ops = q.getAsJsonArray("options");
            for (int k = 0; k < ops.size(); k++) {
                o.addProperty("op" + (k + 1), ops.get(k).getAsString());
                o.addProperty("ans" + (k + 1), k == q.get("answer").getAsInt() ? "Yes" : "");
            }
            out.add(o);
        }
        return out;
    }

    /** The quiz a call names: resId, else quizId, else testId (test series). */
    private static String quizParam(State.Req r) {
        for (String k : new String[]{"resId", "quizId", "testId"}) if (r.p(k) != null && !r.p(k).isBlank()) return r.p(k);
        return r.need("resId");
    }

    JsonObject details(State.Req r) {
        JsonObject[] q = quiz(quizParam(r));
        JsonObject out = obj("results", questions(q[0]), "resId", s(q[0], "id"), "isPassage", false, "passage", "", "quizName", s(q[0], "name"),
                "chapterId", s(q[2], "id"), "bookId", s(q[1], "id"), "language1", s(q[0], "language1"), "language2", "", "status", "OK");
        for (String k : new String[]{"examMst", "examDtl", "testStartDate", "testEndDate"}) if (q[0].has(k)) out.add(k, q[0].get(k)); // a timed test's
        return out;
    }

    /** Marks queData[{id, userOption "1".."4" or ""}] against the held answers and keeps the attempt. */
    JsonObject submit(State.Req r, String name) {
        String user = r.user();
        if (Arrays.asList(r.p("resId"), r.p("quizId"), r.p("testId")).stream().allMatch(v -> v == null || v.isBlank())) return generated(r, user);
        JsonObject res = quiz(quizParam(r))[0];
        JsonArray qs = res.getAsJsonArray("questions"), given = r.body != null && r.body.has("queData") ? r.body.getAsJsonArray("queData") : new JsonArray();
        Map<String, String> chosen = new HashMap<>();
        for (JsonElement e : given) chosen.put(s(e.getAsJsonObject(), "id"), s(e.getAsJsonObject(), "userOption"));
        int correct = 0, wrong = 0;
        JsonArray answers = new JsonArray();
        for (int i = 0; i < qs.size(); i++) {
            String c = chosen.getOrDefault(String.valueOf(qid(res, i)), "");
            if (c.isEmpty()) continue;
            answers.add(obj("id", qid(res, i), "userOption", c));
            if (c.equals(String.valueOf(qs.get(i).getAsJsonObject().get("answer").getAsInt() + 1))) correct++; else wrong++;
        }
        int time;
        try { time = Integer.parseInt(r.p("timeTaken").trim()); } catch (RuntimeException e) { time = 0; }
        JsonObject a = obj("quizRecorderId", attempts.size() + 1, "user", user, "name", name, "resId", res.get("id").getAsInt(),
                "score", correct, "correctAnswers", correct, "wrongAnswers", wrong, "skipped", qs.size() - correct - wrong,
                "noOfQuestions", qs.size(), "timeTaken", time, "takenAt", s(r.body == null ? new JsonObject() : r.body, "takenAt"),
                "userAnswers", answers.toString());
        attempts.add(a);
        JsonObject out = a.deepCopy();
        out.remove("user"); out.remove("userAnswers");
        out.addProperty("status", "OK");
        return out;
    }

    /** A generated test names no quiz: each answer is marked against its own question (id resId*100+n), the attempt kept apart from the quizzes'. */
    private JsonObject generated(State.Req r, String user) {
        JsonArray given = r.body != null && r.body.has("queData") ? r.body.getAsJsonArray("queData") : new JsonArray();
        int correct = 0, wrong = 0;
        for (JsonElement e : given) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            JsonArray qs = quiz(String.valueOf(id / 100))[0].getAsJsonArray("questions");
            if (id % 100 < 1 || id % 100 > qs.size()) throw new State.Fail(404, "Question not found");
            String c = s(e.getAsJsonObject(), "userOption");
            if (c.isEmpty()) continue;
            if (c.equals(String.valueOf(qs.get(id % 100 - 1).getAsJsonObject().get("answer").getAsInt() + 1))) correct++; else wrong++;
        }
        JsonObject a = obj("score", correct, "correctAnswers", correct, "wrongAnswers", wrong, "skipped", given.size() - correct - wrong,
                "noOfQuestions", given.size(), "status", "OK");
        generated.add(obj("user", user, "result", a));
        return a;
    }

    /** The generated tests a user submitted, as marked: [{score, correctAnswers, wrongAnswers, skipped, noOfQuestions, status}]. */
    String generated(String user) {
        JsonArray out = new JsonArray();
        for (JsonObject g : generated) if (s(g, "user").equals(user)) out.add(g.get("result"));
        return out.toString();
    }

    /** Each user's first attempt at the test counts (a re-attempt does not change the rank); higher score, then less time, ranks first. */
    JsonObject rank(State.Req r, boolean personal) { return rank(r, personal, r.p("resId")); }

    private JsonObject rank(State.Req r, boolean personal, String resId) {
        String user = personal ? r.user() : r.user;
        if (resId == null || resId.isBlank()) {
            JsonObject b = r.book();
            resId = "";
            for (JsonObject a : attempts) if (s(a, "user").equals(user) && quiz(s(a, "resId"))[1] == b) resId = s(a, "resId");
            if (resId.isEmpty()) for (JsonObject a : attempts) if (quiz(s(a, "resId"))[1] == b) { resId = s(a, "resId"); break; }
            if (resId.isEmpty()) return obj("status", "No ranks available yet");
        }
        quiz(resId);
        Map<String, JsonObject> first = new LinkedHashMap<>();
        for (JsonObject a : attempts) if (s(a, "resId").equals(resId.trim())) first.putIfAbsent(s(a, "user"), a);
        List<JsonObject> order = new ArrayList<>(first.values());
        order.sort(Comparator.comparingInt((JsonObject a) -> -a.get("score").getAsInt()).thenComparingInt(a -> a.get("timeTaken").getAsInt()));
        JsonArray ranks = new JsonArray();
        String recorder = "", score = "", place = "";
        for (int i = 0; i < order.size(); i++) {
            JsonObject a = order.get(i), e = obj("rank", i + 1, "name", s(a, "name"), "marks", a.get("score").getAsInt(), "timeTaken", a.get("timeTaken").getAsInt());
            ranks.add(e);
            if (s(a, "user").equals(user)) { place = String.valueOf(i + 1); recorder = s(a, "quizRecorderId"); score = s(a, "score"); }
        }
        return obj("status", "ok", "resId", resId.trim(), "quizRecorderId", recorder, "userRank", place, "userScore", score,
                "totalParticipants", order.size(), "testRanks", ranks);
    }

    JsonObject result(State.Req r) {
        String user = r.user(), id = r.need("quizRecorderId");
        for (JsonObject a : attempts)
            if (s(a, "quizRecorderId").equals(id) && s(a, "user").equals(user)) {
                JsonObject rec = a.deepCopy();
                rec.remove("user");
                return obj("quizRecorder", rec.toString(), "examMst", new JsonObject(), "examDtl", new JsonArray(),
                        "results", questions(quiz(s(a, "resId"))[0]), "isPassage", false, "language1", "", "language2", "", "status", "OK");
            }
        throw new State.Fail(404, "Result not found");
    }

    JsonObject scoreHistory(State.Req r) {
        String user = r.user(), resId = r.need("quizId");
        quiz(resId);
        JsonArray list = new JsonArray();
        for (JsonObject a : attempts)
            if (s(a, "user").equals(user) && s(a, "resId").equals(resId))
                list.add(obj("score", a.get("score"), "correctAnswers", a.get("correctAnswers"), "wrongAnswers", a.get("wrongAnswers"),
                        "skipped", a.get("skipped"), "noOfQuestions", a.get("noOfQuestions"), "timeTaken", a.get("timeTaken"), "takenAt", a.get("takenAt")));
        return obj("status", list.size() == 0 ? "No score history" : "OK", "quizScores", list);
    }

    JsonObject saveHistory(State.Req r) {
        JsonObject h = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) h.addProperty(e.getKey(), e.getValue());
        h.addProperty("user", r.user());
        history.add(h);
        return obj("status", "OK", "count", history.size());
    }

    JsonObject reportIssue(State.Req r) {
        issues.add(obj("questionId", r.need("questionId"), "issueType", r.p("issueType"), "issueText", r.p("issueText"), "user", r.user));
        return obj("status", "OK", "count", issues.size());
    }

    // ---- daily tests: each has a quiz (a seed resource) per date; a date after today (UTC) is not open yet ----

    JsonObject dailyTypes() {
        JsonArray out = new JsonArray();
        for (JsonElement d : daily) {
            JsonObject t = obj("examGroup", s(d.getAsJsonObject(), "examGroup"));
            if (!out.contains(t)) out.add(t);
        }
        return obj("dailyTestTypes", out, "status", "OK");
    }

    JsonObject dailyTests(State.Req r) {
        String group = r.need("examGroup");
        JsonArray out = new JsonArray();
        for (JsonElement e : daily) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.remove("quizzes");
            if (s(d, "examGroup").equalsIgnoreCase(group)) out.add(d);
        }
        return obj("dailyTests", out, "status", "OK");
    }

    private JsonObject dailyTest(String id) {
        for (JsonElement d : daily) if (s(d.getAsJsonObject(), "dailyTestId").equals(id)) return d.getAsJsonObject();
        throw new State.Fail(404, "Daily test not found");
    }

    private static String today() { return LocalDate.now(ZoneOffset.UTC).toString(); }

    /** From the first quiz date to the last one that is open today. */
    JsonObject dailyDates(State.Req r) {
        TreeSet<String> open = new TreeSet<>();
        for (String d : dailyTest(r.need("dailyTestId")).getAsJsonObject("quizzes").keySet()) if (d.compareTo(today()) <= 0) open.add(d);
        if (open.isEmpty()) return obj("status", "No daily test yet");
        return obj("startingDate", open.first(), "latestDate", open.last(), "status", "OK");
    }

    /** The quiz of a date (dd-MM-yyyy); the challenger is the best first attempt at it so far. */
    JsonObject dailyQuiz(State.Req r) {
        JsonObject t = dailyTest(r.need("dailyTestId"));
        String date;
        try { date = LocalDate.parse(r.need("date"), DateTimeFormatter.ofPattern("dd-MM-yyyy")).toString(); }
        catch (RuntimeException e) { throw new State.Fail(400, "Bad date"); }
        JsonObject quizzes = t.getAsJsonObject("quizzes");
        if (!quizzes.has(date) || date.compareTo(today()) > 0) return obj("results", new JsonArray(), "status", "No quiz on this date");
        String resId = quizzes.get(date).getAsString();
        JsonArray top = rank(r, false, resId).getAsJsonArray("testRanks");
        return obj("results", questions(quiz(resId)[0]), "resId", resId, "realDailyTestDtlId", s(t, "dailyTestId") + "-" + date,
                "challengerName", top == null || top.size() == 0 ? "" : s(top.get(0).getAsJsonObject(), "name"),
                "challengerPlace", top == null || top.size() == 0 ? "" : "1", "language1", s(t, "language"), "language2", "", "status", "OK");
    }
}
