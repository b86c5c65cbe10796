/*
 * Page titles paired with display text, and getTitle finds the constant whose text equals a given
 * string.
 */
package com.android.whitelabels.enums

enum class PageTitles(val title: String) {
    Home("Home"),
    SHOP("Store"),
    LIBRARY("My Library"),
    NOTIFICATIONS("Notifications"),
    EBOOKS("eBooks"),
    DASHBOARD("Dashboard");

    companion object {
        @JvmStatic
        fun getTitle(string: String) : PageTitles {
            for (pageTitles in values()) {
                if (string == pageTitles.title) {
                    return pageTitles
                }
            }
            // Matching is exact and case-sensitive, so "Store" gives SHOP, but "store" or any
            // unknown title ends here.
            throw IllegalArgumentException(
                "Provided title not found in PageTitles enum - $string"
            )
        }
    }
}
