package com.android.whitelabels.data

import com.android.wslibrary.data.AppPreferences
import com.ws.commons.providers.ChatUrlProvider

class UserLevelProvider(
    private val sharedPrefs: AppPreferences
): ChatUrlProvider {
    /**
     * Chat URL slot returns the stored user level.
     */
    override fun getChatUrl(): String {
        return sharedPrefs.sharedPrefsUserLevelPref
    }

    override fun getSocketUrl(): String {
        // Only the first syllabus entry is used; an empty value throws on index 0.
        return sharedPrefs.sharedPrefsUserSyllabusPref[0]
    }
}
