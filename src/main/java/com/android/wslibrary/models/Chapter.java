package com.android.wslibrary.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter of a store book with its topics (chapter purchase, test generator); Gson fills it from
 * the server's JSON.
 */
public class Chapter {
    private String id;
    private String name;
    private List<Topic> topics = new ArrayList<>();

    public String getId() { return id; }
    public String getName() { return name; }
    public List<Topic> getTopics() { return topics; }
}
