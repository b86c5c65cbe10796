/*
 * Supplies the stored access token from WonderPrefs, read afresh on every access.
 */
package com.android.whitelabels.data

import com.android.wslibrary.data.WonderPrefs
import com.ws.commons.providers.ValueProvider

class AccessTokenProvider(
    private val sharedPrefs: WonderPrefs
): ValueProvider {
    override val value: String get() = sharedPrefs.accessToken
}
