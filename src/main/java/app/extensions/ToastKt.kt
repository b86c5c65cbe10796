/*
 * Shows toasts from an activity, a fragment or a context through one shared function. One
 * file-level toast reference is kept, so each request cancels the toast before it.
 */
package app.extensions

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

private var lastToast: Toast? = null

fun showToastFromActivity(activity: Activity?, message: String?, duration: Int = Toast.LENGTH_SHORT) {
    activity?.let {
        it.showToast(message, duration)
    }
}

fun Context?.showToast(message: String?, duration: Int) {
    // The previous toast is cancelled even when nothing new is shown. A null context or a blank
    // message therefore still clears it.
    lastToast?.cancel()
    if (this != null && !message.isNullOrBlank()) {
        lastToast = Toast.makeText(this, message, duration)
        lastToast?.show()
    }
}

fun showToastFromFragment(
    fragment: Fragment?,
    msg: String,
    duration: Int = Toast.LENGTH_SHORT
) {
    fragment?.context?.showToast(msg, duration)
}
