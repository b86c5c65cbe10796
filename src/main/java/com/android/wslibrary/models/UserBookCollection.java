package com.android.wslibrary.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of books held in one of the application's slots (the user's library, the store's last
 * list), with look-ups by id.
 */
public class UserBookCollection {
    private final List<WonderBook> books;

    public UserBookCollection(List<WonderBook> books) {
        this.books = books != null ? books : new ArrayList<>();
    }

    public List<WonderBook> getBooks() {
        return books;
    }

    /** The book with this id, or null. */
    public WonderBook getBook(String bookId) {
        for (WonderBook book : books) {
            if (book.getID() != null && book.getID().equals(bookId)) return book;
        }
        return null;
    }

    /** The quiz with this id in any chapter of any book, or null. */
    public WonderQuiz findQuiz(String quizId) {
        for (WonderBook book : books) {
            for (WonderBookChapter chapter : book.getChapters()) {
                WonderQuiz quiz = chapter.getQuiz(quizId);
                if (quiz != null) return quiz;
            }
        }
        return null;
    }
}
