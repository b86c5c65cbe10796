// Stand-in for org.zakariya.stickyheaders.StickyHeaderLayoutManager (stickyheaders library, not served on Maven
// Central): lays the rows out in a vertical list, without keeping section headers pinned at the top.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {
    public StickyHeaderLayoutManager() {
        super(null);
    }
}
