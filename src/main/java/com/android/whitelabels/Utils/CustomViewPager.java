/*
 * A ViewPager whose swipe paging can be switched off, and which sizes itself to its tallest page
 * when the parent does not fix its height. Touch handling checks pagingEnabled on each event, and
 * measuring does not depend on that flag.
 */
package com.android.whitelabels.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * True by default. When false, both touch entry points return false, so swipes are neither
     * intercepted nor consumed by the pager.
     */
    private boolean pagingEnabled = true;
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
   }
    /**
     * Measures the pager to the height of its tallest child unless the height is exact.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // unspecified = 0, exactly = 1073741824, at most = -2147483648
        if (mode == MeasureSpec.UNSPECIFIED || mode==MeasureSpec.AT_MOST ) {
            // Runs the normal measure first so the pager has set up its page views before their
            // heights are read.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Each child is measured with an unspecified height to get its natural height, and the
            // largest wins. For example, pages of 120 and 300 px give an EXACTLY 300 spec; with no
            // children the height stays 0.
            int height = 0;
            for(int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int childMeasureHeight = child.getMeasuredHeight();
                if(childMeasureHeight > height) {
                    height = childMeasureHeight;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
     super.onMeasure(widthMeasureSpec, heightMeasureSpec);
 }

    /**
     * Checks if paging is enabled
     */
   @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    /**
     * Handles touch events
     */
    @Override
   public boolean onTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    /**
     * Enables and disables paging
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
