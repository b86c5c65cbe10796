package com.android.whitelabels.Utils;

import com.android.wslibrary.models.BookItem;
import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.List;

/**
 * Custom MultiCheckExpandableGroup class to represent each book in a group.
 */
public class MultiCheckBook extends MultiCheckExpandableGroup {
    /**
     * Each BookItem in the list becomes a checkable child row under this title.
     */
    public MultiCheckBook(String title, List<BookItem> items) {
        super(title, items);
    }
}
