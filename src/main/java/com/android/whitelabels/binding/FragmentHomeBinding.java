/*
 * Binds the home screen layout by looking up its app bar, collapsing toolbar, banner slider and
 * indicator, empty-banner card, loading indicator, the book, menu and suggestion lists, the
 * rate-app and share panels and their texts, and exposing each as a final field. inflate builds
 * the layout from a LayoutInflater and hands the result to bind. bind resolves every required
 * child by id and either builds the binding or throws, naming the first id it could not find. The
 * root must be a CoordinatorLayout, which getRoot returns. No data is bound here; callers fill the
 * views through the fields.
 */
package com.android.whitelabels.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.arihant.publication.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;

import soup.neumorphism.NeumorphCardView;

/**
 * Every field is assigned once in the private constructor, so instances come only from inflate or
 * bind.
 */
public final class FragmentHomeBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which narrows the return type to
     * CoordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final TabLayout bannerIndicator;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final EditText feedbackEditText;

    @NonNull
    public final ImageView emptyBannerImage;

    @NonNull
    public final RelativeLayout bannerLayout;

    @NonNull
    public final NeumorphCardView emptyBannerLayout;

    @NonNull
    public final AVLoadingIndicatorView loadingIndicator;

    @NonNull
    public final TextView rateDescription;

    @NonNull
    public final RatingBar ratingBar;

    @NonNull
    public final RelativeLayout rateAppLayout;

    @NonNull
    public final TextView rateAppTitle;

    @NonNull
    public final RecyclerView booksList;

    @NonNull
    public final RecyclerView menuList;

    @NonNull
    public final RecyclerView suggestionList;

    @NonNull
    public final LinearLayout shareAppLayout;

    @NonNull
    public final TextView shareDescription;

    @NonNull
    public final TextView cancelText;

    @NonNull
    public final TextView laterText;

    @NonNull
    public final TextView submitText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final View divider;

    @NonNull
    public final ViewPager2 imageSlider;

    /**
     * The parameter order differs from the field order, with rateAppTitle second, and bind must
     * pass its lookups in exactly this order; several parameters share the TextView or
     * RecyclerView type, so a swap compiles and silently puts one view into another's field, for
     * instance the later text into cancelText.
     */
    private FragmentHomeBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView rateAppTitle,
                                @NonNull AppBarLayout appBarLayout, @NonNull TabLayout bannerIndicator,
                                @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull EditText feedbackEditText,
                                @NonNull ImageView emptyBannerImage, @NonNull RelativeLayout bannerLayout,
                                @NonNull NeumorphCardView emptyBannerLayout,
                                @NonNull AVLoadingIndicatorView loadingIndicator,
                                @NonNull TextView rateDescription, @NonNull RatingBar ratingBar,
                                @NonNull RelativeLayout rateAppLayout,
                                @NonNull RecyclerView booksList, @NonNull RecyclerView menuList,
                                @NonNull RecyclerView suggestionList, @NonNull LinearLayout shareAppLayout,
                                @NonNull TextView shareDescription, @NonNull TextView cancelText,
                                @NonNull TextView laterText, @NonNull TextView submitText,
                                @NonNull TextView subtitleText, @NonNull Toolbar toolbar, @NonNull View divider,
                                @NonNull ViewPager2 imageSlider) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.bannerIndicator = bannerIndicator;
        this.collapsingToolbar = collapsingToolbar;
        this.feedbackEditText = feedbackEditText;
        this.emptyBannerImage = emptyBannerImage;
        this.bannerLayout = bannerLayout;
        this.emptyBannerLayout = emptyBannerLayout;
        this.loadingIndicator = loadingIndicator;
        this.rateDescription = rateDescription;
        this.ratingBar = ratingBar;
        this.rateAppLayout = rateAppLayout;
        this.rateAppTitle = rateAppTitle;
        this.booksList = booksList;
        this.menuList = menuList;
        this.suggestionList = suggestionList;
        this.shareAppLayout = shareAppLayout;
        this.shareDescription = shareDescription;
        this.cancelText = cancelText;
        this.laterText = laterText;
        this.submitText = submitText;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
        this.divider = divider;
        this.imageSlider = imageSlider;
    }

    /**
     * Returns the CoordinatorLayout given to bind; callers attach this view themselves when they
     * inflate with attachToParent false.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is always inflated unattached, with parent used only for layout parameters, and
     * is added with addView only when attachToParent is true; passing true with a null parent
     * throws NullPointerException at addView.
     */
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById searches rootView and its descendants, so rootView should be this layout's
     * root. The final cast throws ClassCastException if rootView is not a CoordinatorLayout, even
     * when every child was found.
     */
    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the id of the first missing one is reported.
        int id;
        // id is assigned before each lookup so that, when a lookup returns null, break leaves the
        // block with id still naming that view. For example, if only rvMenu is absent, the checks
        // pass through rvBooks, the break happens at rvMenu and the message names it.
        missingId: {
            id = R.id.RateAppTitle;
            // findViewById infers its return type from the variable, so a view of another class
            // carrying this id throws ClassCastException here rather than being reported as
            // missing.
            TextView RateAppTitle = rootView.findViewById(R.id.RateAppTitle);
            if (RateAppTitle == null) {
                break missingId;
            }

            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar_layout);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.banner_indicator;
            TabLayout bannerIndicator = rootView.findViewById(R.id.banner_indicator);
            if (bannerIndicator == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.feedbackedittextRate;
            EditText feedbackedittextRate = rootView.findViewById(R.id.feedbackedittextRate);
            if (feedbackedittextRate == null) {
                break missingId;
            }

            id = R.id.imageView_empty_banner;
            ImageView imageViewEmptyBanner = rootView.findViewById(R.id.imageView_empty_banner);
            if (imageViewEmptyBanner == null) {
                break missingId;
            }

            id = R.id.layout_banner;
            RelativeLayout layoutBanner = rootView.findViewById(R.id.layout_banner);
            if (layoutBanner == null) {
                break missingId;
            }

            id = R.id.layout_empty_banner;
            NeumorphCardView layoutEmptyBanner = rootView.findViewById(R.id.layout_empty_banner);
            if (layoutEmptyBanner == null) {
                break missingId;
            }

            // The local names follow the ids while the fields do not: lvCenter becomes
            // loadingIndicator and, further down, textView2 becomes subtitleText and the view id
            // becomes divider.
            id = R.id.lvCenter;
            AVLoadingIndicatorView lvCenter = rootView.findViewById(R.id.lvCenter);
            if (lvCenter == null) {
                break missingId;
            }

            id = R.id.rateDec;
            TextView rateDec = rootView.findViewById(R.id.rateDec);
            if (rateDec == null) {
                break missingId;
            }

            id = R.id.ratingBarFeed;
            RatingBar ratingBarFeed = rootView.findViewById(R.id.ratingBarFeed);
            if (ratingBarFeed == null) {
                break missingId;
            }

            id = R.id.rrltRateApp;
            RelativeLayout rrltRateApp = rootView.findViewById(R.id.rrltRateApp);
            if (rrltRateApp == null) {
                break missingId;
            }

            id = R.id.rvBooks;
            RecyclerView rvBooks = rootView.findViewById(R.id.rvBooks);
            if (rvBooks == null) {
                break missingId;
            }

            id = R.id.rvMenu;
            RecyclerView rvMenu = rootView.findViewById(R.id.rvMenu);
            if (rvMenu == null) {
                break missingId;
            }

            id = R.id.rvSuggestion;
            RecyclerView rvSuggestion = rootView.findViewById(R.id.rvSuggestion);
            if (rvSuggestion == null) {
                break missingId;
            }

            id = R.id.shareApp;
            LinearLayout shareApp = rootView.findViewById(R.id.shareApp);
            if (shareApp == null) {
                break missingId;
            }

            id = R.id.shareDec;
            TextView shareDec = rootView.findViewById(R.id.shareDec);
            if (shareDec == null) {
                break missingId;
            }

            id = R.id.text_cancel;
            TextView textCancel = rootView.findViewById(R.id.text_cancel);
            if (textCancel == null) {
                break missingId;
            }

            id = R.id.text_later;
            TextView textLater = rootView.findViewById(R.id.text_later);
            if (textLater == null) {
                break missingId;
            }

            id = R.id.textSubmit;
            TextView textSubmit = rootView.findViewById(R.id.textSubmit);
            if (textSubmit == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(R.id.textView2);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar == null) {
                break missingId;
            }

            // Typed as a plain View, so this check only confirms that some view carries the id,
            // whatever its class.
            id = R.id.view;
            final View view = rootView.findViewById(R.id.view);
            if (view == null) {
                break missingId;
            }

            id = R.id.viewPager_image_slider;
            ViewPager2 viewPagerImageSlider = rootView.findViewById(R.id.viewPager_image_slider);
            if (viewPagerImageSlider == null) {
                break missingId;
            }

            // Reached only when all 24 lookups succeeded; the cast of the root happens here.
            return new FragmentHomeBinding((CoordinatorLayout) rootView, RateAppTitle, appBarLayout,
                    bannerIndicator, collapsingToolbar, feedbackedittextRate, imageViewEmptyBanner,
                    layoutBanner, layoutEmptyBanner, lvCenter, rateDec, ratingBarFeed, rrltRateApp,
                    rvBooks, rvMenu, rvSuggestion, shareApp, shareDec, textCancel,
                    textLater, textSubmit, textView2, toolbar, view, viewPagerImageSlider);
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // message; a caller that wants to survive a failed bind must catch NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
