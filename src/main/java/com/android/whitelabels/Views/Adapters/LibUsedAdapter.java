/*
 * Lists a fixed table of library names and licences in the platform's two-line list row, one row
 * per entry. Nothing changes the table, so the count and content are the same on every bind.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The open-source libraries the app is built with, each with its licence, for the settings screen's
 * "open source libraries" page.
 */
public class LibUsedAdapter extends RecyclerView.Adapter<LibUsedAdapter.ViewHolder> {
    /**
     * Each entry is a {name, licence} pair: column 0 fills the first line and column 1 the second.
     * Adding a library means adding one pair here.
     */
    private static final String[][] LIBRARIES = {
            {"AndroidX (AppCompat, RecyclerView, ViewPager, Fragment, Lifecycle)", "Apache License 2.0"},
            {"Material Components for Android", "Apache License 2.0"},
            {"Glide", "BSD, part MIT and Apache License 2.0"},
            {"Volley", "Apache License 2.0"},
            {"Gson", "Apache License 2.0"},
            {"Koin", "Apache License 2.0"},
            {"Lottie", "Apache License 2.0"},
            {"Butter Knife", "Apache License 2.0"},
            {"Joda-Time", "Apache License 2.0"},
            {"ExoPlayer", "Apache License 2.0"},
            {"Shimmer for Android", "BSD License"},
            {"CircleImageView", "Apache License 2.0"},
            {"Kotlin and kotlinx.coroutines", "Apache License 2.0"},
            {"jsoup", "MIT License"},
    };
    private final LayoutInflater inflater;

    public LibUsedAdapter(Context context) {
        // The inflater is made once from the given context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(LIBRARIES[position][0]);
        holder.licence.setText(LIBRARIES[position][1]);
    }

    @Override
    public int getItemCount() {
        return LIBRARIES.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, licence;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            // text1 and text2 are the two TextViews of android.R.layout.simple_list_item_2.
            licence = itemView.findViewById(android.R.id.text2);
        }
    }
}
