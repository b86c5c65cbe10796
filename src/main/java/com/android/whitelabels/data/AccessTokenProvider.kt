package com.android.whitelabels.data

import com.android.wslibrary.data.AppPreferences
import com.ws.commons.providers.ValueProvider

class AccessTokenProvider(
    private val sharedPrefs: AppPreferences
): ValueProvider {
    /**
     * Reads the stored token on every call instead of caching it here.
     */
    override fun getValue(): String = sharedPrefs.accessToken
}
