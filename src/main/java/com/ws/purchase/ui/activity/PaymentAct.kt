/*
 * Hosts one PaymentFrag, built in init from the PaymentDetails passed as the "paymentDetails"
 * intent extra and added to the fragment container. The activity also serves as that fragment's
 * screen listener.
 */
package com.ws.purchase.ui.activity

import app.ui.layout.ViewIds
import app.ui.layout.binding.FragmentContainerBinding
import com.ws.core_ui.base.ActBase
import com.ws.purchase.data.models.PaymentDetails
import com.ws.purchase.ui.fragment.PaymentFrag

class PaymentAct : ActBase<FragmentContainerBinding>(), PaymentFrag.PaymentScreenListener {
    private lateinit var paymentFrag: PaymentFrag

    /**
     * paymentFrag is lateinit, so calling this before init has run throws
     * UninitializedPropertyAccessException.
     */
    override fun getPaymentResultListener(): PaymentFrag {
        return paymentFrag
    }

    override fun onPaymentCancel(bookId: String?) {

    }

    override fun bookAlreadyPurchased(bookId: String) {
    }

    override fun onStartReading(bookId: String) {

    }

    override fun createBinding() = FragmentContainerBinding.inflate(layoutInflater)

    override fun init() {
        // The cast throws if the "paymentDetails" extra is missing or holds another type.
        paymentFrag = PaymentFrag.newInstance(
            intent.getSerializableExtra("paymentDetails") as PaymentDetails
        )
        supportFragmentManager.beginTransaction()
            .add(ViewIds.fragmentContainer, paymentFrag)
            .commit()
    }
}
