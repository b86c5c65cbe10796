package com.ws.book_details.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.extensions.dpToPx

/**
 * Item decoration of the horizontal coupon gallery: every coupon after the first is set 8 dp apart
 * from the one before it.
 */
class CouponListBehavior : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = view.context.dpToPx(8)
    }
}
