/*
 * Binds one inflated row per header, writing only the header text. The row count comes from
 * headers alone, so hLinks must be at least as long for every row's index to have a link.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arihant.publication.R;

/**
 * A chapter's sections by their headers; the list's touch listener opens the reader at the row tapped
 * (hLinks hold each section's link, in the same order).
 */
public class ChapterSectionsAdapter extends RecyclerView.Adapter<ChapterSectionsAdapter.ViewHolder> {
    private final Context context;
    private final String[] hLinks;
    private final String[] headers;

    public ChapterSectionsAdapter(Context context, String[] hLinks, String[] headers) {
        this.context = context;
        this.hLinks = hLinks;
        this.headers = headers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.chapter_section_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row i shows headers[i].
        holder.sectionName.setText(headers[position]);
    }

    @Override
    public int getItemCount() {
        // A null header array gives an empty list.
        return headers == null ? 0 : headers.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView sectionName;

        ViewHolder(View view) {
            super(view);
            sectionName = view.findViewById(R.id.sectionName);
        }
    }
}
