/*
 * The four bottom navigation tabs: home, shop, library and notifications.
 */
package com.android.whitelabels.enums

enum class BottomTabs {
    HOME,
    SHOP,
    LIBRARY,
    NOTIFICATIONS
}
