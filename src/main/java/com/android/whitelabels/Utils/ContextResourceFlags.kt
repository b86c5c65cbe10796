/*
 * Context extensions that read feature switches from boolean resources, so each flag follows
 * whatever resource values the build and device configuration supply.
 */
package com.android.whitelabels.Utils

import android.content.Context
import com.arihant.publication.R

fun Context.isLibrarySearchEnabled(): Boolean {
    return this.resources.getBoolean(com.arihant.publication.R.bool.library_search)
}


fun Context.isShopSortFilterEnabled(): Boolean {
    return this.resources.getBoolean(com.arihant.publication.R.bool.shop_sort_filter)
}

fun Context.isPlayAudioWhenPageChanged(): Boolean {
    return this.resources.getBoolean(R.bool.play_audio_when_page_changed)
}
