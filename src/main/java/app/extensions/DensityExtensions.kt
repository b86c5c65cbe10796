package app.extensions

import android.content.Context

// Scales by density bucket: 1x, 1.5x, 2x, 3x, 4x; unscaled below 120 dpi
fun Context.dpToPx(dp: Int): Int {
    // Example: 5 dp at 240 dpi gives 7 px, because 1.5x results truncate.
    val metrics = resources.displayMetrics
    return when (metrics.densityDpi) {
        in 120..200 -> dp
        in 201..280 -> (dp * 1.5).toInt()
        in 281..400 -> dp * 2
        in 401..540 -> dp * 3
        in 541..Int.MAX_VALUE -> dp * 4
        else -> dp
    }
}
