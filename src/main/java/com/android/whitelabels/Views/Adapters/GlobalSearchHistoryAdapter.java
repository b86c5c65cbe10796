/*
 * Shows recent search queries in the platform's single-line list row, one string per row. A tap
 * passes that row's query to HREbookNativeFragment.onSearchHistoryClicked.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Fragment.HREbookNativeFragment;

import java.util.List;

/**
 * The e-book store's recent searches, one a row; a tap searches that query again through the fragment.
 */
public class GlobalSearchHistoryAdapter extends RecyclerView.Adapter<GlobalSearchHistoryAdapter.QueryHolder> {
    private final Context context;
    private final HREbookNativeFragment fragment;
    private final List<String> queries;

    public GlobalSearchHistoryAdapter(Context context, HREbookNativeFragment fragment, List<String> queries) {
        this.context = context;
        this.fragment = fragment;
        this.queries = queries;
    }

    @Override
    public int getItemCount() {
        // The query list is held as given and must not be null, and its size is read each time it
        // is asked.
        return queries.size();
    }

    @Override
    public QueryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QueryHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(QueryHolder holder, int position) {
        String query = queries.get(position);
        holder.text.setText(query);
        // The query is captured at bind time, so a recycled row searches the text it currently
        // shows.
        holder.itemView.setOnClickListener(view -> fragment.onSearchHistoryClicked(query));
    }

    static class QueryHolder extends RecyclerView.ViewHolder {
        final TextView text;

        QueryHolder(View view) {
            super(view);
            // text1 is the only TextView in android.R.layout.simple_list_item_1.
            text = view.findViewById(android.R.id.text1);
        }
    }
}
