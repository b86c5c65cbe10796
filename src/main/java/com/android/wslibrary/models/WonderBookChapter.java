package com.android.wslibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chapter of a book with its reading material, quizzes and web links.
 */
public class WonderBookChapter implements Serializable {
    private final String id;
    private final String bookId;
    private final String title;
    private String description = "";
    private final List<WonderNotes> notes = new ArrayList<>();
    private final List<WonderQuiz> quizList = new ArrayList<>();
    private final List<WonderWebReference> webRefs = new ArrayList<>();
    /** Row id in the local database; -1 until stored. */
    private long dbID = -1;

    public WonderBookChapter(String id, String bookId, String title) {
        this.id = id;
        this.bookId = bookId;
        this.title = title;
    }

    public String getID() { return id; }
    public String getBookId() { return bookId; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public List<WonderNotes> getNotes() { return notes; }
    public void addNotes(WonderNotes note) { notes.add(note); }
    public List<WonderQuiz> getQuizList() { return quizList; }
    public void addQuiz(WonderQuiz quiz) { quizList.add(quiz); }
    public List<WonderWebReference> getAllWebRef() { return webRefs; }
    public void addWebRef(WonderWebReference webRef) { webRefs.add(webRef); }
    public long getDbID() { return dbID; }
    public void setDbID(long dbID) { this.dbID = dbID; }

    /** The chapter's quiz with this id, or null. */
    public WonderQuiz getQuiz(String quizId) {
        for (WonderQuiz quiz : quizList) {
            if (quiz.getID() != null && quiz.getID().equals(quizId)) return quiz;
        }
        return null;
    }

    /** Notes others shared into this chapter (LibraryActivity's notes list); no answer of the server carries them yet. */
    private final List<WonderNotes> shareableNotes = new ArrayList<>();

    public List<WonderNotes> getShareableNotes() { return shareableNotes; }
}
