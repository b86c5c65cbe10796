package com.android.whitelabels.Views;

/** The store filter last chosen (level, syllabus, grade, subject), shared by the filter dialog and the store screen; null when cleared. */
public class Categories {
    public static String inputLevel;
    public static String inputSyllabus;
    public static String inputGrade;
    public static String inputSubject;
}
