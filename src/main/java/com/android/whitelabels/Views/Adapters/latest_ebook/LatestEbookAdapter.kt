/*
 * Binds CartItem entries to ebook cards in a RecyclerView and passes the tapped item to the
 * onClick lambda. Each card can show a title, a second text line, a struck-through list price, an
 * offer price or a free label, a product type label and a cover image. onBindViewHolder first
 * hides the text views and then reveals each one only when its field has a usable value, so
 * recycled holders don't keep stale visibility. format turns type keys into display labels for the
 * type badge.
 */
package com.android.whitelabels.Views.Adapters.latest_ebook

import android.content.Context
import android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.whitelabels.Model.CartItem
import com.android.wslibrary.net.ApiConfig
import com.arihant.publication.R
import com.bumptech.glide.Glide
import java.util.Locale

class LatestEbookAdapter(
    private val list: List<CartItem>,
    private val context: Context,
    private val onClick: (CartItem) -> Unit)
    : RecyclerView.Adapter<LatestEbookAdapter.LatestEbookViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: LatestEbookViewHolder, position: Int) {
        val book = list[position]
        // Reset all optional views to hidden before deciding, since holders are reused across
        // positions.
        holder.bookTitle.visibility = View.GONE
        holder.bookOfferPrice.visibility = View.GONE
        holder.bookFreeText.visibility = View.GONE
        holder.bookListPrice.visibility = View.GONE
        holder.bookTitle.visibility = View.GONE
        holder.bookAuthor.visibility = View.GONE

        // An empty name sets "Unknown" but leaves the title hidden from the reset above.
        if (book.name.isNullOrEmpty()) {
            holder.bookTitle.text = "Unknown"
        } else {
            holder.bookTitle.visibility = View.VISIBLE
            holder.bookTitle.text = book.name
        }
        if (book.imageUrl.isNullOrEmpty()) {
            // The second text line takes the item's imageUrl value and follows the same
            // hide-on-empty rule.
            holder.bookAuthor.text = "Unknown"
        } else {
            holder.bookAuthor.visibility = View.VISIBLE
            holder.bookAuthor.text = book.imageUrl
        }
        // The list price shows only if price isn't equal to 0.0 and its text form isn't "null";
        // e.g. 299.0 shows as a struck-through "Rs.299.0".
        if (!book.price.equals(0.0)) {
            if (book.price.toString().uppercase(Locale.ROOT) != "null" && !book.price.equals(0.0)) {
                holder.bookListPrice.visibility = View.VISIBLE
                holder.bookListPrice.text = "Rs." + book.price
                holder.bookListPrice.paintFlags = (holder.bookListPrice.paintFlags or STRIKE_THRU_TEXT_FLAG)
            }
        }
        // An empty discountedPrice clears the offer text. A value reading "null" or equal to 0.0
        // shows the free label and hides both prices. Any other value shows as "Rs." plus that
        // value.
        if (!book.discountedPrice.equals("")) {
            if (book.discountedPrice.toString().uppercase(Locale.ROOT) != "null" && !book.discountedPrice.equals(
                    0.0
                )
            ) {
                holder.bookFreeText.visibility = View.GONE
                holder.bookOfferPrice.visibility = View.VISIBLE
                holder.bookOfferPrice.setText("Rs." + book.discountedPrice)
            } else {
                holder.bookFreeText.visibility = View.VISIBLE
                holder.bookListPrice.visibility = View.GONE
                holder.bookOfferPrice.visibility = View.GONE
            }
        } else {
            holder.bookOfferPrice.setText("")
        }

        if (!book.description.isNullOrEmpty()) {
            holder.bookType.text = book.description
        }
        // The badge shows the formatted label, which replaces the raw text set just above.
        if (!book.description.isNullOrEmpty()) {
            holder.bookType.visibility = View.VISIBLE
            holder.bookType.text = format(book.description)
        } else {
            holder.bookType.visibility = View.GONE
        }
        // Cover URL is built from the item's code and quantity fields as the file name and id
        // parameters.
        var url = ApiConfig.bookCoverUrl + "&fileName=" + book.code + "&id=" + book.quantity
        Glide
            .with(context)
            .load(url)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(holder.bookImage)
        holder.itemView.setOnClickListener {
            onClick(book)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LatestEbookViewHolder {
        return LatestEbookViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ebook_item, parent, false)
        )
    }

    /**
     * Views are looked up once per holder at creation, not on each bind.
     */
    class LatestEbookViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        var bookTitle: TextView = itemView.findViewById(R.id.bookTitle)
        var bookAuthor: TextView = itemView.findViewById(R.id.bookAuthor)
        var bookFreeText: TextView = itemView.findViewById(R.id.bookFree)
        var bookListPrice: TextView = itemView.findViewById(R.id.bookListPrice)
        var bookOfferPrice: TextView = itemView.findViewById(R.id.bookOfferPrice)
        var bookType: TextView = itemView.findViewById(R.id.bookType)
        var bookImage: ImageView = itemView.findViewById(R.id.bookImage)
    }

    /**
     * Matching is case-insensitive through Locale.ROOT lowercasing, e.g. "LiveClasses" becomes
     * "Live Classes". Null or unrecognised input falls back to "eBook".
     */
    fun format(str:String?): String {
        var value = "eBook";
        if (str != null) {
            when (str.lowercase(Locale.ROOT)) {
                "liveclasses" -> value = "Live Classes"
                "online course" -> value = "Online Course"
                "test series" -> value = "Test Series"
                "previouspapers" -> value = "Previous Papers"
                "mcqsebook" -> value = "MCQs eBook"
                "ebook" -> value = "eBook"
                else -> {}
            }
        }
        return value;
    }
}
