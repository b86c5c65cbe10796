/*
 * Butter Knife binding for GenerateTestActivity. It assigns the bottom sheet container, the custom
 * view pager and the main loader to the activity's fields from the given root view, and it clears
 * them in unbind(), which may run only once.
 */
package com.android.whitelabels.Views.Activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.whitelabels.Utils.CustomViewPager;
import com.arihant.publication.R;
import com.wang.avi.AVLoadingIndicatorView;

public class GenerateTestActivity_ViewBinding implements Unbinder {
  private GenerateTestActivity target;

  public GenerateTestActivity_ViewBinding(GenerateTestActivity target) {
    // Binds against the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public GenerateTestActivity_ViewBinding(GenerateTestActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has the wrong type, and the message names the
    // field.
    target.mTestGenBottomSheet = Utils.findRequiredViewAsType(source, R.id.testgenlayoutcontainer, "field 'mTestGenBottomSheet'", RelativeLayout.class);
    target.testGenViewPager = Utils.findRequiredViewAsType(source, R.id.testgencontainer, "field 'testGenViewPager'", CustomViewPager.class);
    target.mainLoader = Utils.findRequiredViewAsType(source, R.id.mainloader, "field 'mainLoader'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    GenerateTestActivity target = this.target;
    // A second unbind() call throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTestGenBottomSheet = null;
    target.testGenViewPager = null;
    target.mainLoader = null;
  }
}
