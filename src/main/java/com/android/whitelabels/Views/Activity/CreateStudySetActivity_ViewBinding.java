/*
 * Connects CreateStudySetActivity to its views: it fills pageTitle and btnBack and routes btnNext
 * clicks to saveRevision. By default the views are looked up in the window's decor view. unbind
 * clears these references and throws if called a second time.
 */
package com.android.whitelabels.Views.Activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

public class CreateStudySetActivity_ViewBinding implements Unbinder {
  private CreateStudySetActivity target;

  private View btnNext;

  public CreateStudySetActivity_ViewBinding(CreateStudySetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateStudySetActivity_ViewBinding(final CreateStudySetActivity target, View source) {
    this.target = target;

    View view;
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'pageTitle'", WSTextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'saveRevision'");
    btnNext = view;
    // Uses a debouncing listener so rapid repeat taps do not start saveRevision more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveRevision();
      }
    });
  }

  @Override
  public void unbind() {
    CreateStudySetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitle = null;
    target.btnBack = null;

    btnNext.setOnClickListener(null);
    btnNext = null;
  }
}
