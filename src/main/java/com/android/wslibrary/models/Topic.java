package com.android.wslibrary.models;

/**
 * A topic of a chapter, as offered in the test generator.
 */
public class Topic {
    private String id;
    private String name;

    public String getId() { return id; }
    public String getName() { return name; }
}
