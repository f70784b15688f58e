/*
 * Holds one Wi-Fi info snapshot with its capture time, and judges it fresh while it is younger
 * than a threshold.
 */
package com.lorvodex.lbs.dispatcher.model

import android.net.wifi.WifiInfo

data class WifiInfoCache(
    val wifiInfo: WifiInfo,
    val time: Long
) {
    fun isTimeValid(threshold: Long): Boolean {
        val curTime: Long = System.currentTimeMillis() - time
        return curTime > 0 && curTime < threshold
    }
}
