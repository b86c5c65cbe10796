/*
 * Click listener for a MyContentAdapter row. It holds the row's view holder, element model,
 * section index and header index, captured once in the constructor. On every click it passes them,
 * together with the clicked view, to the adapter's onElementClicked.
 */
package com.android.whitelabels.Views.Adapters;

import android.view.View;

import com.android.wslibrary.models.ChapterElementsModel;

import org.zakariya.stickyheaders.SectioningAdapter;

public final class MyContentClickListener implements View.OnClickListener {
    public final MyContentAdapter adapter;
    public final SectioningAdapter.ItemViewHolder sectionInfo;
    public final ChapterElementsModel chapterElementsModel;
    public final int sectionIndex;
    public final int headerIndex;

    public MyContentClickListener(MyContentAdapter myContentAdapter, SectioningAdapter.ItemViewHolder sectionInfo, ChapterElementsModel chapterElementsModel, int sectionIndex, int headerIndex) {
        this.adapter = myContentAdapter;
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
