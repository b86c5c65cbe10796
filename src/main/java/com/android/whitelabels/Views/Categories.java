package com.android.whitelabels.Views;

/**
 * The shop filter the user last chose (level, syllabus, grade, subject), kept while the app runs so
 * the filter dialog opens on it; null when none is chosen.
 */
public class Categories {
    public static String inputLevel;
    public static String inputSyllabus;
    public static String inputGrade;
    public static String inputSubject;
}
