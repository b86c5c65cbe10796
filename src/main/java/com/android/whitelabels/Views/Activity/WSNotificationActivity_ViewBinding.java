/*
 * Connects WSNotificationActivity's three annotated fields to views by id, and clears them on
 * unbind. The one-argument constructor searches the activity's decor view. Each lookup needs a
 * view of the stated type at that id, and the quoted field name labels the error otherwise. unbind
 * may run only once; a second call throws because target is already null.
 */
package com.android.whitelabels.Views.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

public class WSNotificationActivity_ViewBinding implements Unbinder {
    private WSNotificationActivity target;

    public WSNotificationActivity_ViewBinding(WSNotificationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WSNotificationActivity_ViewBinding(WSNotificationActivity target, View source) {
        this.target = target;

        target.pageTitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'pageTitle'", WSTextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        // The field name differs from the id: refreshNotification is found at notificationRefresh.
        target.refreshNotification = Utils.findRequiredViewAsType(source, R.id.notificationRefresh, "field 'refreshNotification'", TextView.class);
    }

    @Override
    public void unbind() {
        WSNotificationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pageTitle = null;
        target.btnBack = null;
        target.refreshNotification = null;
    }
}
