package com.android.wslibrary.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of choices in the quiz filter (quiz types, levels).
 */
public class QuizFilterSection {
    private String title;
    private List<String> items = new ArrayList<>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<String> getItems() { return items; }
    public void setItems(List<String> items) { this.items = items; }
}
