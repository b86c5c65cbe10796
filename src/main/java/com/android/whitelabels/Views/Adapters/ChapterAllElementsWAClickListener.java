/*
 * Click listener that keeps a ChapterAllElementsAdapter, a row's view holder, its element model
 * and its section and header indices, all fixed when constructed. Each click forwards these, with
 * the clicked view, to onElementClicked on that adapter. The adapter does the handling; this class
 * only carries the captured row data to it.
 */
package com.android.whitelabels.Views.Adapters;

import android.view.View;

import com.android.wslibrary.models.ChapterElementsModel;

import org.zakariya.stickyheaders.SectioningAdapter;

public final class ChapterAllElementsWAClickListener implements View.OnClickListener {
    public final ChapterAllElementsAdapter adapter;
    public final SectioningAdapter.ItemViewHolder sectionInfo;
    public final ChapterElementsModel chapterElementsModel;
    public final int sectionIndex;
    public final int headerIndex;

    public ChapterAllElementsWAClickListener(ChapterAllElementsAdapter chapterAllElementsAdapterWA, SectioningAdapter.ItemViewHolder sectionInfo, ChapterElementsModel chapterElementsModel, int sectionIndex, int headerIndex) {
        this.adapter = chapterAllElementsAdapterWA;
        this.sectionInfo = sectionInfo;
        this.chapterElementsModel = chapterElementsModel;
        this.sectionIndex = sectionIndex;
        this.headerIndex = headerIndex;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.onElementClicked(this.sectionInfo, this.chapterElementsModel, this.sectionIndex, this.headerIndex, view);
    }
}
