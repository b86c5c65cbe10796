/*
 * Connects UserPreferenceSelectionActivity's view fields to views found in its layout, and sends
 * clicks on the next, back and clear buttons to its onClick(View). The constructor looks up each
 * id under a root view and fails at once if a view is missing or has the wrong type. It keeps the
 * three clickable views in its own fields so that unbind can remove their listeners. unbind may
 * run only once; it nulls the activity's fields and detaches the listeners.
 */
package com.android.whitelabels.Views.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.arihant.publication.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.wang.avi.AVLoadingIndicatorView;

import kr.co.prnd.StepProgressBar;

public class UserPreferenceSelectionActivity_ViewBinding implements Unbinder {
  private UserPreferenceSelectionActivity target;

  /**
   * Held apart from target.btnNext so that unbind can still clear the listener after it has nulled
   * the activity's field.
   */
  private View viewBtnNext;

  private View viewBtnBack;

  private View viewBtnClear;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set; if
   * it is not, the first required lookup throws.
   */
  public UserPreferenceSelectionActivity_ViewBinding(UserPreferenceSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserPreferenceSelectionActivity_ViewBinding(final UserPreferenceSelectionActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the quoted field when the id is
    // absent or the view has another type. A layout that drops recycler_view_level therefore fails
    // here, when binding, rather than later as a NullPointerException.
    target.recyclerViewLevel = Utils.findRequiredViewAsType(source, R.id.recycler_view_level, "field 'recyclerViewLevel'", RecyclerView.class);
    target.recyclerViewSyllabus = Utils.findRequiredViewAsType(source, R.id.recycler_view_syllabus, "field 'recyclerViewSyllabus'", RecyclerView.class);
    target.recyclerViewGrade = Utils.findRequiredViewAsType(source, R.id.recycler_view_grade, "field 'recyclerViewGrade'", RecyclerView.class);
    target.textViewTitleLevel = Utils.findRequiredViewAsType(source, R.id.text_view_title_level, "field 'textViewTitleLevel'", TextView.class);
    target.textViewTitleLevelStage = Utils.findRequiredViewAsType(source, R.id.text_view_title_level_stage, "field 'textViewTitleLevelStage'", TextView.class);
    target.loaderMain = Utils.findRequiredViewAsType(source, R.id.loading_offer_data, "field 'loaderMain'", AVLoadingIndicatorView.class);
    target.progressbarTextView = Utils.findRequiredViewAsType(source, R.id.progressbar_text_view, "field 'progressbarTextView'", TextView.class);
    // The view is first found untyped so that one reference can be cast into the field and also
    // take the listener. The description names the method because a missing btn_next breaks both.
    viewBtnNext = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(viewBtnNext, R.id.btn_next, "field 'btnNext'", Button.class);
    // The debouncing listener ignores a click that arrives before the re-enable posted by the
    // previous click has run, so a quick double tap calls onClick once. All three buttons share
    // target.onClick, which has to tell them apart by the view passed in.
    viewBtnNext.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    viewBtnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(viewBtnBack, R.id.btnBack, "field 'btnBack'", Button.class);
    viewBtnBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    viewBtnClear = Utils.findRequiredView(source, R.id.btnClear, "field 'btnClear' and method 'onClick'");
    target.btnClear = Utils.castView(viewBtnClear, R.id.btnClear, "field 'btnClear'", Button.class);
    viewBtnClear.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar, "field 'circularProgressBar'", CircularProgressBar.class);
    target.stepProgressBar = Utils.findRequiredViewAsType(source, R.id.step_progressbar, "field 'stepProgressBar'", StepProgressBar.class);
    target.layoutIssue = Utils.findRequiredViewAsType(source, R.id.layout_issue, "field 'layoutIssue'", RelativeLayout.class);
    target.textViewServerMessage = Utils.findRequiredViewAsType(source, R.id.text_view_server_message, "field 'textViewServerMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so a second call throws while this
    // call still holds the activity to null out.
    UserPreferenceSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewLevel = null;
    target.recyclerViewSyllabus = null;
    target.recyclerViewGrade = null;
    target.textViewTitleLevel = null;
    target.textViewTitleLevelStage = null;
    target.loaderMain = null;
    target.progressbarTextView = null;
    target.btnNext = null;
    target.btnBack = null;
    target.btnClear = null;
    target.circularProgressBar = null;
    target.stepProgressBar = null;
    target.layoutIssue = null;
    target.textViewServerMessage = null;

    // The anonymous listeners capture the final target, so leaving them attached would keep the
    // activity reachable from any view that outlives it.
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;
  }
}
