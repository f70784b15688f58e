/*
 * Holds one immutable set of dispatcher settings that Gson reads from JSON through the
 * @SerializedName keys, and each key matches its property name. Any key left out of the JSON keeps
 * the default written in the constructor. Most values are public vals. Of the private ones, kvLock
 * has a getter, and toString prints them all. equals and hashCode are written out by hand over the
 * same constructor values in declaration order, so they have to change together whenever a setting
 * is added or removed.
 */
package com.lorvodex.lbs.dispatcher

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that applies these
 * defaults. Gson uses such a constructor when one exists, so keys absent from the JSON get the
 * values below. Durations read as milliseconds, which matches the notes on retryWindow and
 * retryInterval. For example, freqMin is 1 * 60 * 1000 = 60000 (one minute), freqMax is 900000 (15
 * minutes), freqWifiGain is 300000, and the four Wifi and Cell times are 10000 each. retryInterval
 * is 30000 and refreshWindow is 1800000 (30 minutes).
 */
class Config(
        @SerializedName("enable") val enable: Boolean = true,
        @SerializedName("nearbyEnable") private val nearbyEnable: Boolean = false,
        @SerializedName("enableFreq") val enableFreq: Boolean = true,
        @SerializedName("freqMin") val freqMin: Long = 1 * 60 * 1000,
        @SerializedName("freqFactor") val freqFactor: Float = 3.0F,
        @SerializedName("freqMax") val freqMax: Long = 15 * 60 * 1000,
        @SerializedName("freqWifiGain") val freqWifiGain: Long = 5 * 60 * 1000,
        @SerializedName("freqResetDistance") val freqResetDistance: Double = 1000.0,
        @SerializedName("enableLimit") private val enableLimit: Boolean = false,
        @SerializedName("limit") private val limit: Int = -1,
        @SerializedName("enableWifiLoc") val enableWifiLoc: Boolean = true,
        @SerializedName("wInfo") val wInfo: Boolean = true,
        @SerializedName("wInfoRssi") val wInfoRssi: Int = -94,
        @SerializedName("wInfoUpdate") private val wInfoUpdate: Boolean = true,
        @SerializedName("wScan") val wScan: Boolean = false,
        @SerializedName("wScanRssi") val wScanRssi: Int = -60,
        @SerializedName("tWifiTime") private val tWifiTime: Long = 10 * 1000,
        @SerializedName("locWifiTime") val locWifiTime: Long = 10 * 1000,
        @SerializedName("wScore") val wScore: Int = 2,
        @SerializedName("wScoreFreq") private val wScoreFreq: Int = 5,
        @SerializedName("wScoreInvalid") val wScoreInvalid: Int = -10,
        @SerializedName("wScoreDistance") val wScoreDistance: Double = 200.0,
        @SerializedName("enableCellLoc") val enableCellLoc: Boolean = false,
        @SerializedName("disableFreqFilter") private val disableFreqFilter: Boolean = false,
        @SerializedName("tCellTime") private val tCellTime: Long = 10 * 1000,
        @SerializedName("locCellTime") val locCellTime: Long = 10 * 1000,
        @SerializedName("enableRetry") val enableRetry: Boolean = true,
        @SerializedName("retryWindow") val retryWindow: Long = 300000, // 5 分钟内
        @SerializedName("retryInterval") val retryInterval: Long = 1000 * 30, // 30 秒
        @SerializedName("enableRefresh") val enableRefresh: Boolean = true,
        @SerializedName("refreshWindow") val refreshWindow: Long = 1000 * 60 * 30,
        @SerializedName("refreshPages") val refreshPages: Set<Int> = setOf(3, 13, 31, 32, 33, 34, 2961, 3218),
        @SerializedName("tag") val tag: Int = 0,
        @SerializedName("enableCountReport") val enableCountReport: Boolean = false,
        @SerializedName("countTencent") val countTencent: Int = 1,
        @SerializedName("countCache") private val countCache: Int = 1,
        @SerializedName("enableErrorReport") val enableErrorReport: Boolean = false,
        @SerializedName("kvLock") private val kvLock: Boolean = true
) {

    // kvLock is private, so callers can read it only through this method. It stays true unless the
    // JSON sets "kvLock" to false.
    fun isKvLockEnabled(): Boolean = kvLock


    override fun toString(): String {
        // Lists every constructor value in declaration order, private ones included. With all
        // defaults the string starts "Config(enable=true, nearbyEnable=false, enableFreq=true,
        // freqMin=60000, ...".
        return "Config(" +
                "enable=$enable, " +
                "nearbyEnable=$nearbyEnable, " +
                "enableFreq=$enableFreq, " +
                "freqMin=$freqMin, " +
                "freqFactor=$freqFactor, " +
                "freqMax=$freqMax, " +
                "freqWifiGain=$freqWifiGain, " +
                "freqResetDistance=$freqResetDistance, " +
                "enableLimit=$enableLimit, " +
                "limit=$limit, " +
                "enableWifiLoc=$enableWifiLoc, " +
                "wInfo=$wInfo, " +
                "wInfoRssi=$wInfoRssi, " +
                "wInfoUpdate=$wInfoUpdate, " +
                "wScan=$wScan, " +
                "wScanRssi=$wScanRssi, " +
                "tWifiTime=$tWifiTime, " +
                "locWifiTime=$locWifiTime, " +
                "wScore=$wScore, " +
                "wScoreFreq=$wScoreFreq, " +
                "wScoreInvalid=$wScoreInvalid, " +
                "wScoreDistance=$wScoreDistance, " +
                "enableCellLoc=$enableCellLoc, " +
                "disableFreqFilter=$disableFreqFilter, " +
                "tCellTime=$tCellTime, " +
                "locCellTime=$locCellTime, " +
                "enableRetry=$enableRetry, " +
                "retryWindow=$retryWindow, " +
                "retryInterval=$retryInterval, " +
                "enableRefresh=$enableRefresh, " +
                "refreshWindow=$refreshWindow, " +
                "refreshPages=$refreshPages, " +
                "tag=$tag, " +
                "enableCountReport=$enableCountReport, " +
                "countTencent=$countTencent, " +
                "countCache=$countCache, " +
                "enableErrorReport=$enableErrorReport, " +
                "kvLock=$kvLock" +
                ")"
    }

    // Gives value equality over all constructor values and returns false at the first mismatch.
    // The order of the checks does not change the result. Any field added to hashCode must also be
    // compared here, or two configs judged equal could hash differently.
    override fun equals(other: Any?): Boolean {
        // When PatchProxy reports the call as supported, the Boolean it returns is the answer, and
        // none of the comparisons below run.
        val patchProxyResult = PatchProxy.proxy1Para(other, this, Config::class.java, 49282)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // The same instance is equal without comparing all 38 fields.
        if (this === other) return true

        // A null or any non-Config object is never equal. The smart cast after this check lets the
        // code read other's private fields, which Kotlin allows inside the same class.
        if (other !is Config) return false

        if (enable != other.enable) return false
        if (nearbyEnable != other.nearbyEnable) return false
        if (enableFreq != other.enableFreq) return false
        if (freqMin != other.freqMin) return false
        if (freqFactor != other.freqFactor) return false
        if (freqMax != other.freqMax) return false
        if (freqWifiGain != other.freqWifiGain) return false
        if (freqResetDistance != other.freqResetDistance) return false
        if (enableLimit != other.enableLimit) return false
        if (limit != other.limit) return false
        if (enableWifiLoc != other.enableWifiLoc) return false
        if (wInfo != other.wInfo) return false
        if (wInfoRssi != other.wInfoRssi) return false
        if (wInfoUpdate != other.wInfoUpdate) return false
        if (wScan != other.wScan) return false
        if (wScanRssi != other.wScanRssi) return false
        if (tWifiTime != other.tWifiTime) return false
        if (locWifiTime != other.locWifiTime) return false
        if (wScore != other.wScore) return false
        if (wScoreFreq != other.wScoreFreq) return false
        if (wScoreInvalid != other.wScoreInvalid) return false
        if (wScoreDistance != other.wScoreDistance) return false
        if (enableCellLoc != other.enableCellLoc) return false
        if (disableFreqFilter != other.disableFreqFilter) return false
        if (tCellTime != other.tCellTime) return false
        if (locCellTime != other.locCellTime) return false
        if (enableRetry != other.enableRetry) return false
        if (retryWindow != other.retryWindow) return false
        if (retryInterval != other.retryInterval) return false
        if (enableRefresh != other.enableRefresh) return false
        if (refreshWindow != other.refreshWindow) return false
        // Set equality compares contents, so setOf(3, 13) and a parsed [13, 3] are equal whatever
        // their order.
        if (refreshPages != other.refreshPages) return false
        if (tag != other.tag) return false
        if (enableCountReport != other.enableCountReport) return false
        if (countTencent != other.countTencent) return false
        if (countCache != other.countCache) return false
        if (enableErrorReport != other.enableErrorReport) return false
        if (kvLock != other.kvLock) return false

        // Reached only when every value matched.
        return true
    }

    // Folds each constructor value into one Int with the 31 * result + h step, in the same order
    // and over the same values as equals. Booleans count as 1 or 0, Int values are added as they
    // are, and Long, Float, Double and Set values go in through their hashCode.
    override fun hashCode(): Int {
        // With defaults, enable true gives 1, nearbyEnable false gives 31 * 1 + 0 = 31, and
        // enableFreq true gives 31 * 31 + 1 = 962. A few steps later the product passes Int range
        // and wraps around silently, which only mixes the hash further.
        var result = if (enable) 1 else 0
        result = 31 * result + (if (nearbyEnable) 1 else 0)
        result = 31 * result + (if (enableFreq) 1 else 0)
        result = 31 * result + freqMin.hashCode()
        result = 31 * result + freqFactor.hashCode()
        result = 31 * result + freqMax.hashCode()
        result = 31 * result + freqWifiGain.hashCode()
        result = 31 * result + freqResetDistance.hashCode()
        result = 31 * result + (if (enableLimit) 1 else 0)
        // Negative Int defaults such as -1 here and -94 for wInfoRssi are simply added, which
        // lowers the running value.
        result = 31 * result + limit
        result = 31 * result + (if (enableWifiLoc) 1 else 0)
        result = 31 * result + (if (wInfo) 1 else 0)
        result = 31 * result + wInfoRssi
        result = 31 * result + (if (wInfoUpdate) 1 else 0)
        result = 31 * result + (if (wScan) 1 else 0)
        result = 31 * result + wScanRssi
        result = 31 * result + tWifiTime.hashCode()
        result = 31 * result + locWifiTime.hashCode()
        result = 31 * result + wScore
        result = 31 * result + wScoreFreq
        result = 31 * result + wScoreInvalid
        result = 31 * result + wScoreDistance.hashCode()
        result = 31 * result + (if (enableCellLoc) 1 else 0)
        result = 31 * result + (if (disableFreqFilter) 1 else 0)
        result = 31 * result + tCellTime.hashCode()
        result = 31 * result + locCellTime.hashCode()
        result = 31 * result + (if (enableRetry) 1 else 0)
        result = 31 * result + retryWindow.hashCode()
        result = 31 * result + retryInterval.hashCode()
        result = 31 * result + (if (enableRefresh) 1 else 0)
        result = 31 * result + refreshWindow.hashCode()
        // Set.hashCode sums its elements' hashes, so it ignores order just as the Set comparison
        // in equals does.
        result = 31 * result + refreshPages.hashCode()
        result = 31 * result + tag
        result = 31 * result + (if (enableCountReport) 1 else 0)
        result = 31 * result + countTencent
        result = 31 * result + countCache
        result = 31 * result + (if (enableErrorReport) 1 else 0)
        result = 31 * result + (if (kvLock) 1 else 0)
        return result
    }

    companion object
}
