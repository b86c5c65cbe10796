/*
 * Tints the lock animation: every layer under the body key path gets a SRC_ATOP color filter built
 * from a color resource, so each layer keeps its shape and alpha but takes that color.
 */
package app.extensions

import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import app.ui.ListIds
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath

internal fun LottieAnimationView.setAccentColorForLockAnim() {
    val keyPath = KeyPath("body", "**")
    addValueCallback(keyPath, LottieProperty.COLOR_FILTER) { accentColorFilter(this) }
}

private fun accentColorFilter(view: LottieAnimationView): ColorFilter {
    val color = ContextCompat.getColor(view.context, ListIds.labelId)
    return PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
}
