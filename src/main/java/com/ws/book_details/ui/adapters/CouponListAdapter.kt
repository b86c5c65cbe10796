/*
 * A RecyclerView adapter that lists discount coupons and marks the one whose discountId equals the
 * stored applied id as used. updateCoupons replaces the coupons, the context and the applied id
 * together and then redraws every row. Taps on a row's Apply control go to the lambda given to
 * setOnApplyListener, but only while that control reads "Apply". The stored context is used for
 * color lookups and toasts, so it must stay usable for as long as rows are bound.
 */
package com.ws.book_details.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.setVisible as visible
import com.ws.book_details.R
import com.ws.commons.models.BookDiscounts
import com.ws.commons.utils.replaceAllItems

/**
 * applyedCoupon is matched against each coupon's discountId, not its couponCode.
 */
class CouponListAdapter(
    private val couponsList: ArrayList<BookDiscounts>,
    private var applyedCoupon: String,
    private var mContext: Context
) : RecyclerView.Adapter<CouponListAdapter.CouponViewHolder>() {

    /**
     * While this is null, tapping Apply on an unapplied coupon does nothing.
     */
    private var onApplyListener: ((BookDiscounts) -> Unit)? = null

    fun setOnApplyListener(listener: ((BookDiscounts) -> Unit)?) {
        onApplyListener = listener
    }

    fun updateCoupons(
        list: List<BookDiscounts>,
        applyedCouponId: String,
        context: Context
    ) {
        couponsList.replaceAllItems(list)
        // The context is swapped here so that later color lookups and toasts use the most recent
        // one.
        mContext = context
        applyedCoupon = applyedCouponId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_coupon, parent, false)
        return CouponViewHolder(view)
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        try {
            // Get data object from list
            val coupon = couponsList[position]

            // Bind coupon code
            holder.codeView.text = "${coupon.couponCode}"

            // Bind message if present
            holder.messageView?.let {
                // A discountValue of 50 gives "₹ 50 offer on your book price."
                val messageText = "\u20B9 %s".format(coupon.discountValue) + " offer on your book price."
                it.text = messageText
            }

            // Bind discount text
            holder.discountView.text = "${"\u20B9"} ${coupon.discountValue}"


            // Mark the coupon that is already applied
            if (applyedCoupon == coupon.discountId
            ) {
                // Applied state
                holder.containerLayout.alpha = 0.7f
                // Applied row: the control reads "Used" and ignores taps, the applied icon is
                // shown and the applied background color is used.
                holder.applyButton.text = "Used"
                holder.applyButton.isClickable = false
                holder.applyLayout.visible(true)
                holder.applyButton.visible(false)
                holder.appliedIcon.visible(true)
                holder.contentLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorApplied))
            } else {
                // Not applied state
                holder.containerLayout.alpha = 1f
                // Each branch sets every state property, because holders are reused. If a property
                // were left out, a recycled row could keep the applied look of a different coupon.
                holder.applyButton.text = "Apply"
                holder.applyButton.isClickable = true
                holder.applyLayout.visible(true)
                holder.applyButton.visible(true)
                holder.appliedIcon.visible(false)
                holder.contentLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorDefault))

            }

            // Apply button click listener
            holder.applyButton.setOnClickListener {
                // The decision is based on the label set above, not on the applied id, so changing
                // the "Apply" string changes whether taps reach the listener.
                if(holder.applyButton.text == "Apply") {
                    onApplyListener?.invoke(coupon)
                } else {
                    // The toast uses the stored mContext, not the row's own context.
                    Toast.makeText(mContext, "Coupon already applied.", Toast.LENGTH_SHORT).show()
                }
            }

        } catch (e: Exception) {
            // Any exception during binding is printed and swallowed, and the row keeps whatever
            // fields were set before it.
            e.printStackTrace()
        }
    }


    override fun getItemCount(): Int = couponsList.size

    /**
     * Each view is looked up once per holder and then reused on every bind.
     */
    inner class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val codeView: TextView = itemView.findViewById(R.id.textView_coupon_code)
        val discountView: TextView = itemView.findViewById(R.id.textView_coupon_discount)
        val contentLayout: RelativeLayout = itemView.findViewById(R.id.layout_content)
        val containerLayout: RelativeLayout = itemView.findViewById(R.id.layout_container)
        val applyButton: TextView = itemView.findViewById(R.id.textView_coupon_apply)
        val messageView: TextView = itemView.findViewById(R.id.textView_coupon_message)
        val appliedIcon: ImageView = itemView.findViewById(R.id.imageView_applyed)
        val applyLayout: RelativeLayout = itemView.findViewById(R.id.layoutApply)
    }
}
