/*
 * Attaches the three WSDoubtsFragment views from the inflated layout and clears them again. The
 * constructor looks up each required view by id and assigns it to the target's field, throwing if
 * a view is missing or of the wrong type. unbind nulls the fields.
 */
package com.android.whitelabels.Views.Fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arihant.publication.R;

public class WSDoubtsFragment_ViewBinding implements Unbinder {
  private WSDoubtsFragment target;

  public WSDoubtsFragment_ViewBinding(WSDoubtsFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.webPageErrorLayout = Utils.findRequiredViewAsType(source, R.id.noDatalayout, "field 'webPageErrorLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WSDoubtsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the check above instead of touching the
    // fields again.
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.webPageErrorLayout = null;
  }
}
