/*
 * Finds the pageTitle and btnBack views by id and assigns them to the activity's fields; unbind
 * clears them again.
 */
package com.android.whitelabels.Views.Activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

public class ReadNotesActivity_ViewBinding implements Unbinder {
    private ReadNotesActivity target;

    public ReadNotesActivity_ViewBinding(ReadNotesActivity target) {
        // The activity constructor searches from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ReadNotesActivity_ViewBinding(ReadNotesActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the given field, when the view is missing or has
        // the wrong type.
        target.pageTitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'pageTitle'", WSTextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        ReadNotesActivity target = this.target;
        // Unbinding may happen only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pageTitle = null;
        target.btnBack = null;
    }
}
