/*
 * Gives a compat drawable lookup and a tablet check read from a boolean resource; a fragment with
 * no context counts as not tablet.
 */
package app.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ui.ItemIds

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun Context.isTablet(): Boolean = resources.getBoolean(ItemIds.itemId)

fun Fragment.isFragmentTablet(): Boolean = context?.isTablet() ?: false
