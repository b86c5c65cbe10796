/*
 * Shows one quiz card per date string, each with three buttons that call onClick with the date, a
 * category and the button's label.
 */
package com.android.whitelabels.Views.Activity.dialy_test.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.arihant.publication.R

class HomeSwipingAdapter(private val date: List<String>, private val onClick: (date: String,need:String,option:String) -> Unit) :
    RecyclerView.Adapter<HomeSwipingAdapter.HomeSwipingViewHolder>() {
    override fun getItemCount(): Int {
        return date.size
    }

    /**
     * Practice and Learn both pass the category Practice, while Test passes testSeries, so only
     * the third argument tells the first two apart. For example, tapping Learn on the card for
     * date d gives onClick(d, "Practice", "Learn").
     */
    override fun onBindViewHolder(holder: HomeSwipingViewHolder, i: Int) {

        val date = date[i]
        holder.txtTodayQuiz.text = date
        holder.option1.text="Practice"
        holder.option1.setOnClickListener {
            onClick(date,"Practice","Practice")
        }
        holder.option2.text="Learn"
        holder.option2.setOnClickListener {
            onClick(date,"Practice","Learn")
        }
        holder.option3.text="Test"
        holder.option3.setOnClickListener {
            onClick(date,"testSeries","Test")
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): HomeSwipingViewHolder  {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.quiz_card, parent, false)
        return HomeSwipingViewHolder(view)
    }

    class HomeSwipingViewHolder(binding: View) : RecyclerView.ViewHolder(binding) {


        var option1: Button = itemView.findViewById<View>(R.id.btnOption1) as Button
        /**
         * option2, labelled Learn, is bound to the btnOption3 view, and option3, labelled Test, is
         * bound to btnOption2. The on-screen order therefore follows the layout positions of those
         * ids.
         */
        var option2: Button = itemView.findViewById<View>(R.id.btnOption3) as Button
        var option3: Button = itemView.findViewById<View>(R.id.btnOption2) as Button
        var option4: Button = itemView.findViewById<View>(R.id.btnOption4) as Button
        var txtTodayQuiz: TextView = itemView.findViewById<View>(R.id.txtTodayQuiz) as TextView






    }

}
