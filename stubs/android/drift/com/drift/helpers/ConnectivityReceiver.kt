// Stand-in for the Drift chat SDK's ConnectivityReceiver (the SDK is not served): on a connectivity change it
// passes the news on as NetworkConstants.action() to the screen in front.
package drift.com.drift.helpers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ConnectivityReceiver : BroadcastReceiver() {
    private var activity: Activity? = null

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    override fun onReceive(context: Context, intent: Intent) {
        LocalBroadcastManager.getInstance(activity ?: context).sendBroadcast(Intent(NetworkConstants.action()))
    }

    companion object {
        @Suppress("DEPRECATION")
        @JvmStatic
        fun isConnected(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.activeNetworkInfo?.isConnected == true
        }
    }
}
