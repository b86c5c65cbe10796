/*
 * Holds one chapter entry, where the three ids default to 0 and the four strings have no defaults.
 */
package com.ws.book_details.data.models

import java.io.Serializable

data class BookChapterItem(

    var bookId: Int = 0,

    var chapterId: Int = 0,

    var desc: String,

    var id: Int = 0,

    var name: String,

    var preview: String,

    var previewChapter: String
) : Serializable
