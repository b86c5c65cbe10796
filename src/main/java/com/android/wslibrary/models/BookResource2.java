package com.android.wslibrary.models;

import android.graphics.drawable.Drawable;

/**
 * One kind of resource a book contains, shown on its details screen: a title, how many, an icon.
 */
public class BookResource2 {
    private String title;
    private String count;
    private Drawable icon;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCount() { return count; }
    public void setCount(String count) { this.count = count; }
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
}
