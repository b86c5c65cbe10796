package com.android.whitelabels.Utils

import com.android.whitelabels.enums.AccessCodeTypes
import com.android.whitelabels.enums.BottomTabs
import com.android.whitelabels.enums.LibraryTypes
import com.ws.commons.enums.Flavor

object AppFlavorConfig {


    /**
     * The flavor is fixed here, and every value below is derived from it.
     */
    val flavor: Flavor = Flavor.fromVariant("arihant")

    /**
     * These when blocks have no else branch, so a new Flavor value will not compile until each
     * mapping covers it.
     */
    val libraryType: LibraryTypes = when (flavor) {
        Flavor.ARIHANT -> LibraryTypes.ONLY_MY_BOOKS
        Flavor.LIBWONDER -> LibraryTypes.ONLY_INSTITUTE_BOOKS
        Flavor.EBOOKS_ACCESS -> LibraryTypes.ONLY_MY_BOOKS
    }
    val accessCodeType: AccessCodeTypes = when (flavor) {
        Flavor.ARIHANT -> AccessCodeTypes.BOOK
        Flavor.LIBWONDER -> AccessCodeTypes.INSTITUTE
        Flavor.EBOOKS_ACCESS -> AccessCodeTypes.BOOK
    }

    val bottomTabs: List<BottomTabs> = when (flavor) {
        Flavor.ARIHANT -> listOf(BottomTabs.HOME, BottomTabs.SHOP, BottomTabs.LIBRARY)
        Flavor.LIBWONDER -> listOf(BottomTabs.LIBRARY)
        Flavor.EBOOKS_ACCESS -> listOf(BottomTabs.HOME, BottomTabs.SHOP, BottomTabs.LIBRARY)
    }


    /**
     * Used exactly as stored.
     */
    val encodedKey: String = "GVxHolP/AFd"

    /**
     * Returns whether the shop tab is enabled
     * @return boolean indicating if shop tab is enabled
     */
    val isShopTabEnabled: Boolean = bottomTabs.contains(BottomTabs.SHOP)

    /**
     * Returns whether the notifications tab is enabled
     * @return boolean indicating if notifications tab is enabled
     */
    val isNotificationsTabEnabled: Boolean = bottomTabs.contains(BottomTabs.NOTIFICATIONS)
}
