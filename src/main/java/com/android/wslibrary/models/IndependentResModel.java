package com.android.wslibrary.models;

/**
 * A resource uploaded outside any book (a note, a quiz), opened on its own.
 */
public class IndependentResModel {
    private final String resId;
    private final String resName;
    private final String resLink;

    public IndependentResModel(String resId, String resName, String resLink) {
        this.resId = resId;
        this.resName = resName;
        this.resLink = resLink;
    }

    public String getResId() { return resId; }
    public String getResName() { return resName; }
    public String getResLink() { return resLink; }
}
