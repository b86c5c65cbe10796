/*
 * Binds a list of menu labels to rows that each show a text label with a left-side icon. The icon
 * is chosen by matching the label string, and a "coming soon" image appears only for "Daily
 * Tests". Clicking a row passes its label back through the constructor callback.
 */
package com.android.whitelabels.Views.Adapters.latest_ebook.adapterMenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.extensions.setVisible

import com.arihant.publication.R

class MenuAdpter(private val list: List<String>, private val clickListerner: (String) -> Unit) :
    RecyclerView.Adapter<MenuAdpter.MenuViewHolder>() {
    override fun getItemCount() = list.size
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        try {
            // Hidden first so that a recycled holder that showed the badge for "Daily Tests" does
            // not keep it when it is bound to another label.
            holder.imageViewComingSoon.setVisible(false)
            // Labels are matched by exact, case-sensitive string; a label outside these four
            // leaves the row's text and icon as the inflated layout or the previous binding left
            // them.
            when {
                "Store" == list[position] -> {
                    holder.item.setCompoundDrawablesWithIntrinsicBounds(
                        holder.item.context.resources.getDrawable(R.drawable.ic_store_new),
                        null,
                        null,
                        null
                    )
                    holder.item.text = list[position]
                }
                "My Library" == list[position] -> {
                    holder.item.setCompoundDrawablesWithIntrinsicBounds(
                        holder.item.context.resources.getDrawable(R.drawable.ic_library_logo_1),
                        null,
                        null,
                        null
                    )
                    holder.item.text = list[position]
                }

                "Daily Tests" == list[position] -> {
                    holder.item.setCompoundDrawablesWithIntrinsicBounds(
                        holder.item.context.resources.getDrawable(R.drawable.ic_assignment_dark),
                        null,
                        null,
                        null
                    )
                    holder.item.text = list[position]
                    holder.imageViewComingSoon.setVisible(true)
                }

                "Access code" == list[position] -> {
                    holder.item.setCompoundDrawablesWithIntrinsicBounds(
                        holder.item.context.resources.getDrawable(R.drawable.ic_access_code_logo),
                        null,
                        null,
                        null
                    )
                    holder.item.text = list[position]
                }
            }

            // The listener captures the bind-time position and reads list[position] when clicked,
            // so the callback receives the label string, for example "Store".
            holder.item.setOnClickListener {
                clickListerner(list[position])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Looks up the label and badge views once per inflated row so binding does not search the
     * hierarchy again.
     */
    class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: TextView = itemView.findViewById(R.id.item)
        var imageViewComingSoon:ImageView=itemView.findViewById(R.id.imageView_coming_soon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_menu_item, parent, false)
        return MenuViewHolder(view);
    }
}
