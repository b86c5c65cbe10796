/*
 * Binds the four view fields of ChaptersViewHolder to views found under source by id, casting each
 * one to its field's type; a missing or mismatched view makes binding fail. The holder's
 * getCheckable and setChecked read these fields, so binding must finish before either runs. unbind
 * nulls all four fields and the target reference, and a repeat call throws IllegalStateException.
 */
package com.android.whitelabels.Views.Adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

public class WSTestGeneratorChapterAdapter$ChaptersViewHolder_ViewBinding implements Unbinder {
  private WSTestGeneratorChapterAdapter.ChaptersViewHolder target;

  public WSTestGeneratorChapterAdapter$ChaptersViewHolder_ViewBinding(
      WSTestGeneratorChapterAdapter.ChaptersViewHolder target, View source) {
    this.target = target;

    target.checkedTextView = Utils.findRequiredViewAsType(source, R.id.ctvCategory, "field 'checkedTextView'", CheckedTextView.class);
    target.chkSelected = Utils.findRequiredViewAsType(source, R.id.chkSelected, "field 'chkSelected'", CheckBox.class);
    target.tvChapterName = Utils.findRequiredViewAsType(source, R.id.tvChapterName, "field 'tvChapterName'", WSTextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WSTestGeneratorChapterAdapter.ChaptersViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields lets the null check above reject any later call.
    this.target = null;

    target.checkedTextView = null;
    target.chkSelected = null;
    target.tvChapterName = null;
    target.container = null;
  }
}
