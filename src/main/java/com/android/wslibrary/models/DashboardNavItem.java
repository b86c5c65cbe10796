package com.android.wslibrary.models;

/**
 * One entry of the dashboard's menu: its title, the key the screen acts on, a count shown beside it
 * ("" for none) and its icon.
 */
public class DashboardNavItem {
    private final String title;
    private final String key;
    private final String count;
    private final int iconRes;

    public DashboardNavItem(String title, String key, String count, int iconRes) {
        this.title = title;
        this.key = key;
        this.count = count;
        this.iconRes = iconRes;
    }

    public String getTitle() { return title; }
    public String getKey() { return key; }
    public String getCount() { return count; }
    public int getIconRes() { return iconRes; }
}
