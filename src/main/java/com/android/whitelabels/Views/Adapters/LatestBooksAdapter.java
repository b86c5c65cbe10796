/*
 * Shows store books as cover-and-title cells from its own list. The constructor and update copy
 * the given items into that list, so later changes to the caller's list appear only after another
 * update. Covers load with Glide from the cover URL plus image name and id. A tap hands the book
 * to HREbookNativeFragment.onBookClicked.
 */
package com.android.whitelabels.Views.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Fragment.HREbookNativeFragment;
import com.android.wslibrary.models.BookInfoModel;
import com.android.wslibrary.net.ApiConfig;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The e-book store's grid of books (cover and title); a tap opens the book through the fragment.
 */
public class LatestBooksAdapter extends RecyclerView.Adapter<LatestBooksAdapter.BookHolder> {
    private final HREbookNativeFragment fragment;
    private final ArrayList<BookInfoModel> books = new ArrayList<>();

    public LatestBooksAdapter(HREbookNativeFragment fragment, ArrayList<BookInfoModel> books) {
        this.fragment = fragment;
        this.books.addAll(books);
    }

    /** Shows these books in place of the ones shown. */
    public void update(ArrayList<BookInfoModel> books) {
        // Clearing first makes the new items replace the old ones rather than append, and
        // notifyDataSetChanged then redraws every cell.
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ebook_related_book_info, parent, false));
    }

    @Override
    public void onBindViewHolder(BookHolder holder, int position) {
        BookInfoModel book = books.get(position);
        // The context comes from the holder, since this adapter keeps none, and a failed load
        // shows the placeholder.
        Glide.with(holder.itemView.getContext())
                .load(ApiConfig.bookCoverUrl + "&fileName=" + book.getCoverImage() + "&id=" + book.getId())
                .placeholder(R.drawable.book_cover_placeholder)
                .error(R.drawable.book_cover_placeholder)
                .into(holder.cover);
        holder.title.setText(book.getTitle());
        holder.itemView.setOnClickListener(view -> fragment.onBookClicked(book));
    }

    static class BookHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        BookHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.bookcoverimagelibrary);
            title = view.findViewById(R.id.textBookTitle);
        }
    }
}
