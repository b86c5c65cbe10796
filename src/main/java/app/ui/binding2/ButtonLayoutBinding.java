/*
 * Wraps a RelativeLayout view tree with typed references to six required child views, each found
 * through a ViewIds constant. The static bind method looks the children up one at a time. It
 * either builds an instance or throws a NullPointerException naming the first absent id. The
 * private constructor only stores what bind passes in. Callers then read the public final fields
 * or getRoot, and the instance itself never changes the views.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.ui.ViewIds;

import com.airbnb.lottie.LottieAnimationView;

public final class ButtonLayoutBinding implements ViewBinding {
    /**
     * Held privately and only handed out by getRoot; it is the object passed to bind, cast to
     * RelativeLayout.
     */
    private final RelativeLayout rootView;

    public final LottieAnimationView introAnimation;

    public final Button actionButton;

    public final ImageView iconImage;

    public final LinearLayout buttonContainer;

    public final LottieAnimationView progressAnimation;

    public final TextView messageText;

    private ButtonLayoutBinding(RelativeLayout rootView, LottieAnimationView introAnimation,
                                Button actionButton, ImageView iconImage,
                                LinearLayout buttonContainer, LottieAnimationView progressAnimation,
                                TextView messageText) {
        this.rootView = rootView;
        this.introAnimation = introAnimation;
        this.actionButton = actionButton;
        this.iconImage = iconImage;
        this.buttonContainer = buttonContainer;
        this.progressAnimation = progressAnimation;
        this.messageText = messageText;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Requires rootView to be a RelativeLayout that contains all six ids. A view of another class
     * found under one of the ids fails with ClassCastException at its assignment, instead of
     * taking the missing-view path.
     */
    public static ButtonLayoutBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A break leaves this block with id still holding the lookup that failed, so only the
        // first missing view in this order is reported.
        missingId: {
            id = ViewIds.introAnimation;
            LottieAnimationView introAnimation = rootView.findViewById(id);
            if (introAnimation == null) {
                break missingId;
            }

            id = ViewIds.actionButton;
            Button actionButton = rootView.findViewById(id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.iconImage;
            ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.buttonContainer;
            LinearLayout buttonContainer = rootView.findViewById(id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = ViewIds.progressAnimation;
            LottieAnimationView progressAnimation = rootView.findViewById(id);
            if (progressAnimation == null) {
                break missingId;
            }

            id = ViewIds.messageText;
            TextView messageText = rootView.findViewById(id);
            if (messageText == null) {
                break missingId;
            }

            // Reached only when all six lookups found a view; the cast of the root is the last
            // check, and a non-RelativeLayout root throws ClassCastException here.
            return new ButtonLayoutBinding((RelativeLayout) rootView, introAnimation, actionButton,
                    iconImage, buttonContainer, progressAnimation, messageText);
        }
        // getResourceName turns the numeric id into its full resource name, so the message shows a
        // readable identifier instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
