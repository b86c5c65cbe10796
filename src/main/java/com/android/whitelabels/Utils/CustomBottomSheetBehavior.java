/*
 * Extends the Material bottom sheet behavior with a swipe lock. While swipeLocked is true, every
 * overridden touch and nested-scroll callback skips the superclass and reports that it did not
 * handle the event, so the sheet neither drags nor flings under the user's finger. While unlocked,
 * each callback passes straight through to BottomSheetBehavior. The lock is a plain field set by
 * setSwipeLocked and read on each event, so a change applies from the next event on.
 */
package com.android.whitelabels.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * This the implementation of BottomSheetBehavior class which enables swipe locking.
 */
public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Starts unlocked, so the sheet acts as a normal bottom sheet until setSwipeLocked(true) is
     * called.
     */
    private boolean swipeLocked = false;
    public CustomBottomSheetBehavior() {
        super();
    }

    /**
     * Used when the behavior is declared in layout XML, so the superclass still reads its layout
     * attributes.
     */
    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Returning false while locked declines the nested scroll, so the scrolling child keeps the
     * whole gesture and the sheet does not get the nested calls that would follow for it.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes, int type){
        if(!swipeLocked) {
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
        }else {
            return false;
        }
    }
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type){
        if(!swipeLocked) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event){
        if(!swipeLocked) {
            return super.onInterceptTouchEvent(parent, child, event);
        }else {
            return false;
        }
    }

    /**
     * Only stores the flag; the sheet's current state is not changed, and the next touch or scroll
     * event sees the new value.
     */
    public void setSwipeLocked (boolean swipeLocked){
        this.swipeLocked = swipeLocked;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event){
        if(!swipeLocked){
            return super.onTouchEvent(parent, child, event);
        }else {
            return false;
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY){
        if(!swipeLocked){
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }else {
            return false;
        }
    }

    /**
     * While locked, the consumed array is left untouched, so the scrolling child consumes all of
     * dy itself.
     */
    @Override
    public void onNestedPreScroll (CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type){
        if(!swipeLocked){
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }


}
