/*
 * Reports a connection only when the system connectivity service exists, the active network has
 * capabilities and they include internet access.
 */
package com.ws.networking.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Asks the system whether the active network reaches the internet.
 */
class NetworkConnectionChecker(private val context: Context) : ConnectionChecker {
    override fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // No active network gives null capabilities, hence false.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
