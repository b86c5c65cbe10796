package com.android.wslibrary.models;

import java.util.List;

/**
 * The place the user last read (LibraryActivity), kept as JSON in WonderPrefs' userLastReadBook:
 * the book, chapter and section, when, and whether the server has been told of it (synced).
 */
public class LastReadModel {
    private WonderBook book;
    private WonderBookChapter chapter;
    private List<?> notes;
    private String chapterId;
    private String chapterName;
    private int chapterPosition;
    private int sectionPosition;
    private int sectionId;
    private String reference;
    private String rescName;
    private String type;
    private String title;
    private long lastReadTime;
    private boolean synced;

    public WonderBook getBook() { return book; }
    public void setBook(WonderBook book) { this.book = book; }
    public void setChapter(WonderBookChapter chapter) { this.chapter = chapter; }
    public void setNotes(List<?> notes) { this.notes = notes; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public void setChapterPosition(int chapterPosition) { this.chapterPosition = chapterPosition; }
    public void setSectionPosition(int sectionPosition) { this.sectionPosition = sectionPosition; }
    public void setSectionId(int sectionId) { this.sectionId = sectionId; }
    public void setReference(String reference) { this.reference = reference; }
    public void setRescName(String rescName) { this.rescName = rescName; }
    public void setType(String type) { this.type = type; }
    public void setTitle(String title) { this.title = title; }
    public void setLastReadTime(long lastReadTime) { this.lastReadTime = lastReadTime; }
    public boolean isSynced() { return synced; }
    public void setSynced(boolean synced) { this.synced = synced; }
}
