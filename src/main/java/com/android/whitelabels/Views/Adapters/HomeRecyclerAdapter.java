/*
 * Turns a JSONArray of modules into vertical rows, asking ShopTabHelper for the row layout by view
 * type and for the cell layout of nested books. getItemViewType returns 2 only for a slot holding
 * an object with a books array, and 0 otherwise. onBindViewHolder fills only rows whose layout has
 * a header view, giving each one its own horizontal BooksAdapter. Taps on "View all" and on a book
 * are handed back to HomeFragment.
 */
package com.android.whitelabels.Views.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.whitelabels.Views.Fragment.HomeFragment;
import com.arihant.publication.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The old home's rows: one per module of HomeFragment's responseArray ({header, books[]}), each a
 * header with "View all" and a horizontal list of its books. A slot without books (the placeholder
 * at 0, or a module that failed) gets the info view and shows nothing.
 */
public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.RowHolder> {
    private final JSONArray modules;
    private final Activity context;
    private final HomeFragment fragment;
    private final ShopTabHelper layouts;

    public HomeRecyclerAdapter(JSONArray modules, Activity context, HomeFragment fragment) {
        this.modules = modules;
        this.context = context;
        this.fragment = fragment;
        this.layouts = new ShopTabHelper(context);
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject module = modules.optJSONObject(position);
        // For example, {"header":"New","books":[...]} gives 2, while a non-object slot or an
        // object without books gives 0.
        return module == null || module.optJSONArray("books") == null ? 0 : 2;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(layouts.getListItemLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // A row whose layout lacks the header view is left as inflated. This skips the type-0
        // slots, provided their layout has no such view, so module below is never null.
        if (holder.header == null) return;
        JSONObject module = modules.optJSONObject(position);
        holder.header.setText(module.optString("header"));
        // Reads the holder's position when tapped, not when bound, so the index stays right if
        // rows move.
        holder.viewAll.setOnClickListener(v -> fragment.onViewAllClicked(holder.getAdapterPosition()));
        // A new layout manager and adapter are set on every bind, replacing whatever a recycled
        // row last showed.
        holder.books.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.books.setAdapter(new BooksAdapter(module.optJSONArray("books")));
    }

    @Override
    public int getItemCount() {
        return modules.length();
    }

    class RowHolder extends RecyclerView.ViewHolder {
        final TextView header;
        final TextView viewAll;
        final RecyclerView books;

        RowHolder(View view) {
            super(view);
            header = view.findViewById(R.id.homeRowHeader);
            viewAll = view.findViewById(R.id.homeRowViewAll);
            books = view.findViewById(R.id.homeRowBooks);
        }
    }

    /** A module's books as shop cells; a tap goes to HomeFragment.onSubItemClicked with the book's JSON. */
    class BooksAdapter extends RecyclerView.Adapter<ShopRecyclerViewAdapter.BookHolder> {
        /**
         * An inner class, so the outer context, layouts and fragment are available for building
         * cells and handling taps.
         */
        private final JSONArray books;

        BooksAdapter(JSONArray books) {
            this.books = books;
        }

        @NonNull
        @Override
        public ShopRecyclerViewAdapter.BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShopRecyclerViewAdapter.BookHolder(LayoutInflater.from(context).inflate(layouts.getGridLayout(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShopRecyclerViewAdapter.BookHolder holder, int position) {
            JSONObject book = books.optJSONObject(position);
            // Missing keys bind as empty strings through optString. The cell reuses
            // ShopRecyclerViewAdapter's holder and its bind method.
            holder.bind(context, book.optString("id"), book.optString("title"), book.optString("coverImage"), book.optString("offerPrice"));
            holder.itemView.setOnClickListener(v -> fragment.onSubItemClicked(book));
        }

        @Override
        public int getItemCount() {
            // Only type-2 rows create this adapter, and their books array was already found
            // present by the view type.
            return books.length();
        }
    }
}
