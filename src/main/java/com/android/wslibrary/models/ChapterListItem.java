package com.android.wslibrary.models;

/**
 * One chapter of LibraryActivity's chapter spinner.
 */
public class ChapterListItem {
    private String chapterId;
    private String name;
    private boolean active;

    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setActive(boolean active) { this.active = active; }
}
