/*
 * Lists exam groups fetched from the server and lets the user show or hide that list by tapping a
 * text view styled as a spinner. onViewCreated binds the views and starts with the list hidden,
 * using a down arrow and an outlined background. It then sends the request, builds the adapter and
 * wires the click handlers. getDailyTestTypes fills dailyTestTypesList in place from each
 * element's examGroup field. The adapter shares that same list, so notifyDataSetChanged shows the
 * new rows. Taps on a group and on the back button go to the host through
 * OnFragTestTypesInteraction.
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
import com.android.whitelabels.Utils.InternetConnectionChecker
import com.android.whitelabels.Views.Activity.dialy_test.act.ActDailyTest
import com.android.whitelabels.Views.Activity.dialy_test.adapter.DailyTestAdapter
import com.android.whitelabels.Views.Utils
import com.android.wslibrary.library.RequestQueue
import com.android.wslibrary.listeners.WSResultListener
import com.arihant.publication.R
import com.wang.avi.AVLoadingIndicatorView
import org.json.JSONArray
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 * Use the [FragTestTypes.newInstance] factory method to
 * create an instance of this fragment.
 */
class FragTestTypes : Fragment() {
    private var root: View? = null
    private var actDailyTest: ActDailyTest? = null
    private var adapter: DailyTestAdapter? = null
    private var spinnerDailyTestTypes: TextView? = null
    private var rcDailyTest: RecyclerView? = null
    private var btnBack: RelativeLayout? = null
    private var title: TextView? = null
    private var isConnected: InternetConnectionChecker? = null
    private var onFragTestTypesInteraction: OnFragTestTypesInteraction? = null
    /**
     * This list is shared with the adapter. setupAPI reassigns it, but only to the same list
     * object that getDailyTestTypes fills.
     */
    private var dailyTestTypesList = ArrayList<String>()
    /**
     * True while the list is hidden. Each spinner click flips it and restyles the spinner to
     * match.
     */
    private var isSelected = false
    private var loadingIndicatorView: AVLoadingIndicatorView? = null
    private var emptyLayout: LinearLayout? =null

    companion object {
        /**
         * Takes no arguments, so no bundle is attached.
         */
        fun newInstance(): FragTestTypes {
            val fragment = FragTestTypes()
            return fragment
        }
    }

    /**
     * Returns the same list object it fills, so the caller's reference and the adapter both see
     * whatever the callback adds. When offline, or when isConnected has not yet been set by init,
     * it shows a toast and returns the list unchanged.
     */
    private fun getDailyTestTypes(): ArrayList<String> {
        if (isConnected?.isNetworkConnected(requireContext()) == true) {
            loadingIndicatorView?.smoothToShow()
            RequestQueue().fetchDailyTestTypes(object : WSResultListener {
                override fun onWSResultFailed(resString: String, code: Int) {
                    loadingIndicatorView?.smoothToHide()
                    Utils.showErrorToast(context, code)
                }

                override fun onWSResultSuccess(respJson: JSONObject, code: Int) {
                    loadingIndicatorView?.smoothToHide()
                    try {
                        // A missing key, an empty string or a literal "[]" leads to the empty
                        // layout and a short toast instead of parsing.
                        if (respJson.has("dailyTestTypes") && !respJson.optString("dailyTestTypes").isEmpty() && respJson.optString(
                                "dailyTestTypes"
                            ) != "[]"
                        ) {
                            val jsonArray =
                                JSONArray(respJson.optString("dailyTestTypes"))
                            if (jsonArray.length() > 0 && !jsonArray.equals("[]")) {
                                // Clearing first means a repeated fetch replaces the rows instead
                                // of appending to them.
                                dailyTestTypesList.clear()
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    // Only examGroup is kept and there is no de-duplication, so
                                    // two elements with the same group give two identical rows.
                                    dailyTestTypesList.add(
                                        jsonObject.optString("examGroup")
                                    )
                                }

                            }
                            adapter?.notifyDataSetChanged()
                        } else {
                            emptyLayout?.visibility = View.VISIBLE
                            Toast.makeText(
                                context,
                                "No daily test data available.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                        // Parse failures, such as an element that is not a JSON object, show the
                        // empty-state layout.
                        emptyLayout?.visibility = View.VISIBLE
                        e.printStackTrace()
                    }
                }


            })

        } else {
            showToastFromFragment(this@FragTestTypes, "No internet available.")
        }

        return dailyTestTypesList
    }

    private fun iniClick() {
        btnBack?.setOnClickListener {
            onFragTestTypesInteraction?.onBackButtonClicked()
        }
        spinnerDailyTestTypes?.setOnClickListener {
            // When the list is hidden, a tap shows it only if the device is online. It also
            // switches to the filled background, white text, up arrow and the "Select an Exam"
            // prompt, then clears the flag. When offline, the state stays the same and a toast
            // appears.
            when (isSelected) {
                true -> {
                    if (isConnected?.isNetworkConnected(requireContext()) == true) {
                        rcDailyTest?.visibility = View.VISIBLE
                        spinnerDailyTestTypes?.setBackgroundDrawable(
                            resources.getDrawable(R.drawable.rectangle_gradient)
                        )
                        spinnerDailyTestTypes?.text = "Select an Exam"
                        isSelected = false
                        spinnerDailyTestTypes?.setTextColor(resources.getColor(R.color.white))
                        spinnerDailyTestTypes?.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            resources.getDrawable(R.drawable.up_arrow),
                            null
                        )
                    } else {
                        showToastFromFragment(
                            this@FragTestTypes,
                            "No internet available."
                        )
                    }
                }
                // When the list is showing, a tap hides it and restores the outlined background,
                // black text and down arrow. This branch does no connectivity check.
                false -> {
                    isSelected = true
                    // The non-null assertion relies on iniClick running after init has bound the
                    // spinner view.
                    spinnerDailyTestTypes!!.setBackgroundDrawable(
                        resources.getDrawable(R.drawable.stroke_rectangle_gradient)
                    )
                    spinnerDailyTestTypes?.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.down_arrow),
                        null
                    )
                    rcDailyTest?.visibility = View.GONE
                    spinnerDailyTestTypes?.setTextColor(resources.getColor(R.color.black))
                }
            }
        }

    }

    private fun initRecycleview() {
        rcDailyTest?.layoutManager =
            LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
            )
        adapter = DailyTestAdapter(dailyTestTypesList) { clickedExamType ->
            onFragTestTypesInteraction?.onTestExam(clickedExamType)

        }
        rcDailyTest?.adapter = adapter
    }

    private fun setupAPI() {
        dailyTestTypesList = getDailyTestTypes()
    }

    /**
     * Binds views from root, so it must follow onCreateView. It also sets the fixed title and
     * creates the connectivity checker. getDailyTestTypes and the spinner click treat a null
     * checker as offline.
     */
    fun init() {
        actDailyTest = ActDailyTest()
        spinnerDailyTestTypes = root?.findViewById(R.id.spinnerDailyTestTypes)
        rcDailyTest = root?.findViewById(R.id.rcDialyTest)
        btnBack = root?.findViewById(R.id.layout_back_icon)
        title = root?.findViewById(R.id.pageTitle)
        loadingIndicatorView =
            root?.findViewById(R.id.testLoader)
        emptyLayout =root?.findViewById(R.id.noDatalayout)

        title?.text = "Daily Tests"
        isConnected = InternetConnectionChecker()
    }

    /**
     * The listener is stored only if the host implements the interface; otherwise the safe calls
     * on it do nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragTestTypesInteraction) {
            onFragTestTypesInteraction = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_frag_test_types, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        emptyLayout?.visibility = View.GONE
        // The starting state is list hidden with isSelected true, matching what the click
        // handler's false branch produces, so the first tap opens the list.
        isSelected = true
        rcDailyTest?.visibility = View.GONE
        spinnerDailyTestTypes!!.setBackgroundDrawable(
            resources.getDrawable(R.drawable.stroke_rectangle_gradient)
        )
        spinnerDailyTestTypes?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            resources.getDrawable(R.drawable.down_arrow),
            null
        )
        // The order matters here. init supplies the checker and loader that setupAPI uses,
        // initRecycleview wraps the list that setupAPI assigned, and iniClick comes last.
        setupAPI()
        initRecycleview()
        iniClick()
    }

    /**
     * The host implements this to receive the tapped exam-group string and back-button presses.
     */
    interface OnFragTestTypesInteraction {
        fun onTestExam(clickedExamType: String)
        fun onBackButtonClicked()
    }



}
