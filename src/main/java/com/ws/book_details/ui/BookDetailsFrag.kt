/*
 * Shows one book's details screen. The book passed in arguments is drawn at once, then the view
 * model is asked for full details and related books, and the screen is redrawn from their flows.
 * The current book lives in bookDetailsLiveData; each change goes to the listener and is written
 * back into arguments, and tapping a related book swaps it and refetches. Coupons picked from the
 * list or typed as a code lower payablePrice from basePrice, and the primary button passes
 * payablePrice and discountId on. The two coupon observers are attached on first use, once each.
 */
package com.ws.book_details.ui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.asLiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.LinearSnapHelper
import app.ui.fragment.BaseListenerFragment
import app.core.bookdetails.R
import app.ui.binding.PageBinding
import app.extensions.addTabCallbacks
import app.extensions.hide as hideView
import app.extensions.loadImage
import app.extensions.setStrikeThrough
import app.extensions.setVisible
import app.extensions.show as showView
import app.extensions.showToastFromFragment
import app.ui.text.ReadMoreHelper
import app.share.createShareChooser
import app.deeplink.creator.DeeplinkCreator
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ws.book_details.data.models.ApplyCouponsRequest
import com.ws.book_details.data.models.BookDetails
import com.ws.book_details.data.models.BookDetailsRequest
import com.ws.book_details.data.models.BookDetailsResponse
import com.ws.book_details.data.models.BookResource
import com.ws.book_details.data.models.DiscountCouponsRequest
import com.ws.book_details.data.models.RelatedBooksRequest
import com.ws.book_details.data.models.RelatedBooksResponse
import com.ws.book_details.ui.adapters.ChapterListAdapter2
import com.ws.book_details.ui.adapters.CouponListAdapter
import com.ws.book_details.ui.adapters.RelatedBooksAdapter
import com.ws.book_details.ui.adapters.ResourceListAdapter
import com.ws.commons.DataResponse
import com.ws.commons.Status
import com.ws.commons.models.BookCoverUrlRequest
import com.ws.commons.models.BookDiscounts
import com.ws.commons.providers.BookCoverUrlResolver
import com.ws.commons.providers.PathResolver
import com.ws.commons.utils.isZero
import com.ws.deeplink.data.models.DeeplinkCreatorData
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Screen fragment whose host supplies a BookDetailsListener; views come from PageBinding, and
 * every view access goes through the nullable binding, so calls made after the views are gone are
 * skipped.
 */
class BookDetailsFrag : BaseListenerFragment<PageBinding, BookDetailsFrag.BookDetailsListener>() {

    /**
     * Host callbacks. They are always called through listener?., so each one is skipped when no
     * listener is attached.
     */
    interface BookDetailsListener {
        fun onBackButtonPressed()
        fun onAddBookToLibrary(bookId: String?, purchaseAmount: String?, discountId: String?)
        fun onAddToCart(bookDetails: BookDetails)
        fun onBindCartIcon(view: FrameLayout)
        fun onOpenInLibrary(bookId: String?)
        fun onPreviewBook(bookId: String?)
        fun onBookDetailsChanged(bookDetails: BookDetails)
    }
    /**
     * Its bookDetails, relatedBooks, discountCoupons and applyCouponResult flows are read as
     * LiveData in the observers below.
     */
    private val viewModel: BookDetailsFragViewModel by viewModel()
    private val deeplinkCreator: DeeplinkCreator by inject()
    /**
     * Turns a non-blank description into the text shown in ratingText.
     */
    private val textFormatter: PathResolver by inject()
    /**
     * Builds the cover URL for the main book and for each related book from a cover image and a
     * book id.
     */
    private val imageUrlResolver: BookCoverUrlResolver by inject()

    // Data
    private val bookDetailsLiveData = MutableLiveData<BookDetails>()
    /**
     * Last built cover URL. shareBook sends it, so the shared cover is whichever book was drawn
     * most recently.
     */
    private var coverUrl = ""
    private var cachedCoverUrl = ""
    /**
     * Id of the applied coupon; empty means none. It is cleared on every details load and on a
     * related-book tap. It is sent with onAddBookToLibrary and given to the coupon adapter with
     * each update.
     */
    private var discountId = ""
    /**
     * Price from the latest details response. Coupons subtract from this, not from payablePrice,
     * so a second coupon replaces the first rather than stacking: base 500 with 100 off gives 400,
     * then 50 off gives 450.
     */
    private var basePrice = 0.0
    /**
     * Value of the last coupon tried. It is set before the price check, so it keeps a rejected
     * coupon's value too.
     */
    private var discountAmount = 0.0
    private var discountedPrice = 0.0
    /**
     * Amount sent with onAddBookToLibrary. It equals basePrice until a coupon passes the check.
     */
    private var payablePrice = 0.0
    /**
     * Coupon list from the latest successful discount-coupons result. availableDiscounts returns
     * it to the adapter.
     */
    private var bookDiscounts: List<BookDiscounts> = emptyList()
    /**
     * Coupons from a typed code. Only the first entry is applied.
     */
    private var manualCoupons: List<BookDiscounts> = emptyList()
    /**
     * Loaded in onCreate, so it is null until then. startAnimation is given these fields when the
     * coupon panel opens or closes.
     */
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null
    /**
     * Set by whenResumed before a refetch. While it is set, the next coupon-list success hides the
     * panel instead of opening it and clears the flag. A related-book tap clears it too.
     */
    private var refreshPending = false
    /**
     * Guard so the discount-coupons observer is attached only once per fragment instance, however
     * often the link is tapped.
     */
    private var couponsObserved = false
    /**
     * Same guard for the apply-coupon observer.
     */
    private var applyCouponObserved = false

    // Adapters (lazy where possible)
    private val resourceAdapter by lazy { ResourceListAdapter(ArrayList()) }
    /**
     * Starts empty; setChapters refills it on each details success.
     */
    private val chapterAdapter by lazy { ChapterListAdapter2(ArrayList()) }
    /**
     * Both injected adapters get their click and apply callbacks in initClicks.
     */
    private val relatedBooksAdapter by inject<RelatedBooksAdapter>()
    private val discountAdapter by inject<CouponListAdapter>()

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageBinding {
        // Inflates with attachToParent false, which leaves attaching the view to the caller.
        return PageBinding.inflate(inflater, container, false)
    }

    override fun initArguments(arguments: Bundle?) {
        // A missing "bookDetails" argument leaves the value null. fetchBookDetails then shows its
        // error toast instead of sending a request.
        bookDetailsLiveData.setValue(arguments?.getSerializable("bookDetails") as BookDetails?)
    }

    /**
     * The order matters. The click listeners read whichever book is current when tapped, and
     * the cached details are drawn before any network result. Observers are attached last, after
     * the views they update are set up.
     */
    override fun initView() {
        initHeader()
        initClicks()
        refreshCachedDetails()
        setupTabs()
        setupRecyclerViews()
        initObservers()
    }

    /**
     * Related books are requested only here, with an empty id when no book is set. A related-book
     * tap later refetches details but not this list.
     */
    override fun load() {
        viewModel.getRelatedBooks(RelatedBooksRequest(bookDetailsLiveData.value?.bookId?.toString() ?: ""))
        fetchBookDetails()
    }

    /**
     * The animations are loaded here, before any view exists, so they are ready when the coupon
     * panel is first shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.show_window_anim)
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hide_window_anim)
    }

    /**
     * Public toggle for the loading indicator, using its smooth show and hide.
     */
    fun setLoading(show: Boolean) {
        if (show) binding?.loadingIndicator?.smoothToShow() else binding?.loadingIndicator?.smoothToHide()
    }

    /**
     * Returns the latest coupon list. It is handed to the adapter together with discountId so the
     * adapter can mark the applied coupon.
     */
    fun availableDiscounts(): List<BookDiscounts> = bookDiscounts

    /**
     * Runs only after the first load, so the first display is fetched by load() alone. Later
     * resumes refetch the details and set refreshPending, which keeps the coupon panel from
     * reopening on the next list result.
     */
    override fun whenResumed() {
        if (isFragmentLoaded()) {
            refreshPending = true
            fetchBookDetails()
        }
    }


    private fun showAccessCodeDialog() {
    }


    // --- LiveData observation
    private fun initObservers() {
        viewModel.bookDetails.asLiveData().observe(this) { data ->
            handleBookDetailsState(data)
        }
        viewModel.relatedBooks.asLiveData().observe(this) { data ->
            handleRelatedBooksState(data)
        }
        // The observer also gets the value already set from arguments, so the listener hears about
        // the initial book as well as later ones.
        bookDetailsLiveData.observe(this) { bookDetails ->

            onBookDetailsUpdated(bookDetails)
        }
    }

    /**
     * Draws from the current book without the network. A null book falls back to the literal id
     * "null" and empty name, cover and publisher.
     */
    private fun refreshCachedDetails() {
        val bookDetails = bookDetailsLiveData.value
        updateBasicBookDetails(
            bookId = bookDetails?.bookId?.toString() ?: "null",
            coverImage = bookDetails?.coverImage ?: "",
            bookName = bookDetails?.bookName ?: "",
            publisherName = bookDetails?.publisherName ?: ""
        )
    }

    /**
     * Shared by the cached draw and by populateBookDetails, so the header looks the same before
     * and after the network result.
     */
    private fun updateBasicBookDetails(
        bookId: String,
        coverImage: String,
        bookName: String,
        publisherName: String
    ) {
        binding?.apply {

            // Kept in coverUrl for shareBook. A null result from the resolver becomes an empty
            // string.
            coverUrl = imageUrlResolver.buildCoverUrl(
                BookCoverUrlRequest(coverImage, bookId)
            ) ?: ""
            cachedCoverUrl = coverUrl
            bookcoverimagelibrary.loadImage(coverUrl) {
                it.transition(DrawableTransitionOptions.withCrossFade())
            }

            viewsText.text = bookName
            // A blank publisher shows the default author label, for example "" or "  ".
            nameText.text = if (publisherName.isBlank()) getString(R.string.label_default_author) else publisherName
        }
    }

    private fun onBookDetailsUpdated(it: BookDetails?) {
        it?.let {
            listener?.onBookDetailsChanged(it)
            arguments = bundleOf("bookDetails" to it) // store it as serializable
        }

    }

    /**
     * LOADING hides content and error and runs the shimmer. SUCCESSFUL shows content and the share
     * card, then fills the views. ERROR and HTTP_UNAVAILABLE show the error container. Any other
     * status changes nothing.
     */
    private fun handleBookDetailsState(a: DataResponse<BookDetailsResponse>) {
        when (a.responseType) {
            Status.LOADING -> {
                binding?.contentContainer?.hideView()
                binding?.errorContainer?.hideView()
                binding?.shimmerLayout?.let {
                    it.showView()
                    it.startShimmer()
                }
            }
            Status.SUCCESSFUL -> {
                binding?.shareCard?.showView()
                binding?.contentContainer?.showView()
                binding?.shimmerLayout?.let {
                    it.hideView()
                    it.stopShimmer()
                }
                a.data?.let { populateBookDetails(it) }
            }
            Status.ERROR, Status.HTTP_UNAVAILABLE -> {
                binding?.errorContainer?.showView()
                binding?.shimmerLayout?.let {
                    it.hideView()
                    it.stopShimmer()
                }
            }

            else -> {}
        }
    }

    /**
     * The whole body is inside one try. An exception stops drawing at that step, so the views
     * after it keep their previous state.
     */
    private fun populateBookDetails(response: BookDetailsResponse) {
        try {
            // Rebuilds the current book from the response, with the fixed values false, -1 and
            // false in the positional slots the response doesn't fill. Setting it triggers
            // onBookDetailsUpdated, which notifies the listener and rewrites arguments.
            bookDetailsLiveData.setValue(
                BookDetails(
                    response.bookId,
                    response.title,
                    response.coverImage,
                    false,
                    -1,
                    response.publisherName,
                    response.price.toString(),
                    response.bookDesc ?: "",
                    false,
                    response.listPrice.toString(),
                    response.totalMcqs,
                    response.isbn ?: "",
                    response.AuthorName ?: ""
                )
            )
            updateBasicBookDetails(
                bookId = response.bookId.toString(),
                coverImage = response.coverImage ?: "",
                bookName = response.title,
                publisherName = response.publisherName ?: ""
            )

            // A null or blank description shows the no-description label. Anything else goes
            // through textFormatter first.
            val bookDesc = response.bookDesc
            binding?.ratingText?.text =
                if (bookDesc.isNullOrBlank()) getString(R.string.label_no_description)
                else textFormatter.resolve(bookDesc)
            // Long descriptions are collapsed behind a "Read more" link
            if ((binding?.ratingText?.text?.length ?: 0) > 250) {
                // The 250-character test uses the resolved text. Longer text collapses to 3 lines
                // with a "..Read more" link.
                ReadMoreHelper.makeExpandable(binding?.ratingText, 3, "..Read more", true)
            }

            val bookDetails = bookDetailsLiveData.value
            // Fallback order is the response publisher, then the current book's publisher, then
            // the default author label.
            binding?.nameText?.text = when {
                !response.publisherName.isNullOrBlank() -> response.publisherName
                !bookDetails?.publisherName.isNullOrBlank() -> bookDetails?.publisherName
                else -> getString(R.string.label_default_author)
            }

            binding?.countText?.let {
                // A zero price hides the text. Otherwise it shows the Double as is, so 499.0
                // prints as "₹ 499.0".
                it.setVisible(!response.price.isZero)
                it.text = String.format("₹ %s", response.price)
            }
            binding?.listPriceText?.let {
                it.setVisible(!response.listPrice.isZero)
                it.text = String.format("₹ %s", response.listPrice)
                it.setStrikeThrough(true)
            }
            binding?.authorContainer?.let {
                // The author row is shown only for a non-null, non-empty author name; otherwise
                // the whole container is hidden.
                if (!response.AuthorName.isNullOrEmpty()) {
                    it.setVisible(true)
                    binding?.authorNameText?.text = response.AuthorName
                } else {
                    it.setVisible(false)
                }
            }
            binding?.isbnContainer?.let {
                if (!response.isbn.isNullOrEmpty()) {
                    it.setVisible(true)
                    binding?.isbnText?.text = response.isbn
                } else {
                    it.setVisible(false)
                }
            }
            binding?.mrpContainer?.let {
                // A zero list price hides the MRP row. Otherwise it shows the same "₹ %s" format
                // as the price.
                if (!response.listPrice.isZero) {
                    it.setVisible(true)
                    binding?.mrpText?.text = String.format("₹ %s", response.listPrice)
                } else {
                    it.setVisible(false)
                }
            }

            // Resets pricing for the new response: payable and base both become the price, and any
            // earlier coupon is dropped.
            payablePrice = response.price
            basePrice = response.price
            discountId = ""
            // Runs after the zero-price checks above and overrides them. A book already in the
            // library hides every price and the purchase actions, and shows the library actions.
            binding?.countText?.setVisible(!response.inLibrary)
            binding?.listPriceText?.setVisible(!response.inLibrary)
            binding?.mrpContainer?.setVisible(!response.inLibrary)
            binding?.libraryActionsContainer?.setVisible(response.inLibrary)
            binding?.purchaseActionsContainer?.setVisible(!response.inLibrary)
            // This label is also the mode onPrimaryButtonClick reads. Price 0 gives "Add to
            // library"; any other price gives "Add to cart".
            binding?.titleLabel?.text = if (response.price.isZero) "Add to library" else "Add to cart"
            binding?.previewText?.text = "Preview"
            // Equal prices, for example 299 and 299, hide the strike-through. Because this runs
            // last, it can only hide the view, never show it.
            if (response.listPrice == response.price) {
                binding?.listPriceText?.setVisible(false)
            }

            val chapterCount = response.chapters.size
            // 0 chapters gives an empty label, 1 gives "1 Chapter", and 5 gives "5 Chapters".
            binding?.chapterCountText?.text = when (chapterCount) {
                0 -> ""
                1 -> "1 Chapter"
                else -> "$chapterCount Chapters"
            }
            chapterAdapter.setChapters(response.chapters)

            // toTypeLabel gives a name and a drawable resource for each resource, and the drawable
            // is resolved here.
            val resources = response.bookResources.map { resource ->
                val (name, icon) = resource.toTypeLabel()
                BookResource(name, resource.res_count, ContextCompat.getDrawable(requireContext(), icon))
            }
            // With a positive MCQ total, the adapter also receives that total, for example 120;
            // otherwise it gets only the resource list.
            if (response.totalMcqs > 0) {
                resourceAdapter.setResourcesWithCount(resources, response.totalMcqs)
            } else {
                resourceAdapter.setResources(resources)
            }

            // Every load resets the coupon and discount views to hidden, and discountId is
            // cleared with the price above.
            binding?.couponLayout?.setVisible(false)
            binding?.captionText?.setVisible(false)
            binding?.discountText?.setVisible(false)
            binding?.discountIcon?.setVisible(false)
        } catch (e: Exception) {
            // Errors are only printed; nothing is shown to the user.
            e.printStackTrace()
        }
    }

    /**
     * LOADING and both error statuses hide the related section. SUCCESSFUL shows it and replaces
     * the adapter's list.
     */
    private fun handleRelatedBooksState(a: DataResponse<RelatedBooksResponse>) {
        when (a.responseType) {
            Status.LOADING -> {
                binding?.relatedBooksContainer?.hideView()
            }
            Status.SUCCESSFUL -> {
                binding?.relatedBooksContainer?.showView()
                // Each book gets its imageUrl set in place. distinctBy then keeps the first book
                // for each title, so two entries titled the same show once. A null response gives
                // an empty list, which clears the adapter.
                val books = a.data?.books?.map {
                    it.imageUrl = imageUrlResolver.buildCoverUrl(
                        BookCoverUrlRequest(it.coverImage, it.id.toString())
                    )
                    it
                }?.distinctBy { it.title } ?: emptyList()
                relatedBooksAdapter.updateBooks(books)
            }
            Status.ERROR, Status.HTTP_UNAVAILABLE -> {
                binding?.relatedBooksContainer?.hideView()
            }

            else -> {}
        }
    }

    /**
     * A header tap goes back, and the cart icon is handed to the host in topPanel.
     */
    private fun initHeader() = binding?.includedToolbar?.apply {
        subtitleText.text = getString(R.string.label_package_details)
        headerLayout.setOnClickListener(::onBackClick)
        listener?.onBindCartIcon(topPanel)

        try {
            // Paints the status and navigation bars in the primary color and clears the
            // light-status-bar flag, so the bar icons draw light. These changes apply to the
            // activity's whole window and are not undone here. Failures are only logged.
            val window = requireActivity().window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor =
                ContextCompat.getColor(requireContext(), R.color.app_primary_color)
            window.statusBarColor =
                ContextCompat.getColor(requireContext(), R.color.app_primary_color)
            val decorView = window.decorView
            decorView.systemUiVisibility =
                decorView.systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR).inv()
        } catch (e: Exception) {
            Log.e("BookDetailsFrag", "initHeader: ", e)
        }
    }

    /**
     * The elvis gives Unit when no listener is attached, so the result type fits a View click
     * listener reference.
     */
    private fun onBackClick(v: View) = listener?.onBackButtonPressed() ?: Unit

    /**
     * The selected tab's text is compared, ignoring case, with three string resources. Each match
     * shows one section and hides the other two; a tab matching none hides all three.
     */
    private fun setupTabs() =
        binding?.tabs?.addTabCallbacks(
            onTabSelected = { tab ->
            binding?.ratingText?.setVisible(
                getString(R.string.label_tab_description).equals(tab?.text.toString(), true)
            )
            binding?.ratingContainer?.setVisible(
                getString(R.string.label_tab_contents).equals(tab?.text.toString(), true)
            )
            binding?.headerRow?.setVisible(
                getString(R.string.label_tab_chapters).equals(tab?.text.toString(), true)
            )
        })

    private fun initClicks() = binding?.apply {
        // These handlers read the current book on each tap, so they follow any later change.
        priceContainer.setOnClickListener { v -> onOpenInLibraryClick(bookDetailsLiveData.value, v) }
        previewText.setOnClickListener { v -> onPreviewClick(bookDetailsLiveData.value, v) }
        titleLabel.setOnClickListener { v -> onPrimaryButtonClick(this, bookDetailsLiveData.value, v) }
        authorText.setOnClickListener { v -> onAccessCodeClick(v) }
        shareCard.setOnClickListener { v -> onShareClick(v) }
        captionText.setOnClickListener { v -> onViewCouponsClick(this, v) } // For View coupons
        iconEdit.setOnClickListener { v -> onHideCouponsClick(this, v) }    // For hide coupons
        discountAdapter.setOnApplyListener { v ->
            try {
                discountAmount = v.discountValue.toDouble()
                if ((basePrice - discountAmount) > 1) {
                    discountId = v.discountId
                    discountedPrice = basePrice - discountAmount
                    binding?.countText?.text = String.format("₹ %s", discountedPrice)
                    payablePrice = discountedPrice
                    context?.let { discountAdapter.updateCoupons(availableDiscounts(), discountId, it) }
                    binding?.discountText?.setVisible(true)
                    binding?.discountIcon?.setVisible(true)
                    binding?.discountText?.text = "Discount " + String.format("₹ %s", discountAmount)
                    binding?.emptyAnimation?.setVisible(true)
                    layoutDiscountContainer.startAnimation(hideAnimation)
                    layoutDiscountContainer.setVisible(false)
                    disableView.setVisible(false)
                    // After 2700 ms the animation is hidden. binding is read when the delay ends,
                    // so if the view is gone by then the call is skipped.
                    Handler(
                        Looper.getMainLooper()
                    ).postDelayed({
                        binding?.emptyAnimation?.setVisible(false)
                    }, 2700)
                } else {
                    showToastFromFragment(this@BookDetailsFrag, "Can not apply this coupon now.")
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Any focus change on the coupon input, gained or lost, scrolls to y 400.
        searchInput.setOnFocusChangeListener { v, hasFocus -> onCouponFocusChange(v, hasFocus) }
        categoryText.setOnClickListener { v -> onApplyCouponClick(this, v) }
        // Replaces the current book with one built from the related item's id, title, cover and
        // publisher, then redraws from it and refetches. The coupon state and refreshPending are
        // cleared, so the next coupon list opens normally.
        relatedBooksAdapter.setOnBookClickListener { book ->
            bookDetailsLiveData.setValue(
                BookDetails(
                    book.id,
                    book.title,
                    book.coverImage,
                    publisherId = book.publisherId,
                    publisherName = book.publisher
                )
            )
            refreshCachedDetails()
            fetchBookDetails()
            discountId = ""
            refreshPending = false
            binding?.let {
                it.discountText.setVisible(false)
                it.discountIcon.setVisible(false)
            }

        }

    }

    private fun onOpenInLibraryClick(bookDetails: BookDetails?, v: View) { listener?.onOpenInLibrary(bookDetails?.bookId?.toString()) }
    private fun onPreviewClick(bookDetails: BookDetails?, v: View) { listener?.onPreviewBook(bookDetails?.bookId?.toString()) }
    /**
     * The exact label strings from populateBookDetails select the action, and a label that matches
     * neither does nothing. "Add to cart" passes the whole book. "Add to library" passes
     * payablePrice as a Double string, such as "400.0", along with discountId, which is empty when
     * no coupon is applied.
     */
    private fun onPrimaryButtonClick(binding: PageBinding, bookDetails: BookDetails?, v: View) {
        if (binding.titleLabel.text == "Add to cart") {
            if (bookDetails != null) listener?.onAddToCart(bookDetails)
        } else if (binding.titleLabel.text == "Add to library") listener?.onAddBookToLibrary(
            bookId = bookDetails?.bookId?.toString(),
            purchaseAmount = payablePrice.toString(),
            discountId = discountId
        )
    }
    private fun onAccessCodeClick(v: View) { showAccessCodeDialog() }
    private fun onShareClick(v: View) { shareBook() }
    /**
     * The observer is attached on the first tap. Coupons are requested only while the panel is
     * hidden. The toast shows when the let yields null, as it does when no book is current.
     */
    private fun onViewCouponsClick(binding: PageBinding, v: View) {
        try {
            observeDiscountCoupons()
            if (binding.layoutDiscountContainer.visibility != View.VISIBLE) {
                val bookDetails = bookDetailsLiveData.value
                if (bookDetails?.let {
                        viewModel.getDiscountCoupons(DiscountCouponsRequest(it.bookId.toString()))
                    } == null
                ) {

                    showToastFromFragment(this, "Problem while loading book details. Please try again.")
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Closes the coupon panel with the hide animation and removes the disableView overlay.
     */
    private fun onHideCouponsClick(binding: PageBinding, v: View) {
        try {
            binding.layoutDiscountContainer.startAnimation(hideAnimation)
            binding.layoutDiscountContainer.setVisible(false)
            binding.disableView.setVisible(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    private fun onCouponFocusChange(v: View, hasFocus: Boolean) {
        binding?.scrollView?.scrollTo(0, 400)
    }
    /**
     * A blank or whitespace-only code gets a toast. Otherwise the trimmed code is sent, but only
     * while the coupon panel is hidden. The input is read through the fragment's binding; the
     * panel check uses the binding passed in.
     */
    private fun onApplyCouponClick(binding: PageBinding, v: View) {
        try {
            if (this.binding?.searchInput?.text?.trim()?.isEmpty() == true)
                showToastFromFragment(this, "Please enter coupon code.")
            else {
                observeApplyCoupon()
                if (binding.layoutDiscountContainer.visibility != View.VISIBLE) {
                    val bookDetails = bookDetailsLiveData.value
                    if (bookDetails?.let {
                            viewModel.applyCoupon(
                                ApplyCouponsRequest(
                                    it.bookId.toString(),
                                    this.binding?.searchInput?.text?.trim().toString()
                                )
                            )
                        } == null
                    )
                        showToastFromFragment(this, "Problem while loading book details. Please try again.")
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Observe Discount Coupons
    private fun observeDiscountCoupons() {
        if (couponsObserved) return
        couponsObserved = true
        try {
            viewModel.discountCoupons.asLiveData().observe(this) { result ->
                when (result.responseType) {
                    Status.LOADING -> {
                        binding?.loadingIndicator?.apply {
                            setVisible(true)
                            show()
                        }
                    }
                    Status.SUCCESSFUL -> {
                        // Anything other than the text "No records" proceeds. A null data object
                        // compares as not equal, so it continues with an empty list and shows the
                        // no-coupons toast.
                        if (!result.data?.status.equals("No records")) {
                            bookDiscounts = result.data?.bookDiscounts?.toList() ?: emptyList()
                            if (bookDiscounts.isNotEmpty()) {
                                context?.let { discountAdapter.updateCoupons(availableDiscounts(), discountId, it) }
                                // 1 gives "1 Coupon available." and 3 gives "3 Coupons
                                // available.". The line below hides the tag either way.
                                if (bookDiscounts.size == 1)
                                    binding?.tagText?.text = "${bookDiscounts.size} Coupon available."
                                else
                                    binding?.tagText?.text = "${bookDiscounts.size} Coupons available."
                                binding?.tagText?.setVisible(false)

                                // The normal case opens the panel with its overlay. After a resume
                                // refetch, the panel is hidden instead and the flag is cleared, so
                                // only one result is affected.
                                if (!refreshPending) {
                                    binding?.layoutDiscountContainer?.setVisible(true)
                                    binding?.layoutDiscountContainer?.startAnimation(showAnimation)
                                    binding?.disableView?.setVisible(true)
                                } else {
                                    refreshPending = false
                                    binding?.layoutDiscountContainer?.setVisible(false)
                                    binding?.layoutDiscountContainer?.startAnimation(hideAnimation)
                                    binding?.disableView?.setVisible(false)
                                }
                            } else
                                showToastFromFragment(this, "No Coupons available for this book.")
                            binding?.loadingIndicator?.apply {
                                hide()
                                setVisible(false)
                            }
                        } else {
                            binding?.loadingIndicator?.apply {
                                hide()
                                setVisible(false)
                            }
                            showToastFromFragment(this, "No Coupons available for this book.")
                        }
                    }

                    // Errors only hide the indicator; no toast is shown.
                    Status.ERROR -> {
                        binding?.loadingIndicator?.apply {
                            hide()
                            setVisible(false)
                        }
                    }

                    else -> {}
                }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Observe Apply Coupon
    private fun observeApplyCoupon() {
        if (applyCouponObserved) return
        applyCouponObserved = true
        try {
            viewModel.applyCouponResult.asLiveData().observe(this) { result ->
                when (result.responseType) {
                    Status.LOADING -> {
                        binding?.loadingIndicator?.apply {
                            setVisible(true)
                            show()
                        }

                    }

                    Status.SUCCESSFUL -> {
                        activity?.let { hideKeyboard(it) }
                        // Only the status "OK" applies a code. A null status, or any other text,
                        // clears the input and shows "Coupon not applicable.".
                        if (result.data?.status.equals("OK")) {
                            manualCoupons = result.data?.manualCoupons?.toList() ?: emptyList()
                            if (manualCoupons.isNotEmpty()) {
                                // With base 300 and a first coupon worth 50, the payable price
                                // becomes 250 and the input is cleared. An OK result with an empty
                                // list changes nothing but the loader.
                                discountAmount = manualCoupons[0].discountValue.toDouble()
                                if ((basePrice - discountAmount) > 1) {
                                    discountId = manualCoupons[0].discountId
                                    // apply discount
                                    discountedPrice = (basePrice - discountAmount)
                                    binding?.countText?.text = String.format("₹ %s", discountedPrice)
                                    payablePrice = discountedPrice
                                    context?.let { discountAdapter.updateCoupons(availableDiscounts(), discountId, it) }
                                    binding?.discountText?.setVisible(true)
                                    binding?.discountIcon?.setVisible(true)
                                    binding?.discountText?.text =
                                        "Discount " + String.format("₹ %s", discountAmount)

                                    binding?.emptyAnimation?.setVisible(true)
                                    Handler(
                                        Looper.getMainLooper()
                                    ).postDelayed({
                                        binding?.emptyAnimation?.setVisible(false)
                                    }, 2700)
                                    binding?.searchInput?.clearFocus()
                                    binding?.searchInput?.setText("")
                                } else
                                    showToastFromFragment(this, "Can not apply this coupon now.")
                            }
                        } else {
                            binding?.searchInput?.clearFocus()
                            binding?.searchInput?.setText("")
                            showToastFromFragment(this, "Coupon not applicable.")
                            activity?.let { hideKeyboard(it) }
                        }
                        binding?.loadingIndicator?.apply {
                            hide()
                            setVisible(false)
                        }
                    }

                    // Network failure hides the loader and keyboard without a toast.
                    Status.ERROR -> {
                        binding?.loadingIndicator?.apply {
                            hide()
                            setVisible(false)
                        }
                        activity?.let { hideKeyboard(it) }
                    }

                    else -> {}
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Details are fetched for the current book's id. With no book, the let yields null and a toast
     * is shown instead.
     */
    private fun fetchBookDetails() {
        val bookDetails = bookDetailsLiveData.value
        if (bookDetails?.let { viewModel.getBooksDetails(BookDetailsRequest(it.bookId.toString())) } == null) {
            showToastFromFragment(this, "Problem while loading book details. Please try again.")
        }
    }

    /**
     * Acts only when the latest details state holds data. The paid flag is true for a non-zero
     * price. The cover comes from coverUrl, the last one drawn.
     */
    private fun shareBook() {
        viewModel.bookDetails.value.data?.let {
            binding?.loadingIndicator?.smoothToShow()
            val deeplinkCreatorData = DeeplinkCreatorData(
                it.bookId.toString(),
                !it.price.isZero,
                it.title,
                it.bookDesc ?: "",
                coverUrl
            )

            // The loader hides whatever the outcome. A failed result, a null uri hitting !!, or a
            // failed startActivity all end in the same toast.
            deeplinkCreator.createBookDetailsDeeplink(deeplinkCreatorData) { isSuccessful, deeplinkUri ->
                binding?.loadingIndicator?.hideView()
                try {
                    if (!isSuccessful) throw Exception("Failed while creating deeplink")
                    val chooser = createShareChooser(deeplinkUri!!, requireActivity().packageManager)
                    startActivity(chooser)
                } catch (ex: Exception) {
                    showToastFromFragment(this, "Problem while creating link. Please try again.")
                }
            }
        }
    }

    /**
     * Public so the coupon observers can call it with the host activity.
     */
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Only a focused view provides the window token needed to hide the keyboard
        activity.currentFocus?.let {
            // HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly.
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * The "bookDetails" key here must match the one read in initArguments and rewritten in
     * onBookDetailsUpdated.
     */
    companion object {
        fun newInstance(bookDetails: BookDetails) = BookDetailsFrag().apply {
            arguments = bundleOf("bookDetails" to bookDetails)
        }
    }

    /**
     * Resources and chapters are vertical lists; related books and coupons scroll horizontally,
     * with nested scrolling off so they don't pass scroll to the parent.
     */
    private fun setupRecyclerViews() = binding?.apply {
        topList.apply { layoutManager = LinearLayoutManager(requireContext()); adapter = resourceAdapter }
        midList.apply { layoutManager = LinearLayoutManager(requireContext()); adapter = chapterAdapter }
        relatedList.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false); isNestedScrollingEnabled = false; adapter = relatedBooksAdapter
        }
        galleryList.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false); isNestedScrollingEnabled = false; adapter = discountAdapter
            // LinearSnapHelper settles the coupon list on the item nearest the center after a
            // fling.
            val snapHelper: SnapHelper = LinearSnapHelper()
            snapHelper.attachToRecyclerView(binding?.galleryList)
            binding?.galleryList?.addItemDecoration(CouponListBehavior())
        }
    }
}
