/*
 * Gives typed access to a RelativeLayout screen with twenty-one required child views plus the root
 * itself. bind finds each child by its ViewIds constant in a fixed order. It stops at the first
 * one that is absent and reports it through a NullPointerException carrying the resource name.
 * When all are present, it builds the instance through the private constructor, passing the root
 * both as the private rootView and as the public contentLayout. The resulting object is read-only:
 * every field is final, and no method alters the views.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ItemDetailBinding implements ViewBinding {
    private final RelativeLayout rootView;

    /**
     * Not looked up by id: bind fills it with the root view itself, so it is the same object
     * getRoot returns.
     */
    public final RelativeLayout contentLayout;

    public final ImageView backIcon;

    public final ImageView logoImage;

    public final Button actionButton;

    public final FrameLayout topPanel;

    public final FrameLayout middlePanel;

    public final FrameLayout bottomPanel;

    public final ImageView leftIcon;

    public final ImageView rightIcon;

    public final ImageView closeIcon;

    public final RelativeLayout headerLayout;

    public final RelativeLayout footerLayout;

    public final LinearLayout buttonRow;

    public final RelativeLayout badgeLayout;

    public final LottieAnimationView loadingAnimation;

    public final TextView titleText;

    /**
     * Declared with the WSTextView class rather than TextView, so the view found under
     * subtitleText must be that class or a subclass for bind to succeed.
     */
    public final com.ws.core_ui.custom_views.WSTextView subtitleText;

    public final TextView descriptionText;

    public final TextView priceText;

    public final TextView dateText;

    /**
     * Also typed as WSTextView, so the same class requirement as subtitleText applies during bind.
     */
    public final com.ws.core_ui.custom_views.WSTextView ratingText;

    public final ProgressBar progressBar;

    /**
     * Private, so bind is the only way to obtain an instance. The arguments are stored exactly as
     * given, without null checks, in the same order as the field declarations.
     */
    private ItemDetailBinding(RelativeLayout rootView, RelativeLayout contentLayout,
                              ImageView backIcon, ImageView logoImage, Button actionButton,
                              FrameLayout topPanel, FrameLayout middlePanel,
                              FrameLayout bottomPanel, ImageView leftIcon, ImageView rightIcon,
                              ImageView closeIcon, RelativeLayout headerLayout,
                              RelativeLayout footerLayout, LinearLayout buttonRow,
                              RelativeLayout badgeLayout, LottieAnimationView loadingAnimation,
                              TextView titleText, com.ws.core_ui.custom_views.WSTextView subtitleText,
                              TextView descriptionText, TextView priceText, TextView dateText,
                              com.ws.core_ui.custom_views.WSTextView ratingText, ProgressBar progressBar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.backIcon = backIcon;
        this.logoImage = logoImage;
        this.actionButton = actionButton;
        this.topPanel = topPanel;
        this.middlePanel = middlePanel;
        this.bottomPanel = bottomPanel;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.closeIcon = closeIcon;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.buttonRow = buttonRow;
        this.badgeLayout = badgeLayout;
        this.loadingAnimation = loadingAnimation;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.priceText = priceText;
        this.dateText = dateText;
        this.ratingText = ratingText;
        this.progressBar = progressBar;
    }

    /**
     * Returns the root passed to bind, which is also exposed through the public contentLayout
     * field.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in field order, skipping contentLayout. For example, if both topPanel and
     * progressBar are absent, the exception names topPanel's resource, because the search stops
     * there. The root must be a RelativeLayout, or the final cast throws ClassCastException.
     */
    public static ItemDetailBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Breaking out jumps past the return to the error path, with id left at the lookup that
        // failed.
        missingId: {
            id = app.ui.ViewIds.backIcon;
            ImageView backIcon = rootView.findViewById(id);
            if (backIcon == null) {
                break missingId;
            }

            id = app.ui.ViewIds.logoImage;
            ImageView logoImage = rootView.findViewById(id);
            if (logoImage == null) {
                break missingId;
            }

            // The field is named actionButton, but its id comes from ViewIds.detailActionButton,
            // so renaming one side does not affect the other.
            id = app.ui.ViewIds.detailActionButton;
            Button actionButton = rootView.findViewById(id);
            if (actionButton == null) {
                break missingId;
            }

            id = app.ui.ViewIds.topPanel;
            FrameLayout topPanel = rootView.findViewById(id);
            if (topPanel == null) {
                break missingId;
            }

            id = app.ui.ViewIds.middlePanel;
            FrameLayout middlePanel = rootView.findViewById(id);
            if (middlePanel == null) {
                break missingId;
            }

            id = app.ui.ViewIds.bottomPanel;
            FrameLayout bottomPanel = rootView.findViewById(id);
            if (bottomPanel == null) {
                break missingId;
            }

            id = app.ui.ViewIds.leftIcon;
            ImageView leftIcon = rootView.findViewById(id);
            if (leftIcon == null) {
                break missingId;
            }

            id = app.ui.ViewIds.rightIcon;
            ImageView rightIcon = rootView.findViewById(id);
            if (rightIcon == null) {
                break missingId;
            }

            id = app.ui.ViewIds.closeIcon;
            ImageView closeIcon = rootView.findViewById(id);
            if (closeIcon == null) {
                break missingId;
            }

            id = app.ui.ViewIds.headerLayout;
            RelativeLayout headerLayout = rootView.findViewById(id);
            if (headerLayout == null) {
                break missingId;
            }

            id = app.ui.ViewIds.footerLayout;
            RelativeLayout footerLayout = rootView.findViewById(id);
            if (footerLayout == null) {
                break missingId;
            }

            id = app.ui.ViewIds.buttonRow;
            LinearLayout buttonRow = rootView.findViewById(id);
            if (buttonRow == null) {
                break missingId;
            }

            id = app.ui.ViewIds.badgeLayout;
            RelativeLayout badgeLayout = rootView.findViewById(id);
            if (badgeLayout == null) {
                break missingId;
            }

            id = app.ui.ViewIds.loadingAnimation;
            LottieAnimationView loadingAnimation = rootView.findViewById(id);
            if (loadingAnimation == null) {
                break missingId;
            }

            id = app.ui.ViewIds.titleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = app.ui.ViewIds.subtitleText;
            // The generic findViewById result is cast to WSTextView at this assignment. A view of
            // another class throws ClassCastException here instead of being reported as missing.
            com.ws.core_ui.custom_views.WSTextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = app.ui.ViewIds.descriptionText;
            TextView descriptionText = rootView.findViewById(id);
            if (descriptionText == null) {
                break missingId;
            }

            id = app.ui.ViewIds.priceText;
            TextView priceText = rootView.findViewById(id);
            if (priceText == null) {
                break missingId;
            }

            id = app.ui.ViewIds.dateText;
            TextView dateText = rootView.findViewById(id);
            if (dateText == null) {
                break missingId;
            }

            id = app.ui.ViewIds.ratingText;
            com.ws.core_ui.custom_views.WSTextView ratingText = rootView.findViewById(id);
            if (ratingText == null) {
                break missingId;
            }

            // Last lookup; getting past it means every required child exists under the root.
            id = app.ui.ViewIds.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // rootView is passed twice, once for the private root and once for contentLayout. The
            // argument order must stay aligned with the constructor's parameters: many share a
            // type, so a swap would still compile.
            return new ItemDetailBinding((RelativeLayout) rootView, (RelativeLayout) rootView, backIcon,
                    logoImage, actionButton, topPanel, middlePanel, bottomPanel, leftIcon, rightIcon,
                    closeIcon, headerLayout, footerLayout, buttonRow, badgeLayout, loadingAnimation,
                    titleText, subtitleText, descriptionText, priceText, dateText, ratingText,
                    progressBar);
        }
        // Runs only after a break, and resolves the failing id to its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
