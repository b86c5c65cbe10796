package com.android.wslibrary.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices made so far on the test-generator and quiz-filter screens, kept for the whole
 * process: books, chapters, quiz type, difficulty, number of questions, level.
 */
public final class QuizTypeStore {
    private static List<String> selectedBookIds = new ArrayList<>();
    private static final ArrayList<String> chapterIds = new ArrayList<>();
    private static String testType = "";
    private static String difficulty = "";
    private static String questionCount = "";
    private static String level = "";
    private static String selectedType = "";

    private QuizTypeStore() {
    }

    public static List<String> getSelectedBookIds() { return selectedBookIds; }
    public static void setSelectedBookIds(List<String> ids) { selectedBookIds = ids; }
    /** The chosen chapters; the screens add to and clear this list. */
    public static ArrayList<String> getChapterIds() { return chapterIds; }
    public static String getTestType() { return testType; }
    public static void setTestType(String type) { testType = type; }
    public static String getDifficulty() { return difficulty; }
    public static void setDifficulty(String value) { difficulty = value; }
    public static String getQuestionCount() { return questionCount; }
    public static void setQuestionCount(String count) { questionCount = count; }
    public static String getLevel() { return level; }
    public static void setLevel(String value) { level = value; }
    /** The quiz type picked in the quiz filter. */
    public static String getSelectedType() { return selectedType; }
    public static void setSelectedType(String type) { selectedType = type; }
}
