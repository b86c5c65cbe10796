/*
 * Pairs a book's id and title with its TestChapter list. chapters has no default, so getChapters()
 * returns null until setChapters is called.
 */
package com.android.wslibrary.models;

import java.util.List;

/**
 * One book's chapters in the test generator's chapter list.
 */
public class TestChapterGroup {
    private String bookId;
    private String bookTitle;
    private List<TestChapter> chapters;

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getBookTitle() { return bookTitle; }
    public void setBookTitle(String bookTitle) { this.bookTitle = bookTitle; }
    public List<TestChapter> getChapters() { return chapters; }
    public void setChapters(List<TestChapter> chapters) { this.chapters = chapters; }
}
