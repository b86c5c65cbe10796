/*
 * Shows a swipeable carousel of dates for one daily test and, when a date card asks for it,
 * fetches that day's quiz and opens QuizActivity. newInstance stores the test model in the
 * fragment arguments. onViewCreated runs init first, which binds the views and copies the test id
 * and name out of the arguments. It then requests the test's start and latest dates, expands them
 * into one string per day, and builds the pager, whose adapter calls back into apiForQuizData. The
 * back button is forwarded to the host activity if it implements the listener interface, and the
 * floating button opens a share chooser.
 */
package com.android.whitelabels.Views.Activity.dialy_test.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.android.whitelabels.Model.dailyTestModel.DailyTestTypeListModel
import com.android.whitelabels.Utils.InternetConnectionChecker
import com.android.whitelabels.Views.Activity.dialy_test.act.QuizActivity
import com.android.whitelabels.Views.Activity.dialy_test.adapter.HomeSwipingAdapter
import com.android.whitelabels.Views.Utils
import com.android.wslibrary.library.RequestQueue
import com.android.wslibrary.listeners.WSResultListener
import app.extensions.showToastFromFragment
import com.arihant.publication.R
import com.github.clans.fab.FloatingActionButton
import com.wang.avi.AVLoadingIndicatorView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import org.json.JSONObject

/**
 * All fields are nullable and stay null until onCreateView and init have run, so every access goes
 * through safe calls.
 */
class FragQuizGames : Fragment() {

    /**
     * Holds the inflated layout. init looks up every child view from it, so it must be set by
     * onCreateView first.
     */
    private var root: View? = null
    private var viewPagerDatesCard: ViewPager2? = null
    private var title: TextView? = null
    private var btnBack: RelativeLayout? = null

    private var shareApp: FloatingActionButton? = null

    private var subjectTitle: String? = null
    /**
     * Copied from the argument model in init. It is sent with both network requests and passed on
     * to QuizActivity as testId.
     */
    private var dailyTestId: String? = null
    /**
     * Set only when the host context implements the interface. Otherwise back clicks do nothing.
     */
    private var listener: OnFragQuizGamesInteractionListener? = null
    /**
     * A full-screen overlay that stays visible while a quiz request is in flight.
     */
    private var disableViewLoading: FrameLayout? = null
    private var loadingIndicatorView: AVLoadingIndicatorView? = null

    interface OnFragQuizGamesInteractionListener {
        fun onBackButtonClicked()
    }

    companion object {
        /**
         * newInstance and init must use this same key, or init cannot find the model.
         */
        private const val QUIZ_MODEL = "DailyTestTypeListModel"

        /**
         * Packs the model as a Serializable into the arguments Bundle, which the framework
         * restores if the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(
            model: DailyTestTypeListModel,
        ) = FragQuizGames().apply {
            arguments = Bundle().apply {
                putSerializable(QUIZ_MODEL, model)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null.
        if (context is OnFragQuizGamesInteractionListener) {
            listener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.frag_quiz_games, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init has to come first, because the title, the date request and the click setup all read
        // fields it fills.
        init()
        title?.setText(subjectTitle)
        setupAPIandViewPagar()
        setupClick()
    }

    private fun init() {
        viewPagerDatesCard = root?.findViewById(R.id.viewPager1)
        title = root?.findViewById(R.id.pageTitle)
        loadingIndicatorView = root?.findViewById(R.id.testLoader)
        btnBack = root?.findViewById(R.id.layout_back_icon)
        shareApp = root?.findViewById(R.id.shareApp)
        disableViewLoading = root?.findViewById(R.id.disable_view_loading)

        // The cast throws if no model was stored under QUIZ_MODEL, so this fragment expects to be
        // created through newInstance.
        val quizData = arguments?.getSerializable(QUIZ_MODEL) as DailyTestTypeListModel
        dailyTestId = quizData.dailyTestId
        // Reads the same argument a second time to take the test name for the page title.
        val quizData1 = arguments?.getSerializable(QUIZ_MODEL) as DailyTestTypeListModel
        subjectTitle = quizData1.testName
    }

    /**
     * dateString is a card date in dd-MMM-yyyy form. type is forwarded as testMode. check picks
     * the learn flag given to QuizActivity.
     */
    private fun apiForQuizData(dateString: String, type: String, check: String) {
        try {
            // The blocking overlay is shown before the network check. It is hidden again when the
            // request returns or when there is no network.
            disableViewLoading?.visibility = View.VISIBLE
            if (InternetConnectionChecker().isNetworkConnected(context)) {
                loadingIndicatorView?.smoothToShow()
                // Re-formats the card date for the server: day, short month name and year become
                // day, two-digit month and year, kept in date1.
                val sdf = SimpleDateFormat("dd-MMM-yyyy")
                val date = sdf.parse(dateString)
                val cal = Calendar.getInstance()
                cal.setTime(date)
                val sdf1 = SimpleDateFormat("dd-MM-yyyy")
                val date1 = sdf1.format(cal.getTime())

                val requestQueue = RequestQueue()
                // Both callbacks hide the spinner and the overlay before doing anything else, so
                // the screen is unblocked whatever the outcome.
                requestQueue.getDailyTestQuiz(dailyTestId, date1, object : WSResultListener {
                    override fun onWSResultSuccess(respJson: JSONObject, errorCode: Int) {
                        loadingIndicatorView?.smoothToHide()
                        disableViewLoading?.visibility = View.GONE
                        // "Test" and any unrecognised value launch with learn=false, and "Learn"
                        // launches with learn=true. All three branches put the same extras.
                        if (check == "Test") {
                            try {
                                // The quiz opens only when status is OK and results is neither
                                // empty nor the literal "[]". Otherwise nothing happens and no
                                // message is shown.
                                if (respJson.optString("status").equals("OK", true) && respJson.has("results") && respJson.optString("results") != null) {
                                    if (respJson.optString("results").length != 0 && !respJson.optString("results").equals("[]", true)) {
                                        // QuizActivity receives the raw results string, the
                                        // server-format date, the challenger and language fields
                                        // from the response, and this test's id and mode.
                                        val intent = Intent(requireContext(), QuizActivity::class.java)
                                        intent.putExtra("quizData", respJson.optString("results"))
                                        intent.putExtra("selectedDate", date1)
                                        intent.putExtra("challengerName", respJson.optString("challengerName"))
                                        intent.putExtra("challengerPlace", respJson.optString("challengerPlace"))
                                        intent.putExtra("realDailyTestDtlId", respJson.optString("realDailyTestDtlId"))
                                        intent.putExtra("language1", respJson.optString("language1"))
                                        intent.putExtra("language2", respJson.optString("language2"))
                                        intent.putExtra("testMode", type)
                                        intent.putExtra("testId", dailyTestId)
                                        intent.putExtra("learn", false)
                                        startActivity(intent)
                                        // Applied right after startActivity so the new screen
                                        // slides in from the right.
                                        activity?.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                        disableViewLoading?.visibility = View.GONE
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if (check == "Learn") {
                            try {
                                if (respJson.optString("status").equals("OK", true) && respJson.has("results") && respJson.optString("results") != null) {
                                    if (respJson.optString("results").length != 0 && !respJson.optString("results").equals("[]", true)) {

                                        val intent = Intent(requireContext(), QuizActivity::class.java)
                                        intent.putExtra("quizData", respJson.optString("results"))
                                        intent.putExtra("selectedDate", date1)
                                        intent.putExtra("challengerName", respJson.optString("challengerName"))
                                        intent.putExtra("challengerPlace", respJson.optString("challengerPlace"))
                                        intent.putExtra("realDailyTestDtlId", respJson.optString("realDailyTestDtlId"))
                                        intent.putExtra("language1", respJson.optString("language1"))
                                        intent.putExtra("language2", respJson.optString("language2"))
                                        intent.putExtra("testMode", type)
                                        intent.putExtra("testId", dailyTestId)
                                        intent.putExtra("learn", true)
                                        startActivity(intent)
                                        activity?.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                        disableViewLoading?.visibility = View.GONE

                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            try {
                                if (respJson.optString("status").equals("OK", true) && respJson.has("results") && respJson.optString("results") != null) {
                                    if (respJson.optString("results").length != 0 && !respJson.optString("results").equals("[]", true)) {
                                        val intent = Intent(requireContext(), QuizActivity::class.java)
                                        intent.putExtra("quizData", respJson.optString("results"))
                                        intent.putExtra("selectedDate", date1)
                                        intent.putExtra("challengerName", respJson.optString("challengerName"))
                                        intent.putExtra("challengerPlace", respJson.optString("challengerPlace"))
                                        intent.putExtra("realDailyTestDtlId", respJson.optString("realDailyTestDtlId"))
                                        intent.putExtra("language1", respJson.optString("language1"))
                                        intent.putExtra("language2", respJson.optString("language2"))
                                        intent.putExtra("testMode", type)
                                        intent.putExtra("testId", dailyTestId)
                                        intent.putExtra("learn", false)
                                        startActivity(intent)
                                        activity?.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                        disableViewLoading?.visibility = View.GONE

                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }

                    override fun onWSResultFailed(resString: String, errorCode: Int) {
                        loadingIndicatorView?.smoothToHide()
                        disableViewLoading?.visibility = View.GONE
                        // The error code is passed to a shared helper that chooses the toast
                        // shown.
                        Utils.showErrorToast(requireContext(), errorCode)
                    }
                })
            } else {
                // Without a connection no request is sent. The overlay is hidden at once and a
                // toast explains why.
                disableViewLoading?.visibility = View.GONE
                showToastFromFragment(this, "No internet available.")
            }
        } catch (e: Exception) {
            // Exceptions thrown outside the callbacks are only logged, including a ParseException
            // from a dateString not in dd-MMM-yyyy form.
            e.printStackTrace()
        }
    }

    private fun setupAPIandViewPagar() {
        // The dates are requested only for a non-empty id. Otherwise a toast is shown and the
        // pager never gets an adapter.
        if (dailyTestId != null && dailyTestId?.isNotEmpty() == true) {
            getDailyTestStartAndEndDate(dailyTestId!!)
        } else {
            showToastFromFragment(this, "Something went wrong")
        }
    }

    private fun setupClick() {
        btnBack?.setOnClickListener {
            listener?.onBackButtonClicked()
        }

        shareApp?.setOnClickListener {
            homeScreenIntent()
        }
    }

    /**
     * stringList is the ascending list of card dates. The adapter's callback passes a date, a type
     * and a check value straight into apiForQuizData.
     */
    private fun setupUI(stringList: List<String>) {
        val adapter = HomeSwipingAdapter(
            stringList
        ) { s, s1, check ->
            apiForQuizData(s, s1, check)
        }
        viewPagerDatesCard?.setAdapter(adapter);
        // Turning off clipping, and keeping up to three pages alive on each side, lets
        // neighbouring cards be drawn beside the current one.
        viewPagerDatesCard?.setClipToPadding(false);

        viewPagerDatesCard?.setClipChildren(false);

        viewPagerDatesCard?.setOffscreenPageLimit(3);


        // The pager's first child is its inner scrolling view. Setting OVER_SCROLL_NEVER there
        // removes the edge glow at either end of the list.
        val navigationChild: View? = viewPagerDatesCard?.getChildAt(0)
        if (navigationChild != null) {
            navigationChild.overScrollMode = View.OVER_SCROLL_NEVER
        }

        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(MarginPageTransformer(40))
        // Scales cards by distance from the centre. Position 0 gives r=1 and scaleY=1.0, ±0.5
        // gives 0.925, and ±1 or further gives 0.85.
        compositePageTransformer.addTransformer { page, position ->
            val r: Float = 1 - abs(position)
            page.scaleY = 0.85f + r * 0.15f
        }

        viewPagerDatesCard?.setPageTransformer(compositePageTransformer)
        // ViewPager2 clamps an index past the end to the last item, so the pager opens on the
        // final, latest date.
        viewPagerDatesCard?.setCurrentItem(adapter.itemCount)
        viewPagerDatesCard?.setPageTransformer(compositePageTransformer)
        // Hides the spinner started by getDailyTestStartAndEndDate.
        loadingIndicatorView?.smoothToHide()
    }


    /**
     * On success with a startingDate, the dates are expanded and the pager is built. A response
     * without startingDate only hides the spinner, and a failure hides it and shows an error
     * toast.
     */
    fun getDailyTestStartAndEndDate(selectedDailyTestId: String) {
        loadingIndicatorView?.smoothToShow()
        val requestQueue = RequestQueue()
        requestQueue.getDailyTestDates(selectedDailyTestId, object : WSResultListener {
            override fun onWSResultSuccess(respJson: JSONObject, errorCode: Int) {
                try {
                    if (respJson.has("startingDate")) {
                        try {
                            // If latestDate is missing, optString returns an empty string.
                            // getDates then fails to parse it and returns an empty list, so the
                            // pager is built with no cards.
                            val latestDate = respJson.optString("latestDate")
                            val startingDate = respJson.optString("startingDate")
                            val stringList = getDates(startingDate, latestDate)
                            setupUI(stringList)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        loadingIndicatorView?.smoothToHide()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onWSResultFailed(resString: String, errorCode: Int) {
                loadingIndicatorView?.smoothToHide()
                Utils.showErrorToast(context, errorCode)
            }
        })
    }

    // Every day from the first date to the second, inclusive, as dd-MMM-yyyy
    private fun getDates(dateString1: String, dateString2: String): List<String> {
        val dates: ArrayList<String> = ArrayList<String>()
        // The server dates are expected as yyyy-MM-dd. If either fails to parse, the empty list is
        // returned at once.
        val df1: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        var date1: Date? = null
        var date2: Date? = null
        try {
            date1 = df1.parse(dateString1)
            date2 = df1.parse(dateString2)
        } catch (e: Exception) {
            e.printStackTrace()
            return dates
        }


        val cal1 = Calendar.getInstance()
        cal1.time = date1
        val cal2 = Calendar.getInstance()
        cal2.time = date2
        // The end date is inclusive. Equal dates give one entry, a start after the end gives none,
        // and dates three days apart give four.
        while (!cal1.after(cal2)) {
            run {
                // The output form dd-MMM-yyyy is the same pattern apiForQuizData parses, so each
                // card's string can be sent back unchanged.
                val sdf = SimpleDateFormat("dd-MMM-yyyy")
                dates.add(sdf.format(cal1.time).toString())
                cal1.add(Calendar.DATE, 1)
            }
        }
        return dates
    }

    // intent for share app function

    fun homeScreenIntent() {
        // Plain-text share. The subject is the app_name string taken through the com.razorpay R
        // class, the body is invitestring, and both become null if the fragment is detached.
        val shareIntent: Intent = Intent(Intent.ACTION_SEND)
        shareIntent.setType("text/plain")
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getContext()?.getString(com.razorpay.R.string.app_name))
        shareIntent.putExtra(Intent.EXTRA_TEXT, getContext()?.getString(R.string.invitestring))
        startActivity(Intent.createChooser(shareIntent, "Share via"))
    }
}
