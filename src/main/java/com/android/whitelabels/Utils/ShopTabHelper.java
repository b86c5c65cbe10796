/*
 * Supplies shop-screen settings: layout resource ids, fixed labels, tab titles and tab styling. It
 * maps tab names to positions and back: library 1, assignments 2, profile 3, and anything else 0.
 * styleTab and getAllTabName read resources through the context, so they need the constructor that
 * takes one.
 */
package com.android.whitelabels.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.arihant.publication.R;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

public class ShopTabHelper {
  Context context;

  /**
   * Leaves context null; only the methods that do not touch resources can be used on this
   * instance.
   */
  public ShopTabHelper() {}

  public ShopTabHelper(Context context) {
    this.context = context;
  }

  public int getSplashLayout() {
    return R.layout.splash_screen_activity;
  }

  public String getBrandName() {
    return "Brightleaf";
  }

  public String getCategories() {
    return "School,College,TestPrep, Home";
  }

  public List<String> getTabTitles() {
    return Arrays.asList("School", "College", "Competitive Exams");
  }

  public int getBookDetailsLayout() {
    return R.layout.shop_book_details_layout;
  }

  public int getGridLayout() {
    return R.layout.shop_book_grid_view;
  }

  /**
   * View type 0 and 1 get their own item layouts; every other value falls back to the horizontal
   * book layout.
   */
  public int getListItemLayout(int viewType) {
    switch (viewType) {
      case 0:
        return R.layout.ws_info_item_view;
      case 1:
        return R.layout.top_seller_item_view;
      default:
        return R.layout.shop_book_horizontal_view;
    }
  }

  public void applyDefaultStyle(TextView title) {}

  public void styleTab(TabLayout.Tab tab, int position, TextView tabView) {
    // Only positions 2 and 3 are styled; any other position leaves the tab untouched.
    switch (position) {
      case 2:
        styleAssignmentTab(tab, tabView);
        break;
      case 3:
        styleProfileTab(tab, tabView);
        break;
    }
  }

  private void styleAssignmentTab(TabLayout.Tab tab,
                                  TextView title) {
    tab.setTag("assignments");
    tab.setIcon(R.drawable.assignment_tab_selector);
    title.setTextColor(context.getResources().getColorStateList(R.color.text_color_selector));
  }

  public String getTabName(int pos) {
    // Inverse of getTabPosition for positions 2 and 3 only; positions 0 and 1 return "".
    switch (pos) {
      case 2:
        return "assignments";
      case 3:
        return "profile";
      default: return "";
    }
  }

  private void styleProfileTab(TabLayout.Tab tab,
                               TextView title) {
    tab.setTag("profile");
    tab.setIcon(R.drawable.profile_tab_selector);
    title.setTextColor(context.getResources().getColorStateList(R.color.text_color_selector));
    // Loads the font from assets each time a profile tab is styled.
    title.setTypeface(
        Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Rubik-Regular.ttf"));
  }

  public String getAllTabName() {
    return context.getString(R.string.all_tab_screen_name);
  }

  /**
   * Unknown names, including "", select position 0.
   */
  public int getTabPosition(String defaultTab) {
    switch (defaultTab) {
      case "library":
        return 1;
      case "assignments":
        return 2;
      case "profile":
        return 3;
      default: return 0;
    }
  }
}
