/*
 * Lists DailyTestTypeListModel items by their testName in exam_card rows and hands the whole
 * tapped model, not just its name, to the constructor's callback.
 */
package com.android.whitelabels.Views.Activity.dialy_test.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.whitelabels.Model.dailyTestModel.DailyTestTypeListModel
import com.arihant.publication.R

class TestSubjectAdapter(
    private val list: List<DailyTestTypeListModel>,
    private val abc: (model: DailyTestTypeListModel) -> Unit
) : RecyclerView.Adapter<TestSubjectAdapter.TestSubjectViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The listener reads list[i] when tapped, using the position captured at this bind. The row
     * shows only testName, but the callback receives the full model.
     */
    override fun onBindViewHolder(holderDialyTest: TestSubjectViewHolder, i: Int) {
        holderDialyTest.textView.text = list[i].testName
        holderDialyTest.itemView.setOnClickListener {
            abc(list[i])
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): TestSubjectViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.exam_card, parent, false)
        return TestSubjectViewHolder(view)
    }

    class TestSubjectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView.findViewById(R.id.itemName)
    }
}
