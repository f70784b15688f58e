package com.qualenex.common.net

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state of the device, read through the context that NetworkListener.init was given;
 * before init there is no context and the network counts as unavailable.
 */
object NetworkUtils {

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        return activeNetworkInfo()?.isConnected == true
    }

    @JvmStatic
    fun getNetType(): NetType {
        val info = activeNetworkInfo()
        if (info == null || !info.isConnected) {
            return NetType.NONE
        }
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> NetType.WIFI
            ConnectivityManager.TYPE_MOBILE -> {
                if (info.extraInfo?.lowercase()?.contains("wap") == true) NetType.CMWAP else NetType.CMNET
            }
            else -> NetType.NONE
        }
    }

    @Suppress("DEPRECATION")
    private fun activeNetworkInfo() =
        (NetworkListener.getInstance().context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
            ?.activeNetworkInfo
}
