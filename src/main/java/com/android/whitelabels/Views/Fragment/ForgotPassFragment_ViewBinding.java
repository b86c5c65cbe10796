/*
 * Binds the fragment's two password eye icons from the inflated view by id, throwing if either is
 * missing or not an ImageView. unbind clears both fields and the target, and a second unbind
 * throws IllegalStateException.
 */
package com.android.whitelabels.Views.Fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arihant.publication.R;

public class ForgotPassFragment_ViewBinding implements Unbinder {
    private ForgotPassFragment target;

    public ForgotPassFragment_ViewBinding(ForgotPassFragment target, View source) {
        this.target = target;

        target.ivShowPass = Utils.findRequiredViewAsType(source, R.id.ivShowPass, "field 'ivShowPass'", ImageView.class);
        target.ivShowCnfPass = Utils.findRequiredViewAsType(source, R.id.ivShowCnfPass, "field 'ivShowCnfPass'", ImageView.class);
    }

    @Override
    public void unbind() {
        ForgotPassFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivShowPass = null;
        target.ivShowCnfPass = null;
    }
}
