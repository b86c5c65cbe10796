package com.android.wslibrary.models;

import java.util.List;

/**
 * Where the user stopped reading: the book, chapter and section, kept as JSON in the preferences
 * (userLastReadBook) and synced to the server. updated marks a record the server already has.
 */
public class LastReadModel {
    private WonderBook book;
    private WonderBookChapter chapter;
    private List<WonderNotes> notes;
    private int chapterPosition;
    private int sectionPosition;
    private Integer sectionId;
    private String chapterId;
    private String chapterName;
    private String reference;
    private String rescName;
    private String type;
    private long lastReadTime;
    private boolean synced;
    private boolean updated;

    public WonderBook getBook() { return book; }
    public void setBook(WonderBook book) { this.book = book; }
    public WonderBookChapter getChapter() { return chapter; }
    public void setChapter(WonderBookChapter chapter) { this.chapter = chapter; }
    public List<WonderNotes> getNotes() { return notes; }
    public void setNotes(List<WonderNotes> notes) { this.notes = notes; }
    public int getChapterPosition() { return chapterPosition; }
    public void setChapterPosition(int chapterPosition) { this.chapterPosition = chapterPosition; }
    public int getSectionPosition() { return sectionPosition; }
    public void setSectionPosition(int sectionPosition) { this.sectionPosition = sectionPosition; }
    public Integer getSectionId() { return sectionId; }
    public void setSectionId(Integer sectionId) { this.sectionId = sectionId; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }
    public String getRescName() { return rescName; }
    public void setRescName(String rescName) { this.rescName = rescName; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public long getLastReadTime() { return lastReadTime; }
    public void setLastReadTime(long lastReadTime) { this.lastReadTime = lastReadTime; }
    public boolean isSynced() { return synced; }
    public void setSynced(boolean synced) { this.synced = synced; }
    public boolean isUpdated() { return updated; }
    public void setUpdated(boolean updated) { this.updated = updated; }
}
