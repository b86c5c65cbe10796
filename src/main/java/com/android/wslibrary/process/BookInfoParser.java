package com.android.wslibrary.process;

import com.android.wslibrary.models.BookInfoModel;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.models.WonderBookChapter;
import com.android.wslibrary.models.WonderNotes;
import com.android.wslibrary.models.WonderQuiz;
import com.android.wslibrary.models.WonderWebReference;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's JSON into the library's models. A book is an object with id, title, authors,
 * publisher, coverImage, isbn, bookType, price, listPrice, offerPrice, batchId, instituteId,
 * expiryDate, packageBookId, packageBookIds, showInLibrary, dateCreated, testStartDate, syllabus,
 * grade, subject, description and, in the library content, chapters [{id, name, description}].
 */
public final class BookInfoParser {
    private BookInfoParser() {
    }

    /** Adds the books of the answer's "books" array to the list and returns it; null without "books". */
    public static List<WonderBook> parseLibraryContent(JSONObject json, List<WonderBook> books) throws JSONException {
        JSONArray array = getJsonArray(json, "books");
        if (array == null) return null;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            WonderBook book = parseBook(item);
            JSONArray chapters = getJsonArray(item, "chapters");
            if (chapters != null) {
                for (int j = 0; j < chapters.length(); j++) {
                    JSONObject c = chapters.getJSONObject(j);
                    WonderBookChapter chapter = new WonderBookChapter(c.optString("id"), book.getID(), c.optString("name"));
                    chapter.setDescription(c.optString("description"));
                    book.addChapter(chapter);
                }
            }
            books.add(book);
        }
        return books;
    }

    /** The books of the answer's "books" array, without chapters. */
    public static List<WonderBook> parseLibraryBooks(JSONObject json) throws JSONException {
        List<WonderBook> books = new ArrayList<>();
        JSONArray array = getJsonArray(json, "books");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) books.add(parseBook(array.getJSONObject(i)));
        }
        return books;
    }

    private static WonderBook parseBook(JSONObject o) {
        WonderBook book = new WonderBook(o.optString("id"), o.optString("title"), o.optString("authors"));
        book.setPublisher(o.optString("publisher"));
        book.setDisplayImage(o.optString("coverImage"));
        book.setISBN(o.optString("isbn"));
        book.setBookType(o.optString("bookType"));
        book.setPrice(o.optString("price"));
        book.setListPrice(o.optString("listPrice"));
        book.setOfferPrice(o.optString("offerPrice"));
        book.setBatchId(o.optString("batchId"));
        book.setInstituteId(o.optString("instituteId"));
        book.setExpiryDate(o.optString("expiryDate"));
        book.setPackageBookId(o.optString("packageBookId"));
        book.setPackageBookIds(o.optString("packageBookIds"));
        book.setShowInLibrary(o.optBoolean("showInLibrary", true));
        book.setDateCreated(o.optString("dateCreated"));
        book.setTestStartDate(o.optString("testStartDate"));
        book.setSyllabus(o.optString("syllabus"));
        book.setGrade(o.optString("grade"));
        book.setSubject(o.optString("subject"));
        book.setDescription(o.optString("description"));
        return book;
    }

    /** The store books of the answer's "books" array, as listed beside a book or on the home screen. */
    public static ArrayList<BookInfoModel> parseBooks(JSONObject json) {
        ArrayList<BookInfoModel> books = new ArrayList<>();
        JSONArray array = getJsonArray(json, "books");
        for (int i = 0; array != null && i < array.length(); i++) {
            books.add(new Gson().fromJson(array.optJSONObject(i).toString(), BookInfoModel.class));
        }
        return books;
    }

    /**
     * Fills the chapter from a chapter-details answer's "results": reading material (Notes) as
     * notes, Multiple Choice Questions as quizzes, Reference Web Links and Reference Videos as web
     * references. The chapter's earlier lists are replaced.
     */
    public static void parseChapterData(WonderBook book, WonderBookChapter chapter, JSONObject response) {
        JSONArray results = getJsonArray(response, "results");
        if (results == null) return;
        chapter.getNotes().clear();
        chapter.getQuizList().clear();
        chapter.getAllWebRef().clear();
        for (int i = 0; i < results.length(); i++) {
            JSONObject r = results.optJSONObject(i);
            if (r == null) continue;
            String type = r.optString("resType");
            switch (type) {
                case "Notes":
                    chapter.addNotes(new WonderNotes(r.optString("id"), chapter.getID(), type, r.optString("resLink"),
                            r.optString("resName"), r.optString("fileType")));
                    break;
                case "Multiple Choice Questions":
                    chapter.addQuiz(new WonderQuiz(r.optString("id"), chapter.getID(), book.getID(), type, r.optString("resName")));
                    break;
                case "Reference Web Links":
                case "Reference Videos":
                    chapter.addWebRef(new WonderWebReference(r.optString("id"), chapter.getID(), type,
                            r.optString("resLink"), r.optString("resName"), r.optString("fileType")));
                    break;
                default:
                    break;
            }
        }
    }

    /** The array under key, also when the server sent it as JSON text; null when there is none. */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        if (json == null) return null;
        JSONArray array = json.optJSONArray(key);
        if (array != null) return array;
        try {
            String text = json.optString(key, null);
            return text == null || text.isEmpty() || text.equals("null") ? null : new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Gson's reading of the text as the given class or type. */
    public static <T> T fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /** The distinct levels of the book tags [{level, syllabus, grade, subject}], in order, after a "Select Level" first entry. */
    public static ArrayList<String> getLevelNames(JSONArray bookTags) {
        return tagNames(bookTags, "level", "Select Level", null, null);
    }

    /** The distinct syllabuses of the level, after a "Select Syllabus" first entry. */
    public static ArrayList<String> getSyllabusNames(JSONArray bookTags, String level) {
        return tagNames(bookTags, "syllabus", "Select Syllabus", level, null);
    }

    /** The distinct grades of the level and syllabus, after a "Select Grade" first entry. */
    public static ArrayList<String> getGradeNames(JSONArray bookTags, String level, String syllabus) {
        return tagNames(bookTags, "grade", "Select Grade", level, syllabus);
    }

    private static ArrayList<String> tagNames(JSONArray bookTags, String key, String first, String level, String syllabus) {
        ArrayList<String> names = new ArrayList<>();
        names.add(first);
        for (int i = 0; i < bookTags.length(); i++) {
            JSONObject tag = bookTags.optJSONObject(i);
            if (tag == null || (level != null && !level.equalsIgnoreCase(tag.optString("level")))
                    || (syllabus != null && !syllabus.equalsIgnoreCase(tag.optString("syllabus")))) {
                continue;
            }
            String name = tag.optString(key);
            if (!name.isEmpty() && !name.equalsIgnoreCase("null") && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /** The distinct boards (syllabuses) of the level, after a "Select Board" first entry, as the store's filter lists them. */
    public static ArrayList<String> getSyllabusFilter(JSONArray bookTags, String level) {
        ArrayList<String> names = getSyllabusNames(bookTags, level);
        names.set(0, "Select Board");
        return names;
    }

    /** The distinct subjects of the level, syllabus and grade (grade "null" = any), after an "All Subjects" first entry. */
    public static ArrayList<String> getClassFilter(JSONArray bookTags, String level, String syllabus, String grade) {
        ArrayList<String> names = new ArrayList<>();
        names.add("All Subjects");
        for (int i = 0; i < bookTags.length(); i++) {
            JSONObject tag = bookTags.optJSONObject(i);
            if (tag == null || !level.equalsIgnoreCase(tag.optString("level")) || !syllabus.equalsIgnoreCase(tag.optString("syllabus"))
                    || (!grade.equalsIgnoreCase("null") && !grade.equalsIgnoreCase(tag.optString("grade")))) {
                continue;
            }
            String name = tag.optString("subject");
            if (!name.isEmpty() && !name.equalsIgnoreCase("null") && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
