/*
 * Serializable tag set of grade, level, subject and syllabus, all of them nullable.
 */
package com.ws.shop.data.models

import java.io.Serializable

data class BookTagData (
    var grade: String? = null,
    var level: String? = null,
    var subject: String? = null,
    var syllabus: String? = null
): Serializable
