package com.android.wslibrary.models;

/**
 * A store book as listed beside another (related books, best sellers); Gson fills it from the
 * server's JSON.
 */
public class BookInfoModel implements java.io.Serializable {
    private String id;
    private String title;
    private String coverImage;
    private String publisher;
    private String subject;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getCoverImage() { return coverImage; }
    public String getPublisher() { return publisher; }
    public String getSubject() { return subject; }
}
