/*
 * Fills the three service URL slots with the stored user name, mobile and email, in that order,
 * read from WonderPrefs on each access.
 */
package com.android.whitelabels.data

import com.android.wslibrary.data.WonderPrefs
import com.ws.commons.providers.ServiceUrlProvider

class UserInfoProvider(
    private val sharedPrefs: WonderPrefs
): ServiceUrlProvider {
    override val primaryUrl: String
        get() = sharedPrefs.userName

    override val secondaryUrl: String
        get() = sharedPrefs.userMobile

    override val tertiaryUrl: String
        get() = sharedPrefs.userEmail
}
