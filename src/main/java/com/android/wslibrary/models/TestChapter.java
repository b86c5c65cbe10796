package com.android.wslibrary.models;

/**
 * A chapter the test generator can draw questions from, with how many it has.
 */
public class TestChapter {
    private final String id;
    private final String name;
    private final int questionCount;

    public TestChapter(String id, String name, int questionCount) {
        this.id = id;
        this.name = name;
        this.questionCount = questionCount;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public int getQuestionCount() { return questionCount; }
}
