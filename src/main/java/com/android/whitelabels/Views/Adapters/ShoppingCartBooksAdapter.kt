/*
 * Renders a shopping cart in a RecyclerView, where each CartBook becomes either a book row or,
 * when its isInfoType flag is set, an info card that binds no data. update adds a trailing info
 * card to the incoming books and diffs that list against the current backing list, matching items
 * by bookId and then by equality. It dispatches the changes and only then replaces the backing
 * list's contents. Book rows show the price, the discount state and a cover image loaded with
 * Glide. Delete and apply-discount taps go to the optional listener along with the holder's
 * adapter position at tap time.
 */
package com.android.whitelabels.Views.Adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.extensions.setStrikeThrough
import com.android.whitelabels.ViewIds
import com.android.wslibrary.models.cart.CartBook
import com.android.wslibrary.net.ApiConfig
import com.arihant.publication.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ws.core_ui.custom_views.WSTextView
import kotlin.math.roundToInt

/**
 * The caller's ArrayList is kept and mutated in place by update, so the caller sees the same
 * contents as the adapter.
 */
class ShoppingCartBooksAdapter(private val books: ArrayList<CartBook>) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    interface OnCartItemClickListener {
        fun onDelete(book: CartBook,position:Int)
        fun onApplyDiscount(book: CartBook,position:Int)
    }

    /**
     * While null, delete and discount taps on rows do nothing.
     */
    var onCartItemClickListener: OnCartItemClickListener? = null

    companion object {
        private const val TAG = "ShoppingCartBooksAdapt"
    }

    override fun getItemCount(): Int = books.size

    // 1 = info card, 2 = book row
    override fun getItemViewType(position: Int): Int {
        // The flag is set on the item that addInfoCard appends.
        if (books[position].isInfoType) {
            return 1
        }
        return 2
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // Info card holders have nothing to bind, so only book rows receive data.
        if (holder is CartBookViewHolder) {
            holder.bind(books[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // Any view type other than 1 falls back to a book row.
        return if (viewType == 1) {
            CartInfoViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_cart_info, parent, false)
            )
        } else {
            CartBookViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.item_cart_book,
                parent,
                false
            ))
        }
    }

    inner class CartInfoViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

    }

    inner class CartBookViewHolder(private val view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        fun bind(book: CartBook) = with(view) { 
                findViewById<WSTextView?>(ViewIds.tvCartBookTitle)?.text = book.bookTitle
                findViewById<WSTextView?>(ViewIds.tvCartPublisher)?.text = book.publisherName ?: ""
                findViewById<WSTextView?>(ViewIds.tvCartBookPrice)?.apply {
                    text = "₹${book.bookPrice}"
                    // Red, struck-through pricing needs both a positive discountValue and an
                    // applied discount; e.g. bookPrice 200.0 with discountValue 50.0 applied shows
                    // "₹200.0" struck out and "₹ 150.00" below.
                    val discountApplied = book.discountValue>0 && book.isDiscountApplied
                    setTextColor(ContextCompat.getColor(context, if (discountApplied)  R.color.main_theme_red else R.color.black))
                    setStrikeThrough(discountApplied)
                }
                findViewById<WSTextView?>(ViewIds.tvCartDiscountedPrice)?.apply {
                    // An empty string is set explicitly so a recycled row doesn't keep the
                    // previous book's discounted price.
                    text = if (book.discountValue>0 && book.isDiscountApplied) "₹ ${String.format("%.2f",book.bookPrice-book.discountValue)}" else ""
                }
                // Cover URL is the configured cover endpoint with the book's image file name and
                // id appended as query parameters.
                val url = ApiConfig.bookCoverUrl + "&fileName=" + book.bookImg + "&id=" + book.bookId
                Glide
                    .with(this.context)
                    .load(url)
                    .placeholder(R.drawable.book_cover_placeholder)
                    .error(R.drawable.book_cover_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(findViewById<ImageView>(ViewIds.ivCartBookCover))
                findViewById<WSTextView?>(ViewIds.tvCartDiscount)?.apply {
                    // The label has four forms: coupon or plain percent, each either applied or
                    // pending. For example, discountPercent 12.6 with no coupon and not applied
                    // reads "Apply 13% discount".
                    if (book.discountPercent>0) {
                        visibility = View.VISIBLE
                        background = if (book.isDiscountApplied) null else  ContextCompat.getDrawable(context, R.drawable.button_bg_discount_green)
                        text = if (book.couponCode.isNullOrBlank()) if (book.isDiscountApplied) "${book.discountPercent.roundToInt()}% discount applied"  else "Apply ${book.discountPercent.roundToInt()}% discount"
                                else if (book.isDiscountApplied) "'${book.couponCode}' coupon applied" else "Apply coupon '${book.couponCode}'"
                        setTextColor(ContextCompat.getColor(context, if (book.isDiscountApplied)  R.color.discount_green else R.color.white))
                        setOnClickListener {
                            // An applied discount makes the badge inert, so the listener is never
                            // asked to apply it twice.
                            if (book.isDiscountApplied) return@setOnClickListener
                            // adapterPosition is read when the tap happens, so it reflects moves
                            // since binding and is RecyclerView.NO_POSITION if the item is no
                            // longer in the adapter.
                            onCartItemClickListener?.onApplyDiscount(book, adapterPosition)
                        }
                    } else { visibility = View.GONE }
                }
                findViewById<ImageView?>(ViewIds.ivCartDelete)?.setOnClickListener {
                    onCartItemClickListener?.onDelete(book, adapterPosition)
                }
        }
    }

    class CartBooksDiffCallback(private val oldList : List<CartBook>
                                ,private val newList : List<CartBook>) : DiffUtil.Callback() {


        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = (oldList[oldItemPosition].bookId == newList[newItemPosition].bookId)

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Content equality relies on CartBook's equals, so any changed field triggers a rebind
            // of that row.
            return (oldList[oldItemPosition] == newList[newItemPosition])
        }

    }

    fun update(books : List<CartBook>)
    {
        val newList = addInfoCard(books)
        // Logs the whole new list at error level on every update.
        Log.e(TAG, "update: $newList")
        // The diff must run before the backing list is cleared, because this.books is the
        // callback's old list.
        val result = DiffUtil.calculateDiff(CartBooksDiffCallback(this.books,newList))
        result.dispatchUpdatesTo(this)
        this.books.clear()
        this.books.addAll(newList)
    }

    // Appends an info card after the books of a non-empty cart
    private fun addInfoCard(list : List<CartBook>) : List<CartBook>
    {
        // An empty cart gets no info card and so shows no rows at all.
        if (list.isEmpty()) {
            return list
        }
        val finalList : MutableList<CartBook> = list.toMutableList()
        // The appended item's fields are empty or zero; only isInfoType = true affects how it
        // renders.
        finalList.add(CartBook(1,"","",0.0,"",0.0,null,discountPercent = 0.0F,isDiscountApplied = false).apply { isInfoType = true })
        return finalList
    }
}
