/*
 * Connects WSHomeFragment to its inflated layout. The constructor finds each required view by id
 * and assigns it to the matching field. For the seven clickable tiles it also keeps the view and
 * installs a debouncing click listener that forwards to onViewClicked. A missing view or one of
 * the wrong type throws during construction. unbind reverses this: it drops the target, nulls
 * every field and removes each stored listener, and it fails if the bindings were already cleared.
 */
package com.android.whitelabels.Views.Fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.arihant.publication.R;

public class WSHomeFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields; null after unbind.
   */
  private WSHomeFragment target;

  /**
   * These seven View fields hold the clickable tiles so unbind can detach their listeners. Each is
   * set next to its matching target field.
   */
  private View view7f0a0484;

  private View view7f0a048e;

  private View view7f0a048a;

  private View view7f0a047c;

  private View view7f0a0476;

  private View view7f0a049b;

  private View view7f0a04a1;

  /**
   * The local view is reused for each clickable tile: it is found once, cast into the field,
   * stored, and then given its listener.
   */
  public WSHomeFragment_ViewBinding(final WSHomeFragment target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the click method, so a missing view reports which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.layout_ebooks, "field 'layoutEbooks' and method 'onViewClicked'");
    target.layoutEbooks = Utils.castView(view, R.id.layout_ebooks, "field 'layoutEbooks'", RelativeLayout.class);
    view7f0a0484 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession across all bound
    // views, so a double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_live_classes, "field 'layoutLiveClasses' and method 'onViewClicked'");
    target.layoutLiveClasses = Utils.castView(view, R.id.layout_live_classes, "field 'layoutLiveClasses'", RelativeLayout.class);
    view7f0a048e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Containers without click handlers are looked up and cast in one step and are not stored for
    // listener removal.
    target.linerLayoutEbookClasses = Utils.findRequiredViewAsType(source, R.id.liner_layout_ebook_classes, "field 'linerLayoutEbookClasses'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_flash_card, "field 'layoutFlashCard' and method 'onViewClicked'");
    target.layoutFlashCard = Utils.castView(view, R.id.layout_flash_card, "field 'layoutFlashCard'", RelativeLayout.class);
    view7f0a048a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_current_affairs, "field 'layoutCurrentAffairs' and method 'onViewClicked'");
    target.layoutCurrentAffairs = Utils.castView(view, R.id.layout_current_affairs, "field 'layoutCurrentAffairs'", RelativeLayout.class);
    view7f0a047c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linerLayoutFlashCurrent = Utils.findRequiredViewAsType(source, R.id.liner_layout_flash_current, "field 'linerLayoutFlashCurrent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_career, "field 'layoutCareer' and method 'onViewClicked'");
    target.layoutCareer = Utils.castView(view, R.id.layout_career, "field 'layoutCareer'", LinearLayout.class);
    view7f0a0476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutCcLayout = Utils.findRequiredViewAsType(source, R.id.cc_layout, "field 'layoutCcLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_student_pro, "field 'layoutStudentPro' and method 'onViewClicked'");
    target.layoutStudentPro = Utils.castView(view, R.id.layout_student_pro, "field 'layoutStudentPro'", LinearLayout.class);
    view7f0a049b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutStudentProLayout = Utils.findRequiredViewAsType(source, R.id.sp_layout, "field 'layoutStudentProLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_toppers_secret, "field 'layoutToppersSecret' and method 'onViewClicked'");
    target.layoutToppersSecret = Utils.castView(view, R.id.layout_toppers_secret, "field 'layoutToppersSecret'", LinearLayout.class);
    view7f0a04a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linerLayoutCareerSpTop = Utils.findRequiredViewAsType(source, R.id.liner_layout_career_sp_top, "field 'linerLayoutCareerSpTop'", LinearLayout.class);
    target.relativeLayoutTop = Utils.findRequiredViewAsType(source, R.id.relative_layout_top, "field 'relativeLayoutTop'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WSHomeFragment target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from keeping the old layout's views after unbind.
    target.layoutEbooks = null;
    target.layoutLiveClasses = null;
    target.linerLayoutEbookClasses = null;
    target.layoutFlashCard = null;
    target.layoutCurrentAffairs = null;
    target.linerLayoutFlashCurrent = null;
    target.layoutCareer = null;
    target.layoutCcLayout = null;
    target.layoutStudentPro = null;
    target.layoutStudentProLayout = null;
    target.layoutToppersSecret = null;
    target.linerLayoutCareerSpTop = null;
    target.relativeLayoutTop = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the fragment.
    view7f0a0484.setOnClickListener(null);
    view7f0a0484 = null;
    view7f0a048e.setOnClickListener(null);
    view7f0a048e = null;
    view7f0a048a.setOnClickListener(null);
    view7f0a048a = null;
    view7f0a047c.setOnClickListener(null);
    view7f0a047c = null;
    view7f0a0476.setOnClickListener(null);
    view7f0a0476 = null;
    view7f0a049b.setOnClickListener(null);
    view7f0a049b = null;
    view7f0a04a1.setOnClickListener(null);
    view7f0a04a1 = null;
  }
}
