package com.ws.book_details.ui

import resources.book.icons.ResourceIcons

import com.ws.book_details.data.models.BookResource

// Maps a resource type to its display label and icon.
fun BookResource.toTypeLabel() = when (res_type) {

    "Multiple Choice Questions" -> Pair("MCQ", ResourceIcons.mcq)

    "Notes" -> Pair("Notes", ResourceIcons.notes)

    "KeyValues" -> Pair("Flashcard", ResourceIcons.flashcard)

    "Reference Web Links" -> Pair("Solutions", ResourceIcons.solutions)

    "Reference Videos" -> Pair("Videos", ResourceIcons.videos)

    else -> Pair(res_type, ResourceIcons.other)
}
