/*
 * Flag provider whose flag stays false, since nothing here sets enabled.
 */
package com.android.whitelabels.data

import com.ws.commons.providers.FlagProvider

class FeatureFlags : FlagProvider {
    private var enabled = false

    override val isEnabled: Boolean get() = enabled
}
