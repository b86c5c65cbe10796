/*
 * Pairs a resource type and its count string with an icon that may be null.
 */
package com.ws.book_details.data.models

import android.graphics.drawable.Drawable
import java.io.Serializable

data class BookResource(
    val res_type: String,
    val res_count: String,
    val icon: Drawable?
): Serializable
