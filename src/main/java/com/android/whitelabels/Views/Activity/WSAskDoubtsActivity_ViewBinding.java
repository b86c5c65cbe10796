/*
 * Connects WSAskDoubtsActivity's fields to the views of its question-and-answer layout, and routes
 * clicks from twelve of those views to its onViewClicked(View). The constructor looks up each id
 * under a root view and throws at the first view that is missing or of the wrong type. For each
 * clickable view it keeps a reference in a field of this class, separate from the activity's
 * field, and attaches a debouncing listener. unbind must be called at most once: it nulls every
 * bound activity field, then detaches and drops the twelve listeners. Since all clicks share one
 * handler, onViewClicked has to branch on the clicked view's id.
 */
package com.android.whitelabels.Views.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.arihant.publication.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

public class WSAskDoubtsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; once it is null, the binding counts as
   * used up and a further unbind throws.
   */
  private WSAskDoubtsActivity target;

  /**
   * Each of the twelve View fields from here on holds one clickable view under its own reference,
   * so unbind can remove listeners even after it has nulled the activity's matching fields.
   */
  private View viewImageAttach;

  private View viewImageCamera;

  private View viewButtonNext;

  private View viewButtonCancel;

  private View viewButtonSubmit;

  private View viewClearImage;

  private View viewTextviewQuestion;

  private View viewClearImageAnswer;

  private View viewImageAttachAnswer;

  private View viewImageCameraAnswer;

  private View viewButtonNextAnswer;

  private View viewClearFullQuestion;

  /**
   * Searches from the window's decor view, so setContentView must already have run; otherwise the
   * first required lookup throws.
   */
  public WSAskDoubtsActivity_ViewBinding(WSAskDoubtsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in source order. The first absent id or mismatched type throws
   * IllegalStateException carrying the quoted description, and the fields bound before it stay set
   * on the activity.
   */
  public WSAskDoubtsActivity_ViewBinding(final WSAskDoubtsActivity target, View source) {
    this.target = target;

    // btnBack is bound as an ImageView only; this class attaches no click listener to it.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'pageTitle'", WSTextView.class);
    target.editTextQuestion = Utils.findRequiredViewAsType(source, R.id.editText_question, "field 'editTextQuestion'", EditText.class);
    // Clickable views take two steps: findRequiredView, then castView to the field's type, so one
    // reference serves both the field and the listener.
    viewImageAttach = Utils.findRequiredView(source, R.id.image_attach, "field 'imageAttach' and method 'onViewClicked'");
    target.imageAttach = Utils.castView(viewImageAttach, R.id.image_attach, "field 'imageAttach'", ImageView.class);
    // The debouncing listener drops a click that arrives before the re-enable posted by the
    // previous click has run, so a double tap on attach calls onViewClicked once.
    viewImageAttach.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewImageCamera = Utils.findRequiredView(source, R.id.image_camera, "field 'imageCamera' and method 'onViewClicked'");
    target.imageCamera = Utils.castView(viewImageCamera, R.id.image_camera, "field 'imageCamera'", ImageView.class);
    viewImageCamera.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewButtonNext = Utils.findRequiredView(source, R.id.button_next, "field 'buttonNext' and method 'onViewClicked'");
    target.buttonNext = Utils.castView(viewButtonNext, R.id.button_next, "field 'buttonNext'", Button.class);
    viewButtonNext.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The layout containers and the image edit field bound here get no listeners; the activity
    // only reads them or changes their state.
    target.relativeLayoutBody = Utils.findRequiredViewAsType(source, R.id.relative_layout_body, "field 'relativeLayoutBody'", RelativeLayout.class);
    target.editTextImage = Utils.findRequiredViewAsType(source, R.id.editText_image, "field 'editTextImage'", EditText.class);
    target.disableView = Utils.findRequiredViewAsType(source, R.id.disable_view, "field 'disableView'", FrameLayout.class);
    target.bottomSheetAddTags = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_add_tags, "field 'bottomSheetAddTags'", LinearLayout.class);
    viewButtonCancel = Utils.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel' and method 'onViewClicked'");
    target.buttonCancel = Utils.castView(viewButtonCancel, R.id.button_cancel, "field 'buttonCancel'", Button.class);
    viewButtonCancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The id button_submit fills the field buttonAdd, while the listener reference is named after
    // the id. The activity sees this button as buttonAdd, but onViewClicked must compare against
    // R.id.button_submit.
    viewButtonSubmit = Utils.findRequiredView(source, R.id.button_submit, "field 'buttonAdd' and method 'onViewClicked'");
    target.buttonAdd = Utils.castView(viewButtonSubmit, R.id.button_submit, "field 'buttonAdd'", Button.class);
    viewButtonSubmit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mainLoader is typed as AVLoadingIndicatorView, so a layout that puts another view type at
    // this id fails the cast here.
    target.mainLoader = Utils.findRequiredViewAsType(source, R.id.mainLoader, "field 'mainLoader'", AVLoadingIndicatorView.class);
    viewClearImage = Utils.findRequiredView(source, R.id.clear_image, "field 'clearImage' and method 'onViewClicked'");
    target.clearImage = Utils.castView(viewClearImage, R.id.clear_image, "field 'clearImage'", ImageView.class);
    viewClearImage.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.frameImageLayout = Utils.findRequiredViewAsType(source, R.id.frame_image_layout, "field 'frameImageLayout'", FrameLayout.class);
    target.relativeLayoutQuestion = Utils.findRequiredViewAsType(source, R.id.relative_layout_question, "field 'relativeLayoutQuestion'", RelativeLayout.class);
    // The question text view is clickable as well, through the same shared handler as the buttons.
    viewTextviewQuestion = Utils.findRequiredView(source, R.id.textview_question, "field 'textviewQuestion' and method 'onViewClicked'");
    target.textviewQuestion = Utils.castView(viewTextviewQuestion, R.id.textview_question, "field 'textviewQuestion'", TextView.class);
    viewTextviewQuestion.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.editTextAnswer = Utils.findRequiredViewAsType(source, R.id.editText_answer, "field 'editTextAnswer'", EditText.class);
    target.editTextImageAnswer = Utils.findRequiredViewAsType(source, R.id.editText_image_answer, "field 'editTextImageAnswer'", EditText.class);
    // The answer side repeats the question side's clear, attach, camera and next controls under
    // separate ids, all sent to the same onViewClicked.
    viewClearImageAnswer = Utils.findRequiredView(source, R.id.clear_image_answer, "field 'clearImageAnswer' and method 'onViewClicked'");
    target.clearImageAnswer = Utils.castView(viewClearImageAnswer, R.id.clear_image_answer, "field 'clearImageAnswer'", ImageView.class);
    viewClearImageAnswer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.frameImageLayoutAnswer = Utils.findRequiredViewAsType(source, R.id.frame_image_layout_answer, "field 'frameImageLayoutAnswer'", FrameLayout.class);
    // viewAnswer is kept as a plain View, so this lookup does no cast and no type check.
    target.viewAnswer = Utils.findRequiredView(source, R.id.view_answer, "field 'viewAnswer'");
    viewImageAttachAnswer = Utils.findRequiredView(source, R.id.image_attach_answer, "field 'imageAttachAnswer' and method 'onViewClicked'");
    target.imageAttachAnswer = Utils.castView(viewImageAttachAnswer, R.id.image_attach_answer, "field 'imageAttachAnswer'", ImageView.class);
    viewImageAttachAnswer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewImageCameraAnswer = Utils.findRequiredView(source, R.id.image_camera_answer, "field 'imageCameraAnswer' and method 'onViewClicked'");
    target.imageCameraAnswer = Utils.castView(viewImageCameraAnswer, R.id.image_camera_answer, "field 'imageCameraAnswer'", ImageView.class);
    viewImageCameraAnswer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewButtonNextAnswer = Utils.findRequiredView(source, R.id.button_next_answer, "field 'buttonNextAnswer' and method 'onViewClicked'");
    target.buttonNextAnswer = Utils.castView(viewButtonNextAnswer, R.id.button_next_answer, "field 'buttonNextAnswer'", Button.class);
    viewButtonNextAnswer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linerLayoutButtonControlAnswer = Utils.findRequiredViewAsType(source, R.id.liner_layout_button_control_answer, "field 'linerLayoutButtonControlAnswer'", LinearLayout.class);
    target.relativeLayoutAnswer = Utils.findRequiredViewAsType(source, R.id.relative_layout_answer, "field 'relativeLayoutAnswer'", RelativeLayout.class);
    // The three spinners and the user header views are bound without listeners; selection handling
    // is not set up in this class.
    target.spinnerDoubtLevel = Utils.findRequiredViewAsType(source, R.id.spinner_doubt_level, "field 'spinnerDoubtLevel'", Spinner.class);
    target.linerLayoutSpinners = Utils.findRequiredViewAsType(source, R.id.liner_layout_spinners, "field 'linerLayoutSpinners'", LinearLayout.class);
    target.spinnerDoubtSyllabus = Utils.findRequiredViewAsType(source, R.id.spinner_doubt_syllabus, "field 'spinnerDoubtSyllabus'", Spinner.class);
    target.spinnerDoubtGrade = Utils.findRequiredViewAsType(source, R.id.spinner_doubt_grade, "field 'spinnerDoubtGrade'", Spinner.class);
    target.imageViewAvatar = Utils.findRequiredViewAsType(source, R.id.imageView_avatar, "field 'imageViewAvatar'", ImageView.class);
    target.textviewUser = Utils.findRequiredViewAsType(source, R.id.textview_user, "field 'textviewUser'", TextView.class);
    target.layoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'layoutUser'", LinearLayout.class);
    target.textviewDateTime = Utils.findRequiredViewAsType(source, R.id.textview_date_time, "field 'textviewDateTime'", TextView.class);
    target.textviewFullQuestion = Utils.findRequiredViewAsType(source, R.id.textview_full_question, "field 'textviewFullQuestion'", TextView.class);
    // clear_full_question is the last of the twelve clickable views; it is released last in
    // unbind.
    viewClearFullQuestion = Utils.findRequiredView(source, R.id.clear_full_question, "field 'clearFullQuestion' and method 'onViewClicked'");
    target.clearFullQuestion = Utils.castView(viewClearFullQuestion, R.id.clear_full_question, "field 'clearFullQuestion'", ImageView.class);
    viewClearFullQuestion.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.frameLayoutFullQuestion = Utils.findRequiredViewAsType(source, R.id.frameLayout_full_question, "field 'frameLayoutFullQuestion'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WSAskDoubtsActivity target = this.target;
    // A second unbind reaches this line with target already null and throws, so callers must pair
    // each binding with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field keeps the activity from holding views of a layout that is being
    // torn down; any use after unbind sees null.
    target.btnBack = null;
    target.collapsingToolbarLayout = null;
    target.pageTitle = null;
    target.editTextQuestion = null;
    target.imageAttach = null;
    target.imageCamera = null;
    target.buttonNext = null;
    target.relativeLayoutBody = null;
    target.editTextImage = null;
    target.disableView = null;
    target.bottomSheetAddTags = null;
    target.buttonCancel = null;
    target.buttonAdd = null;
    target.mainLoader = null;
    target.clearImage = null;
    target.frameImageLayout = null;
    target.relativeLayoutQuestion = null;
    target.textviewQuestion = null;
    target.editTextAnswer = null;
    target.editTextImageAnswer = null;
    target.clearImageAnswer = null;
    target.frameImageLayoutAnswer = null;
    target.viewAnswer = null;
    target.imageAttachAnswer = null;
    target.imageCameraAnswer = null;
    target.buttonNextAnswer = null;
    target.linerLayoutButtonControlAnswer = null;
    target.relativeLayoutAnswer = null;
    target.spinnerDoubtLevel = null;
    target.linerLayoutSpinners = null;
    target.spinnerDoubtSyllabus = null;
    target.spinnerDoubtGrade = null;
    target.imageViewAvatar = null;
    target.textviewUser = null;
    target.layoutUser = null;
    target.textviewDateTime = null;
    target.textviewFullQuestion = null;
    target.clearFullQuestion = null;
    target.frameLayoutFullQuestion = null;

    // The anonymous listeners capture the final target. Clearing each one before dropping its
    // reference stops a view that outlives the activity from keeping the activity reachable.
    viewImageAttach.setOnClickListener(null);
    viewImageAttach = null;
    viewImageCamera.setOnClickListener(null);
    viewImageCamera = null;
    viewButtonNext.setOnClickListener(null);
    viewButtonNext = null;
    viewButtonCancel.setOnClickListener(null);
    viewButtonCancel = null;
    viewButtonSubmit.setOnClickListener(null);
    viewButtonSubmit = null;
    viewClearImage.setOnClickListener(null);
    viewClearImage = null;
    viewTextviewQuestion.setOnClickListener(null);
    viewTextviewQuestion = null;
    viewClearImageAnswer.setOnClickListener(null);
    viewClearImageAnswer = null;
    viewImageAttachAnswer.setOnClickListener(null);
    viewImageAttachAnswer = null;
    viewImageCameraAnswer.setOnClickListener(null);
    viewImageCameraAnswer = null;
    viewButtonNextAnswer.setOnClickListener(null);
    viewButtonNextAnswer = null;
    viewClearFullQuestion.setOnClickListener(null);
    viewClearFullQuestion = null;
  }
}
