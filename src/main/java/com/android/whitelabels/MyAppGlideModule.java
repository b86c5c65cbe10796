/*
 * Declares the app's Glide module with no overrides, so Glide's default configuration applies.
 */
package com.android.whitelabels;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
