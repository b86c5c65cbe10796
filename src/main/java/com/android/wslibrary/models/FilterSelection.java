package com.android.wslibrary.models;

/**
 * A store filter choice: level, syllabus, grade and subject (also one entry of the filter data).
 */
public class FilterSelection {
    private String level;
    private String syllabus;
    private String grade;
    private String subject;

    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getSyllabus() { return syllabus; }
    public void setSyllabus(String syllabus) { this.syllabus = syllabus; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
}
