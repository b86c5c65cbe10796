/*
 * Sets or clears only the strike-through paint flag of a TextView and keeps its other flags.
 */
package app.extensions

import android.graphics.Paint
import android.widget.TextView

fun TextView.setStrikeThrough(strikeThrough: Boolean) {
    paintFlags = if (strikeThrough) {
        paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    } else {
        paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }
}
