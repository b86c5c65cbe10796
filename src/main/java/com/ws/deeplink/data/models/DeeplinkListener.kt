package com.ws.deeplink.data.models

import android.net.Uri

/** Told whether a share link could be made, and the link. */
fun interface DeeplinkListener {
    fun onResult(isSuccessful: Boolean, link: Uri?)
}
