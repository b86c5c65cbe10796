/*
 * Shows a purchased book's details after a successful payment. newInstance stores the
 * PaymentDetails and an optional payment id in the arguments, and initArguments reads them back
 * under the same keys. initView then fills the detail layout through bindDetails and sets the
 * header animation to its single SUCCESS step. The action button passes the book id to the
 * listener's onStartReading. initArguments must have set paymentDetails before initView runs,
 * because the field is lateinit.
 */
package com.ws.purchase.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import app.extensions.loadCircularImage
import app.extensions.show
import app.ui.fragment.BaseListenerFragment
import app.ui.layout.StringIds
import app.ui.layout.binding.DetailContentBinding
import app.ui.text.StateAnimationHandler.AnimationStep
import app.ui.text.StateAnimationHandler
import com.ws.commons.models.BookCoverUrlRequest
import com.ws.commons.providers.BookCoverUrlResolver
import com.ws.commons.utils.isEmptyOrNullString
import com.ws.commons.utils.isZeroOrEmpty
import com.ws.purchase.data.enums.PaymentState
import com.ws.purchase.data.models.PaymentDetails
import org.koin.android.ext.android.inject

class BookAddedFrag : BaseListenerFragment<DetailContentBinding, BookAddedFrag.Listener>() {
    private lateinit var paymentDetails: PaymentDetails

    private val coverService by inject<BookCoverUrlResolver>()

    private var paymentId: String = ""

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): DetailContentBinding {
        return DetailContentBinding.inflate(inflater, container, false)
    }

    override fun initArguments(bundle: Bundle?) {
        bundle?.let {
            // If the bundle is null, paymentDetails stays uninitialized and initView will throw. A
            // missing key makes this cast throw.
            paymentDetails = it.getSerializable("paymentDetails") as PaymentDetails
            paymentId = it.getString("paymentId") ?: ""
        }
    }

    override fun initView() {
        bindDetails(paymentId, paymentDetails)
        animationHandler.setState(PaymentState.SUCCESS)
    }

    override fun load() {
    }

    /**
     * The handler is lazy, so it is built on first use in initView. At that point binding exists
     * and includedHeader can be captured.
     */
    private val animationHandler by lazy {
        StateAnimationHandler(
            binding?.includedHeader,
            listOf(
                AnimationStep(
                    PaymentState.SUCCESS, StringIds.appSubtitleString
                )
            )
        )
    }

    private fun bindDetails(paymentId: String, details: PaymentDetails) {
        binding?.contentLayout?.show()
        // An empty id leaves the label blank. An id of "A12" shows "Payment Id: A12".
        binding?.authorText?.text = if (paymentId.isNotEmpty()) {
            String.format("Payment Id: %s", paymentId)
        } else ""
        binding?.thumbnailImage?.loadCircularImage(
            coverService.buildCoverUrl(
                BookCoverUrlRequest(
                    fileName = details.coverImage,
                    bookId = details.bookId
                )
            ).orEmpty()
        )
        // The book name goes into priceText and the amount into titleText. This mapping follows
        // the code, not the view names.
        binding?.priceText?.text = details.bookName
        binding?.subtitleText?.text = if (!details.author.isEmptyOrNullString) {
            details.author
        } else ""
        // A zero or empty amount shows "Free". Otherwise the rupee sign comes before the value, so
        // 199 shows "₹ 199".
        binding?.titleText?.text =
            if (details.amount.isZeroOrEmpty) "Free" else String.format(
                "\u20B9 %s",
                details.amount
            )

        binding?.actionButton?.setOnClickListener {
            // If no listener is attached, the click does nothing.
            listener?.onStartReading(details.bookId)
        }
    }

    companion object {
        /**
         * paymentId defaults to empty, which makes bindDetails blank the payment id label.
         */
        fun newInstance(paymentDetails: PaymentDetails, paymentId: String = "") = BookAddedFrag().apply {
            val bundle = Bundle()
            bundle.putSerializable("paymentDetails", paymentDetails)
            bundle.putString("paymentId", paymentId)
            arguments = bundle
        }
    }

    interface Listener {
        fun onStartReading(bookId: String)
    }
}
