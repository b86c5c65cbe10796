/*
 * Gives typed access to the thirty-three views of screenLayout. inflate inflates that layout
 * detached, may add it to the parent, and passes the root to bind. bind finds each child by its
 * ElementIds constant, in a fixed order that differs from the field order and from the
 * constructor's parameter order. It stops at the first view it cannot find and throws
 * NullPointerException naming that id. The root is cast to FrameLayout only when every child was
 * found, and bind never returns a partly filled binding.
 */
package app.ui.resources.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.resources.ElementIds;
import app.ui.resources.LayoutIds;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.ws.core_ui.custom_views.WSTextView;

import soup.neumorphism.NeumorphCardView;

public final class MainScreenBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout only after all child lookups succeeded.
   */
  @NonNull
  private final FrameLayout rootLayout;

  /**
   * Found seventh in bind, after titleView; declaration order here says nothing about lookup
   * order.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * iconOne, iconThree and iconTwo share the ImageView type, so only their ids in bind and their
   * constructor positions tell them apart.
   */
  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * actionLayout, bannerLayout and errorLayout are all RelativeLayouts; if the layout gives one of
   * these ids to another container type, the findViewById assignment throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout actionLayout;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final RelativeLayout errorLayout;

  /**
   * Typed as NeumorphCardView, so the view under cardViewId must be that class or a subclass.
   */
  @NonNull
  public final NeumorphCardView cardView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final LinearLayout footerTwoLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout sectionOneLayout;

  @NonNull
  public final LinearLayout sectionTwoLayout;

  /**
   * gridView and listView are both RecyclerView and differ only by id; swapping them in the
   * constructor call would compile and bind each field to the other list.
   */
  @NonNull
  public final RecyclerView gridView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final AutoCompleteTextView searchInput;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * titleView and statusText are both WSTextView; the layout must declare those ids on that class
   * or a subclass.
   */
  @NonNull
  public final WSTextView titleView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * viewPager is the last lookup, so its id is reported only when all thirty-two earlier views are
   * present.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final WSTextView statusText;

  /**
   * One of five AppCompatSpinner fields; the constructor takes them as filterSpinner, spinnerFour,
   * spinnerOne, spinnerThree, spinnerTwo, while bind looks up filterSpinner first and then
   * spinnerOne to spinnerFour.
   */
  @NonNull
  public final AppCompatSpinner filterSpinner;

  @NonNull
  public final AppCompatSpinner spinnerFour;

  @NonNull
  public final AppCompatSpinner spinnerOne;

  @NonNull
  public final AppCompatSpinner spinnerThree;

  @NonNull
  public final AppCompatSpinner spinnerTwo;

  /**
   * loadingAnimation and loadingIndicator are two distinct view types; both must exist in the
   * layout for bind to succeed.
   */
  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  /**
   * Private, so instances come only from bind, with all thirty-three children found and non-null.
   */
  private MainScreenBinding(@NonNull FrameLayout rootLayout, @NonNull ProgressBar progressBar,
      @NonNull ImageView iconOne, @NonNull ImageView iconThree, @NonNull ImageView iconTwo,
      @NonNull AppBarLayout appBar, @NonNull RelativeLayout actionLayout,
      @NonNull RelativeLayout bannerLayout, @NonNull RelativeLayout errorLayout,
      @NonNull NeumorphCardView cardView, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull LinearLayout emptyLayout, @NonNull LinearLayout footerLayout,
      @NonNull LinearLayout footerTwoLayout, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout sectionOneLayout, @NonNull LinearLayout sectionTwoLayout,
      @NonNull RecyclerView gridView, @NonNull RecyclerView listView, @NonNull TabLayout tabLayout,
      @NonNull AutoCompleteTextView searchInput, @NonNull ShimmerFrameLayout shimmerLayout,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull WSTextView titleView,
      @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager, @NonNull WSTextView statusText,
      @NonNull AppCompatSpinner filterSpinner, @NonNull AppCompatSpinner spinnerFour,
      @NonNull AppCompatSpinner spinnerOne, @NonNull AppCompatSpinner spinnerThree,
      @NonNull AppCompatSpinner spinnerTwo, @NonNull LottieAnimationView loadingAnimation,
      @NonNull AVLoadingIndicatorView loadingIndicator) {
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.iconOne = iconOne;
    this.iconThree = iconThree;
    this.iconTwo = iconTwo;
    this.appBar = appBar;
    this.actionLayout = actionLayout;
    this.bannerLayout = bannerLayout;
    this.errorLayout = errorLayout;
    this.cardView = cardView;
    this.collapsingToolbar = collapsingToolbar;
    this.emptyLayout = emptyLayout;
    this.footerLayout = footerLayout;
    this.footerTwoLayout = footerTwoLayout;
    this.headerLayout = headerLayout;
    this.sectionOneLayout = sectionOneLayout;
    this.sectionTwoLayout = sectionTwoLayout;
    this.gridView = gridView;
    this.listView = listView;
    this.tabLayout = tabLayout;
    this.searchInput = searchInput;
    this.shimmerLayout = shimmerLayout;
    this.refreshLayout = refreshLayout;
    this.titleView = titleView;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    this.statusText = statusText;
    this.filterSpinner = filterSpinner;
    this.spinnerFour = spinnerFour;
    this.spinnerOne = spinnerOne;
    this.spinnerThree = spinnerThree;
    this.spinnerTwo = spinnerTwo;
    this.loadingAnimation = loadingAnimation;
    this.loadingIndicator = loadingIndicator;
  }

  /**
   * Returns FrameLayout rather than View, so callers need no cast; it is the same object bind
   * received.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout root itself; a non-null parent
    // still supplies its layout params.
    View root = inflater.inflate(LayoutIds.screenLayout, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported below.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id; only a full pass reaches the return and skips the throw.
    missingId: {
      // searchInput is checked first, so a layout lacking both searchInput and toolbar reports
      // only the searchInput id.
      id = ElementIds.searchInputId;
      AutoCompleteTextView searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = ElementIds.appBarId;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = ElementIds.tabLayoutId;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ElementIds.collapsingToolbarId;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = ElementIds.headerLayoutId;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ElementIds.titleViewId;
      WSTextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = ElementIds.progressBarId;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = ElementIds.iconOneId;
      ImageView iconOne = rootView.findViewById(id);
      if (iconOne == null) {
        break missingId;
      }

      id = ElementIds.iconTwoId;
      ImageView iconTwo = rootView.findViewById(id);
      if (iconTwo == null) {
        break missingId;
      }

      id = ElementIds.iconThreeId;
      ImageView iconThree = rootView.findViewById(id);
      if (iconThree == null) {
        break missingId;
      }

      id = ElementIds.bannerLayoutId;
      RelativeLayout bannerLayout = rootView.findViewById(id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = ElementIds.cardViewId;
      NeumorphCardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = ElementIds.sectionOneLayoutId;
      LinearLayout sectionOneLayout = rootView.findViewById(id);
      if (sectionOneLayout == null) {
        break missingId;
      }

      id = ElementIds.sectionTwoLayoutId;
      LinearLayout sectionTwoLayout = rootView.findViewById(id);
      if (sectionTwoLayout == null) {
        break missingId;
      }

      id = ElementIds.actionLayoutId;
      RelativeLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      id = ElementIds.footerLayoutId;
      LinearLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ElementIds.footerTwoLayoutId;
      LinearLayout footerTwoLayout = rootView.findViewById(id);
      if (footerTwoLayout == null) {
        break missingId;
      }

      id = ElementIds.loadingAnimationId;
      LottieAnimationView loadingAnimation = rootView.findViewById(id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = ElementIds.loadingIndicatorId;
      AVLoadingIndicatorView loadingIndicator = rootView.findViewById(id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = ElementIds.emptyLayoutId;
      LinearLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = ElementIds.errorLayoutId;
      RelativeLayout errorLayout = rootView.findViewById(id);
      if (errorLayout == null) {
        break missingId;
      }

      id = ElementIds.filterSpinnerId;
      AppCompatSpinner filterSpinner = rootView.findViewById(id);
      if (filterSpinner == null) {
        break missingId;
      }

      id = ElementIds.listViewId;
      RecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = ElementIds.gridViewId;
      RecyclerView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = ElementIds.shimmerLayoutId;
      ShimmerFrameLayout shimmerLayout = rootView.findViewById(id);
      if (shimmerLayout == null) {
        break missingId;
      }

      // The numbered spinners are looked up One, Two, Three, Four, so with all four absent the
      // message names spinnerOne's id.
      id = ElementIds.spinnerOneId;
      AppCompatSpinner spinnerOne = rootView.findViewById(id);
      if (spinnerOne == null) {
        break missingId;
      }

      id = ElementIds.spinnerTwoId;
      AppCompatSpinner spinnerTwo = rootView.findViewById(id);
      if (spinnerTwo == null) {
        break missingId;
      }

      id = ElementIds.spinnerThreeId;
      AppCompatSpinner spinnerThree = rootView.findViewById(id);
      if (spinnerThree == null) {
        break missingId;
      }

      id = ElementIds.spinnerFourId;
      AppCompatSpinner spinnerFour = rootView.findViewById(id);
      if (spinnerFour == null) {
        break missingId;
      }

      id = ElementIds.refreshLayoutId;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ElementIds.statusTextId;
      WSTextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = ElementIds.toolbarId;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = ElementIds.viewPagerId;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The only cast of the root; a non-FrameLayout root throws ClassCastException here, after
      // all thirty-three lookups succeeded. Arguments must follow the constructor's parameter
      // order.
      return new MainScreenBinding((FrameLayout) rootView, progressBar, iconOne, iconThree, iconTwo,
          appBar, actionLayout, bannerLayout, errorLayout, cardView, collapsingToolbar, emptyLayout,
          footerLayout, footerTwoLayout, headerLayout, sectionOneLayout, sectionTwoLayout, gridView,
          listView, tabLayout, searchInput, shimmerLayout, refreshLayout, titleView, toolbar,
          viewPager, statusText, filterSpinner, spinnerFour, spinnerOne, spinnerThree, spinnerTwo,
          loadingAnimation, loadingIndicator);
    }
    // getResourceName turns the int into its package:type/entry name for the message; an id with
    // no resource throws Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
