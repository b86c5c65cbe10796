package com.android.wslibrary.models;

/**
 * A chapter as listed in a book's chapter menu; active marks the ones the user can open.
 */
public class ChapterListItem {
    private String chapterId;
    private String name;
    private boolean active;

    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
}
