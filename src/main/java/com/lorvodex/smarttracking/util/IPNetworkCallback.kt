/*
 * Queues an asynchronous IP address refresh whenever the system reports a network becoming
 * available or being lost.
 */
package com.lorvodex.smarttracking.util

import android.net.ConnectivityManager
import android.net.Network

internal class IPNetworkCallback() : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        IPUtils.scheduleRefresh()
    }

    override fun onLost(network: Network) {
        IPUtils.scheduleRefresh()
    }
}
