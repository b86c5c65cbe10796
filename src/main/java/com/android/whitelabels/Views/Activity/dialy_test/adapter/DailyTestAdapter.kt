/*
 * Shows a list of strings as exam_card rows and reports the tapped string to the callback passed
 * in the constructor.
 */
package com.android.whitelabels.Views.Activity.dialy_test.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.whitelabels.listeners.MarkerInterface
import com.arihant.publication.R

class DailyTestAdapter(private val list:List<String>, private val abc: (item: String) -> Unit) : RecyclerView.Adapter<DailyTestAdapter.DialyTestViewHolder>() {

    private var listerner: MarkerInterface? = null
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The click listener captures the position from this bind, so the callback receives the string
     * at that position. Each rebind replaces the listener.
     */
    override fun onBindViewHolder(holderDialyTest: DialyTestViewHolder, i: Int) {
        holderDialyTest.textView.text = list[i]
        holderDialyTest.itemView.setOnClickListener {
            abc(list[i])
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): DialyTestViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.exam_card, parent, false)
        return DialyTestViewHolder(view)
    }

    class DialyTestViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val textView: TextView = itemView.findViewById(R.id.itemName)



    }
}
