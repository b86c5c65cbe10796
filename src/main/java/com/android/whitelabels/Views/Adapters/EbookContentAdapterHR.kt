/*
 * Shows the user's library books as a searchable grid of covers. setBooks stores the full list in
 * bookList and the list shown in searchBooksList, and getItemCount and onBindViewHolder read only
 * searchBooksList. getFilter narrows that shown list by title, so setBooks must run first or the
 * filter has nothing to search. Binding fills each card with a title, a cover loaded through
 * Glide, a notification flag and a package marker. A tap on a card goes to the fragment's
 * getBookDetailsById.
 */
package com.android.whitelabels.Views.Adapters

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.android.whitelabels.Views.Fragment.HRLibraryFragment
import com.android.wslibrary.models.WonderBook
import com.android.wslibrary.net.ApiConfig
import com.arihant.publication.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class EbookContentAdapterHR(
    private val context: Context,
    private val LibActivity: HRLibraryFragment,
    private val notificationStrings: List<String>?
) : RecyclerView.Adapter<EbookContentAdapterHR.ViewHolder?>(), Filterable {

    /**
     * Called after each filter run with true when no book matched, so the screen can show an empty
     * state.
     */
    var onNoBooksFoundListener: ((Boolean) -> Unit)? = null
    /**
     * The complete list from setBooks; only the filter reads it.
     */
    private var bookList: List<WonderBook> = emptyList()
    /**
     * The list currently displayed; the filter replaces it, and setBooks resets it.
     */
    private var searchBooksList: List<WonderBook> = emptyList()
    /**
     * When true, the overflow menu icon is hidden for every row.
     */
    private var isInstituteBooks: Boolean = false

    companion object{
        private const val TAG = "EbookContentAdapter"
    }

    /**
     * Each call builds a new Filter with its own result list.
     */
    override fun getFilter(): Filter {
        // One result list per filter, cleared and refilled on every run
        val filteredBooksList = java.util.ArrayList<WonderBook>()
        return object : Filter() {
            // An empty query returns every book. Otherwise titles are matched as case-insensitive
            // substrings under Locale.ROOT, so the query "phy" keeps "Physics Part 1".
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                filteredBooksList.clear()
                if (charSequence.toString().isEmpty()) {
                    filteredBooksList.addAll(bookList.toList())
                } else {
                    for (book in bookList) {
                        if (book.getTitle().lowercase(Locale.ROOT).contains(charSequence.toString()
                                .lowercase(Locale.ROOT)
                            )
                        )
                            filteredBooksList.add(book)
                    }
                }
                val results: FilterResults = FilterResults()
                results.values = filteredBooksList
                return results
            }

            // Replaces the displayed list with the filter result and tells the listener whether it
            // is empty before redrawing.
            override fun publishResults(cs: CharSequence, filterresults: FilterResults) {
                searchBooksList = filterresults.values as ArrayList<WonderBook>
                onNoBooksFoundListener?.invoke(searchBooksList.isEmpty())
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Counts only the filtered books, so an empty search shows no rows.
     */
    override fun getItemCount(): Int {
        return searchBooksList.size

    }

    /**
     * Points both lists at the same new list, so any earlier search is dropped until the filter
     * runs again.
     */
    fun setBooks(list: List<WonderBook>, isInstituteBooks: Boolean) {
        bookList = list
        searchBooksList = list
        this.isInstituteBooks = isInstituteBooks
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        // Any exception thrown while binding is printed, and the row stays partly bound.
        try {
            viewHolder.mBookName.text =searchBooksList[i].title
            // Adds the book's displayImage and id as parameters, so a book with displayImage
            // "a.jpg" and id 7 gives bookCoverUrl + "&fileName=a.jpg&id=7".
            val imageUrl: String =
                ApiConfig.bookCoverUrl + "&fileName=" + searchBooksList[i].displayImage + "&id=" + searchBooksList[i].id
            if (notificationStrings != null && !notificationStrings.isEmpty()) {
                val size: Int = notificationStrings.size
                // Each notification string is parsed as JSON, and its "bookId" is compared with
                // this book's ID. A string that fails to parse is logged and skipped.
                for (i3 in 0 until size) {
                    try {
                        val notificationObject: JSONObject = JSONObject(notificationStrings[i3])
                        if (searchBooksList[i].getID() == notificationObject.getString("bookId")) {
                            viewHolder.notificationIconView.setVisibility(View.VISIBLE)
                            // Marking the holder non-recyclable keeps the visible flag from being
                            // reused for another book's row.
                            viewHolder.setIsRecyclable(false)
                        }
                    } catch (e: JSONException) {
                        Log.e(TAG, "error while getting notification object", e)
                    }
                }
            }
            viewHolder.tvBookType.setVisibility(View.GONE)
            Glide.with(viewHolder.mBookCover.getContext()).load(imageUrl)
                .placeholder(R.drawable.book_cover_placeholder)
                .error(R.drawable.book_cover_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.mBookCover)
            try {
                // Both package views are hidden first because holders are reused, and an earlier
                // package book may have shown them.
                viewHolder.imageViewPackageBook.setVisibility(View.GONE)
                viewHolder.packageBookCount.setVisibility(View.GONE)
                if (searchBooksList[i].getPackageBook() != null && searchBooksList[i].getPackageBook().size > 0) {
                    viewHolder.imageViewPackageBook.setVisibility(View.VISIBLE)
                    viewHolder.packageBookCount.setVisibility(View.GONE)
                    // One more than the number of package entries, so a book with 3 entries gets
                    // the text "(4)".
                    val packageBookCount: Int = searchBooksList[i].getPackageBook().size + 1
                    viewHolder.packageBookCount.setText("($packageBookCount)")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The listener captures the index from bind time and sends that book to the fragment.
            // Errors from the fragment are printed.
            viewHolder.libraryBookItemFrame.setOnClickListener(View.OnClickListener {
                try {
                    LibActivity.getBookDetailsById(searchBooksList[i])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            if (isInstituteBooks) {
                viewHolder.imageViewMenu.setVisibility(View.GONE)
            } else {
                // The ISBN field is parsed as a JSON object to read "price". A value that is not
                // JSON throws to the outer catch, which skips the rest of this bind.
                val priceStr: String = JSONObject(searchBooksList[i].getISBN()).optString("price")
                if (priceStr.isEmpty() || priceStr.equals("null", ignoreCase = true) || priceStr.equals("0.0", ignoreCase = true) || priceStr.equals("0", ignoreCase = true)) {
                    viewHolder.imageViewMenu.setVisibility(View.GONE)
                } else {
                    viewHolder.imageViewMenu.setVisibility(View.GONE)
                }
            }
            // Builds the delete menu on every tap, anchored to the menu icon.
            viewHolder.imageViewMenu.setOnClickListener(View.OnClickListener {
                try {
                    val popup: PopupMenu = PopupMenu(context, viewHolder.imageViewMenu)
                    popup.inflate(R.menu.delete_book_menu)
                    val deleteItem: MenuItem = popup.getMenu().getItem(0)
                    // The whole "Delete" label is coloured red through a span, which replaces the
                    // menu item's own title.
                    val spannable1: SpannableString = SpannableString("Delete")
                    spannable1.setSpan(
                        ForegroundColorSpan(Color.RED),
                        0,
                        spannable1.length,
                        0
                    )
                    deleteItem.setTitle(spannable1)
                    // Returns true only for action_delete, so only that item counts as handled.
                    popup.setOnMenuItemClickListener { item -> item.itemId == R.id.action_delete }
                    popup.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Inflates without attaching to the parent, because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val mHeaderView: View =
            LayoutInflater.from(context).inflate(R.layout.library_ebook_grid, viewGroup, false)
        return ViewHolder(mHeaderView)
    }

    /**
     * Finds every view of a card once per inflated row, so binding avoids repeated lookups.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mBookName: TextView
        var packageBookCount: TextView
        var mBookCover: ImageView
        var notificationIconView: ImageView
        var imageViewMenu: ImageView
        var imageViewPackageBook: ImageView
        var body: FrameLayout
        var tvBookType: TextView
        var imageContainerCardView: CardView
        var libraryBookItemFrame: CardView


        /**
         * Each lookup is cast to its widget type, so a missing or mismatched id in
         * library_ebook_grid throws when the holder is created.
         */
        init {
            mBookName = itemView.findViewById<View>(R.id.textBookTitle) as TextView
            packageBookCount = itemView.findViewById<View>(R.id.textViewPackageBookCount) as TextView
            mBookCover = itemView.findViewById<View>(R.id.bookcoverimagelibrary) as ImageView
            notificationIconView = itemView.findViewById<View>(R.id.notification_flag) as ImageView
            imageViewPackageBook = itemView.findViewById<View>(R.id.imageViewPackageBook) as ImageView
            imageViewMenu = itemView.findViewById<View>(R.id.imageViewMenu) as ImageView
            imageContainerCardView = itemView.findViewById<View>(R.id.placeHolderCardView) as CardView
            libraryBookItemFrame = itemView.findViewById<View>(R.id.librarybookitemframe) as CardView
            body = itemView.findViewById<View>(R.id.container_view) as FrameLayout
            tvBookType = itemView.findViewById<View>(R.id.tvBookType) as TextView
        }

    }




}
