/*
 * Binds books into cells that reuse the library grid layout, loading covers with Glide with a
 * placeholder fallback. setBooks replaces the list without notifying, so the caller must refresh
 * afterwards. No book work happens here: a tap calls LibraryActivity.getBookDetailsById and the
 * menu item calls returnBook.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Activity.LibraryActivity;
import com.android.wslibrary.models.WonderBook;
import com.android.wslibrary.net.ApiConfig;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * LibraryActivity's row of the institute books the user is reading. A tap opens the book; its menu
 * returns the book to the institute.
 */
public class LibraryRecentReadAdapter extends RecyclerView.Adapter<LibraryRecentReadAdapter.ViewHolder> {
    private final Context context;
    private final LibraryActivity activity;
    private List<WonderBook> books = new ArrayList<>();

    public LibraryRecentReadAdapter(Context context, LibraryActivity activity, List<String> notificationStrings) {
        this.context = context;
        this.activity = activity;
    }

    public void setBooks(List<WonderBook> books, boolean isInstituteBooks) {
        this.books = books;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.library_ebook_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WonderBook book = books.get(position);
        holder.title.setText(book.getTitle());
        Glide.with(context).load(ApiConfig.bookCoverUrl + "&fileName=" + book.getDisplayImage() + "&id=" + book.getID())
                .placeholder(R.drawable.book_cover_placeholder).error(R.drawable.book_cover_placeholder).into(holder.cover);
        // Opens the book with price 0, no package flag and both trailing flags false. The
        // own-books grid, by contrast, passes the parsed price and the book's package state.
        holder.itemView.setOnClickListener(v -> activity.getBookDetailsById(book.getID(), context, 0, book, false,
                book.getPackageBook(), false, false));
        // Set visible on every bind rather than relying on the layout's default.
        holder.menu.setVisibility(View.VISIBLE);
        holder.menu.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(context, holder.menu);
            // The menu's single item is added in code rather than inflated from a menu resource,
            // and choosing it returns the book.
            popup.getMenu().add(R.string.return_book);
            popup.setOnMenuItemClickListener(item -> {
                activity.returnBook(book);
                return true;
            });
            popup.show();
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView cover, menu;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textBookTitle);
            cover = itemView.findViewById(R.id.bookcoverimagelibrary);
            menu = itemView.findViewById(R.id.imageViewMenu);
        }
    }
}
