/*
 * A RecyclerView adapter that shows related books as cards with a cover and a title. When the
 * FlagProvider is enabled, it also shows a book-type label. updateBooks replaces the held list and
 * redraws all rows. Tapping a card passes that card's ShopBookData to the lambda given to
 * setOnBookClickListener.
 */
package com.ws.book_details.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.hide
import app.extensions.loadImage
import app.extensions.show
import com.ws.book_details.R
import com.ws.commons.CourseLabels
import com.ws.commons.models.ShopBookData
import com.ws.commons.providers.FlagProvider
import com.ws.commons.utils.replaceAllItems

class RelatedBooksAdapter(
    private val relatedBooks: ArrayList<ShopBookData>,
    private val flavorConfig: FlagProvider
) : RecyclerView.Adapter<RelatedBooksAdapter.RelatedBookViewHolder>() {

    /**
     * While this is null, card taps do nothing.
     */
    private var onBookClickListener: ((ShopBookData) -> Unit)? = null

    fun setOnBookClickListener(listener: ((ShopBookData) -> Unit)?) {
        this.onBookClickListener = listener
    }

    fun updateBooks(list: List<ShopBookData>) {
        relatedBooks.replaceAllItems(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedBookViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_related_book, parent, false)
        return RelatedBookViewHolder(view)
    }

    override fun onBindViewHolder(holder: RelatedBookViewHolder, position: Int) {
        try {
            val bookInfo = relatedBooks[position]

            holder.coverView.loadImage(bookInfo.imageUrl)
            holder.titleView.text = bookInfo.title

            // Show the book type badge only when the flavor flag is enabled
            if(flavorConfig.isEnabled) {
                // The label is shown or hidden on every bind, because recycled holders keep their
                // last visibility.
                holder.tvBookType.show()
                holder.tvBookType.text = CourseLabels.labelFor(bookInfo.bookType)
            } else {
                holder.tvBookType.hide()
            }

            // The lambda captures bookInfo at bind time, so a tap reports the book bound to that
            // card. Each new bind replaces the listener.
            holder.frameView.setOnClickListener {
                onBookClickListener?.invoke(bookInfo)
            }
        } catch (e: Exception) {
            // If binding fails, the error is printed and the row may be left partly updated.
            e.printStackTrace()
        }
    }



    override fun getItemCount(): Int = relatedBooks.size

    inner class RelatedBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.textBookTitle)
        val coverView: ImageView = itemView.findViewById(R.id.bookcoverimagelibrary)
        val frameView: CardView = itemView.findViewById(R.id.librarybookitemframe)
        val tvBookType: TextView = itemView.findViewById(R.id.tvBookType)
    }
}
