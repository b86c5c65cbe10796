package com.android.whitelabels.data

import com.android.wslibrary.data.AppPreferences
import com.ws.commons.providers.ServiceUrlProvider

class UserInfoProvider(
    private val sharedPrefs: AppPreferences
): ServiceUrlProvider {
    /**
     * Interface slots carry user data: primary is username, secondary mobile, tertiary email.
     */
    override fun getPrimaryUrl(): String {
        return sharedPrefs.username
    }

    override fun getSecondaryUrl(): String {
        return sharedPrefs.usermobile
    }

    override fun getTertiaryUrl(): String {
        return sharedPrefs.useremail
    }
}
