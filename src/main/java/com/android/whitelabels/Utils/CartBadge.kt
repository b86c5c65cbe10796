/*
 * Shows a cart count badge inside a given container and opens the shopping cart screen when the
 * container is tapped. Construction finds the count TextView, makes the container visible and
 * fills in the count; callers then call updateCartCount to refresh it. Activity and container may
 * both be null, and then the steps that need them do nothing.
 */
package com.android.whitelabels.Utils

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.android.whitelabels.Views.Activity.ActShoppingCart
import com.android.whitelabels.WonderPublishApplication
import com.arihant.publication.R

class CartBadge(private val activity: Activity?, private val container: FrameLayout?) {
    private var cartCountView: TextView? = null

    init {
        container?.run {
            cartCountView = this.findViewById<TextView?>(R.id.tvCartCount)
            this.visibility = View.VISIBLE
            updateCartCount()
        }
        setupClickListener()
    }

    private fun setupClickListener() {
        container?.setOnClickListener { openShoppingCart() }
    }

    fun openShoppingCart() {
        activity?.apply {
            startActivity(Intent(this, ActShoppingCart::class.java))
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
    }

    fun updateCartCount() {
        val count = WonderPublishApplication.getActivityCount()
        // A zero count hides the badge text; any other value, such as 3, shows "3".
        if (count == 0) {
            cartCountView?.visibility = View.GONE
        } else {
            cartCountView?.visibility = View.VISIBLE
            cartCountView?.text = count.toString()
        }
    }
}
