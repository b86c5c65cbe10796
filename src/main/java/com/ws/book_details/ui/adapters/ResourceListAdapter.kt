/*
 * A RecyclerView adapter that lists book resources with a name, a count and an icon. There are two
 * update paths: setResources replaces only the items, while setResourcesWithCount also stores the
 * single count shown on multiple-choice rows. That count starts at 0, so such rows show "0" until
 * setResourcesWithCount is called. Row clicks are forwarded to the held listener with the view and
 * adapter position.
 */
package com.ws.book_details.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.getLayoutInflater
import com.ws.book_details.R
import com.ws.book_details.data.models.BookResource
import com.ws.commons.utils.replaceAllItems

class ResourceListAdapter(private val data: ArrayList<BookResource>) : RecyclerView.Adapter<ResourceListAdapter.ResourceViewHolder>() {
    private var itemClickListener: ResourceClickListener? = null
    /**
     * One value shared by every MCQ row. It is only ever assigned an Int here, starting from 0.
     */
    private var count: Int? = 0

    fun setResources(list: List<BookResource>?) {
        data.replaceAllItems(list)
        notifyDataSetChanged()
    }

    /**
     * Use this path when the list contains MCQ rows that need a count other than the one last
     * stored.
     */
    fun setResourcesWithCount(list: List<BookResource>?, count: Int) {
        data.replaceAllItems(list)
        this.count = count
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourceViewHolder {
        val context: Context = parent.context
        val layoutInflater: LayoutInflater = context.getLayoutInflater()
        val view = layoutInflater.inflate(R.layout.item_resource, parent, false)
        return ResourceViewHolder(view)
    }

    override fun onBindViewHolder(holder: ResourceViewHolder, position: Int) {
        try {
            val resource = data[position]
            // Destructuring follows BookResource's component order, so title, typeCount and icon
            // are the first three properties. Reordering them would put values into the wrong
            // views.
            val (title, typeCount, resourceIcon) = resource
            // MCQ rows show the separately supplied count instead of their own typeCount, and get
            // an "s" added unless the title already ends with one, so "MCQ" becomes "MCQs".
            if (title == "Multiple Choice Questions" || title.contains("MCQ")) {
                holder.nameView.text = if (title.endsWith("s")) title else "$title" + "s"
                // With a stored count of 12, every MCQ row shows "12".
                holder.countView.text = "" + this.count
            } else {
                holder.nameView.text = title
                // For other rows, typeCount is shown exactly as supplied.
                holder.countView.text = typeCount
            }
            holder.iconView.setImageDrawable(resourceIcon)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int = data.size

    interface ResourceClickListener {
        fun onItemClick(view: View, position: Int)
    }

    inner class ResourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val nameView: TextView = itemView.findViewById(R.id.textView_contains_name)
        val countView: TextView = itemView.findViewById(R.id.textView_contains_count)
        val iconView: ImageView = itemView.findViewById(R.id.imageView_contains_icon)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // adapterPosition can be NO_POSITION (-1) during pending layout changes, and it is
            // forwarded unchanged.
            itemClickListener?.onItemClick(view, adapterPosition)
        }
    }


}
