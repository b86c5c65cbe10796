/*
 * Butter Knife binding for ExportNotesActivity. The constructor looks up three required views,
 * assigns them to the activity's fields, and wires the next button to addStudySet through a
 * debouncing listener. unbind() clears those fields and the listener, and it may be called only
 * once.
 */
package com.android.whitelabels.Views.Activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.whitelabels.Utils.CustomViews.WSButton;
import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

public class ExportNotesActivity_ViewBinding implements Unbinder {
  private ExportNotesActivity target;

  private View btnNextView;

  public ExportNotesActivity_ViewBinding(ExportNotesActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ExportNotesActivity_ViewBinding(final ExportNotesActivity target, View source) {
    this.target = target;

    View view;
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'pageTitle'", WSTextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'addStudySet'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", WSButton.class);
    // Keeps the view so that unbind() can remove the click listener after the activity's field is
    // cleared.
    btnNextView = view;
    // The debouncing listener drops rapid repeat taps, so addStudySet is not started twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addStudySet();
      }
    });
  }

  @Override
  public void unbind() {
    ExportNotesActivity target = this.target;
    // A second unbind() call fails fast, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitle = null;
    target.btnBack = null;
    target.btnNext = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
