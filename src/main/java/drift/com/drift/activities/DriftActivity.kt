package drift.com.drift.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import drift.com.drift.helpers.ConnectivityReceiver
import drift.com.drift.helpers.NetworkConstants

/**
 * It provides a convenient interface to handle network connectivity
 * The overridable methods onOnline() and onOffline() can be used by derived class to
 * handle different states of connectivity
 */
open class DriftActivity() : AppCompatActivity() {
    private val networkChangeReceiver = ConnectivityReceiver()
    private lateinit var localNetworkChangeReceiver: BroadcastReceiver
    open fun onOffline() {}
    open fun onOnline() {}

    private fun updateConnectionState() {
        if (ConnectivityReceiver.isConnected(this)) {
            onOnline()
        } else {
            onOffline()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so it exists before onStart registers it, since it is lateinit.
        localNetworkChangeReceiver =
            object : BroadcastReceiver() {
                // Runs on every local broadcast of NetworkConstants.action(), so onOnline or
                // onOffline may be called repeatedly for the same state.
                override fun onReceive(
                    context: Context,
                    intent: Intent,
                ) {
                    // update the connection status
                    updateConnectionState()
                }
            }
    }

    // hand this activity to the connectivity receiver when it comes to the foreground
    override fun onResume() {
        super.onResume()
        // This runs on every resume, after onStart has already registered the receivers.
        networkChangeReceiver.setActivity(this)
    }

    // register the network change receivers
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // The receivers registered in onStart must match those removed in onStop.
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerReceiver(networkChangeReceiver, filter)
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(
            localNetworkChangeReceiver,
            IntentFilter(NetworkConstants.action()),
        )
    }

    // unregister the receivers at the stop so we don't leak them
    override fun onStop() {
        super.onStop()
        unregisterReceiver(networkChangeReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localNetworkChangeReceiver)
    }
}
