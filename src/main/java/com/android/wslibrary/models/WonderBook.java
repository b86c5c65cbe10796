/*
 * Holds one book's metadata as strings. Most of them default to "", so their getters return an
 * empty string rather than null until set; id, title and author come from the constructor instead.
 * Chapters and packaged child books are kept as lists that start empty. Identity rests on id
 * alone: equals and hashCode both use String.valueOf(id), so two copies with different titles or
 * chapters count as the same book in sets and maps.
 */
package com.android.wslibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A book of the user's library or the store, with its chapters once they are loaded. Package books
 * list their children's ids in packageBookIds; a child names its parent in packageBookId.
 */
public class WonderBook implements Serializable {
    /**
     * id is final and set once; it may be null, which equals and hashCode handle through
     * String.valueOf.
     */
    private final String id;
    private String title;
    private String author;
    /**
     * Strings start as "" rather than null, so callers can call isEmpty or equals on them without
     * a null check. Only the setters for packageBookId and packageBookIds turn a null argument
     * back into "".
     */
    private String isbn = "";
    private String syllabus = "";
    private String grade = "";
    private String subject = "";
    private String displayImage = "";
    private String listPrice = "";
    private String offerPrice = "";
    private String price = "";
    private String chapterSellPrice = "";
    private String description = "";
    private String publisher = "";
    private String bookType = "";
    private String fileType = "";
    private String dateCreated = "";
    private String batchId = "";
    private String instituteId = "";
    private String expiryDate = "";
    private String testStartDate = "";
    private String packageBookId = "";
    private String packageBookIds = "";
    /**
     * showInLibrary defaults to true, so a book counts as shown unless a caller turns it off.
     */
    private boolean showInLibrary = true;
    /**
     * chapters grows only through addChapter, but getChapters returns the live list, so a caller
     * that changes it changes the book.
     */
    private List<WonderBookChapter> chapters = new ArrayList<>();
    /**
     * setPackageBook replaces the whole list and, unlike the string setters, will store null if
     * given null.
     */
    private List<WonderBook> packageBook = new ArrayList<>();
    /** Row id in the local database; -1 until the book is stored. */
    private long dbID = -1;

    public WonderBook(String id, String title, String author) {
        this.id = id;
        this.title = title;
        this.author = author;
    }

    public String getID() { return id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthor() { return author; }
    public String getISBN() { return isbn; }
    public void setISBN(String isbn) { this.isbn = isbn; }
    public String getSyllabus() { return syllabus; }
    public void setSyllabus(String syllabus) { this.syllabus = syllabus; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getDisplayImage() { return displayImage; }
    public void setDisplayImage(String displayImage) { this.displayImage = displayImage; }
    public String getListPrice() { return listPrice; }
    public void setListPrice(String listPrice) { this.listPrice = listPrice; }
    public String getOfferPrice() { return offerPrice; }
    public void setOfferPrice(String offerPrice) { this.offerPrice = offerPrice; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getChapterSellPrice() { return chapterSellPrice; }
    public void setChapterSellPrice(String chapterSellPrice) { this.chapterSellPrice = chapterSellPrice; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getBookType() { return bookType; }
    public void setBookType(String bookType) { this.bookType = bookType; }
    public String getFileType() { return fileType; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public String getDateCreated() { return dateCreated; }
    public void setDateCreated(String dateCreated) { this.dateCreated = dateCreated; }
    public String getBatchId() { return batchId; }
    public void setBatchId(String batchId) { this.batchId = batchId; }
    public String getInstituteId() { return instituteId; }
    public void setInstituteId(String instituteId) { this.instituteId = instituteId; }
    public String getExpiryDate() { return expiryDate; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
    public String getTestStartDate() { return testStartDate; }
    public void setTestStartDate(String testStartDate) { this.testStartDate = testStartDate; }
    public String getPackageBookId() { return packageBookId; }
    /**
     * A null packageBookId is stored as "", so a book with no parent reads as "" rather than null.
     */
    public void setPackageBookId(String packageBookId) { this.packageBookId = packageBookId == null ? "" : packageBookId; }
    public String getPackageBookIds() { return packageBookIds; }
    /**
     * packageBookIds is kept as one string, not a list, with the same null-to-"" rule.
     */
    public void setPackageBookIds(String packageBookIds) { this.packageBookIds = packageBookIds == null ? "" : packageBookIds; }
    public boolean getShowInLibrary() { return showInLibrary; }
    public void setShowInLibrary(boolean showInLibrary) { this.showInLibrary = showInLibrary; }
    public List<WonderBookChapter> getChapters() { return chapters; }
    public void addChapter(WonderBookChapter chapter) { chapters.add(chapter); }
    public List<WonderBook> getPackageBook() { return packageBook; }
    public void setPackageBook(List<WonderBook> packageBook) { this.packageBook = packageBook; }
    public long getDbID() { return dbID; }
    public void setDbID(long dbID) { this.dbID = dbID; }

    /** Books are the same book when their ids match. */
    @Override
    public boolean equals(Object other) {
        // Two books whose ids are both null compare equal, because each id turns into the same
        // text.
        return other instanceof WonderBook && String.valueOf(id).equals(String.valueOf(((WonderBook) other).id));
    }

    @Override
    public int hashCode() {
        // Uses the same String.valueOf(id) as equals, so equal books always hash alike; changing
        // one method without the other breaks HashSet and HashMap lookups.
        return String.valueOf(id).hashCode();
    }

    @Override
    public String toString() {
        // Shows only id and title; for example, id "42" and title "Physics" print as
        // WonderBook(42, Physics).
        return "WonderBook(" + id + ", " + title + ")";
    }
}
