/*
 * Inflates dialog_access_code_success and keeps its root plus the continue and cancel buttons,
 * which the constructor finds by id once, for the dialog code to wire up.
 */
package com.android.whitelabels.binding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.arihant.publication.R;

/**
 * View binding for the access-code success dialog (dialog_access_code_success).
 */
public final class DialogAccessCodeSuccessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button btnContinue;
    @NonNull
    public final Button btnCancel;

    private DialogAccessCodeSuccessBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.btnContinue = rootView.findViewById(R.id.btnContinue);
        this.btnCancel = rootView.findViewById(R.id.btnCancel);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAccessCodeSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the caller attaches the root, for example as a dialog's
        // content view; the cast needs the layout's root to be a LinearLayout.
        return new DialogAccessCodeSuccessBinding((LinearLayout) inflater.inflate(R.layout.dialog_access_code_success, null, false));
    }
}
