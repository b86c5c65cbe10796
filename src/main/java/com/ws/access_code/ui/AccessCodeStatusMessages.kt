package com.ws.access_code.ui

import com.android.whitelabels.enums.AccessCodeStatus

/** The message the dialog shows for a status that is not a success; null shows the default error. */
val AccessCodeStatus.msg: String?
    get() = when (this) {
        AccessCodeStatus.INVALID -> "This access code is not valid."
        else -> null
    }
