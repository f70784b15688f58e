package com.lorvodex.scalpel.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.utils.XYUtilsCenter

/**
 * Keeps NetworkPlugin.state in step with the default network's capabilities: connected,
 * validated, metered and not roaming. Losing the network sets all four to false. Like the
 * broadcast trackers, a failed register or unregister is only logged.
 */
class NetworkStateTracker(private val plugin: NetworkPlugin) {

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            plugin.state = NetworkState(
                true,
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
            )
        }

        override fun onLost(network: Network) {
            plugin.state = NetworkState(false, false, false, false)
        }
    }

    private fun connectivityManager(): ConnectivityManager =
        XYUtilsCenter.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun start() {
        try {
            connectivityManager().registerDefaultNetworkCallback(callback)
        } catch (e: Exception) {
            ScalpelLogger.log("NetworkStateTracker: start failed: ${e.message}")
        }
    }

    fun stop() {
        try {
            connectivityManager().unregisterNetworkCallback(callback)
        } catch (e: Exception) {
            ScalpelLogger.log("NetworkStateTracker: stop failed: ${e.message}")
        }
    }
}
