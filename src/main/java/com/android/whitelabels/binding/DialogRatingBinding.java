/*
 * Gives typed access to dialog_rating's close image, rating bar, suggestion list, feedback field
 * and submit button. Both inflate overloads end in bind, which checks that every view exists
 * before the private constructor stores them.
 */
package com.android.whitelabels.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.arihant.publication.R;

/**
 * View binding for the rating dialog (dialog_rating).
 */
public final class DialogRatingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final RatingBar ratingBar;
    @NonNull
    public final RecyclerView suggestionList;
    @NonNull
    public final EditText feedbackEditText;
    @NonNull
    public final Button submitButton;

    private DialogRatingBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeImage,
                                @NonNull RatingBar ratingBar, @NonNull RecyclerView suggestionList,
                                @NonNull EditText feedbackEditText, @NonNull Button submitButton) {
        this.rootView = rootView;
        this.closeImage = closeImage;
        this.ratingBar = ratingBar;
        this.suggestionList = suggestionList;
        this.feedbackEditText = feedbackEditText;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater) {
        // The no-parent form: the caller adds the root itself, for example by setting it as a
        // dialog's content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The inflater never attaches here, so it returns the layout's own root rather than the
        // parent, and that root is what bind must receive; passing attachToParent as true then
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_rating, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first view the layout lacks. */
    @NonNull
    public static DialogRatingBinding bind(@NonNull View rootView) {
        // The ids and the views array share one order, which the constructor call below relies on:
        // slot 0 is the close image and slot 4 the submit button.
        int[] ids = {R.id.closeImage, R.id.ratingBar, R.id.suggestionList, R.id.feedbackEditText, R.id.submitButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // These casts throw ClassCastException if the root is not a LinearLayout or if a view's
        // type differs from the one expected at its slot.
        return new DialogRatingBinding((LinearLayout) rootView, (ImageView) views[0], (RatingBar) views[1],
                (RecyclerView) views[2], (EditText) views[3], (Button) views[4]);
    }
}
