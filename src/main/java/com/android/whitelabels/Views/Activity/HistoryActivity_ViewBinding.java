/*
 * Butter Knife binding for HistoryActivity. It assigns the required rlViewMore layout from the
 * root view, and it clears it in unbind().
 */
package com.android.whitelabels.Views.Activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arihant.publication.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  public HistoryActivity_ViewBinding(HistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    target.rlViewMore = Utils.findRequiredViewAsType(source, R.id.rlViewMore, "field 'rlViewMore'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind() throw instead of silently passing.
    this.target = null;

    target.rlViewMore = null;
  }
}
