/*
 * Gives typed access to the views of the detail layout. inflate always inflates the layout
 * detached, optionally adds it to the parent, and then hands the root to bind. bind looks up
 * eleven children by their ViewIds constants and wraps the included header in its own
 * ButtonLayoutBinding. It then either builds the binding or throws NullPointerException naming the
 * first id it could not find.
 */
package app.ui.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.binding2.ButtonLayoutBinding;
import app.ui.layout.LayoutIds;
import app.ui.resources.ViewIds;

public final class DetailContentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the very view passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView authorText;

  /**
   * Holds the header's own binding, not a raw View: bind passes the view found under
   * includedHeaderId to ButtonLayoutBinding.bind.
   */
  @NonNull
  public final ButtonLayoutBinding includedHeader;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so every instance comes from bind after all eleven lookups succeeded; none of the
   * fields can be null.
   */
  private DetailContentBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull TextView authorText, @NonNull ButtonLayoutBinding includedHeader,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView dateText,
      @NonNull TextView descriptionText, @NonNull RelativeLayout infoLayout,
      @NonNull TextView priceText, @NonNull TextView subtitleText, @NonNull ImageView thumbnailImage,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.authorText = authorText;
    this.includedHeader = includedHeader;
    this.contentLayout = contentLayout;
    this.dateText = dateText;
    this.descriptionText = descriptionText;
    this.infoLayout = infoLayout;
    this.priceText = priceText;
    this.subtitleText = subtitleText;
    this.thumbnailImage = thumbnailImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself rather than the
    // parent; a non-null parent still supplies the root's layout params.
    View root = inflater.inflate(LayoutIds.detailLayout, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailContentBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported below.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id; only a full pass reaches the return and skips the throw below.
    missingId: {
      id = ViewIds.includedHeaderId;
      View includedHeader = rootView.findViewById(id);
      if (includedHeader == null) {
        break missingId;
      }
      // Bound as soon as it is found, so the header's own bind runs before the other ten lookups
      // are tried.
      ButtonLayoutBinding binding_includedHeader = ButtonLayoutBinding.bind(includedHeader);

      id = ViewIds.actionButtonId;
      Button actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.contentLayoutId;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.thumbnailImageId;
      ImageView thumbnailImage = rootView.findViewById(id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = ViewIds.infoLayoutId;
      RelativeLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ViewIds.authorTextId;
      TextView authorText = rootView.findViewById(id);
      if (authorText == null) {
        break missingId;
      }

      id = ViewIds.dateTextId;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      id = ViewIds.descriptionTextId;
      TextView descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.priceTextId;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = ViewIds.subtitleTextId;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.titleTextId;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws
      // ClassCastException even when every child exists.
      return new DetailContentBinding((ConstraintLayout) rootView, actionButton, authorText,
          binding_includedHeader, contentLayout, dateText, descriptionText, infoLayout, priceText,
          subtitleText, thumbnailImage, titleText);
    }
    // getResourceName turns the int into its package:type/entry name, so a missing title view
    // gives a message ending in id/titleTextId; an id with no resource throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
