/*
 * Fetches the store's filter tags from BookService and turns them into course lists plus the
 * user's matches. loadCourses fetches the tags, build rewrites courses, featuredCourses and
 * allCourses from the response, and matchUserCourses compares the stored gradeIds with courses to
 * fill usersCourses, userNullCourses and userGradesIdMap. The getters return the same list objects
 * every time, so a later load clears and refills lists a caller already holds. The three user
 * getters rerun the matching on every call.
 */
package com.android.whitelabels.Utils;

import android.content.Context;

import com.android.wslibrary.Wonderslate;
import com.android.wslibrary.library.BookService;
import com.android.wslibrary.listeners.WSResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The courses of the store (from its filter data): with depth 1 the levels, with depth 3 the grades
 * of one level grouped by syllabus. A course is {level, syllabus, grade, gradeId}; the user's
 * chosen courses are the gradeIds kept in the grade preference.
 */
public class CourseData {
    private final SnackbarHelper snackbarHelper;
    /**
     * courses and featuredCourses receive the same JSONObject instances in the same order.
     */
    private final List<JSONObject> courses = new ArrayList<>();
    private final List<CourseItem> allCourses = new ArrayList<>();
    private final List<JSONObject> featuredCourses = new ArrayList<>();
    private final List<JSONObject> usersCourses = new ArrayList<>();
    private final List<JSONObject> userNullCourses = new ArrayList<>();
    /**
     * Maps a chosen gradeId to "syllabus grade", for example "School/CBSE/10" to "CBSE 10".
     */
    private final HashMap<String, String> userGradesIdMap = new HashMap<>();

    public interface CourseLoadCallback {
        void onSuccess();

        void onFailed();
    }

    /** A level (depth 1) or a syllabus with its grades (depth 3). */
    public static class CourseItem {
        private final String title, description;

        CourseItem(String title, String description) {
            this.title = title;
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    public CourseData(Context context, SnackbarHelper snackbarHelper) {
        this.snackbarHelper = snackbarHelper;
    }

    public void loadCourses(String level, int depth, CourseLoadCallback callback) {
        // An empty level is sent as the literal text "null", like the other filter arguments here.
        new BookService().fetchFilterData(level.isEmpty() ? "null" : level, "null", "null", "null", "null", "1",
                new WSResultListener() {
                    @Override
                    public void onWSResultSuccess(JSONObject response, int resultCode) {
                        // A response without bookTags gives a null array, which build treats as
                        // empty: every list is cleared and onSuccess still runs.
                        build(response.optJSONArray("bookTags"), level, depth);
                        callback.onSuccess();
                    }

                    @Override
                    public void onWSResultFailed(String message, int resultCode) {
                        // snackbarHelper may be null, and then the failure only reaches the
                        // callback.
                        if (snackbarHelper != null) snackbarHelper.showError(resultCode);
                        callback.onFailed();
                    }
                });
    }

    private void build(JSONArray tags, String level, int depth) {
        courses.clear();
        allCourses.clear();
        featuredCourses.clear();
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (int i = 0; tags != null && i < tags.length(); i++) {
            JSONObject tag = tags.optJSONObject(i);
            String tagLevel = tag.optString("level"), syllabus = tag.optString("syllabus"), grade = tag.optString("grade");
            // Below depth 3 only the distinct levels are collected, in first-seen order and each
            // with an empty grade list. allCourses then gets one item per level with an empty
            // description, and courses stays empty.
            if (depth < 3) {
                if (!groups.containsKey(tagLevel)) groups.put(tagLevel, new ArrayList<>());
                continue;
            }
            // With a level given, tags of other levels are skipped, ignoring case; with an empty
            // level every tag is kept.
            if (!level.isEmpty() && !level.equalsIgnoreCase(tagLevel)) continue;
            List<String> grades = groups.get(syllabus);
            if (grades == null) groups.put(syllabus, grades = new ArrayList<>());
            // A grade already listed under the same syllabus is skipped, so each gradeId appears
            // at most once in courses.
            if (grades.contains(grade)) continue;
            grades.add(grade);
            JSONObject course = new JSONObject();
            try {
                course.put("level", tagLevel).put("syllabus", syllabus).put("grade", grade)
                        .put("gradeId", tagLevel + "/" + syllabus + "/" + grade);
            } catch (org.json.JSONException ignored) {
            }
            courses.add(course);
            featuredCourses.add(course);
        }
        // Example at depth 3 with level "school": tags School/CBSE/10, School/CBSE/10 and
        // School/CBSE/9 give two courses, with gradeIds "School/CBSE/10" and "School/CBSE/9", and
        // one CourseItem titled "CBSE" and described "10, 9".
        for (Map.Entry<String, List<String>> group : groups.entrySet())
            allCourses.add(new CourseItem(group.getKey(), android.text.TextUtils.join(", ", group.getValue())));
        matchUserCourses();
    }

    private void matchUserCourses() {
        usersCourses.clear();
        userNullCourses.clear();
        userGradesIdMap.clear();
        // Read afresh on each call, so the user lists follow the stored preference even without a
        // new load.
        List<String> chosen = Wonderslate.getInstance().getDbAccess().getUserGradePref();
        for (int i = 0; chosen != null && i < chosen.size(); i++) {
            JSONObject found = null;
            // The scan does not stop at a match, but because build keeps gradeIds unique, at most
            // one course can match.
            for (JSONObject course : courses) if (course.optString("gradeId").equals(chosen.get(i))) found = course;
            if (found != null) {
                usersCourses.add(found);
                userGradesIdMap.put(chosen.get(i), found.optString("syllabus") + " " + found.optString("grade"));
            } else {
                // A chosen course this level no longer lists.
                JSONObject missing = new JSONObject();
                try {
                    missing.put("gradeId", chosen.get(i));
                } catch (org.json.JSONException ignored) {
                }
                // Holds only the gradeId, since no level, syllabus or grade is known for a choice
                // that courses lacks.
                userNullCourses.add(missing);
            }
        }
    }

    public List<JSONObject> getCourses() {
        return courses;
    }

    public List<CourseItem> getAllCourses() {
        return allCourses;
    }

    public List<JSONObject> getFeaturedCourses() {
        return featuredCourses;
    }

    public List<JSONObject> getUsersCourses() {
        matchUserCourses();
        return usersCourses;
    }

    public List<JSONObject> getUserNullCourses() {
        matchUserCourses();
        return userNullCourses;
    }

    public HashMap<String, String> getUserGradesIdMap() {
        matchUserCourses();
        return userGradesIdMap;
    }
}
