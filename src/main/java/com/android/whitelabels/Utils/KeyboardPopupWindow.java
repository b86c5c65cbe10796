/*
 * Measures the soft keyboard's height using an invisible popup window and reports it to a single
 * listener. The popup is zero pixels wide, spans the full height and uses adjust-resize, so its
 * visible frame shrinks while the keyboard is up. Each global layout of the popup recomputes the
 * height from the display size and that frame and passes it on with the current orientation. show
 * must be called once the activity's content view is attached, and dismissAndClear detaches the
 * listener before dismissing.
 */
package com.android.whitelabels.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.arihant.publication.R;

public class KeyboardPopupWindow extends PopupWindow {
  /**
   * Keyboard state listener interface, can be added to listen
   * virtual keyboard heights changes
   */
  public interface KeyboardHeightListener {

    /**
     * Called when the keyboard height changes
     *
     * @param height height of a virtual keyboard
     * @param orientation current device orientation
     */
    void onKeyboardHeightChanged(int height, int orientation);
  }

  private final Activity activity;
  private final View rootView;
  private final View popupView;
  private KeyboardHeightListener listener;
  /**
   * Last non-zero heights seen in each orientation; a height of zero is reported without
   * overwriting them.
   */
  private int portraitKeyboardHeight;
  private int landscapeKeyboardHeight;

  public KeyboardPopupWindow(Activity activity) {
    super(activity);
    this.activity = activity;

    LayoutInflater inflater =
        (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    popupView = inflater.inflate(R.layout.chateditpopupwindow, null, false);

    setContentView(popupView);
    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    setInputMethodMode(INPUT_METHOD_NEEDED);
    rootView = activity.findViewById(android.R.id.content);

    // Zero width keeps the popup from covering content, while full height lets its visible frame
    // track the keyboard top.
    setWidth(0);
    setHeight(WindowManager.LayoutParams.MATCH_PARENT);

    // Fires on every layout pass of the popup, including the ones caused by the keyboard opening
    // or closing.
    popupView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutChanged);
  }

  /**
   * @return the current Activity orientation
   */
  private int getOrientation() {
    return this.activity.getResources().getConfiguration().orientation;
  }

  /**
   * Update portrait or landscape keyboard height depending on the current screen orientation
   */
  private void updateKeyboardHeight() {
    Point displaySize = new Point();
    activity.getWindowManager().getDefaultDisplay().getSize(displaySize);

    Rect displayFrame = new Rect();
    popupView.getWindowVisibleDisplayFrame(displayFrame);
    final int orientation = getOrientation();
    // Example: display height 1920 and visible frame bottom 1200 give 720. With no keyboard, the
    // frame reaches the display bottom and the result is 0.
    final int keyboardHeight = displaySize.y - displayFrame.bottom;
    if (keyboardHeight == 0) {
      notifyHeightChanged(0, orientation);
    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      portraitKeyboardHeight = keyboardHeight;
      notifyHeightChanged(portraitKeyboardHeight, orientation);
    } else {
      landscapeKeyboardHeight = keyboardHeight;
      notifyHeightChanged(landscapeKeyboardHeight, orientation);
    }
  }

  private void onLayoutChanged() {
    if (popupView != null) {
      updateKeyboardHeight();
    }
  }

  /**
   * Send keyboard height to listener
   *
   * @param height keyboard height
   * @param orientation current screen orientation
   */
  private void notifyHeightChanged(int height, int orientation) {
    if (listener != null) {
      listener.onKeyboardHeightChanged(height, orientation);
    }
  }

  public void dismissAndClear() {
    // The listener is cleared before dismiss so that layout passes triggered by the dismissal do
    // not reach it.
    this.listener = null;
    dismiss();
  }

  public void setListener(KeyboardHeightListener listener) {
    this.listener = listener;
  }

  public void show() {
    // Without a window token the root view is not yet attached, so showAtLocation could not anchor
    // the popup; the call is skipped until then.
    if (!isShowing() && rootView.getWindowToken() != null) {
      // A fully transparent background keeps the popup invisible.
      setBackgroundDrawable(new ColorDrawable(0));
      showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }
  }
}
