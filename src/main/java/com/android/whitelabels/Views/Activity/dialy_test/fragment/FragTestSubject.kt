/*
 * Shows the daily tests for one exam group in a vertical list and passes taps back to the host
 * activity. newInstance stores the exam name in the argument bundle. onViewCreated binds the
 * views, starts the request, sets the title from that name and builds the adapter over
 * dailyTestTypesList. The response callback refills that same list in place and notifies the
 * adapter, so the adapter and the callback share one list object. Clicks and back presses reach
 * the host only if it implements OnFragSubjectInteraction, which is checked in onAttach.
 */
package com.android.whitelabels.Views.Activity.dialy_test.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.showToastFromFragment
import com.android.whitelabels.Model.dailyTestModel.DailyTestTypeListModel
import com.android.whitelabels.Utils.InternetConnectionChecker
import com.android.whitelabels.Views.Activity.dialy_test.adapter.TestSubjectAdapter
import com.android.whitelabels.Views.Utils
import com.android.wslibrary.library.RequestQueue
import com.android.wslibrary.listeners.WSResultListener
import com.arihant.publication.R
import com.wang.avi.AVLoadingIndicatorView
import org.json.JSONArray
import org.json.JSONObject

class FragTestSubject : Fragment() {
    private var root: View? = null
    private var onFragSubjectInteraction: OnFragSubjectInteraction? = null
    private var rcSubjectTest: RecyclerView? = null
    private var tvSubjectTitle: TextView? = null
    private var adapter: TestSubjectAdapter? = null
    private var loadingIndicatorView: AVLoadingIndicatorView? = null
    private var dailyTestTypesList = ArrayList<DailyTestTypeListModel>()
    private var btnBack: RelativeLayout? = null
    private var emptyLayout: LinearLayout? = null

    companion object {

        /**
         * Bundle key that newInstance writes the exam name under; the title and the request both
         * read it back with the same key.
         */
        private const val EXAM_NAME = "paymentDetails"

        /**
         * Create the fragment through this method, because onViewCreated and the request cast the
         * stored value to a non-null String.
         */
        fun newInstance(exam: String): FragTestSubject {
            val fragment = FragTestSubject()
            val args = Bundle()
            args.putSerializable(EXAM_NAME, exam)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Looks views up in root, so it must run after onCreateView has inflated the layout; until
     * then every view field stays null.
     */
    private fun init() {
        rcSubjectTest = root?.findViewById(R.id.rcSubjectTest)
        tvSubjectTitle = root?.findViewById(R.id.pageTitle)
        loadingIndicatorView =
            root?.findViewById(R.id.testLoader)
        btnBack = root?.findViewById(R.id.layout_back_icon)
        emptyLayout = root?.findViewById(R.id.noDatalayout)
    }

    private fun initRecycleView() {
        rcSubjectTest?.layoutManager =
            LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
            )
        // The adapter keeps a reference to dailyTestTypesList itself, so the callback's clear and
        // add calls appear after notifyDataSetChanged without passing in a new list.
        adapter = TestSubjectAdapter(dailyTestTypesList) { clickedExamType ->
            onFragSubjectInteraction?.onClickSubject(clickedExamType)

        }
        rcSubjectTest?.adapter = adapter

    }

    private fun setupApi() {
        getDailyTestTypeList()
    }

    /**
     * When offline, it only shows a long toast and leaves the list as it is. When online, it shows
     * the loader, requests the tests for the stored exam name, and hides the loader in both the
     * failure and success callbacks.
     */
    fun getDailyTestTypeList() {
        if (InternetConnectionChecker().isNetworkConnected(context)) {
            loadingIndicatorView?.smoothToShow()
            RequestQueue().fetchDailyTestSubjects(arguments?.getSerializable(EXAM_NAME) as String, object : WSResultListener {
                override fun onWSResultFailed(resString: String, code: Int) {
                    loadingIndicatorView?.smoothToHide()
                    Utils.showErrorToast(context, code)
                }

                override fun onWSResultSuccess(respJson: JSONObject?, code: Int) {
                    loadingIndicatorView?.smoothToHide()
                    try {
                        // The dailyTests value is read as a string and parsed again, so a missing
                        // key, an empty string and a literal "[]" all go to the empty-state
                        // branch.
                        if (respJson != null && respJson.has("dailyTests") && !respJson.optString("dailyTests").isEmpty() && respJson.optString("dailyTests") != "[]") {
                            val jsonArray =
                                JSONArray(respJson.optString("dailyTests"))
                            if (jsonArray.length() > 0 && !jsonArray.equals("[]")) {
                                // Clearing before adding makes a repeated call replace the rows
                                // instead of appending duplicates.
                                dailyTestTypesList.clear()
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    // optString returns an empty string for a missing field, so an
                                    // element with absent keys still becomes a model.
                                    dailyTestTypesList.add(
                                        DailyTestTypeListModel(
                                            jsonObject.optString("dailyTestId"),
                                            jsonObject.optString("testName"),
                                            jsonObject.optString("subject"),
                                            jsonObject.optString("language"),
                                            jsonObject.optString("examGroup")
                                        )
                                    )
                                }
                                adapter?.notifyDataSetChanged()
                            }
                        } else {
                            emptyLayout?.visibility = View.VISIBLE
                            showToastFromFragment(
                                this@FragTestSubject,
                                "No daily test data available."
                            )
                        }
                    } catch (e: Exception) {
                        // A parse error, for example an array element that is not a JSON object,
                        // ends here and shows the empty-state layout.
                        e.printStackTrace()
                        emptyLayout?.visibility = View.VISIBLE
                    }
                }


            })
        } else {
            showToastFromFragment(
                this@FragTestSubject,
                "No internet available.",
                Toast.LENGTH_LONG
            )
        }

    }

    /**
     * The callback is set only when the host implements the interface; otherwise every call goes
     * through a safe call and does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragSubjectInteraction) {
            onFragSubjectInteraction = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_frag_test_subject, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init must come before setupApi so that the loader view exists when the request shows it.
        init()
        setupApi()
        emptyLayout?.visibility = View.GONE
        tvSubjectTitle?.text = arguments?.getSerializable(EXAM_NAME) as String

        btnBack?.setOnClickListener {
            onFragSubjectInteraction?.onBackButtonClicked()
        }
        initRecycleView()

    }

    /**
     * The host implements this to receive the tapped test model and back-button presses.
     */
    interface OnFragSubjectInteraction {
        fun onClickSubject(model: DailyTestTypeListModel)
        fun onBackButtonClicked()
    }


}
