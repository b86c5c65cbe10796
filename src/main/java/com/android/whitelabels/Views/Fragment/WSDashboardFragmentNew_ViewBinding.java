/*
 * Connects the dashboard fragment's view fields to the views with the matching ids, and sends
 * clicks on five of them to its onViewClicked. The constructor does all of the binding at once;
 * unbind() clears every field and listener and may run only once. The error text passed with each
 * lookup is what Butter Knife reports when a view is missing or of the wrong type.
 */
package com.android.whitelabels.Views.Fragment;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

/**
 * Binds the dashboard's views as its @BindView fields name them; the five @OnClick views call
 * onViewClicked.
 */
public class WSDashboardFragmentNew_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards, which is how a second unbind is detected.
   */
  private WSDashboardFragmentNew target;

  /**
   * The same five views get their listener in the constructor and lose it in unbind, so both loops
   * cover the same set.
   */
  private final View[] clickable;

  public WSDashboardFragmentNew_ViewBinding(final WSDashboardFragmentNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, so a layout change shows up here.
    target.swipeToRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_to_refresh, "field 'swipeToRefresh'", SwipeRefreshLayout.class);
    target.DoubtsTxt = Utils.findRequiredViewAsType(source, R.id.Doubts, "field 'DoubtsTxt' and method 'onViewClicked'", WSTextView.class);
    target.SearchTxt = Utils.findRequiredViewAsType(source, R.id.Search, "field 'SearchTxt' and method 'onViewClicked'", WSTextView.class);
    target.rrltShareApp = Utils.findRequiredViewAsType(source, R.id.rrltShareApp, "field 'rrltShareApp' and method 'onViewClicked'", RelativeLayout.class);
    target.rrltRateApp = Utils.findRequiredViewAsType(source, R.id.rrltRateApp, "field 'rrltRateApp'", RelativeLayout.class);
    target.RateAppTitle = Utils.findRequiredViewAsType(source, R.id.RateApp, "field 'RateAppTitle'", WSTextView.class);
    target.ShareAppTxt = Utils.findRequiredViewAsType(source, R.id.ShareText, "field 'ShareAppTxt'", WSTextView.class);
    target.DashboardGridView = Utils.findRequiredViewAsType(source, R.id.DashboardGridView, "field 'DashboardGridView'", RecyclerView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.createQuizTxt = Utils.findRequiredViewAsType(source, R.id.createQuiz, "field 'createQuizTxt' and method 'onViewClicked'", WSTextView.class);
    target.orderHistoryTxt = Utils.findRequiredViewAsType(source, R.id.orderHistory, "field 'orderHistoryTxt' and method 'onViewClicked'", WSTextView.class);

    // Doubts, Search, createQuiz, orderHistory and the share-app row call onViewClicked; the
    // rate-app row and the others are bound without a listener.
    clickable = new View[]{target.DoubtsTxt, target.SearchTxt, target.createQuizTxt, target.orderHistoryTxt, target.rrltShareApp};
    for (View view : clickable) {
      // Butter Knife's debouncing listener ignores a click that arrives before the one just
      // handled is over, so a double tap calls onViewClicked only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    WSDashboardFragmentNew target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the target is no longer referenced from here even if a later step fails.
    this.target = null;

    target.swipeToRefresh = null;
    target.DoubtsTxt = null;
    target.SearchTxt = null;
    target.rrltShareApp = null;
    target.rrltRateApp = null;
    target.RateAppTitle = null;
    target.ShareAppTxt = null;
    target.DashboardGridView = null;
    target.ratingBar = null;
    target.createQuizTxt = null;
    target.orderHistoryTxt = null;

    // The listeners hold the target, so removing them lets the fragment be freed while the views
    // live on.
    for (View view : clickable) view.setOnClickListener(null);
  }
}
