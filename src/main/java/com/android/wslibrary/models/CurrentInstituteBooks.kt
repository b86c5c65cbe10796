/*
 * Pairs the book currently in use with the one currently played from, both optional, as a
 * Serializable value whose equality and hash follow those two books.
 */
package com.android.wslibrary.models

internal class CurrentInstituteBooks(
    var currentlyUsing: WonderBook?,
    var currentlyPlayingFrom: WonderBook?
) : java.io.Serializable {
    /**
     * Equality delegates to WonderBook's equals for each slot; two null slots count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrentInstituteBooks) return false

        if (currentlyUsing != other.currentlyUsing) return false
        if (currentlyPlayingFrom != other.currentlyPlayingFrom) return false

        return true
    }

    override fun hashCode(): Int {
        var result = currentlyUsing?.hashCode() ?: 0
        result = 31 * result + (currentlyPlayingFrom?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CurrentInstituteBooks(currentlyUsing=$currentlyUsing, currentlyPlayingFrom=$currentlyPlayingFrom)"
    }
}
