/*
 * Shows the user's cart of eBooks and drives checkout from it. On every resume the fragment checks
 * connectivity and asks FragShoppingCartViewModel for the cart. It observes two streams: the cart
 * stream switches between loader, list, empty or error message and the bottom buttons, and the
 * price stream fills the summary and plays confetti when a discount is added. The message button's
 * label is shared state, because the click handler reads it to choose between retrying and going
 * to the store. Checkout gets a cart id and the total from the view model and passes them to the
 * host through startPayment, and the host later calls onPurchaseSuccess.
 */
package com.android.whitelabels.Views.Fragment.shoppingcart

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.extensions.hide
import app.extensions.show
import com.airbnb.lottie.LottieAnimationView
import com.android.whitelabels.Utils.ConfirmDialog
import com.android.whitelabels.Utils.CustomViews.WSButton
import com.android.whitelabels.Utils.InternetConnectionChecker
import com.android.whitelabels.Utils.PurchaseSuccessHelper
import com.android.whitelabels.Utils.SnackbarHelper
import com.android.whitelabels.ViewIds
import com.android.whitelabels.Views.Adapters.ShoppingCartBooksAdapter
import com.android.whitelabels.WonderPublishApplication
import com.android.wslibrary.models.cart.CartBook
import com.arihant.publication.R
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.wang.avi.AVLoadingIndicatorView
import com.ws.commons.Status
import com.ws.core_ui.custom_views.WSTextView
import java.io.Serializable
import kotlinx.coroutines.launch

class FragShoppingCart : Fragment() {

    companion object {
        /**
         * Bundle key under which newInstance stores Config and onViewCreated reads it back.
         */
        private const val SHOPPING_CART_CONFIG = "shoppingCartConfig"
        /**
         * showMessage compares its argument against these message constants to pick the action
         * button label, so they must be passed unchanged.
         */
        private const val EMPTY_CART_MSG = "Your cart is empty."
        private const val NO_INTERNET_MSG = "Connect to internet to see cart items."
        private const val PROBLEM_MSG = "Problem while preparing cart.\nPlease try again."
        /**
         * These labels double as action selectors, because the message button handler matches its
         * current text against them exactly.
         */
        private const val TEXT_RETRY = "Retry"
        private const val TEXT_GO_TO_SHOP = "Go to store"

        const val PAGE_TITLE = "Cart"
        fun newInstance(config: Config) = FragShoppingCart().apply {
            arguments = Bundle().apply {
                putSerializable(SHOPPING_CART_CONFIG, config)
            }
        }
    }

    /**
     * When showHeader is false, onViewCreated hides the collapsing toolbar; when Config is
     * missing, the header stays visible.
     */
    data class Config(val showHeader: Boolean) : Serializable

    private var config: Config? = null
    /**
     * Stays null unless the host implements the interface, and every callback call site uses a
     * safe call, so such hosts get no notifications.
     */
    private var listener: OnFragShoppingCartListener? = null

    private lateinit var adapter: ShoppingCartBooksAdapter
    private lateinit var viewModel: FragShoppingCartViewModel

    private val internetConnectionChecker by lazy { InternetConnectionChecker() }

    /**
     * Built lazily on its first show, which only happens from the pay click after the view exists,
     * and reused after that.
     */
    private val customSnackBar by lazy { SnackbarHelper(requireContext(), view?.findViewById(android.R.id.content)) }

    interface OnFragShoppingCartListener {

        fun onGotoShopClicked()

        fun onShoppingCartBackClicked()

        fun onUpdateCartCount(count: Int)

        /**
         * Receives a display description, the total payable amount and the id returned by
         * createShoppingCartId.
         */
        fun startPayment(title: String, price: Double, cartId: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragShoppingCartListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_shopping_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the cart and price data survive configuration changes but
        // not removal of the fragment.
        viewModel = ViewModelProvider(this)[FragShoppingCartViewModel::class.java]
        // `as?` yields null for a missing or foreign argument instead of throwing.
        config = arguments?.getSerializable(SHOPPING_CART_CONFIG) as? Config

        // Handle header visibility
        if (config != null && !config!!.showHeader) {
            requireView().findViewById<CollapsingToolbarLayout>(ViewIds.collapsingToolbar)?.visibility = View.GONE
        }

        // Starts with the application-wide count until the first successful load replaces it with
        // the real book count.
        updateTitle(WonderPublishApplication.getActivityCount())
        // Must run before initClicks, which assigns a listener on the lateinit adapter and would
        // throw if it were not yet created.
        initRecycler()
        initObservers()
        initClicks()
        initAnimations()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume; passing true also hides the list until fresh data arrives.
        refreshCartItems(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here so that callbacks made after the fragment is destroyed are skipped.
        listener = null
    }

    private fun initAnimations() {
        initConfettiAnimation()
    }

    private fun initClicks() {
        // Handle view summary click
        requireView().findViewById<LinearLayout>(ViewIds.layoutViewSummary)?.setOnClickListener {
            (requireView().findViewById<LinearLayout>(ViewIds.layoutSummary)?.takeIf { it.visibility == View.VISIBLE })?.let {
                requireView().findViewById<WSTextView>(ViewIds.textSummaryToggle)?.text = "View Summary"
                requireView().findViewById<LinearLayout>(ViewIds.layoutSummary)?.hide()
            } ?: run {
                requireView().findViewById<WSTextView>(ViewIds.textSummaryToggle)?.text = "Hide Summary"
                requireView().findViewById<LinearLayout>(ViewIds.layoutSummary)?.show()
            }
        }

        // Handle hide summary click
        requireView().findViewById<ImageView>(ViewIds.imageHideSummary)?.setOnClickListener {
            requireView().findViewById<LinearLayout>(ViewIds.layoutSummary)?.visibility = View.GONE
            requireView().findViewById<WSTextView>(ViewIds.textSummaryToggle)?.text = "View Summary"
            requireView().findViewById<LinearLayout>(ViewIds.layoutSummary)?.hide()
        }

        // Handle back button click
        requireView().findViewById<ImageView>(ViewIds.imageBack)?.setOnClickListener {
            listener?.onShoppingCartBackClicked()
        }
        // Handle message button click: retry on no internet or problem, otherwise go to store
        requireView().findViewById<WSButton>(ViewIds.buttonMessageAction)?.setOnClickListener {
            // For example, after an empty cart the label is "Go to store", so a click calls
            // onGotoShopClicked. Any label that matches neither constant does nothing.
            when (requireView().findViewById<WSButton>(ViewIds.buttonMessageAction).text.toString()) {
                TEXT_RETRY -> {
                    // Called with fromResume false, so the current list is not forced hidden
                    // before the reload.
                    refreshCartItems()
                }
                TEXT_GO_TO_SHOP -> {
                    listener?.onGotoShopClicked()
                }
            }
        }

        // Handle process payment button click
        requireView().findViewById<WSButton>(ViewIds.buttonProceedToPay)?.setOnClickListener {
            // Runs in viewModelScope because startPurchaseProcess suspends while the cart id is
            // created.
            viewModel.viewModelScope.launch {
                val errorMessage = startPurchaseProcess()
                // A blank result means the payment was handed to the host. Otherwise the
                // snackbar's Retry clicks the button again, which repeats the whole purchase
                // process.
                if (errorMessage.isNotBlank()) {
                    customSnackBar.show(errorMessage, "Retry", 0) {
                        requireView().findViewById<WSButton>(ViewIds.buttonProceedToPay)?.performClick()
                    }
                }
            }
        }

        adapter.onCartItemClickListener = object : ShoppingCartBooksAdapter.OnCartItemClickListener {
            override fun onApplyDiscount(book: CartBook, position: Int) {
                viewModel.applyDiscount(book)
            }

            override fun onDelete(book: CartBook, position: Int) {
                val confirmationMessage = "Are you sure you want to remove this eBook?"
                val confirmDialog = ConfirmDialog()
                // The book is deleted only when the user confirms, and the dialog is dismissed
                // after the delete request is made.
                confirmDialog.show(requireActivity(), confirmationMessage) {
                    viewModel.deleteBook(book)
                    it.dismiss()
                }
            }
        }
    }

    private fun initConfettiAnimation() {
        requireView().findViewById<LottieAnimationView>(ViewIds.animationConfetti)?.let {
            it.apply {
                // Caps playback at frame 75, so the animation ends there rather than at its last
                // frame.
                it.setMaxFrame(75)
            }
            it.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Hides the view on both end and cancel, so the confetti is visible only while it
                // plays.
                override fun onAnimationEnd(animation: Animator) {
                    requireView().findViewById<LottieAnimationView>(ViewIds.animationConfetti)?.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    requireView().findViewById<LottieAnimationView>(ViewIds.animationConfetti)?.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    private fun initObservers() {
        // observe cart data
        viewModel.cartBooks.observe(viewLifecycleOwner) { response ->
            when (response?.responseType) {
                Status.LOADING -> {
                    // While loading, the message and every bottom control are hidden so that stale
                    // totals and actions are not shown.
                    requireView().findViewById<AVLoadingIndicatorView>(ViewIds.loader)?.smoothToShow()
                    hideMessage()
                    hideBottomButtons()
                }

                Status.SUCCESSFUL -> {
                    requireView().findViewById<AVLoadingIndicatorView>(ViewIds.loader)?.smoothToHide()

                    // Null data is treated as an empty cart, which leads to the empty-cart
                    // message.
                    val books = response?.data ?: listOf()
                    // For example, three books set the title to "Cart (3)" and report 3 to the
                    // host.
                    updateTitle(books.size)

                    adapter.update(books)
                    requireView().findViewById<RecyclerView>(ViewIds.recyclerCartBooks)?.visibility = when(books.isEmpty()) {
                        true -> View.GONE
                        else -> View.VISIBLE
                    }
                    requireView().findViewById<WSButton>(ViewIds.buttonProceedToPay)?.visibility = when(books.isEmpty()) {
                        true -> View.GONE
                        else -> View.VISIBLE
                    }
                    // An empty cart shows the message with a "Go to store" action. Otherwise
                    // hideMessage brings the cart content back.
                    when (books.isEmpty()) {
                        true -> showMessage(EMPTY_CART_MSG)
                        else -> hideMessage()
                    }
                }

                else -> {
                    requireView().findViewById<AVLoadingIndicatorView>(ViewIds.loader)?.smoothToHide()
                    requireView().findViewById<RecyclerView>(ViewIds.recyclerCartBooks)?.visibility = View.GONE
                    showMessage(PROBLEM_MSG)
                    Toast.makeText(requireContext(), "Problem while getting cart details", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // observe price data
        viewModel.priceData.observe(viewLifecycleOwner) {
            // The discount row appears only for a positive total discount, and the summary toggle
            // only for a positive total price.
            requireView().findViewById<LinearLayout>(ViewIds.layoutDiscount)?.visibility = when (it.totalDiscount > 0) {
                true -> View.VISIBLE
                else -> View.GONE
            }

            requireView().findViewById<LinearLayout>(ViewIds.layoutViewSummary)?.visibility = when (it.totalPrice > 0) {
                true -> View.VISIBLE
                else -> View.GONE
            }

            // Uses the default locale. For example, a totalDiscount of 49.5 gives "You saved ₹
            // 49.50" where the locale's decimal separator is a dot.
            requireView().findViewById<WSTextView>(ViewIds.textSaved)?.text = "You saved ₹ %.2f".format(it.totalDiscount)
            requireView().findViewById<WSTextView>(ViewIds.textDiscountedPrice)?.text = "₹ %.2f".format(it.totalDiscountedPrice)
            requireView().findViewById<WSTextView>(ViewIds.textTotalPrice)?.text = "₹ %.2f".format(it.totalPrice)
            requireView().findViewById<WSTextView>(ViewIds.textTotalDiscount)?.text = "₹ %.2f".format(it.totalDiscount)
            requireView().findViewById<WSTextView>(ViewIds.textPayablePrice)?.text = "₹ %.2f".format(it.totalDiscountedPrice)

            // Confetti plays only when the view model flags the discount as newly added.
            if (it.isNewDiscountAdded) {
                startConfettiAnimation()
            }
        }
    }

    private fun initRecycler() {
        // init recycler and adapter
        adapter = ShoppingCartBooksAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(ViewIds.recyclerCartBooks)?.let {
            it.adapter = adapter
        }

        // disable item animation for recycler
        val recyclerAnimator = requireView().findViewById<RecyclerView>(ViewIds.recyclerCartBooks)?.itemAnimator as SimpleItemAnimator
        recyclerAnimator.supportsChangeAnimations = false
    }

    private fun refreshCartItems(fromResume: Boolean = false) {
        when (internetConnectionChecker.isNetworkConnected(requireContext())) {
            true -> {
                // Only a resume hides the list first. A Retry keeps whatever is already shown
                // until the LOADING state arrives.
                if (fromResume) {
                    requireView().findViewById<RecyclerView>(ViewIds.recyclerCartBooks)?.visibility = View.GONE
                }

                viewModel.getBookList()
            }

            else -> {
                // Offline, the controls, list and loader are hidden and the message shows a Retry
                // action.
                hideBottomButtons()
                requireView().findViewById<RecyclerView>(ViewIds.recyclerCartBooks)?.visibility = View.GONE
                requireView().findViewById<AVLoadingIndicatorView>(ViewIds.loader)?.smoothToHide()
                showMessage(NO_INTERNET_MSG)
            }
        }
    }

    private fun startConfettiAnimation() {
        // start confetti animation if discount is added
        requireView().findViewById<ImageView>(ViewIds.animationConfetti)?.let {
            it.visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(ViewIds.animationConfetti)?.playAnimation()
        }
    }

    private fun hideBottomButtons() {
        requireView().findViewById<LinearLayout>(ViewIds.layoutDiscount)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.layoutViewSummary)?.visibility = View.GONE
        requireView().findViewById<WSButton>(ViewIds.buttonProceedToPay)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.layoutSummary)?.visibility = View.GONE
    }

    private fun hideMessage() {
        requireView().findViewById<LinearLayout>(ViewIds.layoutMessage)?.visibility = View.GONE
        requireView().findViewById<View>(ViewIds.layoutCartContent)?.visibility = View.VISIBLE

    }

    private fun showMessage(message: String) {
        requireView().findViewById<WSTextView>(ViewIds.textMessage)?.text = message
        // Messages other than these three leave the button label as it was.
        when (message) {
            EMPTY_CART_MSG -> {
                requireView().findViewById<WSButton>(ViewIds.buttonMessageAction)?.text = TEXT_GO_TO_SHOP
            }
            PROBLEM_MSG, NO_INTERNET_MSG -> {
                requireView().findViewById<WSButton>(ViewIds.buttonMessageAction)?.text = TEXT_RETRY
            }
        }

        // The message layout and the cart content are shown one at a time; hideMessage sets the
        // reverse.
        requireView().findViewById<LinearLayout>(ViewIds.layoutMessage)?.visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.layoutCartContent)?.visibility = View.GONE
    }

    private fun updateTitle(cartCount: Int = 0) {
        val title = "Cart ($cartCount)"
        requireView().findViewById<WSTextView>(ViewIds.textTitle)?.text = title
        // Every title update also pushes the same count to the host, for example so it can show a
        // badge.
        listener?.onUpdateCartCount(cartCount)
    }

    /**
     * Public so that the host can stop the loader that startPurchaseProcess showed, for example
     * when the payment ends.
     */
    fun hideLoader() {
        requireView().findViewById<AVLoadingIndicatorView>(ViewIds.loader)?.smoothToHide()
    }

    fun onPurchaseSuccess(purchaseId: String?, amount: Double?) {
        hideLoader()
        // Resets the application-wide count. The success dialog still receives the view model's
        // book count from before any reload.
        WonderPublishApplication.setActivityCount(0)
        PurchaseSuccessHelper().show(
            requireActivity(),
            purchaseId,
            amount,
            viewModel.getTotalBooks()
        )
    }

    /**
     * Returns an empty string when payment was handed off, or an error text for the caller's
     * snackbar.
     */
    private suspend fun startPurchaseProcess(): String {
        // Show loader
        requireView().findViewById<AVLoadingIndicatorView>(ViewIds.loader)?.smoothToShow()

        // An empty id means the cart could not be registered, so checkout stops before any price
        // is read.
        val cartId = viewModel.createShoppingCartId()

        if (cartId.isEmpty()) {
            return "Problem while getting Cart details. Please try again"
        }

        val price = viewModel.getTotalPayablePrice()
        val books = viewModel.getTotalBooks()
        // A missing price or a cart with zero books stops checkout with the same message.
        if (price == null || books == 0) {
            return "Problem while getting Cart details. Please try again"
        }

        // For example, one book gives its bookTitle (or "1 eBook" if none), and three books give
        // "3 eBook(s)".
        val description = when (books == 1) {
            true -> viewModel.getBookAt(0)?.bookTitle ?: "1 eBook"
            else -> "$books eBook(s)"
        }

        // Without a listener no payment starts, yet the empty return means no error is shown.
        listener?.startPayment(description, price, cartId)
        return ""
    }
}
