/*
 * Binds each book in the given list to a store grid cell that shows its cover, title and price.
 * The cell layout is chosen by ShopTabHelper for the given context. The adapter sets no click
 * listeners, so taps are handled outside it.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Utils.ShopTabHelper;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.net.ApiConfig;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The store grid's cells: cover, title and price ("Free" for an empty, "null" or "0.0" offer price, as the grid's tap reads it).
 * Taps are handled by the screen's item touch listener.
 */
public class ShopRecyclerViewAdapter extends RecyclerView.Adapter<ShopRecyclerViewAdapter.BookHolder> {
    private final Context context;
    private final List<WonderBook> books;

    public ShopRecyclerViewAdapter(Context context, List<WonderBook> books) {
        this.context = context;
        this.books = books;
    }

    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A new ShopTabHelper is made for each holder that is created, and its getGridLayout gives
        // the layout resource to inflate.
        return new BookHolder(LayoutInflater.from(context).inflate(new ShopTabHelper(context).getGridLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookHolder holder, int position) {
        WonderBook book = books.get(position);
        holder.bind(context, book.getID(), book.getTitle(), book.getDisplayImage(), book.getOfferPrice());
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class BookHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView price;

        BookHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.bookcoverimagelibrary);
            title = view.findViewById(R.id.textBookTitle);
            price = view.findViewById(R.id.textBookPrice);
        }

        void bind(Context context, String id, String name, String coverImage, String offerPrice) {
            title.setText(name);
            // Whether a book is free is decided on the text alone: null, empty, the word "null" in
            // any case, or exactly "0.0". The price is never parsed, so "150" shows as ₹150 while
            // "0.0" shows the free label.
            boolean free = offerPrice == null || offerPrice.isEmpty() || offerPrice.equalsIgnoreCase("null") || offerPrice.equalsIgnoreCase("0.0");
            price.setText(free ? context.getString(R.string.label_free) : "\u20B9" + offerPrice);
            // Uses the same cover address scheme: the base URL plus fileName and id query
            // parameters. Only a loading placeholder is set here.
            Glide.with(context).load(ApiConfig.bookCoverUrl + "&fileName=" + coverImage + "&id=" + id)
                    .placeholder(R.drawable.book_cover_placeholder).into(cover);
        }
    }
}
