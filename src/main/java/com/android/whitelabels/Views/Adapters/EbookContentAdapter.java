/*
 * Binds WonderBook items into grid cells and loads each cover with Glide from the configured cover
 * URL plus the book's image name and id. setBooks swaps both the list and the institute flag
 * without notifying, so the caller must refresh the adapter afterwards. Taps and menu choices do
 * no work here: they pass the book to LibraryActivity, which opens it or confirms deletion.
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * LibraryActivity's grid of books: the user's own or an institute's. A tap opens the book through
 * the screen (an institute book is first added to currently reading); the menu of one of the
 * user's own books deletes it. A book with updates (a notification naming its id) shows a flag.
 */
public class EbookContentAdapter extends RecyclerView.Adapter<EbookContentAdapter.ViewHolder> {
    private final Context context;
    private final LibraryActivity activity;
    private final List<String> notificationStrings;
    private List<WonderBook> books = new ArrayList<>();
    private boolean isInstituteBooks;

    public EbookContentAdapter(Context context, LibraryActivity activity, List<String> notificationStrings) {
        this.context = context;
        this.activity = activity;
        this.notificationStrings = notificationStrings;
    }

    public void setBooks(List<WonderBook> books, boolean isInstituteBooks) {
        this.books = books;
        this.isInstituteBooks = isInstituteBooks;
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
        // A missing or failed cover falls back to the placeholder drawable.
        Glide.with(context).load(ApiConfig.bookCoverUrl + "&fileName=" + book.getDisplayImage() + "&id=" + book.getID())
                .placeholder(R.drawable.book_cover_placeholder).error(R.drawable.book_cover_placeholder).into(holder.cover);
        holder.flag.setVisibility(hasUpdate(book) ? View.VISIBLE : View.GONE);
        // A non-empty package value marks a package book and shows its icon.
        holder.packageIcon.setVisibility(book.getPackageBook().isEmpty() ? View.GONE : View.VISIBLE);
        // The price goes as a whole number, and the package flag uses the same non-empty test as
        // the icon.
        holder.itemView.setOnClickListener(v -> activity.getBookDetailsById(book.getID(), context, price(book), book,
                !book.getPackageBook().isEmpty(), book.getPackageBook(), isInstituteBooks, false));
        // Institute books get no menu, so only the user's own books can reach the delete path.
        holder.menu.setVisibility(isInstituteBooks ? View.GONE : View.VISIBLE);
        holder.menu.setOnClickListener(v -> {
            // The popup is built fresh on each tap, and any of its items leads to the delete
            // confirmation.
            PopupMenu popup = new PopupMenu(context, holder.menu);
            popup.inflate(R.menu.delete_book_menu);
            popup.setOnMenuItemClickListener(item -> {
                activity.showDeleteAlertDialog(book);
                return true;
            });
            popup.show();
        });
    }

    /**
     * Parses each notification as JSON and compares its bookId with the book's id, stopping at the
     * first match. A null list flags nothing.
     */
    private boolean hasUpdate(WonderBook book) {
        if (notificationStrings == null) return false;
        for (String n : notificationStrings) {
            try {
                if (book.getID().equals(new JSONObject(n).optString("bookId"))) return true;
            } catch (JSONException e) {
                // an unreadable notification names no book
            }
        }
        return false;
    }

    /**
     * Casting drops the fraction, so "199.99" gives 199. A null or non-numeric price gives 0.
     */
    private static int price(WonderBook book) {
        try {
            return (int) Double.parseDouble(book.getPrice());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView cover, flag, packageIcon, menu;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textBookTitle);
            cover = itemView.findViewById(R.id.bookcoverimagelibrary);
            flag = itemView.findViewById(R.id.notification_flag);
            packageIcon = itemView.findViewById(R.id.imageViewPackageBook);
            menu = itemView.findViewById(R.id.imageViewMenu);
        }
    }
}
