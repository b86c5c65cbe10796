/*
 * Runs the purchase of one book. It first asks the view model whether the book is already owned,
 * then either adds a free book to the library or opens Razorpay checkout and sends the captured
 * payment id back through the view model. Two view model state flows drive the header animation
 * through StateAnimationHandler, and they fill the detail layout when the listener does not take
 * over. paymentDetails must be set by initArguments before initView and load run. paymentId is
 * shared by the checkout callbacks, the FAILED retry handler and the success collectors.
 */
package com.ws.purchase.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import app.extensions.loadCircularImage
import app.extensions.show
import app.extensions.hide
import app.extensions.showToast
import app.ui.fragment.BaseListenerFragment
import app.ui.layout.StringIds
import app.ui.layout.binding.DetailContentBinding
import app.ui.text.StateAnimationHandler
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.ws.commons.Result2
import com.ws.commons.Status
import com.ws.commons.models.BookCoverUrlRequest
import com.ws.commons.providers.BookCoverUrlResolver
import com.ws.commons.providers.ServiceUrlProvider
import com.ws.commons.utils.isEmptyOrNullString
import com.ws.commons.utils.isZeroOrEmpty
import com.ws.purchase.data.enums.PaymentState
import com.ws.purchase.data.models.BuyBookRequest
import com.ws.purchase.data.models.PaymentDetails
import com.ws.purchase.ui.PaymentResultCallback
import com.ws.purchase.ui.PaymentViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements PaymentResultListener so that the checkout outcome arrives through onPaymentSuccess
 * and onPaymentError.
 */
class PaymentFrag :
    BaseListenerFragment<DetailContentBinding, PaymentFrag.PaymentScreenListener>(),
    PaymentResultListener {

    /**
     * Set only by initArguments; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var paymentDetails: PaymentDetails

    /**
     * Stays empty until checkout reports success, so it tells the retry path and the details
     * screen whether a payment was captured.
     */
    private var paymentId = ""

    private val paymentViewModel: PaymentViewModel by viewModel<PaymentViewModel>()

    private val userProvider: ServiceUrlProvider by inject()

    private val coverUrlFetcher: BookCoverUrlResolver by inject()

    /**
     * Lazy, so binding is read the first time initAnimations runs from initView, when the header
     * view exists. Each step ties a PaymentState to its strings, and only FAILED carries a retry
     * label and the true flag.
     */
    private val animationHandler by lazy {
        StateAnimationHandler(
            binding?.includedHeader, listOf(
                StateAnimationHandler.AnimationStep(
                    PaymentState.VALIDATING,
                    StringIds.appTitleString,
                    "Getting book details..."
                ),
                StateAnimationHandler.AnimationStep(PaymentState.SUCCESS, StringIds.appSubtitleString),
                StateAnimationHandler.AnimationStep(
                    PaymentState.FAILED,
                    StringIds.appNameString,
                    "Problem while validating your payment",
                    "Retry",
                    true
                )
            )
        )
    }

    companion object Factory {
        /**
         * Stores the details under the same key that initArguments reads back, so PaymentDetails
         * has to be Serializable.
         */
        fun newInstance(paymentDetails: PaymentDetails): PaymentFrag {
            return PaymentFrag().apply {
                arguments = Bundle().apply {
                    putSerializable("paymentDetails", paymentDetails)
                }
            }
        }
    }

    private fun initAnimations() {
        // Resetting first means a repeated initView starts from a clean handler before the
        // callbacks are attached again.
        animationHandler.reset()

        // SUCCESS gets a repeat count of 0; VALIDATING and FAILED get -1.
        animationHandler.setRepeatCount { view, paymentState ->
            view.repeatCount = if (paymentState == PaymentState.SUCCESS) 0 else -1
        }
        // Retry: re-submit an already captured payment, otherwise start over
        animationHandler.setOnStateChanged { _, paymentState ->
            when (paymentState) {
                PaymentState.FAILED -> {
                    // With an id present, calling load would open checkout again for a payment
                    // that was already captured, so only the server-side purchase is repeated.
                    if (!paymentId.isEmptyOrNullString) {
                        onPaymentSuccess(paymentId)
                    } else {
                        load()
                    }
                }

                else -> Unit
            }
        }
    }

    private fun initObservers() {
        // Each collect suspends for as long as its flow keeps emitting, so the two flows need
        // separate child coroutines to run side by side. If fragScope is null, nothing is
        // observed.
        fragScope?.launch {
            launch {

                paymentViewModel.purchaseBookState.collect {
                    // Every emission hides the details; only showPaymentDetails makes them visible
                    // again.
                    binding?.contentLayout?.hide()

                    when (it.responseType) {
                        Status.SUCCESSFUL -> {
                            animationHandler.setState(PaymentState.SUCCESS)

                            // Details are shown only when a listener did not handle the success itself
                            val isPurchasedSuccess =
                                listener?.onPurchaseSuccess(paymentId, paymentDetails) ?: true

                            if (!isPurchasedSuccess) {
                                showPaymentDetails(paymentId, paymentDetails)
                            }
                        }

                        Status.LOADING -> {
                            animationHandler.setState(PaymentState.VALIDATING)
                        }

                        Status.ERROR, Status.HTTP_UNAVAILABLE -> {
                            animationHandler.setState(PaymentState.FAILED)
                        }

                        else -> {
                            // Any other status, such as an initial one, returns the header to
                            // idle.
                            animationHandler.setIdle()
                        }
                    }
                }
            }

            launch {
                // Mirrors the purchase collector for free books. paymentId is still empty here, so
                // the details show no payment id line.
                paymentViewModel.addFreeBookState.collect {
                    binding?.contentLayout?.hide()

                    when (it.responseType) {
                        Status.SUCCESSFUL -> {
                            animationHandler.setState(PaymentState.SUCCESS)

                            val isPurchasedSuccess =
                                listener?.onPurchaseSuccess(paymentId, paymentDetails) ?: true

                            if (!isPurchasedSuccess) {
                                showPaymentDetails(paymentId, paymentDetails)
                            }
                        }

                        Status.LOADING -> {
                            animationHandler.setState(PaymentState.VALIDATING)
                        }

                        Status.ERROR, Status.HTTP_UNAVAILABLE -> {
                            animationHandler.setState(PaymentState.FAILED)
                        }

                        else -> {
                            animationHandler.setIdle()
                        }
                    }
                }
            }
        }
    }

    private fun showPaymentDetails(paymentId: String, paymentDetails: PaymentDetails) {
        binding?.contentLayout?.show()

        // A free book reaches this with an empty id, which leaves the text blank.
        binding?.authorText?.text =
            if (paymentId.isNotEmpty()) "Payment Id: %s".format(paymentId) else ""

        // If buildCoverUrl yields null, orEmpty passes an empty string to the image loader.
        binding?.thumbnailImage?.loadCircularImage(
            coverUrlFetcher.buildCoverUrl(
                BookCoverUrlRequest(
                    fileName = paymentDetails.coverImage, bookId = paymentDetails.bookId
                )
            ).orEmpty()
        )
        binding?.priceText?.text = paymentDetails.bookName
        binding?.subtitleText?.text =
            if (!paymentDetails.author.isEmptyOrNullString) paymentDetails.author else ""
        // For example, an amount of 499 shows "₹ 499", while an amount for which isZeroOrEmpty
        // holds shows "Free".
        binding?.titleText?.text = if (paymentDetails.amount.isZeroOrEmpty) {
            "Free"
        } else {
            "₹ %s".format(paymentDetails.amount)
        }


        binding?.actionButton?.setOnClickListener {
            listener?.onStartReading(paymentDetails.bookId)
        }
    }

    private fun startPayment() {
        // The listener is told before the options are built, so it is notified even when building
        // them then throws.
        listener?.onPaymentProcessStarted(paymentDetails)
        try {
            val co = Checkout()
            co.setImage(paymentDetails.logo)

            val options = JSONObject()
            options.put("name", paymentDetails.organization)
            options.put(
                "description", "%s (Course %s)".format(paymentDetails.bookName, paymentDetails.bookId)
            )
            options.put("currency", paymentDetails.currency)
            // Amount in the smallest currency unit
            val finalAmount = "%.2f".format(paymentDetails.amount.toDouble() * 100)
            options.put("amount", finalAmount + "")

            val prefill = JSONObject()
            prefill.put("name", userProvider.primaryUrl)
            prefill.put("email", userProvider.tertiaryUrl)
            prefill.put("contact", userProvider.secondaryUrl)


            // Passed as the readonly option so the checkout form keeps the prefilled email and
            // contact fixed.
            val disabledInputs = JSONObject()
            disabledInputs.put("email", "true")
            disabledInputs.put("contact", "true")

            val theme = JSONObject()
            theme.put("color", paymentDetails.themeColor)

            // The optional affiliation and discount keys are left out entirely when their values
            // are null or empty.
            val notes = JSONObject()
            notes.put("bookId", paymentDetails.bookId)
            if (!paymentDetails.affiliationContent.isNullOrEmpty()) {
                notes.put("affiliationCd", paymentDetails.affiliationContent)
            }
            notes.put("username", paymentDetails.userName)

            if (!paymentDetails.discountId.isNullOrEmpty()) {
                notes.put("discountId", paymentDetails.discountId)
            }

            options.put("prefill", prefill)
            options.put("theme", theme)
            options.put("readonly", disabledInputs)
            options.put("notes", notes)

            // Checkout opens on the host activity. Its result comes back through onPaymentSuccess
            // or onPaymentError.
            co.open(getHostActivity(), options)
        } catch (e: Exception) {
            // A failure while building the options or opening checkout is reported only to the
            // listener. The header animation is left in its current state.
            Log.e("PaymentFragment", "startPayment: ", e)

            listener?.onPurchaseFailed(e)
        }
    }

    override fun initArguments(arguments: Bundle?) {
        // The cast throws if the argument is missing, so the fragment has to be created through
        // newInstance.
        this.paymentDetails = arguments?.getSerializable("paymentDetails") as PaymentDetails
    }

    override fun initView() {
        // The handler is reset and its callbacks are attached before the collectors start calling
        // setState.
        initAnimations()
        initObservers()
    }

    override fun load() {
        fragScope?.launch {
            delay(200)

            animationHandler.setState(PaymentState.VALIDATING)

            // An owned book goes to the listener, and a free one goes through
            // addFreeBookToLibrary, whose result arrives on addFreeBookState. A paid one opens
            // checkout.
            when (val isBookPurchased = paymentViewModel.isBookAlreadyPurchased(paymentDetails.bookId)) {
                is Result2.Success -> {
                    if (isBookPurchased.data) {
                        listener?.bookAlreadyPurchased(paymentDetails.bookId)
                    } else {
                        if (paymentDetails.amount.isZeroOrEmpty) {
                            paymentViewModel.addFreeBookToLibrary(paymentDetails.bookId)
                        } else {
                            startPayment()
                        }
                    }
                }

                is Result2.Failure -> {
                    // On a lookup failure the header remains in VALIDATING. Only a toast and the
                    // listener report the problem.
                    Log.e("PaymentFragment", "load: ", isBookPurchased.exception)

                    showToast("Problem while getting book details")
                    listener?.onPurchaseFailed(isBookPurchased.exception)
                }
            }
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): DetailContentBinding {
        return DetailContentBinding.inflate(inflater, container, false)
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?) {
        // Uses the same scaling as startPayment so the server receives the amount charged, e.g.
        // "100" becomes "10000.00".
        val purchaseAmt = "%.2f".format(paymentDetails.amount.toDouble() * 100)
        // Stored before the launch so that the success collectors and the FAILED retry handler see
        // the captured id.
        paymentId = razorpayPaymentId!!

        fragScope?.launch {
            // The outcome is delivered through purchaseBookState, not returned here.
            paymentViewModel.buyBook(
                BuyBookRequest(
                    paymentDetails.bookId,
                    paymentId,
                    purchaseAmt,
                    discountId = paymentDetails.discountId
                )
            )
        }
    }

    override fun onPaymentError(errorCode: Int, errgorMessage: String?) {
        // Code 0 is handled as a cancel: after 300 ms the header goes idle and onPaymentCancel is
        // called. Any other code sets FAILED, and because paymentId is still empty, retrying from
        // there restarts load.
        if (errorCode == 0) {
            fragScope?.launch {
                delay(300)

                animationHandler.setIdle()

                listener?.onPaymentCancel(errgorMessage)
            }
        } else {
            animationHandler.setState(PaymentState.FAILED)
            listener?.onPurchaseFailed(Exception(errgorMessage))
        }
    }

    /**
     * Only bookAlreadyPurchased, onPaymentCancel and onStartReading have to be implemented; the
     * other three members have default bodies.
     */
    interface PaymentScreenListener : PaymentResultCallback<PaymentFrag> {

        fun bookAlreadyPurchased(bookId: String)

        /**
         * Returning true means the listener handles the success itself and the fragment leaves its
         * details hidden.
         */
        fun onPurchaseSuccess(paymentId: String?, paymentDetails: PaymentDetails): Boolean {
            return false
        }

        fun onPurchaseFailed(exception: Exception) {}

        fun onPaymentCancel(message: String?)

        fun onStartReading(bookId: String)

        fun onPaymentProcessStarted(paymentDetails: PaymentDetails) {}
    }
}
