/*
 * Turns a product category code into the label shown to users.
 */
package com.ws.commons

object CourseLabels {
    @JvmStatic
    fun labelFor(category: String?): String {
        // Matching is exact and case-sensitive, so null, "LiveClasses" and any unlisted code all
        // fall through to "eBook".
        return when (category) {
            "liveclasses" -> "Live classes"
            "onlinecourse" -> "Online Course"
            "mcqsebook" -> "MCQs eBook"
            "testseries" -> "Test series"
            "previouspapers" -> "Previous papers"
            else -> "eBook"
        }
    }
}
