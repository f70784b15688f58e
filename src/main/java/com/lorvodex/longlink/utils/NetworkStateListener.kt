/*
 * Watches device connectivity and reports changes through onNetworkChanged. registerCallback hooks
 * a connectivity broadcast receiver on API 23 and a NetworkCallback on every other level; each
 * event calls refreshNetworkState. That method reads the active network, compares connection state
 * and type with the last values and, only when one differs, posts the connected flag through
 * ExecutorUtil. unregisterCallback removes the hook added by the same version branch, so the two
 * calls belong in pairs on one instance.
 */
package com.lorvodex.longlink.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

internal class NetworkStateListener(val appContext: Context, val onNetworkChanged: (Boolean) -> Unit) {
    private val tag = "NetworkStateListener"
    /**
     * Nullable cast, so a missing service makes registration do nothing instead of throwing.
     */
    private val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var connectivityReceiver: BroadcastReceiver? = null

    /**
     * Null until the first refresh, so the first refresh always notifies.
     */
    private var lastConnected: Boolean? = null
    private var lastNetworkType: NetworkType? = null

    enum class NetworkType {
        WIFI,
        MOBILE,
        OTHER,
        NONE
    }

    fun refreshNetworkState() {
        val currentConnected = isConnected(appContext)
        val currentNetworkType = getNetworkType(appContext)
        LogUtil.log(
            tag,
            "current status: $currentConnected, $currentNetworkType"
        )
        // A type change alone also notifies: going from WIFI to MOBILE delivers true again,
        // because only the connected flag is passed on.
        if (currentConnected != lastConnected || currentNetworkType != lastNetworkType) {
            lastConnected = currentConnected
            lastNetworkType = currentNetworkType
            // The values are captured before posting, so the callback reports this refresh's
            // state.
            ExecutorUtil.submitTask {
                LogUtil.log(tag, "real notify: $currentConnected, $currentNetworkType")
                onNetworkChanged(currentConnected)
            }
        }
    }

    private fun onNetworkEvent(listener: NetworkStateListener) {
        listener.refreshNetworkState()
    }

    fun getNetworkType(context: Context): NetworkType {
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network gives NONE; otherwise the legacy type constants are folded into
            // WIFI, MOBILE or OTHER.
            val networkInfo = connectivityManager.activeNetworkInfo ?: return NetworkType.NONE
            return when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
                ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_MOBILE_MMS,
                ConnectivityManager.TYPE_MOBILE_SUPL,
                ConnectivityManager.TYPE_MOBILE_DUN,
                ConnectivityManager.TYPE_MOBILE_HIPRI -> NetworkType.MOBILE
                else -> NetworkType.OTHER
            }
        } catch (e: Exception) {
            LogUtil.log(tag, "get network type error.", e)
            // A failure reports OTHER, which isConnected counts as connected.
            return NetworkType.OTHER
        }
    }

    /**
     * Calls getNetworkType, so each refresh reads the network state twice.
     */
    fun isConnected(context: Context) = getNetworkType(context) != NetworkType.NONE

    fun registerCallback() {
        when {
            // Only API 23 uses the broadcast; older and newer levels both take the NetworkCallback
            // branch.
            Build.VERSION.SDK_INT == Build.VERSION_CODES.M -> {
                connectivityReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        onNetworkEvent(this@NetworkStateListener)
                    }
                }
                appContext.registerReceiver(
                    connectivityReceiver,
                    IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                )
            }
            else -> {
                networkCallback = object : ConnectivityManager.NetworkCallback() {
                    // Both callbacks ignore the given Network and read the active one again, so an
                    // event notifies only if the active state changed.
                    override fun onAvailable(network: Network) {
                        onNetworkEvent(this@NetworkStateListener)
                    }

                    override fun onLost(network: Network) {
                        onNetworkEvent(this@NetworkStateListener)
                    }
                }
                // When several transport types are set, a network with any one of them matches the
                // request.
                val builder = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                    .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_VPN)

                // WIFI_AWARE needs API 26 and LOWPAN API 27; a failure to add either is ignored
                // and the request goes ahead without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                    } catch (e: Exception) {
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    try {
                        builder.addTransportType(NetworkCapabilities.TRANSPORT_LOWPAN)
                    } catch (e: Exception) {
                    }
                }

                // networkCallback was just assigned, so the !! cannot fail; with no
                // ConnectivityManager nothing is registered.
                connectivityManager?.requestNetwork(builder.build(), networkCallback!!)
            }
        }
    }

    fun unregisterCallback() {
        when {
            // Uses the same version split as registerCallback; if nothing was registered, the null
            // check makes it do nothing.
            Build.VERSION.SDK_INT == Build.VERSION_CODES.M -> {
                connectivityReceiver?.let {
                    appContext.unregisterReceiver(it)
                }
            }
            else -> {
                networkCallback?.let {
                    connectivityManager?.unregisterNetworkCallback(it)
                }
            }
        }
    }
}
