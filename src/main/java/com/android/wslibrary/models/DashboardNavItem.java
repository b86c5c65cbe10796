package com.android.wslibrary.models;

/**
 * One tile of the dashboard grid: its title, the key that says where it leads (a screen name, or an
 * institute id), a count (the institute's batch id, or "") and its icon.
 */
public class DashboardNavItem {
    private final String title, key, count;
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
