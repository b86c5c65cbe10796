/*
 * A RecyclerView adapter that shows chapters as numbered titles from a list it holds by reference.
 * setChapters passes new chapters to replaceAllItems on that same list and then redraws every row.
 * Each row's click is forwarded to the held listener with the clicked view and its adapter
 * position.
 */
package com.ws.book_details.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.getLayoutInflater
import com.ws.book_details.R
import com.ws.book_details.data.models.BookChapterItem
import com.ws.commons.utils.replaceAllItems

/**
 * The caller's ArrayList is kept as is and is the one setChapters works on, so the caller and the
 * adapter share one instance.
 */
class ChapterListAdapter2(private val data: ArrayList<BookChapterItem>) :
    RecyclerView.Adapter<ChapterListAdapter2.ChapterViewHolder>() {

    private var itemClickListener: ChapterClickListener? = null

    fun setChapters(list: List<BookChapterItem>?) {
        data.replaceAllItems(list)
        // The whole list may change, so a full refresh is used; without it the RecyclerView keeps
        // the old rows and item count.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
        val context: Context = parent.context
        val layoutInflater: LayoutInflater = context.getLayoutInflater()
        val view = layoutInflater.inflate(R.layout.item_chapter, parent, false)
        return ChapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {

        val chapterData = data[position]
        // Positions start at zero, so position 0 with name "Intro" shows "1. Intro".
        val title = "${position + 1}. ${chapterData.name}"
        holder.titleView.text = title
    }



    interface ChapterClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun getItemCount(): Int = data.size

    inner class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val titleView: TextView = itemView.findViewById(R.id.textView_chapter)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is pending, and
            // it is passed on unchanged.
            itemClickListener?.onItemClick(view, adapterPosition)
        }
    }


}
