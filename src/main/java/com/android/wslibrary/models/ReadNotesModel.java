package com.android.wslibrary.models;

/**
 * A highlight or note the user made while reading (quote, text, ranges, tags), with the chapter it
 * belongs to.
 */
public class ReadNotesModel extends ChapterElementsModel {
    private String chapterIndex;
    private String chapterName;

    public String getChapterIndex() { return chapterIndex; }
    public void setChapterIndex(String chapterIndex) { this.chapterIndex = chapterIndex; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
}
