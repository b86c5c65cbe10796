/*
 * Binds a list of shop books into grid cards, each showing a cover, title, publisher, prices and
 * an optional book-type label. Click handlers are nullable lambdas set through setters and read
 * only when a click happens, so they can be set or changed after items are bound. update compares
 * the held list with the new one through BookDiffCallback, replaces the contents, then dispatches
 * only the changed rows.
 */
package com.ws.shop.ui

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.extensions.getLayoutInflater
import app.extensions.hide
import app.extensions.loadImage
import app.extensions.setStrikeThrough
import app.extensions.setVisible
import app.extensions.show
import app.ui.resources.binding.GridItemBinding
import com.ws.commons.CourseLabels
import com.ws.commons.models.ShopBookData
import com.ws.commons.providers.FlagProvider
import com.ws.commons.utils.isZeroOrEmpty
import com.ws.commons.utils.replaceAllItems

class LatestBooksAdapter2(private val latestBooks: ArrayList<ShopBookData>, private val flavorConfig: FlagProvider) :
    RecyclerView.Adapter<LatestBooksAdapter2.BookViewHolder>() {
    /**
     * Stays null until a setter is called; a click with no handler set does nothing.
     */
    private var onItemClick: ((ShopBookData) -> Unit)? = null
    private var onAddToCartClick: ((ShopBookData) -> Unit)? = null

    inner class BookViewHolder(val binding: GridItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        val binding =
            GridItemBinding.inflate(
                parent.context.getLayoutInflater(),
                parent,
                false,
            )
        return BookViewHolder(binding)
    }

    override fun getItemCount(): Int = latestBooks.size

    override fun onBindViewHolder(
        holder: BookViewHolder,
        position: Int,
    ) {
        // Any exception while binding is caught and logged, so one bad item can leave its card
        // partly filled rather than stop the list.
        try {
            with(holder) {
                latestBooks[position].let {
                    binding.bookcoverimagelibrary.loadImage(it.imageUrl)

                    binding.titleText.text = it.title
                    binding.ratingText.text = it.publisher.uppercase()

                    // The struck-through price shows only when there is a list price and it
                    // differs from the offer price, e.g. list 499 with offer 299 shows a struck "₹
                    // 499" above "₹ 299".
                    if ((!it.listPrice.toString().isZeroOrEmpty) && it.offerPrice != it.listPrice) {
                        with(binding.textOriginalPrice) {
                            this@with.show()
                            this@with.text = "\u20b9 %s".format(it.listPrice)
                            this@with.setStrikeThrough(true)
                        }
                    } else {
                        binding.textOriginalPrice.hide()
                    }

                    binding.btnShopAddToCart.let { card ->
                        if (!it.offerPrice.toString().isZeroOrEmpty) {
                            card.setVisible(true)
                        } else {
                            // INVISIBLE keeps the button's space in the layout, so cards without a
                            // price stay aligned with the rest.
                            card.visibility = View.INVISIBLE
                        }
                    }

                    if (it.offerPrice.toString().isZeroOrEmpty) {
                        binding.subtitleText.text = "Free"
                    } else {
                        binding.subtitleText.text = "\u20b9 %s".format(it.offerPrice)
                    }

                    binding.tvBookType.apply {
                        // The type label depends on the flag provider, not on the book.
                        if (flavorConfig.isEnabled) {
                            show()
                            text = CourseLabels.labelFor(it.bookType)
                        } else {
                            hide()
                        }
                    }
                    // Each listener captures the book bound at this position, and rebinding the
                    // holder replaces it.
                    binding.cardTwo.setOnClickListener { _ ->
                        onItemClick?.invoke(it)
                    }

                    binding.btnShopAddToCart.setOnClickListener { _ ->
                        onAddToCartClick?.invoke(it)
                    }
                }
            }
        } catch (ex: Exception) {
            Log.e("LatestBooksAdapter", "onBindViewHolder: ", ex)
        }
    }

    fun setOnItemClickListener(listener: ((ShopBookData) -> Unit)?) {
        this.onItemClick = listener
    }

    fun setOnAddToCartListener(listener: ((ShopBookData) -> Unit)?) {
        this.onAddToCartClick = listener
    }

    fun update(books: List<ShopBookData>) {
        // BookDiffCallback holds a reference to latestBooks itself, so the diff must be calculated
        // before the list is changed below.
        val diffCallback = BookDiffCallback(latestBooks, books)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        latestBooks.replaceAllItems(books)
        // Dispatching after the replacement lets the adapter read the new items when the changed
        // rows rebind.
        diffResult.dispatchUpdatesTo(this)
    }
}
