/*
 * Stateless helpers for location code: a great-circle distance between two results, a Wi-Fi
 * connectivity check and validity checks on Wi-Fi SSID and BSSID values. Each method first lets
 * PatchProxy return a substitute result.
 */
package com.lorvodex.lbs.utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.robust.PatchProxy
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object Utils {

    /**
     * 计算两个坐标点之间的距离，坐标无效时返回 -1
     */
    fun distanceBetween(first: LBSBaseResult, second: LBSBaseResult): Double {
        val result = PatchProxy.proxy2Para(first, second, this, Utils::class.java, 50580)
        if (result.isSupported) {
            return result.result as Double
        }
        // Haversine formula with a radius of 6378.137 km. The arc in kilometres is multiplied by
        // 10^6 and rounded to whole millimetres, then divided by 1000, so the result is in metres
        // to three decimals. For example, points one degree of latitude apart on the same
        // longitude give about 111319.491.
        return if (first.isLocationValid() && second.isLocationValid()) {
            val radLatitude1 = Math.toRadians(first.latitude)
            val radLatitude2 = Math.toRadians(second.latitude)
            val latitudeDiff = radLatitude1 - radLatitude2
            val radLongitude1 = Math.toRadians(first.longtitude)
            val radLongitude2 = Math.toRadians(second.longtitude)
            val longitudeDiff = radLongitude1 - radLongitude2
            (Math.round(
                6378.137 * 2 * Math.asin(
                    sqrt(
                        sin(latitudeDiff / 2).pow(2.0) +
                                cos(radLatitude1) * cos(radLatitude2) * sin(longitudeDiff / 2).pow(2.0)
                    )
                ) * 1000 * 1000
            ).toDouble()) / 1000
        } else {
            -1.0
        }
    }

    fun isWifiConnected(app: Application): Boolean {
        val result = PatchProxy.proxy1Para(app, this, Utils::class.java, 50577)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Asks ConnectivityManager for the Wi-Fi network entry specifically, and answers false
        // when the platform returns no such entry.
        val cm = app.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        val netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        return netInfo != null && netInfo.isConnected
    }

    fun isValidScanResult(scanResult: ScanResult?): Boolean {
        val result = PatchProxy.proxy1Para(scanResult, this, Utils::class.java, 50571)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A scan result passes only when both its SSID and BSSID pass the checks below, and null
        // always fails.
        return if(scanResult == null)
            false
        else
            isValidSsid(scanResult.SSID) && isValidBssid(scanResult.BSSID)
    }

    fun isValidWifiInfo(wifiInfo: WifiInfo?): Boolean {
        val result = PatchProxy.proxy1Para(wifiInfo, this, Utils::class.java, 50569)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Applies the same SSID and BSSID rules to the currently reported connection info.
        return if(wifiInfo == null)
            false
        else
            isValidSsid(wifiInfo.ssid) && isValidBssid(wifiInfo.bssid)
    }

    fun isValidBssid(bssid: String?): Boolean {
        val result = PatchProxy.proxy1Para(bssid, this, Utils::class.java, 50574)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Rejects null, empty and the all-zero address. Any other string passes without a format
        // check.
        return bssid != null && bssid.isNotEmpty() && !(bssid == "00:00:00:00:00:00")
    }

    fun isValidSsid(ssid: String?): Boolean {
        val result = PatchProxy.proxy1Para(ssid, this, Utils::class.java, 50572)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Rejects null, empty and any SSID that contains "unknown" anywhere, matched
        // case-sensitively.
        return ssid != null && ssid.isNotEmpty() && !ssid.contains("unknown")
    }

}
