/*
 * Shows related books as cards, each with a cover image loaded by Glide and a title, and passes a
 * tapped card's book to the hosting fragment through onBookClicked. onCreateViewHolder stores the
 * parent's context in mContext, and onBindViewHolder then uses it for Glide, so binding depends on
 * a holder having been created first, which is the order RecyclerView uses. The cover URL is built
 * by appending the book's cover file name and id to the shared ApiConfig.bookCoverUrl.
 */
package com.android.whitelabels.Views.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.whitelabels.Views.Fragment.HREbookNativeFragment;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.models.BookInfoModel;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

/**
 * Adapter showing a list of books with their cover and title
 */
public class BestSellerBooksAdapter extends RecyclerView.Adapter<BestSellerBooksAdapter.BestSellerBooksHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private final ArrayList<BookInfoModel> alRelatedBooks;
    private final HREbookNativeFragment activity;
    private final int width;
    /**
     * Set only in onCreateViewHolder, not in the constructor.
     */
    private Context mContext;

    /**
     * Class constructor
     *
     * @param activity       The fragment notified when a book is clicked
     * @param alRelatedBooks The list of books
     * @param width          The item width
     */
    public BestSellerBooksAdapter(HREbookNativeFragment activity, ArrayList<BookInfoModel> alRelatedBooks, int width) {
        this.alRelatedBooks = alRelatedBooks;
        this.width = width;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return alRelatedBooks == null ? 0 : alRelatedBooks.size();
    }

    @Override
    public void onBindViewHolder(BestSellerBooksHolder bestSellerBooksHolder, final int position) {
        try {
            // Example: a cover "a.jpg" with id 12 yields bookCoverUrl + "&fileName=a.jpg&id=12".
            final String thumbUrl = ApiConfig.bookCoverUrl + "&fileName=" + alRelatedBooks.get(position).getCoverImage() + "&id=" + alRelatedBooks.get(position).getId();
            // The placeholder is shown while loading and again if loading fails.
            // DiskCacheStrategy.ALL caches both the downloaded data and the decoded result, so
            // scrolling back reuses the cached cover.
            Glide.with(mContext)
                    .load(thumbUrl)
                    .placeholder(R.drawable.book_cover_placeholder)
                    .error(R.drawable.book_cover_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(bestSellerBooksHolder.imageBookCover);

            bestSellerBooksHolder.textTitle.setText(alRelatedBooks.get(position).getTitle());
            // Holders are recycled, so each bind replaces the previous listener with one tied to
            // this position.
            bestSellerBooksHolder.cardView.setOnClickListener(view -> {
                try {
                    // Reads the book from the list at click time, using the position captured at
                    // bind time; any exception is printed instead of propagated.
                    activity.onBookClicked(alRelatedBooks.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            // A failure midway is only printed, so a row can be left with an old cover or title
            // from an earlier bind.
            e.printStackTrace();
        }
    }

    @Override
    public BestSellerBooksHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here for Glide in onBindViewHolder.
        mContext = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ebook_related_book_info, parent, false);

        return new BestSellerBooksHolder(view);
    }

    /**
     * Holds the views of a book item layout
     */
    public class BestSellerBooksHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final ImageView imageBookCover;
        private final TextView textTitle;

        public BestSellerBooksHolder(View view) {
            super(view);
            imageBookCover = view.findViewById(R.id.bookcoverimagelibrary);
            textTitle = view.findViewById(R.id.textBookTitle);
            // All three views come from item_ebook_related_book_info, so the layout must define
            // these ids.
            cardView = view.findViewById(R.id.librarybookitemframe);
        }
    }
}
