package com.ws.commons.utils

/**
 * Always clears first, so passing null leaves the list empty, not unchanged.
 */
fun <T> MutableList<T>.replaceAllItems(newItems: Collection<T>?) = clear().also { newItems?.let { items -> addAll(items) } }

// Sorts numerically; if any entry is not an integer, sorts by trimmed lowercase text instead.
inline val Set<String>.sortedStrings: List<String>
    get() = try {
        sortedBy(String::toInt)
    } catch (exception: Exception) {
        sortedBy { it.trim().lowercase() }
    }
