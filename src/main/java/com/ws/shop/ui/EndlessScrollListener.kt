package com.ws.shop.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Triggers onLoadMore when the last visible item comes within visibleThreshold of the end, and
 * only while the previous load returned exactly pageSize items.
 */
abstract class EndlessScrollListener
    @JvmOverloads
    constructor(
        layoutManager: GridLayoutManager,
    ) :
    RecyclerView.OnScrollListener() {
        private var visibleThreshold = 5
        private var currentPage = 1
        private var previousItemCount = 0
        private var previousTotalItemCount = 0
        private var loading = true
        private var startingPageIndex = 1
        private var pageSize = 20
        private val layoutManager: RecyclerView.LayoutManager

        init {
            // The threshold counts rows, not items: with 3 spans, 5 * 3 = 15 items from the end.
            visibleThreshold = visibleThreshold * layoutManager.spanCount
            this.layoutManager = layoutManager
        }

        // An empty array gives 0. The first element seeds max, so an all -1 array gives -1, not 0.
        fun findMax(lastVisibleItemPositions: IntArray): Int {
            var max = 0
            for (i in lastVisibleItemPositions.indices) {
                if (i == 0) {
                    max = lastVisibleItemPositions[i]
                } else if (lastVisibleItemPositions[i] > max) {
                    max = lastVisibleItemPositions[i]
                }
            }
            return max
        }

        /**
         * Call this method whenever performing new searches
         */
        fun resetState() {
            currentPage = startingPageIndex
            previousItemCount = 0
            loading = true
        }

        /**
         * Call this method when the last `onLoadMore` request failed, so the same page is requested again
         */
        fun lastRequestFailed() {
            // Rolling previousItemCount back lets the next scroll clear loading and retry.
            // Example: 40 items, page 3 fails, so the page goes back to 2 and the count to 20. The
            // next scroll sees 40 > 20 and 40 - 20 == 20, so page 3 is requested again.
            currentPage--
            previousItemCount = previousTotalItemCount
        }

        // This happens many times a second during a scroll, so be wary of the code you place here.
        // We are given a few useful parameters to help us work out if we need to load some more data,
        // but first we check if we are waiting for the previous load to finish.
        override fun onScrolled(
            view: RecyclerView,
            dx: Int,
            dy: Int,
        ) {
            val totalItemCount: Int = layoutManager.itemCount

            val lastVisibleItem =
                when (layoutManager) {
                    is StaggeredGridLayoutManager -> findMax(layoutManager.findLastVisibleItemPositions(null))
                    is GridLayoutManager -> layoutManager.findLastVisibleItemPosition()
                    is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
                    else -> 0
                }

            // If the total item count dropped below the previous one, assume the
            // list is invalidated and should be reset back to initial state
            if (totalItemCount < previousItemCount) {
                currentPage = startingPageIndex
                previousItemCount = totalItemCount
                previousTotalItemCount = 0
                // With an empty list, the first non-empty count counts as the end of the initial
                // load.
                if (totalItemCount == 0) {
                    loading = true
                }
            }
            // If it’s still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the item counts.
            if (loading && totalItemCount > previousItemCount) {
                loading = false
                // previousTotalItemCount holds the count before the last load, so the test below
                // measures that load's size.
                previousTotalItemCount = previousItemCount
                previousItemCount = totalItemCount
            }

            // If the last load returned a full page and it isn’t currently loading, we check to see
            // if we have breached the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            // threshold should reflect how many total columns there are too
            if (totalItemCount - previousTotalItemCount == pageSize) {
                if (!loading && lastVisibleItem + visibleThreshold >= totalItemCount) {
                    currentPage++
                    onLoadMore(currentPage, totalItemCount, view)
                    loading = true
                }
            }
        }

        // Defines the process for actually loading more data based on page
        abstract fun onLoadMore(
            page: Int,
            totalItemsCount: Int,
            view: RecyclerView,
        )

        // Replaces the value as given, without the span scaling done in init.
        fun setVisibleThreshold(threshold: Int) {
            visibleThreshold = threshold
        }

        fun setStartingPageIndex(startingPageIndex: Int) {
            this.startingPageIndex = startingPageIndex
            // Also moves currentPage, so the next onLoadMore asks for startingPageIndex + 1.
            currentPage = startingPageIndex
        }

        open fun setPageSize(pageSize: Int) {
            this.pageSize = pageSize
        }
    }
