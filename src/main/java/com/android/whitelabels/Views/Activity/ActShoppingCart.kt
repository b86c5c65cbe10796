/*
 * Runs the shopping cart screen: it hosts the cart fragment, starts a Razorpay checkout when the
 * fragment asks for payment, and sends a successful payment to the server for verification before
 * telling the fragment. startPayment stores the cart id and total, and validatePayment reads them
 * later, so startPayment must run before the success callback arrives. Payment errors and
 * verification failures hide the fragment's loader. Going back to the shop reuses an existing
 * landing screen.
 */
package com.android.whitelabels.Views.Activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.extensions.replaceFragment
import app.extensions.showToast
import app.extensions.showToastFromActivity
import com.android.whitelabels.Views.Fragment.shoppingcart.FragShoppingCart
import com.android.whitelabels.Views.Utils
import com.android.whitelabels.WonderPublishApplication
import com.android.wslibrary.Wonderslate
import com.android.wslibrary.library.PurchaseService
import com.android.wslibrary.listeners.WSResultListener
import com.arihant.publication.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import org.json.JSONObject

class ActShoppingCart : AppCompatActivity() , FragShoppingCart.OnFragShoppingCartListener,
    PaymentResultListener {
    /**
     * Set in startPayment and passed to purchase verification; null until a payment starts.
     */
    private var shoppingCartId: String? = null
    private var totalPayableAmount: Double? = null
    /**
     * Kept so payment and verification callbacks can hide the loader or report success to the same
     * fragment instance.
     */
    private var fragment: FragShoppingCart? = null

    private fun logPaymentStartEvent() {
        Bundle().apply {
            putString("item_name", "Begin_Checkout")
            putString("content_type", "buy_test")
        }.also {
            FirebaseAnalytics.getInstance(this).logEvent("Buy_Book_Checkout_Start", it)
        }
    }

    private fun logPaymentSuccessEvent(paymentId: String?) {
        Bundle().apply {
            putString("item_name", "PaymentId: $paymentId")
            putString("content_type", "buy_chapters")
        }.also {
            FirebaseAnalytics.getInstance(this).logEvent("Unlock_Chapters_Completed", it)
        }
    }

    companion object { private const val TAG = "ActShoppingCart" }

    private fun setupToolbar() {
        supportActionBar?.hide()
        try {
            val w = window
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            w.navigationBarColor = ContextCompat.getColor(this, R.color.todo_text_solid)
            window.statusBarColor = ContextCompat.getColor(this, R.color.todo_text_solid)
            // The and/inv mask clears only the light status bar flag. Any failure here is logged,
            // and the screen still opens.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } catch (e: Exception) { Log.e(TAG, "setupToolbar: ", e) }
    }

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.act_shopping_cart)
        setupToolbar()
        fragment = FragShoppingCart.newInstance(FragShoppingCart.Config(true))
        replaceFragment(R.id.fragmentContainer, fragment!!)
    }

    override fun onShoppingCartBackClicked() {
        onBackPressed()
    }

    override fun onUpdateCartCount(count: Int) {
        WonderPublishApplication.setActivityCount(count)
    }

    override fun onGotoShopClicked() {
        startShopScreen()
    }

    private fun startShopScreen() {
        val intent = Intent(this@ActShoppingCart, LandingActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP brings an existing landing activity forward and drops the
        // activities above it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra("context", "navigate_to_ebook")
        startActivity(intent)
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
    }

    /**
     * There are two try levels. Failures while building or opening the checkout show error toast
     * -3 and are logged, while anything earlier only prints a stack trace. Inside run, this is the
     * options JSONObject handed to checkout.open, and the outcome arrives in onPaymentSuccess or
     * onPaymentError.
     */
    override fun startPayment(desc: String, totalAmount: Double, cartId: String) {
        try {
            shoppingCartId = cartId
            totalPayableAmount = totalAmount
            logPaymentStartEvent()
            val checkout = Checkout()
            try {
                checkout.setImage(R.mipmap.ic_launcher)
                JSONObject().run {
                    put("name", getResources().getString(R.string.organization_name))
                    put("description", desc)
                    put("currency", "INR")
                    // The amount is sent in the smallest currency unit, so a total of 499.5
                    // becomes the string 49950.00.
                    put("amount", String.format("%.2f", totalAmount * 100) + "")
                    val prefill = JSONObject()
                    prefill.put("name", WonderPublishApplication.getInstance().dataManager.userName)
                    val email = WonderPublishApplication.getInstance().dataManager.userEmail
                    // On a "Google" match the first six characters are dropped, and otherwise the
                    // stored email is sent unchanged.
                    if (email.contains("Google")) prefill.put("email", WonderPublishApplication.getInstance().dataManager.userEmail.substring(6))
                    else prefill.put("email", WonderPublishApplication.getInstance().dataManager.userEmail)
                    prefill.put("contact", WonderPublishApplication.getInstance().dataManager.userMobile)
                    put("readonly", JSONObject().apply { put("email", "true")
                       put("contact", "true") })
                    put("prefill", prefill)
                    put("theme", JSONObject().apply { put("color", "#F05A2A") })
                    // The notes tie the payment to the cart id and to the token joined to the user
                    // name with an underscore.
                    put("notes", JSONObject().apply { put("username", Wonderslate.getInstance().token+"_"+WonderPublishApplication.getInstance().dataManager.userName)
                        put("shoppingCartId", cartId) })
                    checkout.open(this@ActShoppingCart, this)
                }
            } catch (e: Exception) { Utils.showErrorToast(this@ActShoppingCart, -3); Log.e(TAG, "Error in payment process", e) }
        } catch (e1: Exception) { e1.printStackTrace() }
    }

    override fun onPaymentSuccess(paymentId: String?) {
        showToastFromActivity(this, "Payment success: $paymentId", Toast.LENGTH_LONG)
        logPaymentSuccessEvent(paymentId)
        // Verification relies on the cart id and total that startPayment saved.
        validatePayment(paymentId)
    }

    override fun onPaymentError(i: Int, response: String?) {
        try {
            fragment?.hideLoader()
            // runCatching swallows a response that is not JSON or has no error object. In that
            // case no toast appears, but the failure is still logged below.
            runCatching {
                if (response.isNullOrBlank()) showToast("payment Cancelled", Toast.LENGTH_SHORT) else {
                    var errorMessage = JSONObject(response).getJSONObject("error").optString("description")
                    if (errorMessage.equals("net::ERR_INTERNET_DISCONNECTED",
                            ignoreCase = true)) errorMessage = getString(R.string.internet_connection_offline_text)
                    // optString gives an empty string when the description is missing, and that
                    // falls back to the cancel text.
                    if (errorMessage.isEmpty()) errorMessage = "payment Cancelled"
                    showToast(errorMessage, Toast.LENGTH_SHORT)
                }
            }
            Log.d(TAG, "Payment Failure: $response code: $i")
        } catch (e: Exception) { Log.e(TAG, "onPaymentError: ", e) }
    }

    private fun validatePayment(paymentId: String?) {
        showToastFromActivity(this, "Validating payment. Please wait...", Toast.LENGTH_LONG)
        // The amount goes in rupees with two decimals, so 499.5 is sent as 499.50, and 0.0 is used
        // when no payment was started.
        PurchaseService().verifyPurchase(shoppingCartId, "", "",
            String.format("%.2f", totalPayableAmount ?: 0.0), "INR", paymentId,
            "book", "mobile", "", object : WSResultListener {
                override fun onWSResultFailed(resString: String, statusCode: Int) {
                    showToastFromActivity(activity = this@ActShoppingCart,
                        message = "Problem while validating purchase", duration = Toast.LENGTH_LONG)
                    fragment?.hideLoader()
                }
                override fun onWSResultSuccess(jsonObject: JSONObject, statusCode: Int) {
                    showToastFromActivity(activity = this@ActShoppingCart,
                        message = "Purchase successful.", duration = Toast.LENGTH_LONG)
                    // Success hands the payment id and total to the fragment, and unlike the
                    // failure path, hideLoader is not called here.
                    fragment?.onPurchaseSuccess(paymentId, totalPayableAmount)
                }
            })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The transition is applied after super, so leaving uses the same slide animation as
        // startShopScreen.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
    }
}
