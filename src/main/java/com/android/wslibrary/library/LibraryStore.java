package com.android.wslibrary.library;

/**
 * The library repository's store. LibraryRepository makes one but reads nothing from it yet.
 */
final class LibraryStore {
}
