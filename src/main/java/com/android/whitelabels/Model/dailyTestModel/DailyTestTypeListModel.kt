/*
 * Daily test entry whose fields default to empty strings; Serializable, so it fits Intent extras.
 */
package com.android.whitelabels.Model.dailyTestModel

import java.io.Serializable

data class DailyTestTypeListModel(
    val dailyTestId :String = "",
    val testName :String = "",
    val subject :String = "",
    val language :String = "",
    val examGroup :String = "",
) : Serializable
