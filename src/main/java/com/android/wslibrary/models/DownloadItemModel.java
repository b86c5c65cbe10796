/*
 * Holds the display values of one video row. Every field except the percentage is fixed at
 * construction, so the list shows progress by calling setDownloadPercentage on the same object.
 */
package com.android.wslibrary.models;

/**
 * One downloaded or downloading video, as shown in the downloads list.
 */
public class DownloadItemModel {
    private final String bookName;
    private final String authorName;
    private final String chapterTitle;
    /**
     * Duration and size are kept as ready-made text; nothing here parses or formats them.
     */
    private final String duration;
    private final String size;
    private int downloadPercentage;

    public DownloadItemModel(String bookName, String authorName, String chapterTitle, String duration, String size,
                             int downloadPercentage) {
        this.bookName = bookName;
        this.authorName = authorName;
        this.chapterTitle = chapterTitle;
        this.duration = duration;
        this.size = size;
        this.downloadPercentage = downloadPercentage;
    }

    public String getBookName() { return bookName; }
    public String getAuthorName() { return authorName; }
    public String getChapterTitle() { return chapterTitle; }
    public String getDuration() { return duration; }
    public String getSize() { return size; }
    public int getDownloadPercentage() { return downloadPercentage; }
    /**
     * There is no range check, so any value, negative or over 100, is stored and returned as it
     * is.
     */
    public void setDownloadPercentage(int downloadPercentage) { this.downloadPercentage = downloadPercentage; }
}
