package com.ws.shop.ui

import androidx.recyclerview.widget.DiffUtil
import com.ws.commons.models.ShopBookData

/**
 * Ids decide whether a row moved or stayed, and ShopBookData equality decides whether it is
 * rebound.
 */
class BookDiffCallback(private val oldItems: List<ShopBookData>, private val newItems: List<ShopBookData>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Compare unique identifiers instead of comparing the objects directly
        return oldItems[oldItemPosition].id == newItems[newItemPosition].id
    }

    /**
     * This is called only for pairs whose ids match in areItemsTheSame.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Compare the whole items by equality
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
