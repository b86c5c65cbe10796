/*
 * Connects WSMyToDoActivity's annotated header fields to views by id, and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view. Each lookup requires a
 * view of the given type at that id, and the quoted text names the field in the error raised
 * otherwise.
 */
package com.android.whitelabels.Views.Activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

public class WSMyToDoActivity_ViewBinding implements Unbinder {
    private WSMyToDoActivity target;

    public WSMyToDoActivity_ViewBinding(WSMyToDoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WSMyToDoActivity_ViewBinding(WSMyToDoActivity target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.pageTitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'pageTitle'", WSTextView.class);
    }

    @Override
    public void unbind() {
        WSMyToDoActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.pageTitle = null;
    }
}
