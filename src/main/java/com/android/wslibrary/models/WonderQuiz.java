package com.android.wslibrary.models;

import java.io.Serializable;

/**
 * A quiz of a chapter, stored in the local QuizTable. A quiz on a passage carries the passage text
 * and a passageValid above zero.
 */
public class WonderQuiz implements Serializable {
    private final String id;
    private final String chapId;
    private final String bookId;
    private final String quizType;
    private final String quizName;
    private String chapterName = "";
    private Integer passageValid = 0;
    private String passageText = "";
    private int numQues;
    private String quizJson = "";
    /** Row id in the local database; -1 until stored. */
    private long dbID = -1;

    public WonderQuiz(String id, String chapId, String bookId, String quizType, String quizName) {
        this.id = id;
        this.chapId = chapId;
        this.bookId = bookId;
        this.quizType = quizType;
        this.quizName = quizName;
    }

    public String getID() { return id; }
    public String getChapId() { return chapId; }
    public String getBookId() { return bookId; }
    public String getQuizType() { return quizType; }
    public String getQuizName() { return quizName; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public Integer getPassageValid() { return passageValid; }
    public void setPassageValid(Integer passageValid) { this.passageValid = passageValid; }
    public String getPassageText() { return passageText; }
    public void setPassageText(String passageText) { this.passageText = passageText; }
    public int getNumQues() { return numQues; }
    public void setNumQues(int numQues) { this.numQues = numQues; }
    public String getQuizJson() { return quizJson; }
    public void setQuizJson(String quizJson) { this.quizJson = quizJson; }
    public long getDbID() { return dbID; }
    public void setDbID(long dbID) { this.dbID = dbID; }

    /** The quiz's questions once fetched (LearnActivity fetches them when this is empty). */
    private final java.util.List<WonderChallenge> challenges = new java.util.ArrayList<>();

    public java.util.List<WonderChallenge> getChallenges() { return challenges; }
}
