/*
 * Shows the books inside a package as cards, each with a title and a cover. The list is given at
 * construction and never replaced here. Binding fills each card and loads its cover through Glide.
 * Taps are forwarded to onBookClick, which the caller sets.
 */
package com.android.whitelabels.Views.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.android.wslibrary.models.WonderBook
import com.android.wslibrary.net.ApiConfig
import com.arihant.publication.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class PackageBookAdapter(
    private val context: Context,
    private val packageBookList: List<WonderBook>
) : RecyclerView.Adapter<PackageBookAdapter.ViewHolder?>() {

    /**
     * Receives the book whose card was tapped. While it is null, taps do nothing.
     */
    var onBookClick: ((WonderBook) -> Unit)? = null

    override fun getItemCount(): Int {
        return packageBookList.size
    }

    companion object{
        private const val TAG = "PackageBookAdapter"
    }

    /**
     * Any exception thrown while binding is printed, and the card may stay partly filled.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        try {
            viewHolder.tvBookName.text = packageBookList[position].title

            // Puts the book's displayImage and id onto ApiConfig.bookCoverUrl, as the library grid
            // adapter does.
            val imageUrl: String =
                ApiConfig.bookCoverUrl + "&fileName=" + packageBookList[position].displayImage + "&id=" + packageBookList[position].id

            // Shows the placeholder while loading and also on failure. It cross-fades the image in
            // and caches it on disk.
            Glide.with(viewHolder.ivBookCover.context).load(imageUrl)
                .placeholder(R.drawable.book_cover_placeholder)
                .error(R.drawable.book_cover_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.ivBookCover)

            // Hands the tapped book to onBookClick, using the position captured at bind time.
            viewHolder.cardBook.setOnClickListener(View.OnClickListener {
                onBookClick?.invoke(packageBookList[position])
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inflates item_package_book without attaching it, because the RecyclerView adds it.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val mHeaderView: View =
            LayoutInflater.from(context).inflate(R.layout.item_package_book, viewGroup, false)
        return ViewHolder(mHeaderView)
    }

    /**
     * The views are looked up once, when the holder is built.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvBookName: TextView = itemView.findViewById(R.id.tvBookName)
        var ivBookCover: ImageView = itemView.findViewById(R.id.ivBookCover)
        var cardBook: CardView = itemView.findViewById(R.id.cardBook)
    }

}
