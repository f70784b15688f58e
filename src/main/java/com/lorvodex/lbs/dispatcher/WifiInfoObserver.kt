/*
 * A callback that, when invoked, looks up the location stored for wifiInfo, which must be set
 * first, restamps it with the current wall-clock time and hands it to Dispatcher.lbs as the last
 * location.
 */
package com.lorvodex.lbs.dispatcher

import android.net.wifi.WifiInfo
import com.lorvodex.lbs.utils.LBSLog

class WifiInfoObserver : () -> Unit {
    lateinit var wifiInfo: WifiInfo

    override fun invoke() {
        handleWifiInfo()
    }

    // Refreshes the last location from the one cached for this Wi-Fi
    private fun handleWifiInfo() {
        val key = Store.genWifiKey(wifiInfo)
        LBSLog.logWarn("LocationCache", "WifiInfoObserved", extras = mapOf("wifiId" to key))
        val location = Store.getWifiLocation(wifiInfo)
        if (location != null) {
            location.updateTimeMillis = System.currentTimeMillis()
            Dispatcher.lbs.updateLastLocation(location)
            LBSLog.logWarn("LocationCache", "RefreshLocation", extras = mapOf("location" to location.toDesc(), "wifiId" to key))
        }
    }
}
