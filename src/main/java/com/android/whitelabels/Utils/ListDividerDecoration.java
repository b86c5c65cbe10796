/*
 * Draws the theme's android:listDivider drawable beneath each visible RecyclerView child. Each
 * divider spans the parent's width inside its horizontal padding.
 */
package com.android.whitelabels.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

  private static final int[] dividerAttrs = {android.R.attr.listDivider};
  private final Drawable divider;

  public ListDividerDecoration(Context context) {
    TypedArray a = context.obtainStyledAttributes(dividerAttrs);
    // The attribute array has one entry, so index 0 is listDivider; the TypedArray is recycled
    // once the drawable is read.
    divider = a.getDrawable(0);
    a.recycle();
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // Example: a child whose bottom is 200 with a bottom margin of 8 and a divider 2 px high
      // gets a divider from 208 to 210.
      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + divider.getIntrinsicHeight();

      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }
}
