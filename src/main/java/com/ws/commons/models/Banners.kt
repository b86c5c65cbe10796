/*
 * Describes one banner with its image paths, linked book id and action, while bookTitle is private
 * to the class.
 */
package com.ws.commons.models

import java.io.Serializable

data class Banners(
        val id: Int,
        val imageName: String,
        val imagePath: String,
        val bookId: String,
        val imagePathMobile: String,
        private val bookTitle: String,
        val action: String
) : Serializable
