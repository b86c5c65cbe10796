/*
 * Builds the home screen: a banner carousel loaded through HomeFragmentNewViewModel, a two-column
 * menu grid, a rating bar with a feedback bottom sheet, and links to rate or share the app.
 * initView runs the setup steps in a fixed order, attaching the banner collector before the banner
 * request is made. A successful banner result sets up the ViewPager2 slider, its tab indicator and
 * page transformers, and a Timer that posts page changes through a Handler every five seconds;
 * onDestroyView cancels that timer. A rating of two or less opens the feedback sheet, whose submit
 * button builds one feedback string and sends it through RequestQueue. Menu taps and banner taps
 * are relayed to the host through the listener from BaseListenerFragment.
 */
package com.android.whitelabels.Views.Fragment.homeFragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.extensions.setVisible
import app.extensions.showToastFromFragment
import app.ui.fragment.BaseListenerFragment
import com.android.whitelabels.Model.CartItem
import com.android.whitelabels.Model.SuggestionModel
import com.android.whitelabels.Utils.InternetConnectionChecker
import com.android.whitelabels.Views.Activity.SuggationAdapter
import com.android.whitelabels.Views.Adapters.NewHomeBannerAdapter
import com.android.whitelabels.Views.Adapters.latest_ebook.LatestEbookAdapter
import com.android.whitelabels.Views.Utils
import com.android.whitelabels.binding.DialogRatingBinding
import com.android.whitelabels.binding.FragmentHomeBinding
import com.android.whitelabels.listeners.OtherClickListener
import com.android.wslibrary.library.BookService
import com.android.wslibrary.library.RequestQueue
import com.android.wslibrary.listeners.WSResultListener
import com.android.wslibrary.data.WonderPrefs
import com.arihant.publication.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.ws.commons.Status
import com.ws.commons.models.Banners
import com.ws.commons.models.BannersResponse
import com.ws.shop.data.models.BannersRequest
import java.lang.reflect.Type
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlinx.coroutines.flow.collect
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The host must implement OnFragHomeFragNewInteraction; every call to listener is null-safe, so
 * without a host the menu and banner taps do nothing.
 */
class HomeFragmentNew : BaseListenerFragment<FragmentHomeBinding, HomeFragmentNew.OnFragHomeFragNewInteraction>() {

    /**
     * onClickMenu receives 1, 2 or 4 from the menu grid, because Daily Tests only shows a toast;
     * the two banner methods are reached through the fragment's public relay methods of the same
     * names.
     */
    interface OnFragHomeFragNewInteraction {
        fun onClickMenu(type: Int)
        fun bannerImageClicked(bannerData: Banners)
        fun bannerImageClickedForAction(bannerData: Banners)
    }

    /**
     * A new dialog is built each time a low rating opens the feedback sheet; it is dismissed when
     * the feedback request succeeds or fails.
     */
    private var dialog: BottomSheetDialog? = null
    /**
     * Holds at most one running auto-advance timer, because each new banner result cancels the old
     * one before it schedules a new one.
     */
    private var bannerTimer: Timer? = null
    private var internetChecker: InternetConnectionChecker? = null
    /**
     * Stays null until showRatingDialog first runs, and it is replaced each time the sheet opens.
     */
    private var suggestionAdapter: SuggationAdapter? = null
    private var adapterLatestBook: LatestEbookAdapter? = null
    private var bindingLayout: DialogRatingBinding? = null
    /**
     * Replaced by latestBookAPI when the response carries a non-empty books string.
     */
    private var latestBook: List<CartItem> = emptyList()
    private val viewModel by viewModel<HomeFragmentNewViewModel>()

    /**
     * Holds only banners that have a non-empty mobile image path; the auto-advance runnable reads
     * its size on every tick.
     */
    var bannersListData: List<Banners> = emptyList()

    companion object {
        // Both arguments are ignored; the result is a plain new instance.
        @JvmStatic
        fun newInstance(param1: String, param2: String) = HomeFragmentNew()
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(inflater, container, false)
    }

    /**
     * The banner collector is registered before getBannersList sends the request, but collection
     * itself only starts once the fragment reaches STARTED.
     */
    override fun initView() {
        init()
        initRecyclerView()
        initRatingBar()
        initClick()
        initBannerObservers()
        getBannersList()
    }

    /**
     * An exception thrown while starting the request is printed and swallowed; results come back
     * only through viewModel.bannersList.
     */
    private fun getBannersList() {
        try {
            viewModel.getBannersList(
                BannersRequest(
                    "3"
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Koin resolves this lazily, on first access, which happens inside the banner collector.
     */
    private val homeBannerAdapter: NewHomeBannerAdapter by inject()

    private fun init() {
        internetChecker = InternetConnectionChecker()
    }

    /**
     * The try block covers only the launch call, so exceptions thrown later inside the collector
     * are not caught here; launchWhenStarted pauses collection while the fragment is below
     * STARTED.
     */
    private fun initBannerObservers() {
        try {
            lifecycleScope
                .launchWhenStarted {
                    // The adapter is attached before any result arrives, so the slider has an
                    // adapter even while the loading or error states are showing.
                    binding?.imageSlider?.adapter = homeBannerAdapter
                    viewModel.bannersList.collect { result ->
                        when (result.responseType) {
                            Status.LOADING -> {
                                binding?.loadingIndicator?.smoothToShow()
                            }

                            Status.SUCCESSFUL -> {
                                // The status check is case-sensitive, and a null response or null
                                // status counts as not "OK", which sends control to the branch
                                // that hides the banner section.
                                val bannersData = result.data as BannersResponse?
                                if (bannersData?.status.equals("OK")) {
                                    // For example, five banners where two have no mobile image
                                    // leave three in the slider.
                                    bannersListData = bannersData?.banners?.filter {
                                        !it.imagePathMobile.isNullOrEmpty()
                                    }?.toMutableList() ?: emptyList()
                                    if (bannersListData.size > 0) {
                                        binding?.bannerLayout?.setVisible(true)
                                        binding?.emptyBannerLayout?.setVisible(false)
                                        homeBannerAdapter.updateBanner(
                                            bannersListData,
                                            this@HomeFragmentNew
                                        )
                                        // With a single banner the dot indicator is not linked to
                                        // the slider.
                                        if (bannersListData.size != 1) {
                                            TabLayoutMediator(
                                                binding?.bannerIndicator!!,
                                                binding?.imageSlider!!
                                            ) { tab, position ->
                                            }.attach()
                                        }
                                        binding?.imageSlider?.clipToPadding = false
                                        binding?.imageSlider?.clipChildren = false
                                        // Turning off clipping and keeping three offscreen pages
                                        // lets the neighbouring banners peek in at the sides.
                                        binding?.imageSlider?.offscreenPageLimit = 3
                                        // Child 0 is ViewPager2's inner RecyclerView; this turns
                                        // off its overscroll glow.
                                        binding?.imageSlider?.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
                                        val compositePageTransformer = CompositePageTransformer()
                                        compositePageTransformer.addTransformer(MarginPageTransformer(40))
                                        compositePageTransformer.addTransformer(ViewPager2.PageTransformer { page, position ->
                                            val r = 1 - abs(position)
                                            page.scaleY = 0.85f + r * 0.15f
                                        })
                                        binding?.imageSlider?.setPageTransformer(compositePageTransformer)
                                        // ViewPager2 clamps a target past the last page down to
                                        // the last page, so the slider opens on the final banner.
                                        binding?.imageSlider?.setCurrentItem(homeBannerAdapter.getItemCount())
                                        // Auto-advance the banner slider every 5 seconds
                                        val handler = Handler()
                                        // The counter is local to this result and starts at 0,
                                        // whatever page the slider is showing.
                                        var page: Int? = 0
                                        val update = Runnable {
                                            val size = bannersListData.size
                                            // The size is read at each tick. With three banners
                                            // the page goes 0, 1, 2, 0. This branch is reached
                                            // only when the list is non-empty.
                                            page = page?.let { (it + 1) % size }
                                            binding?.imageSlider!!.setCurrentItem(page!!, true)
                                        }
                                        // Cancelling first stops repeated banner results from
                                        // stacking several timers that would each move the slider.
                                        bannerTimer?.cancel()
                                        bannerTimer = Timer()
                                        // TimerTask runs on the timer's own thread, so it only
                                        // posts the runnable; the Handler was created inside the
                                        // collector on the lifecycle scope's main thread, so the
                                        // page change runs there. The first tick comes after five
                                        // seconds and then every five seconds.
                                        bannerTimer?.schedule(object : TimerTask() {
                                            override fun run() {
                                                handler.post(update)
                                            }
                                        }, 5 * 1000L, 5 * 1000L)
                                    } else {
                                        // When filtering leaves no banners, the section stays
                                        // visible and shows a bundled fallback image instead of
                                        // the slider.
                                        binding?.bannerLayout?.setVisible(true)
                                        binding?.imageSlider?.setVisible(false)
                                        binding?.bannerIndicator?.setVisible(false)
                                        binding?.emptyBannerLayout?.setVisible(true)
                                        binding?.emptyBannerImage?.let {
                                            Glide.with(requireContext())
                                                .load(R.drawable.bg_mobile_slide)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(it)
                                        }
                                    }
                                    binding?.loadingIndicator?.smoothToHide()
                                } else {
                                    binding?.loadingIndicator?.smoothToHide()
                                    binding?.bannerLayout?.setVisible(false)
                                }
                            }

                            Status.ERROR -> {
                                binding?.loadingIndicator?.smoothToHide()
                                binding?.bannerLayout?.setVisible(false)
                            }

                            else -> {
                            }
                        }
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A fresh list with nothing selected is built on every call, so reopening the sheet clears
     * earlier choices.
     */
    private fun getSuggestionModels(): MutableList<SuggestionModel> {
        val list = ArrayList<SuggestionModel>()
        // Add items to the list
        list.add(SuggestionModel("Slow loading", false))
        list.add(SuggestionModel("App crash", false))
        list.add(SuggestionModel("App not responding", false))
        list.add(SuggestionModel("Other", false))
        return list

    }

    /**
     * The market URI opens the Play Store app. If no activity can handle it, the web store page is
     * tried, and that second startActivity is not guarded.
     */
    private fun initClick() {
        binding?.submitText?.setOnClickListener {
            try {
                val uri: Uri =
                    Uri.parse("market://details?id=" + requireContext().packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                val i = Intent(Intent.ACTION_VIEW)
                i.data =
                    Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().packageName)
                startActivity(i)
            }
        }
        binding?.shareAppLayout?.setOnClickListener {
            shareApp()
        }
    }

    /**
     * Click handling matches the label strings themselves, so renaming a label needs the same
     * change in the when branch, or taps on it will do nothing.
     */
    private fun initMenuAdapter() {
        val menuItems = listOf(
            "Store",
            "My Library",
            "Daily Tests",
            "Access code"
        )
        val adapterMenu = com.android.whitelabels.Views.Adapters.latest_ebook.adapterMenu.MenuAdpter(
            menuItems
        ) {
            when (it) {
                "Store" -> {
                    listener?.onClickMenu(1)
                }

                "My Library" -> {
                    listener?.onClickMenu(2)
                }

                "Daily Tests" -> {
                    android.widget.Toast.makeText(
                        requireContext(),
                        "Coming Soon..!",
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                }

                "Access code" -> {
                    listener?.onClickMenu(4)
                }
            }
        }
        // Two columns, so the four labels fill a two-by-two grid.
        binding?.menuList?.layoutManager =
            androidx.recyclerview.widget.GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
        binding?.menuList?.adapter = adapterMenu

    }

    /**
     * The starting rating is set before the listener is attached, so it does not open the sheet.
     * For example, a rating of 2.5 keeps the rate link visible, while 2 hides it and opens
     * feedback.
     */
    private fun initRatingBar() {
        binding?.ratingBar?.rating = 4f
        binding?.ratingBar?.setOnRatingBarChangeListener { ratingBar, rating, _ ->
            try {
                if (ratingBar.rating <= 2) {
                    binding?.submitText?.visibility = View.INVISIBLE
                    showRatingDialog()
                    // This runs after showRatingDialog because that method creates a new adapter;
                    // the suggestions go to that new instance.
                    suggestionAdapter?.updateSuggistionList(getSuggestionModels())
                } else {
                    binding?.submitText?.visibility = View.VISIBLE
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun load() {
    }

    private fun initRecyclerView() {
        initMenuAdapter()
    }

    /**
     * Every call inflates a new layout, dialog and adapter. The sheet cannot be cancelled by back
     * press or outside touch, so it closes only through the close icon or after a submit response.
     */
    private fun showRatingDialog() {
        try {
            bindingLayout = DialogRatingBinding.inflate(layoutInflater)
            dialog = BottomSheetDialog(requireContext())
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            bindingLayout?.root?.let { dialog?.setContentView(it) }
            // The free-text box stays hidden until the adapter reports, through onOtherClicked,
            // that it should be shown.
            bindingLayout?.feedbackEditText?.visibility = View.GONE
            suggestionAdapter = SuggationAdapter()
            suggestionAdapter!!.setClickViewListrener(object : OtherClickListener {
                override fun onOtherClicked(isShow: Boolean) {
                    bindingLayout?.feedbackEditText?.visibility =
                        if (isShow) View.VISIBLE else View.GONE
                }

                override fun onSuggestionClicked(value: String) {

                }
            })
            bindingLayout?.suggestionList?.layoutManager =
                GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)

            bindingLayout?.suggestionList?.adapter = suggestionAdapter

            bindingLayout?.closeImage?.setOnClickListener {
                dialog?.dismiss()
            }

            bindingLayout?.submitButton?.setOnClickListener {
                // The preference is marked done on any submit tap, before any request, even when
                // the rating is above two and nothing is sent.
                WonderPrefs.getInstance(requireContext()).rateUsStatus = "done"
                if (binding?.ratingBar?.rating!! <= 2) {
                    val selectedData = suggestionAdapter?.suggestionList as List<SuggestionModel>
                    var userFeedBackgiven: String = bindingLayout?.feedbackEditText?.text.toString()
                        .trim()
                    val ratingGiven = binding?.ratingBar?.rating!!.toInt().toString()
                    var oprions = ""
                    // Selected titles are joined with commas; for example, "App crash" and "Other"
                    // give "App crash,Other".
                    selectedData.forEach {
                        if (it.selected!!) {
                            if (oprions.isEmpty()) {
                                oprions = it.suggestionTitle.toString()
                            } else {
                                oprions = "${oprions},${(it.suggestionTitle)}"
                            }
                        }
                    }
                    // With neither choices nor text, a fixed placeholder is sent. Choices "App
                    // crash" with text "slow" give "App crash  User FeedBack -> slow". Text alone
                    // gives "  User FeedBack -> slow", with two leading spaces.
                    if (userFeedBackgiven.isEmpty() && oprions.isEmpty()) {
                        userFeedBackgiven = "user not given feedback"
                    } else {
                        var data = ""
                        if (oprions.isNotEmpty()) {
                            data = oprions
                        }
                        if (userFeedBackgiven.isNotEmpty()) {
                            data = "${data}  User FeedBack -> $userFeedBackgiven"
                        }
                        userFeedBackgiven = data
                    }
                    // The rating is sent as a truncated integer string, so 1.5 becomes "1".
                    submitUserFeedBack(userFeedBackgiven, ratingGiven)
                }
            }
            dialog?.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Relays a banner tap to the host; the banner adapter receives this fragment through
     * updateBanner.
     */
    fun bannerImageClicked(bannerData: Banners) {
        listener?.bannerImageClicked(bannerData)
    }

    fun bannerImageClickedForAction(bannerData: Banners) {
        listener?.bannerImageClickedForAction(bannerData)
    }

    /**
     * Asks BookService for latest books with the arguments "all" and false, then parses the
     * "books" field, which is a JSON string, into CartItem objects with Gson. A failure, an empty
     * response or a parse error leaves latestBook unchanged.
     */
    fun latestBookAPI() {
        BookService().getLatestBooks(
            "all",
            false,
            object : WSResultListener {
                override fun onWSResultSuccess(jsonObject: JSONObject, code: Int) {
                    if (jsonObject.length() > 0) {
                        if (!jsonObject.optString("books").isNullOrEmpty()) {
                            try {
                                val type: Type =
                                    object : TypeToken<ArrayList<CartItem>>() {}.type
                                val gson = Gson()
                                // The list is replaced first and the adapter is notified
                                // afterwards; when adapterLatestBook is null, the notify call is
                                // skipped.
                                latestBook =
                                    gson.fromJson<List<CartItem>>(jsonObject.optString("books"), type)!!
                                adapterLatestBook?.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                override fun onWSResultFailed(resString: String, code: Int) {

                }
            }
        )
    }

    /**
     * Opens a system chooser to share plain text, with the app name as the subject and the invite
     * string as the body.
     */
    fun shareApp() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context?.getString(R.string.app_name))
        sharingIntent.putExtra(Intent.EXTRA_TEXT, context?.getString(R.string.invitestring))
        startActivity(Intent.createChooser(sharingIntent, "Share via"))
    }

    /**
     * Shows the loader while the request runs. On success the toast depends on a case-insensitive
     * "ok" status; both success and failure hide the loader and dismiss the sheet.
     */
    fun submitUserFeedBack(
        user_feedback: String,
        user_rating: String
    ) {
        binding?.loadingIndicator?.smoothToShow()
        RequestQueue().submitFeedback(
            user_feedback,
            user_rating,
            object : WSResultListener {
                override fun onWSResultSuccess(respJson: JSONObject, code: Int) {
                    binding?.loadingIndicator?.smoothToHide()
                    try {
                        if (respJson.optString("status")
                                .equals("ok", ignoreCase = true)
                        ) {
                            showToastFromFragment(
                                this@HomeFragmentNew, "Successful submit, thank you for your feedback"
                            )
                        } else {
                            android.widget.Toast.makeText(
                                requireContext(),
                                resources.getString(R.string.dashboard_feedback_error_message),
                                android.widget.Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if(dialog != null){
                        dialog?.dismiss()
                    }
                }

                override fun onWSResultFailed(resString: String, code: Int) {
                    binding?.loadingIndicator?.smoothToHide()
                    if(dialog != null){
                        dialog?.dismiss()
                    }
                    // The error toast is picked from the response code by Utils.showErrorToast.
                    Utils.showErrorToast(requireContext(), code)
                }
            }
        )
    }

    /**
     * Stops the auto-advance timer so it no longer posts page changes after the view is gone; the
     * next banner result creates a new one.
     */
    override fun onDestroyView() {
        bannerTimer?.cancel()
        bannerTimer = null
        super.onDestroyView()
    }
}
