/*
 * Persists location results in a key-value store under keys built from cell identity or Wi-Fi
 * SSID/BSSID, plus a last-location slot and per-date counters. Wi-Fi and scan entries go through
 * storeLocation, which scores each new fix against the stored one. getWifiLocation returns an
 * entry only once its score has reached wScore, so a network must give repeated nearby fixes
 * before its cache is used. Cell entries are written directly, without scoring.
 */
package com.lorvodex.lbs.dispatcher

import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.telephony.CellInfo
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.utils.LBSLog
import com.lorvodex.lbs.utils.Utils
import com.lorvodex.lbs.utils.toCellIdentifier
import com.lorvodex.xhs.xhsstorage.XhsKV

/**
 * 定位位置持久化
 */
internal object Store {

    private val kvStore = XhsKV.getKV("kv_lbs_store")

    fun storeCellLocation(cellInfo: CellInfo?, loc: LBSBaseResult) {
        if (cellInfo == null) {
            return
        }

        // Cells for which no identifier can be built are not stored.
        val key = cellInfo.toCellIdentifier() ?: return

        LBSLog.logInfo("LocationCache", "StoreLocCell", extras = mapOf("cellId" to key, "location" to loc.toDesc()))

        saveLocation(key, loc)
    }

    fun storeWifiLocation(info: WifiInfo?, loc: LBSBaseResult) {
        if (info == null) {
            return
        }

        storeLocation(genWifiKey(info), loc)
    }

    private fun storeLocation(key: String, loc: LBSBaseResult) {
        val lastLocation = loadLocation(key)
        // With no previous entry, the fix keeps whatever cacheScore it already carries.
        if (lastLocation != null) { // distance_rule
            val distance = Utils.distanceBetween(lastLocation, loc)
            // A negative distance saves nothing and leaves the old entry in place.
            if (distance < 0) {
                return
            } else if (distance < Dispatcher.config.wScoreDistance) {
                loc.cacheScore = lastLocation.cacheScore + 1
            } else {
                loc.cacheScore = Dispatcher.config.wScoreInvalid
            }
        }

        LBSLog.logInfo("LocationCache", "StoreLoc", extras = mapOf("cacheKey" to key, "location" to loc.toDesc()))

        saveLocation(key, loc)
    }

    fun storeScanLocation(result: ScanResult?, loc: LBSBaseResult) {
        if (result == null) {
            return
        }

        storeLocation(genScanKey(result), loc)
    }

    private fun genScanKey(result: ScanResult): String {
        return "wifi-" + result.SSID + "-" + result.BSSID
    }

    fun genWifiKey(info: WifiInfo): String {
        return "wifi-" + info.ssid + "-" + info.bssid
    }

    private fun saveLocation(key: String, loc: LBSBaseResult) {
        loc.toKV(kvStore, key)
    }

    private fun loadLocation(key: String): LBSBaseResult? {
        return LBSBaseResult.fromKV(kvStore, key)
    }

    fun getLastLocation(): LBSBaseResult? {
        return loadLocation("once_last_location")
    }

    fun saveLastLocation(location: LBSBaseResult) {
        saveLocation("once_last_location", location)
    }

    fun getWifiLocation(info: WifiInfo?): LBSBaseResult? {
        if (info != null && Utils.isValidWifiInfo(info)) {
            val key = genWifiKey(info)

            val location = loadLocation(key)

            if (location != null && location.isLocationValid()) {
                // Entries below wScore are withheld until repeated nearby stores raise
                // their score.
                if (location.cacheScore < Dispatcher.config.wScore) {
                    // 缓存分数不足则不使用缓存
                    LBSLog.logInfo(
                        "LocationCache",
                        "CacheScoreInsufficientWifi",
                        extras = mapOf(
                            "cacheScore" to location.cacheScore,
                            "location" to location.toDesc(),
                            "requiredScore" to Dispatcher.config.wScore,
                            "wifiId" to key
                        )
                    )
                    return null
                }
                // Only the returned copy gets the current time; the stored entry is not rewritten.
                location.updateTimeMillis = System.currentTimeMillis() // 更新定位时间
                LBSLog.logInfo("LocationCache", "GetLocWifi", extras = mapOf("location" to location.toDesc(), "wifiId" to key))
                return location
            }
        }
        return null
    }

    /**
     * Counters are keyed per date string and read as 0 when absent.
     */
    fun getCountForDate(date: String): Int = kvStore.getInt("count_date_$date", 0)

    fun setCountForDate(date: String, count: Int) {
        kvStore.putInt("count_date_$date", count)
    }

    fun removeCountForDate(date: String) {
        kvStore.remove("count_date_$date")
    }
}
