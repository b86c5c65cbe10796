/*
 * Swaps an ArrayAdapter's contents for a new list, then refreshes.
 */
package app.extensions

import android.widget.ArrayAdapter

fun <T> ArrayAdapter<T>.replaceAll(updatedList: List<T>) {
    clear()
    addAll(updatedList)
    notifyDataSetChanged()
}
