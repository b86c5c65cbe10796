/*
 * Finds the position of the first match in iteration order; -1 when none match or the collection
 * is empty.
 */
package com.android.whitelabels.Utils

inline fun <T> indexOfFirst(list: Collection<T>, condition: (T) -> Boolean): Int {
    var index = 0
    for (item in list) {
        if (condition(item)) {
            return index
        }
        index++
    }
    return -1
}
