/*
 * Gives typed access to the views of gridLayout. inflate inflates that layout detached, may add it
 * to the parent, and passes the root to bind. bind looks up sixteen children by ElementIds
 * constants, in an order that differs from both the field order and the constructor's parameter
 * order. The frameContainer field is not a looked-up child: it is the root cast to FrameLayout,
 * the same object getRoot returns.
 */
package app.ui.resources.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.ui.resources.ElementIds;
import app.ui.resources.LayoutIds;

/**
 * Binds gridLayout: a FrameLayout root, four CardViews and twelve image and text views, all
 * required.
 */
public final class GridItemBinding implements ViewBinding {
  /**
   * Same object as frameContainer; both come from casting the view passed to bind.
   */
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final CardView cardOne;

  @NonNull
  public final CardView cardThree;

  @NonNull
  public final CardView cardTwo;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView dateText;

  /**
   * Filled with the root itself, not a separate child, so frameContainer == getRoot() on every
   * instance.
   */
  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView bookcoverimagelibrary;

  @NonNull
  public final TextView textOriginalPrice;

  /**
   * Typed as CardView, so the view under btnShopAddToCart must be a CardView or subclass;
   * otherwise the assignment from findViewById throws ClassCastException inside bind.
   */
  @NonNull
  public final CardView btnShopAddToCart;

  @NonNull
  public final TextView tvBookType;

  /**
   * Private, so every instance comes from bind with all seventeen views found and non-null.
   */
  private GridItemBinding(@NonNull FrameLayout rootLayout, @NonNull CardView cardOne,
      @NonNull CardView cardThree, @NonNull CardView cardTwo, @NonNull ImageView badgeImage,
      @NonNull TextView countText, @NonNull TextView dateText, @NonNull FrameLayout frameContainer,
      @NonNull ImageView iconImage, @NonNull TextView priceText, @NonNull TextView ratingText,
      @NonNull TextView subtitleText, @NonNull ImageView thumbnailImage,
      @NonNull TextView titleText, @NonNull ImageView bookcoverimagelibrary,
      @NonNull TextView textOriginalPrice, @NonNull CardView btnShopAddToCart,
      @NonNull TextView tvBookType) {
    this.rootLayout = rootLayout;
    this.cardOne = cardOne;
    this.cardThree = cardThree;
    this.cardTwo = cardTwo;
    this.badgeImage = badgeImage;
    this.countText = countText;
    this.dateText = dateText;
    this.frameContainer = frameContainer;
    this.iconImage = iconImage;
    this.priceText = priceText;
    this.ratingText = ratingText;
    this.subtitleText = subtitleText;
    this.thumbnailImage = thumbnailImage;
    this.titleText = titleText;
    this.bookcoverimagelibrary = bookcoverimagelibrary;
    this.textOriginalPrice = textOriginalPrice;
    this.btnShopAddToCart = btnShopAddToCart;
    this.tvBookType = tvBookType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static GridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflated root is returned; attachment, if requested, is
    // done by the next step and needs a non-null parent.
    View root = inflater.inflate(LayoutIds.gridLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported below.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id; only a full pass returns and skips the throw.
    missingId: {
      id = ElementIds.badgeImageId;
      ImageView badgeImage = rootView.findViewById(id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ElementIds.cardOneId;
      CardView cardOne = rootView.findViewById(id);
      if (cardOne == null) {
        break missingId;
      }

      id = ElementIds.iconImageId;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      // The root is cast here, after only three lookups, so a root of another type throws
      // ClassCastException before thumbnailImage and the later views are checked.
      FrameLayout frameContainer = (FrameLayout) rootView;

      id = ElementIds.thumbnailImageId;
      ImageView thumbnailImage = rootView.findViewById(id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = ElementIds.cardTwoId;
      CardView cardTwo = rootView.findViewById(id);
      if (cardTwo == null) {
        break missingId;
      }

      id = ElementIds.cardThreeId;
      CardView cardThree = rootView.findViewById(id);
      if (cardThree == null) {
        break missingId;
      }

      id = ElementIds.countTextId;
      TextView countText = rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = ElementIds.dateTextId;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      id = ElementIds.priceTextId;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = ElementIds.ratingTextId;
      TextView ratingText = rootView.findViewById(id);
      if (ratingText == null) {
        break missingId;
      }

      id = ElementIds.subtitleTextId;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ElementIds.titleTextId;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // These last four ElementIds fields lack the Id suffix but are used the same way; any of
      // them missing stops bind just like the others.
      id = ElementIds.bookcoverimagelibrary;
      ImageView bookcoverimagelibrary = rootView.findViewById(id);
      if (bookcoverimagelibrary == null) {
        break missingId;
      }

      id = ElementIds.textOriginalPrice;
      TextView textOriginalPrice = rootView.findViewById(id);
      if (textOriginalPrice == null) {
        break missingId;
      }

      id = ElementIds.btnShopAddToCart;
      CardView btnShopAddToCart = rootView.findViewById(id);
      if (btnShopAddToCart == null) {
        break missingId;
      }

      id = ElementIds.tvBookType;
      TextView tvBookType = rootView.findViewById(id);
      if (tvBookType == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the lookup order; neighbours of
      // the same type such as cardThree and cardTwo would be swapped without any compile error if
      // misplaced here.
      return new GridItemBinding((FrameLayout) rootView, cardOne, cardThree, cardTwo, badgeImage,
          countText, dateText, frameContainer, iconImage, priceText, ratingText, subtitleText,
          thumbnailImage, titleText, bookcoverimagelibrary, textOriginalPrice, btnShopAddToCart,
          tvBookType);
    }
    // getResourceName turns the int into its package:type/entry name for the message; an id with
    // no resource throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
