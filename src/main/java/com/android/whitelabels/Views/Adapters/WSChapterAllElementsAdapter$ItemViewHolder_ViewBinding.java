/*
 * Connects each view field of the adapter's row holder to its child in an inflated row layout, and
 * lets those links be dropped again. The constructor looks up every id under the given root view
 * and stores the typed result in the holder's matching field. unbind releases the holder and sets
 * each of those fields back to null. ButterKnife.bind in the holder's constructor creates this
 * binding, so every id listed here must exist in the row layout with the stated class.
 */
package com.android.whitelabels.Views.Adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

/**
 * Implements Unbinder, so whoever keeps the result of ButterKnife.bind can release the holder's
 * view references once, through unbind.
 */
public class WSChapterAllElementsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It becomes null after unbind, and that is how a second unbind call is
   * detected.
   */
  private WSChapterAllElementsAdapter.ItemViewHolder target;

  /**
   * Runs the lookups in order. The first id that is missing, or that holds a view of another
   * class, stops construction with an exception whose message names the field from the description
   * string. Fields after that one stay unset.
   */
  public WSChapterAllElementsAdapter$ItemViewHolder_ViewBinding(
      WSChapterAllElementsAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.feedInfoTxt = Utils.findRequiredViewAsType(source, R.id.feedInfoTxt, "field 'feedInfoTxt'", WSTextView.class);
    target.timeAgoTxt = Utils.findRequiredViewAsType(source, R.id.timeAgoTxt, "field 'timeAgoTxt'", WSTextView.class);
    target.seenImgView = Utils.findRequiredViewAsType(source, R.id.seenImgView, "field 'seenImgView'", CardView.class);
    target.lnlContainer = Utils.findRequiredViewAsType(source, R.id.lnlContainer, "field 'lnlContainer'", LinearLayout.class
        );
    target.feedImgView = Utils.findRequiredViewAsType(source, R.id.feedImgView, "field 'feedImgView'", ImageView.class);
    target.lnAddToDo = Utils.findRequiredViewAsType(source, R.id.lnAddToDo, "field 'lnAddToDo'", LinearLayout.class);
    target.ivToDoStatus = Utils.findRequiredViewAsType(source, R.id.ivToDoStatus, "field 'ivToDoStatus'", ImageView.class);
    target.tvToDoStatus = Utils.findRequiredViewAsType(source, R.id.tvToDoStatus, "field 'tvToDoStatus'", WSTextView.class);
    target.pbAddToDo = Utils.findRequiredViewAsType(source, R.id.pbAddToDo, "field 'pbAddToDo'", ContentLoadingProgressBar.class
        );
    target.lnExtraActions = Utils.findRequiredViewAsType(source, R.id.lnExtraActions, "field 'lnExtraActions'", LinearLayout.class
        );
    target.btnActionPrimary = Utils.findRequiredViewAsType(source, R.id.btnActionPrimary, "field 'btnActionPrimary'", Button.class
        );
    target.btnActionSecondary = Utils.findRequiredViewAsType(source, R.id.btnActionSecondary, "field 'btnActionSecondary'", Button.class
        );
    target.feedActivityNameTxt = Utils.findRequiredViewAsType(source, R.id.feedActivityNameTxt, "field 'feedActivityNameTxt'", TextView.class
        );
    target.secondActivityTxt = Utils.findRequiredViewAsType(source, R.id.secondActivityTxt, "field 'secondActivityTxt'", TextView.class
        );
    // The field name differs from its layout id: tvSecondaryNameTxt is filled from
    // feedSecondaryActivityNameTxt, so renaming either side means changing this line and the
    // holder's @BindView together.
    target.tvSecondaryNameTxt = Utils.findRequiredViewAsType(source, R.id.feedSecondaryActivityNameTxt, "field 'tvSecondaryNameTxt'", TextView.class
        );
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", RelativeLayout.class
        );
    // These divider fields use the untyped lookup because the holder declares them as plain View,
    // so no cast check is done.
    target.dividerLineView = Utils.findRequiredView(source, R.id.dividerLineView, "field 'dividerLineView'");
    target.dividerLineViewOne = Utils.findRequiredView(source, R.id.dividerLineView_one, "field 'dividerLineViewOne'");
    target.layoutMcqOptions = Utils.findRequiredViewAsType(source, R.id.layout_mcq_options, "field 'layoutMcqOptions'", LinearLayout.class
        );
    target.listenAudioLayout = Utils.findRequiredViewAsType(source, R.id.listenAudioLayout, "field 'listenAudioLayout'", LinearLayout.class
        );
    target.optionMenuImgView = Utils.findRequiredViewAsType(source, R.id.optionMenuImgView, "field 'optionMenuImgView'", ImageView.class
        );
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageView.class);
  }

  /**
   * Clears the stored holder before nulling its fields, so a repeated call fails at the null check
   * with IllegalStateException instead of running twice.
   */
  @Override
  public void unbind() {
    WSChapterAllElementsAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedInfoTxt = null;
    target.timeAgoTxt = null;
    target.seenImgView = null;
    target.lnlContainer = null;
    target.feedImgView = null;
    target.lnAddToDo = null;
    target.ivToDoStatus = null;
    target.tvToDoStatus = null;
    target.pbAddToDo = null;
    target.lnExtraActions = null;
    target.btnActionPrimary = null;
    target.btnActionSecondary = null;
    target.feedActivityNameTxt = null;
    target.secondActivityTxt = null;
    target.tvSecondaryNameTxt = null;
    target.containerLayout = null;
    target.dividerLineView = null;
    target.dividerLineViewOne = null;
    target.layoutMcqOptions = null;
    target.listenAudioLayout = null;
    target.optionMenuImgView = null;
    target.viewDivider = null;
    target.btnShare = null;
  }
}
