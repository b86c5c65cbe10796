/*
 * Binds eleven views of HRAllElementsFragment's layout to that fragment's fields by id and clears
 * them again on unbind. Each lookup throws if its view is missing or of another type, so the
 * layout must contain all eleven ids. Several fields and ids differ in name, for example getVideo
 * reads R.id.getVideos and pomodoroTimerLayout reads R.id.layout_timer, so renaming either side
 * needs a matching change here. unbind nulls every field and the target, and calling it twice
 * throws IllegalStateException.
 */
package com.android.whitelabels.Views.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arihant.publication.R;
import com.ws.core_ui.custom_views.WSTextView;

import soup.neumorphism.NeumorphCardView;

public class HRAllElementsFragment_ViewBinding implements Unbinder {
    private HRAllElementsFragment target;

    public HRAllElementsFragment_ViewBinding(HRAllElementsFragment target, View source) {
        this.target = target;

        target.ballonHeaderRootView = Utils.findRequiredViewAsType(source, R.id.ballon_header_root_view, "field 'ballonHeaderRootView'", RelativeLayout.class);
        target.pageTitle = Utils.findRequiredViewAsType(source, R.id.pageTitle, "field 'pageTitle'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.linerLayoutAddResourceOpt = Utils.findRequiredViewAsType(source, R.id.liner_layout_add_resourse_opt, "field 'linerLayoutAddResourceOpt'", LinearLayout.class);
        target.getNotes = Utils.findRequiredViewAsType(source, R.id.getNotes, "field 'getNotes'", WSTextView.class);
        target.getVideo = Utils.findRequiredViewAsType(source, R.id.getVideos, "field 'getVideo'", WSTextView.class);
        target.createTest = Utils.findRequiredViewAsType(source, R.id.createTest, "field 'createTest'", WSTextView.class);
        // The only NeumorphCardView here, from the soup.neumorphism library, so the view with id
        // layout_create_test must be of that type.
        target.createTestLayout = Utils.findRequiredViewAsType(source, R.id.layout_create_test, "field 'createTestLayout'", NeumorphCardView.class);
        target.goToDoubts = Utils.findRequiredViewAsType(source, R.id.goToDoubts, "field 'goToDoubts'", WSTextView.class);
        target.addMore = Utils.findRequiredViewAsType(source, R.id.addMore, "field 'addMore'", WSTextView.class);
        target.pomodoroTimerLayout = Utils.findRequiredViewAsType(source, R.id.layout_timer, "field 'pomodoroTimerLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        HRAllElementsFragment target = this.target;
        // Clearing target before the fields makes this binder single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ballonHeaderRootView = null;
        target.pageTitle = null;
        target.btnBack = null;
        target.linerLayoutAddResourceOpt = null;
        target.getNotes = null;
        target.getVideo = null;
        target.createTest = null;
        target.createTestLayout = null;
        target.goToDoubts = null;
        target.addMore = null;
        target.pomodoroTimerLayout = null;
    }
}
