/*
 * Serves the stored user level as chatUrl and the first stored syllabus entry as socketUrl, both
 * read from WonderPrefs.
 */
package com.android.whitelabels.data

import com.android.wslibrary.data.WonderPrefs
import com.ws.commons.providers.ChatUrlProvider

class UserLevelProvider(
    private val sharedPrefs: WonderPrefs
): ChatUrlProvider {
    override val chatUrl: String
        get() = sharedPrefs.userLevelPref

    override val socketUrl: String
        get() = sharedPrefs.userSyllabusPref[0]
}
