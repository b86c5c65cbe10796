package com.android.wslibrary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.models.WonderQuiz;
import com.android.wslibrary.models.WonderWebReference;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's local database (DatabaseHelper's schema): the library's books with their chapters,
 * quizzes and links (BooksTable...), store books kept for offline use (UserBooksTable), and
 * key/value entries such as stored notifications (generalDataTable). Call open before use and close
 * after.
 */
public class UserDatabase {
    private static final String NOTIFICATION_PREFIX = "notification_";
    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public UserDatabase(Context context, String name) {
        helper = new DatabaseHelper(context, name);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
        db = null;
    }

    // ---- books

    /** Stores a book of the user's library, replacing the row with the same id. */
    public void insertBook(WonderBook book) {
        book.setDbID(db.insertWithOnConflict("BooksTable", null, bookValues(book, TableColumns.bookColumns),
                SQLiteDatabase.CONFLICT_REPLACE));
    }

    /** Keeps a store book for offline use, replacing an earlier copy of it. */
    public void addBook(WonderBook book) {
        db.delete("UserBooksTable", "userbookId = ?", new String[]{book.getID()});
        db.insert("UserBooksTable", null, bookValues(book, TableColumns.userBookColumns));
    }

    /** The library's book with this id, or null. */
    public WonderBook getBook(String bookId) {
        List<WonderBook> books = readBooks("BooksTable", TableColumns.bookColumns, "bookId = ?", new String[]{bookId});
        return books.isEmpty() ? null : books.get(0);
    }

    /** The store book kept with addBook, or null. */
    public WonderBook getCachedBook(String bookId) {
        List<WonderBook> books = readBooks("UserBooksTable", TableColumns.userBookColumns, "userbookId = ?",
                new String[]{bookId});
        return books.isEmpty() ? null : books.get(0);
    }

    public List<WonderBook> getAllBooks() {
        return readBooks("BooksTable", TableColumns.bookColumns, null, null);
    }

    /** The library's books with these ids; an empty list gives every book. */
    public List<WonderBook> getBooksByIds(List<String> bookIds) {
        if (bookIds == null || bookIds.isEmpty()) return getAllBooks();
        return readBooks("BooksTable", TableColumns.bookColumns,
                "bookId IN (" + TextUtils.join(",", new ArrayList<>(java.util.Collections.nCopies(bookIds.size(), "?"))) + ")",
                bookIds.toArray(new String[0]));
    }

    public void deleteBooksByIds(List<String> bookIds) {
        for (String bookId : bookIds) {
            db.delete("BooksTable", "bookId = ?", new String[]{bookId});
            db.delete("BookChapterTable", "bookId = ?", new String[]{bookId});
            db.delete("QuizTable", "bookId = ?", new String[]{bookId});
        }
    }

    // Both tables hold the same fields; TableColumns lists their columns in the same order.
    private static ContentValues bookValues(WonderBook book, String[] columns) {
        String[] names = TableColumns.bookColumns;
        Object[][] fields = {
                {"bookId", book.getID()}, {"title", book.getTitle()}, {"author", book.getAuthor()},
                {"isbn", book.getISBN()}, {"syllabus", book.getSyllabus()}, {"grade", book.getGrade()},
                {"subject", book.getSubject()}, {"ftype", book.getFileType()}, {"pubDate", book.getDateCreated()},
                {"displayImage", book.getDisplayImage()}, {"listPrice", book.getListPrice()},
                {"offerPrice", book.getOfferPrice()}, {"bookDesc", book.getDescription()},
                {"chapterSellPrice", book.getChapterSellPrice()}, {"publisher", book.getPublisher()},
                {"bookType", book.getBookType()}};
        ContentValues values = new ContentValues();
        for (Object[] field : fields) {
            values.put(columns[Arrays.asList(names).indexOf((String) field[0])], (String) field[1]);
        }
        return values;
    }

    private List<WonderBook> readBooks(String table, String[] columns, String selection, String[] args) {
        List<WonderBook> books = new ArrayList<>();
        String[] names = TableColumns.bookColumns;
        try (Cursor c = db.query(table, columns, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                String[] v = new String[columns.length];
                for (int i = 0; i < columns.length; i++) v[i] = c.getString(i);
                List<String> n = Arrays.asList(names);
                WonderBook book = new WonderBook(v[n.indexOf("bookId")], v[n.indexOf("title")], v[n.indexOf("author")]);
                book.setISBN(v[n.indexOf("isbn")]);
                book.setSyllabus(v[n.indexOf("syllabus")]);
                book.setGrade(v[n.indexOf("grade")]);
                book.setSubject(v[n.indexOf("subject")]);
                book.setFileType(v[n.indexOf("ftype")]);
                book.setDateCreated(v[n.indexOf("pubDate")]);
                book.setDisplayImage(v[n.indexOf("displayImage")]);
                book.setListPrice(v[n.indexOf("listPrice")]);
                book.setOfferPrice(v[n.indexOf("offerPrice")]);
                book.setDescription(v[n.indexOf("bookDesc")]);
                book.setChapterSellPrice(v[n.indexOf("chapterSellPrice")]);
                book.setPublisher(v[n.indexOf("publisher")]);
                book.setBookType(v[n.indexOf("bookType")]);
                if ("BooksTable".equals(table)) book.setDbID(c.getLong(n.indexOf("bookId")));
                books.add(book);
            }
        }
        return books;
    }

    // ---- chapters, quizzes, links

    public void insertChapter(WonderBookChapter chapter) {
        ContentValues values = new ContentValues();
        values.put("chapterId", chapter.getID());
        values.put("bookId", chapter.getBookId());
        values.put("title", chapter.getTitle());
        values.put("chapterDesc", chapter.getDescription());
        values.put("notes", ids(chapter.getNotes()));
        values.put("webRef", ids(chapter.getAllWebRef()));
        List<String> quizIds = new ArrayList<>();
        for (WonderQuiz quiz : chapter.getQuizList()) quizIds.add(quiz.getID());
        values.put("quiz", TextUtils.join(",", quizIds));
        chapter.setDbID(db.insertWithOnConflict("BookChapterTable", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    private static String ids(List<? extends WonderWebReference> links) {
        List<String> ids = new ArrayList<>();
        for (WonderWebReference link : links) ids.add(link.getID());
        return TextUtils.join(",", ids);
    }

    public void insertQuiz(WonderQuiz quiz) {
        ContentValues values = new ContentValues();
        values.put("quizId", quiz.getID());
        values.put("chapterId", quiz.getChapId());
        values.put("bookId", quiz.getBookId());
        values.put("quizType", quiz.getQuizType());
        values.put("quizName", quiz.getQuizName());
        values.put("numQues", quiz.getNumQues());
        values.put("isPassage", String.valueOf(quiz.getPassageValid()));
        values.put("passage", quiz.getPassageText());
        values.put("quizJson", quiz.getQuizJson());
        quiz.setDbID(db.insertWithOnConflict("QuizTable", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    /** Stores a chapter's link or reading material in ReferenceLinkTable. */
    public void insertLink(WonderWebReference link) {
        ContentValues values = new ContentValues();
        values.put("refId", link.getID());
        values.put("chapterId", link.getChapterId());
        values.put("rescType", link.getRescType());
        values.put("rescLink", link.getReference());
        values.put("rescName", link.getRescName());
        values.put("fileType", link.getFileType());
        values.put("dateCreated", link.getDateCreated());
        link.setDbID(db.insertWithOnConflict("ReferenceLinkTable", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    /** The web links stored under any of these chapter ids (a link shared to a book is kept under the book's id or its first chapter's). */
    public List<WonderWebReference> getWebLinks(String... chapterIds) {
        List<WonderWebReference> links = new ArrayList<>();
        List<String> args = new ArrayList<>(Arrays.asList(chapterIds));
        args.add(0, "Reference Web Links");
        try (Cursor c = db.query("ReferenceLinkTable", new String[]{"refId", "chapterId", "rescType", "rescLink", "rescName", "fileType"},
                "rescType = ? AND chapterId IN (" + TextUtils.join(",", java.util.Collections.nCopies(chapterIds.length, "?")) + ")",
                args.toArray(new String[0]), null, null, "refId")) {
            while (c.moveToNext()) links.add(new WonderWebReference(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
        }
        return links;
    }

    public void deleteLink(String refId) {
        db.delete("ReferenceLinkTable", "refId = ?", new String[]{refId});
    }

    // ---- annotations made offline

    /** The highlight/note actions made offline and not yet sent, one JSON object per row (column names as keys). */
    public List<JSONObject> getLocalAnnotationActions() {
        List<JSONObject> actions = new ArrayList<>();
        try (Cursor c = db.query("AnnotationActionTable", TableColumns.annotationColumns, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                JSONObject action = new JSONObject();
                try {
                    for (int i = 0; i < c.getColumnCount(); i++) action.put(c.getColumnName(i), c.getString(i));
                } catch (JSONException ignored) {
                    // column names are never null
                }
                actions.add(action);
            }
        }
        return actions;
    }

    /** Keeps a highlight/note action (create or update, the note as JSON) until AnnotationSyncer sends it. */
    public void addAnnotationAction(String resId, String bookId, String action, String annotationJson) {
        ContentValues values = new ContentValues();
        values.put("annotationJson", annotationJson);
        values.put("annotationAction", action);
        values.put("annotationResourceId", resId);
        values.put("annotationBookId", bookId);
        values.put("dateTime", String.valueOf(System.currentTimeMillis()));
        db.insert("AnnotationActionTable", null, values);
    }

    /** Forgets an offline action once the server has it. */
    public void removeAnnotationAction(String rowId) {
        db.delete("AnnotationActionTable", "_id = ?", new String[]{rowId});
    }

    // ---- clearing

    public void clearBooks() {
        db.delete("BooksTable", null, null);
    }

    public void clearChapters() {
        db.delete("BookChapterTable", null, null);
    }

    public void clearQuizzes() {
        db.delete("QuizTable", null, null);
    }

    public void clearLinks() {
        db.delete("ReferenceLinkTable", null, null);
    }

    /** Opens the database itself: empties everything of the user's library. */
    public void clearLibraryData() {
        clearTables("BooksTable", "BookChapterTable", "QuizTable", "NotesTable", "ReferenceLinkTable",
                "EpubHtmlLinkTable", "UserBooksTable");
    }

    /** Opens the database itself: empties the user's answers, notes and usage. */
    public void clearUserData() {
        clearTables("UpdateWithQuizAnswers", "Username", "AnnotationActionTable", "UsageHistoryTable", "AppUsageTable");
    }

    /** Opens the database itself: empties the key/value entries. */
    public void clearCachedData() {
        clearTables("generalDataTable");
    }

    private void clearTables(String... tables) {
        SQLiteDatabase database = helper.getWritableDatabase();
        for (String table : tables) database.delete(table, null, null);
        if (db == null) helper.close();
    }

    // ---- key/value entries

    public void putValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("dataId", key);
        values.put("responseData", value);
        db.insertWithOnConflict("generalDataTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The value stored under this key, or null. */
    public String getValue(String key) {
        try (Cursor c = db.query("generalDataTable", new String[]{"responseData"}, "dataId = ?", new String[]{key},
                null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void removeValue(String key) {
        helper.getWritableDatabase().delete("generalDataTable", "dataId = ?", new String[]{key}); // callers need not open() first (TestSeriesActivity)
    }

    /**
     * The values whose keys start with prefix, in key order unless orderBy (an SQL ORDER BY on
     * dataId/responseData) is given; limit caps their number. Null or "" leaves either unset.
     */
    public List<String> getValuesWithPrefix(String prefix, String orderBy, String limit) {
        List<String> values = new ArrayList<>();
        try (Cursor c = db.query("generalDataTable", new String[]{"responseData"}, "substr(dataId, 1, ?) = ?",
                new String[]{String.valueOf(prefix.length()), prefix}, null, null,
                TextUtils.isEmpty(orderBy) ? "dataId" : orderBy, TextUtils.isEmpty(limit) ? null : limit)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    /** How many stored notifications the user has not seen listed yet. */
    public int getUnseenCount() {
        int count = 0;
        for (String value : getValuesWithPrefix(NOTIFICATION_PREFIX, null, null)) {
            try {
                if (!"true".equalsIgnoreCase(new JSONObject(value).optString("seen"))) count++;
            } catch (JSONException e) {
                count++;
            }
        }
        return count;
    }

    /**
     * seen true: the stored notifications with these notificationIds are marked seen ("seen":"true").
     * seen false: the notifications stored under these keys are marked opened ("isRead":"false").
     */
    public void updateNotificationFlags(List<String> ids, boolean seen) {
        List<String> keys = new ArrayList<>();
        try (Cursor c = db.query("generalDataTable", new String[]{"dataId"}, "substr(dataId, 1, ?) = ?",
                new String[]{String.valueOf(NOTIFICATION_PREFIX.length()), NOTIFICATION_PREFIX}, null, null, null)) {
            while (c.moveToNext()) keys.add(c.getString(0));
        }
        for (String key : keys) {
            try {
                JSONObject notification = new JSONObject(getValue(key));
                if (seen && ids.contains(notification.optString("notificationId"))) {
                    notification.put("seen", "true");
                } else if (!seen && ids.contains(key)) {
                    notification.put("isRead", "false");
                } else {
                    continue;
                }
                putValue(key, notification.toString());
            } catch (JSONException ignored) {
                // a value that is not JSON has no flags to set
            }
        }
    }

    /** Drops the store copy of a book kept with addBook (LibraryActivity, after deleteBooksByIds on removal). */
    public void deleteBookById(String bookId) {
        db.delete("UserBooksTable", "userbookId = ?", new String[]{bookId});
    }

    /** Drops the annotation actions once the server has them. */
    public void clearLocalAnnotationActions() {
        db.delete("AnnotationActionTable", null, null);
    }

    /** A stored chapter (id, book, title, description), or null. */
    public WonderBookChapter getChapter(String chapterId) {
        try (Cursor c = db.query("BookChapterTable", new String[]{"chapterId", "bookId", "title", "chapterDesc"}, "chapterId = ?",
                new String[]{chapterId}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            WonderBookChapter chapter = new WonderBookChapter(c.getString(0), c.getString(1), c.getString(2));
            chapter.setDescription(c.getString(3));
            return chapter;
        }
    }
}
