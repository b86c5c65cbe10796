package com.android.wslibrary.models;

/**
 * A chapter as a checkable row under its book in the test generator's chapter list: the row's
 * name and the chapter's id.
 */
public class TestChapterItem extends BookItem {
    private final String id;

    public TestChapterItem(String id, String name) {
        super(name);
        this.id = id;
    }

    public String getId() { return id; }
}
