package com.android.whitelabels.Utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches a chat list: tells when the last message comes into or leaves view, and asks once for
 * older messages when the first row is reached while older ones exist (numbers above 1). It keeps
 * the lowest and highest message numbers listed.
 */
public abstract class ChatScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private boolean lastItemVisible = true, loading;
    private int currMin, currMax, loadedAtCount;

    public ChatScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLastItemVisibilityChanged(boolean visibility);

    public abstract void onLoadPreviousMessages(int totalItemCount, int lastVisibleItemNum, RecyclerView view);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        int last = layoutManager.findLastVisibleItemPosition();
        boolean atEnd = total == 0 || last >= total - 1;
        if (atEnd != lastItemVisible) {
            lastItemVisible = atEnd;
            onLastItemVisibilityChanged(atEnd);
        }
        if (loading && total > loadedAtCount) loading = false;
        if (!loading && dy < 0 && layoutManager.findFirstVisibleItemPosition() == 0 && currMin > 1) {
            loading = true;
            loadedAtCount = total;
            onLoadPreviousMessages(total, last, view);
        }
    }

    public boolean isLastItemVisible() {
        return lastItemVisible;
    }

    /** The last request for older messages failed: the next scroll to the top asks again. */
    public void lastLoadingFailed() {
        loading = false;
    }

    public int getCurrMin() { return currMin; }
    public void setCurrMin(int currMin) { this.currMin = currMin; }
    public int getCurrMax() { return currMax; }
    public void setCurrMax(int currMax) { this.currMax = currMax; }
}
