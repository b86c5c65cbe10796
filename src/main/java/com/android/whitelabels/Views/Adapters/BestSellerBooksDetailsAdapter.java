/*
 * Shows related books on the book details screen as cards, each with a Glide-loaded cover and a
 * title, and passes a tapped card's book to HRBookDetailsActivity through onBookClicked. It shares
 * the row layout item_ebook_related_book_info with the fragment variant and hides that layout's
 * book-type label on every bind. onCreateViewHolder saves the parent's context in mContext before
 * any bind can use it for Glide. The cover URL joins ApiConfig.bookCoverUrl with the book's cover
 * file name and id.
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

import com.android.whitelabels.Views.Activity.HRBookDetailsActivity;
import com.android.wslibrary.net.ApiConfig;
import com.android.wslibrary.models.BookInfoModel;
import com.arihant.publication.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

/**
 * Adapter showing a list of books with their cover and title on the book details screen
 */
public class BestSellerBooksDetailsAdapter extends RecyclerView.Adapter<BestSellerBooksDetailsAdapter.BestSellerBooksHolder> {
    /**
     * Null is allowed and reported as an empty list by getItemCount.
     */
    private final ArrayList<BookInfoModel> alRelatedBooks;
    private final HRBookDetailsActivity activity;
    /**
     * Assigned when the first holder is created; onBindViewHolder needs it for Glide.
     */
    private Context mContext;

    /**
     * Class constructor
     *
     * @param activity       The activity notified when a book is clicked
     * @param alRelatedBooks The list of books
     */
    public BestSellerBooksDetailsAdapter(HRBookDetailsActivity activity, ArrayList<BookInfoModel> alRelatedBooks) {
        this.alRelatedBooks = alRelatedBooks;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return alRelatedBooks == null ? 0 : alRelatedBooks.size();
    }

    @Override
    public void onBindViewHolder(BestSellerBooksHolder bestSellerBooksHolder, final int position) {
        try {
            // Example: a book whose cover is "b.png" and whose id is 7 gives bookCoverUrl +
            // "&fileName=b.png&id=7".
            final String thumbUrl = ApiConfig.bookCoverUrl + "&fileName=" + alRelatedBooks.get(position).getCoverImage() + "&id=" + alRelatedBooks.get(position).getId();
            // Shows the placeholder both while the image loads and when it fails, cross-fades to
            // the loaded cover, and caches the original and decoded images on disk.
            Glide.with(mContext)
                    .load(thumbUrl)
                    .placeholder(R.drawable.book_cover_placeholder)
                    .error(R.drawable.book_cover_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(bestSellerBooksHolder.imageBookCover);

            bestSellerBooksHolder.textTitle.setText(alRelatedBooks.get(position).getTitle());
            // Hidden on each bind because the shared layout includes this label and this screen
            // does not show a book type.
            bestSellerBooksHolder.tvBookType.setVisibility(View.GONE);
            // Set again on every bind, so a recycled holder never keeps a listener for an earlier
            // position.
            bestSellerBooksHolder.cardView.setOnClickListener(view -> {
                try {
                    // Looks the book up by the position captured at bind time; failures in the
                    // activity's handler are printed, not rethrown.
                    activity.onBookClicked(alRelatedBooks.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            // Any exception during binding, such as an index outside the list, is printed and the
            // row is left as far as it got.
            e.printStackTrace();
        }
    }

    @Override
    public BestSellerBooksHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored before inflation so that later binds have a context for Glide.
        mContext = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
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
        private final TextView tvBookType;

        public BestSellerBooksHolder(View view) {
            super(view);
            imageBookCover = view.findViewById(R.id.bookcoverimagelibrary);
            textTitle = view.findViewById(R.id.textBookTitle);
            cardView = view.findViewById(R.id.librarybookitemframe);
            // This lookup lets binding hide the type label; the other three ids match those used
            // by the fragment variant.
            tvBookType = view.findViewById(R.id.tvBookType);
        }
    }


}
