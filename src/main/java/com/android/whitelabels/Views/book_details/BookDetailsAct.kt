/*
 * Shows one book's details inside a fragment container and lets the user buy it, add it to a cart
 * or open it. init reads a serialized BookDetails from the launching intent and adds the details
 * fragment as the base screen. Callbacks from that fragment then swap in a payment fragment or a
 * "book added" fragment, each pushed on the back stack. Otherwise they call the cart service, or
 * set global WonderPublishApplication flags and launch ChaptersListActivity. The bookDetails field
 * is shared by all these paths and is kept current by onBookDetailsChanged.
 * getPaymentResultListener works only after onAddBookToLibrary has created the payment fragment.
 */
package com.android.whitelabels.Views.book_details

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import app.extensions.addFragment
import app.extensions.replaceFragment
import app.extensions.showToast
import com.android.whitelabels.Utils.CartBadge
import com.android.whitelabels.Utils.ConfirmDialog
import com.android.whitelabels.Utils.SnackbarHelper
import com.android.whitelabels.Views.Activity.ChaptersListActivity
import com.android.whitelabels.Views.Adapters.BottomNavigation
import com.android.whitelabels.Views.Utils
import com.android.whitelabels.WonderPublishApplication
import com.android.whitelabels.ViewIds
import com.android.wslibrary.Wonderslate
import com.android.wslibrary.data.WonderPrefs
import com.android.wslibrary.time.ServerTimeHelper
import com.android.wslibrary.listeners.WSBookResultListener
import com.android.wslibrary.listeners.WsResultListener
import com.android.wslibrary.library.BookService
import com.android.wslibrary.library.LibraryRepository
import com.android.wslibrary.models.WonderBook
import com.arihant.publication.R
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.ws.book_details.data.models.BookDetails
import com.ws.book_details.ui.BookDetailsFrag
import com.ws.commons.utils.isZeroOrEmpty
import com.ws.core_ui.base.ActBaseWithoutBinding
import com.ws.purchase.data.models.PaymentDetails
import com.ws.purchase.ui.fragment.BookAddedFrag
import com.ws.purchase.ui.fragment.PaymentFrag
import org.joda.time.LocalDateTime
import org.json.JSONObject

/**
 * Acts as the listener for the details, book-added and payment fragments, so those fragments drive
 * navigation by calling back into this activity.
 */
class BookDetailsAct : ActBaseWithoutBinding(R.layout.layout_act_book_details), BookDetailsFrag.BookDetailsListener,
    BookAddedFrag.Listener, PaymentFrag.PaymentScreenListener {

    /**
     * Back-stack names for the two fragments that are placed on top of the details fragment.
     */
    companion object {
        private const val BOOK_ADDED_BACKSTACK_TAG = "bookAddSuccess"
        private const val PAYMENT_BACKSTACK_TAG = "payment"
    }

    private var bookDetailsFrag: BookDetailsFrag? = null
    /**
     * Assigned in init from the intent extra, so reading it earlier throws; onBookDetailsChanged
     * later replaces it, and openBook always uses the latest value.
     */
    private lateinit var bookDetails: BookDetails
    private var customSnackBar: SnackbarHelper? = null
    private var shoppingCartIcon: CartBadge? = null
    /**
     * Created by onAddBookToLibrary; getPaymentResultListener dereferences it with !!, so it must
     * be set before the payment flow asks for it.
     */
    private var paymentFrag: PaymentFrag? = null
    private val mFirebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }
    /**
     * Stays empty unless a stored affiliation was still before its expiry time on some call; it is
     * not cleared again later, so a value once set carries over to later payment screens.
     */
    private var affiliationContent: String = ""


    /**
     * Logs a preview analytics event and opens the chapters screen for the book. bookValue is
     * "free" when amount is zero or empty and "paid" otherwise. Any exception is printed and
     * swallowed, which leaves the user on this screen.
     */
    private fun openBook(bookDetails: BookDetails) {
        try {
            val bundle = Bundle()
            bundle.putString("item_name", "BookId: ${bookDetails.bookId}")
            bundle.putString("content_type", "item_shop")
            mFirebaseAnalytics.logEvent("Button_Free_Preview_Click", bundle)
            WonderPublishApplication.syncInProgress = false

            val intent = Intent(this, ChaptersListActivity::class.java)
            intent.putExtra("shop view", false)
            intent.putExtra("book id", bookDetails.bookId.toString())
            intent.putExtra("bookName", bookDetails.bookName)
            intent.putExtra("bookDesc", bookDetails.desc)
            intent.putExtra("from", true)
            intent.putExtra("bookDisplayPrice", 0)
            intent.putExtra("bookValue", if (bookDetails.amount.isZeroOrEmpty) "free" else "paid")
            intent.putExtra("bookPrice", bookDetails.amount)
            intent.putExtra("bookAuthor", bookDetails.publisherName)
            intent.putExtra("bookCoverImage", bookDetails.coverImage)
            intent.putExtra("FROM_SCREEN", "WSBookDetails")
            startActivity(intent)
            overridePendingTransition(
                R.anim.slide_from_right,
                R.anim.slide_to_left
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
     }

    /**
     * Turns the repository's listener into two plain lambdas; the returned book list and response
     * codes are discarded.
     */
    private fun refreshLibrary(onSuccess: () -> Unit, onError: () -> Unit) {
        val libraryRepository = LibraryRepository()
        libraryRepository.loadLibraryContent(true, object : WSBookResultListener {
            override fun onWSBookResultSuccess(libList: MutableList<WonderBook>?, responseCode: Int) {
                onSuccess()
            }

            override fun onWSBookResultFailed(resString: String?, responseCode: Int) {
                onError()
            }

        })
    }

    /**
     * The discounted amount is used only when discountId is non-empty. For example, book amount
     * "199", amount "149" and discountId "D1" give 149; with an empty discountId the book's own
     * 199 is used.
     */
    private fun showBookAddedSuccess(bookDetails: BookDetails, amount: String, discountId: String) {
        val paidAmount = bookDetails.amount
        val payAmount = if (discountId.isNotEmpty()) amount else paidAmount
        val pd = bookDetails.run {
            PaymentDetails(
                bookName = bookName ?: "",
                bookId = bookId.toString(),
                coverImage = coverImage ?: "",
                author = publisherName ?: "",
                amount = payAmount,
                organization = getString(R.string.organization_name),
                logo = R.mipmap.ic_launcher,
                themeColor = "#F05A2A",
                description = desc,
                discountId = discountId
            )
        }
        // Replacing the container and adding the transaction to the back stack lets Back pop to
        // the details screen.
        replaceFragment(R.id.fragContainer, BookAddedFrag.newInstance( pd)) {
            it.addToBackStack(BOOK_ADDED_BACKSTACK_TAG)
        }
    }

    override fun bookAlreadyPurchased(bookId: String) {
        onOpenInLibrary(bookId)
    }

    /**
     * The cast throws if the "bookDetails" extra is missing or not a BookDetails. The details
     * fragment is added rather than replaced because it is the base screen that back-stack pops
     * return to.
     */
    override fun init() {
        bookDetails = intent.getSerializableExtra("bookDetails") as BookDetails
        customSnackBar = SnackbarHelper(this, this.findViewById<RelativeLayout>(ViewIds.snackBarContainer))

        bookDetailsFrag = BookDetailsFrag.newInstance(bookDetails)
        addFragment(R.id.fragContainer, bookDetailsFrag!!)

        // Created only for its side effects on the tab layout; no reference is kept.
        BottomNavigation(this, this, findViewById<TabLayout>(R.id.bottom_navigation_tabLayout))
    }

    /**
     * Uses the same price rule as showBookAddedSuccess: with no diccountId the book's own amount
     * is used, otherwise bookPrice, falling back to "".
     */
    override fun onAddBookToLibrary(bookUrl: String?, bookPrice: String?, diccountId: String?) {
        try {
            var displayBookPrice: String
            displayBookPrice = if (diccountId.isNullOrEmpty())
                bookDetails.amount else bookPrice ?: ""
            if (WonderPrefs.getInstance(this).affiliationContent != null) {
                if (WonderPrefs.getInstance(this).affiliationContent.isNotEmpty()) {
                    // affiliationTime is parsed as a LocalDateTime. A parse failure lands in the
                    // outer catch, so no payment screen is shown.
                    val affDate =
                        LocalDateTime.parse(WonderPrefs.getInstance(this).affiliationTime)
                    if (ServerTimeHelper.getInstance().currentTime.isBefore(affDate)) {
                        affiliationContent = WonderPrefs.getInstance(this).affiliationContent
                    } else {
                        ServerTimeHelper.getInstance().currentTime.isAfter(affDate)
                    }
                }
            }
            // The book description is passed positionally into the PaymentDetails description
            // slot.
            val prvPrice = bookDetails.desc
            // The user name sent to payment is the library token and the user id joined by an
            // underscore.
            val aff = Wonderslate.getInstance().token + "_" +
                    WonderPublishApplication.getInstance().dataManager.userId
            paymentFrag = PaymentFrag.newInstance(
                PaymentDetails(
                    bookDetails.bookName ?: "", bookDetails.bookId.toString(),
                    bookDetails.coverImage ?: "", bookDetails.publisherName ?: "",
                    displayBookPrice, getString(R.string.organization_name),
                    R.mipmap.ic_launcher, "#F05A2A", prvPrice, discountId = diccountId ?: "",
                    affiliationContent = affiliationContent, userName = aff
                )
            )
            replaceFragment(R.id.fragContainer, paymentFrag!!) {
                it.addToBackStack(PAYMENT_BACKSTACK_TAG)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The loading state stays on until either callback clears it. Status is compared
     * case-insensitively: "OK" increments the activity count and finishes this screen, while any
     * status other than "OK" or "Already exist" only clears loading.
     */
    override fun onAddToCart(bookDetails: BookDetails) {
        val bookService = BookService()
        bookDetailsFrag?.setLoading(true)
        bookService.addToCart(bookDetails.bookId.toString(), object : WsResultListener<JSONObject> {
            override fun onWSResultSuccess(data: JSONObject?, responseCode: Int) {
                bookDetailsFrag?.setLoading(false)
                val status = data?.optString("status") ?: ""
                if ("OK".equals(status, ignoreCase = true)) {
                    WonderPublishApplication.incrementActivityCount()
                    finish()
                    shoppingCartIcon?.openShoppingCart()
                } else if ("Already exist".equals(status, ignoreCase = true)) {
                    ConfirmDialog()
                    shoppingCartIcon?.openShoppingCart()
                }
            }

            override fun onWSResultFailed(resString: String, responseCode: Int) {
                bookDetailsFrag?.setLoading(false)
                Utils.showErrorToast(this@BookDetailsAct, responseCode)
            }
        })
    }

    override fun onBackButtonPressed() {
        finish()
    }

    /**
     * With no fragment entries on the back stack, a deep-link launch clears the stored deep link
     * before the default back and exit animation. Otherwise only the top payment or book-added
     * screen is popped.
     */
    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount
        if (count == 0) {
            if (bookDetails.isDeepLinked) {
                WonderPrefs.getInstance(this).deepLink = null
            }
            super.onBackPressed()
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * The badge exists only after the fragment supplies a container; until then the
     * updateCartCount calls here and in onResume do nothing.
     */
    override fun onBindCartIcon(containerLayout: FrameLayout) {
        shoppingCartIcon = CartBadge(this, containerLayout)
        shoppingCartIcon?.updateCartCount()
    }

    /**
     * The toast appears before the reload. The success screen is shown only if the library reload
     * succeeds and bookDetails is non-null.
     */
    fun onBookAddedByAccessCode(bookDetails: BookDetails?, bookPrice: String, diccountId: String) {
        showToast("Book is added to your library successfully.", Toast.LENGTH_SHORT)
        refreshLibrary({
            if (bookDetails != null) {
                showBookAddedSuccess(bookDetails, bookPrice, diccountId)
            }
        }, {
            showToast("Problem while refreshing library. Please try again.", Toast.LENGTH_SHORT)
        })
    }

    /**
     * Keeps the activity's copy in step with the fragment so later openBook calls use the edited
     * details.
     */
    override fun onBookDetailsChanged(bookDetails: BookDetails) {
        this@BookDetailsAct.bookDetails = bookDetails
    }

    /**
     * Sets four global flags and opens the book from the bookDetails field; the bookId argument is
     * not used. onPreviewBook differs only by enabling analytics.
     */
    override fun onOpenInLibrary(bookId: String?) {
        WonderPublishApplication.analyticsEnabled = false
        WonderPublishApplication.networkReady = false
        WonderPublishApplication.syncInProgress = false
        WonderPublishApplication.loginRequired = true
        openBook(this.bookDetails)
    }

    /**
     * A null data skips the snackbar. Empty data shows "payment Cancel"; otherwise
     * error.description is read, so {"error":{"description":"X"}} shows "X". A blank description
     * falls back to "payment Cancel". JSON without "error" throws, is logged, and the back stack
     * is then not popped.
     */
    override fun onPaymentCancel(data: String?) {
        try {
            if (data != null) {
                val error = if (data.isEmpty()) {
                    "payment Cancel"
                } else {
                    JSONObject(data).getJSONObject("error").optString("description")
                }
                customSnackBar?.show(error.ifEmpty { "payment Cancel" }, 0)
            }
            supportFragmentManager.popBackStack()
        } catch (e: Exception) {
            Log.e("BookDetailsAct", "onPaymentCancel: ", e)
        }


    }

    /**
     * Only records a checkout-start analytics event.
     */
    override fun onPaymentProcessStarted(paymentDetails: PaymentDetails) {
        val bundle = Bundle()
        bundle.putString("item_name", "Begin_Checkout")
        bundle.putString("content_type", "buy_test")
        mFirebaseAnalytics.logEvent("Buy_Book_Checkout_Start", bundle)
    }

    override fun onPreviewBook(bookId: String?) {
        WonderPublishApplication.analyticsEnabled = true
        WonderPublishApplication.networkReady = false
        WonderPublishApplication.syncInProgress = false
        WonderPublishApplication.loginRequired = true
        openBook(this.bookDetails)
    }

    /**
     * Logs a completion event and returns false to the payment fragment.
     */
    override fun onPurchaseSuccess(paymentId: String?, paymentDetails: PaymentDetails): Boolean {
        val bundle = Bundle()
        bundle.putString("item_name", "PaymentId: $paymentId")
        bundle.putString("content_type", "buy_chapters")
        mFirebaseAnalytics.logEvent("Unlock_Chapters_Completed", bundle)

        return false
    }

    override fun onResume() {
        super.onResume()
        shoppingCartIcon?.updateCartCount()
    }

    /**
     * popBackStackImmediate removes the top fragment synchronously before the chapters screen is
     * launched, so returning does not land on that screen.
     */
    override fun onStartReading(bookId: String) {
        supportFragmentManager.popBackStackImmediate()
        WonderPublishApplication.analyticsEnabled = false
        WonderPublishApplication.networkReady = false
        WonderPublishApplication.syncInProgress = false
        WonderPublishApplication.loginRequired = true
        openBook(this.bookDetails)
    }

    /**
     * Throws if no payment fragment has been created yet.
     */
    override fun getPaymentResultListener(): PaymentFrag {
        return paymentFrag!!
    }
}
