package com.ws.access_code.data.model

import com.android.whitelabels.enums.AccessCodeStatus
import java.io.Serializable

/**
 * The server's answer to an access code: its status ("allocated", "invalid", ...) and the book it
 * opened.
 */
data class AccessCodeResponse(val status: String? = null, val bookId: String? = null) : Serializable {
    fun getStatus(forInstitute: Boolean): AccessCodeStatus = when {
        status.equals("allocated", ignoreCase = true) -> AccessCodeStatus.ALLOCATED
        status.equals("invalid", ignoreCase = true) -> AccessCodeStatus.INVALID
        else -> AccessCodeStatus.ERROR
    }
}
