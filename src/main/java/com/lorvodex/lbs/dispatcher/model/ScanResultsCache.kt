/*
 * Holds Wi-Fi scan results and their capture time, which are fresh only while their age is
 * strictly between zero and the threshold.
 */
package com.lorvodex.lbs.dispatcher.model

import android.net.wifi.ScanResult

data class ScanResultsCache(
        val scanResults: List<ScanResult>,
        val time: Long
) {
    fun isTimeValid(threshold: Long): Boolean {
        val curTime: Long = System.currentTimeMillis() - time
        return curTime > 0 && curTime < threshold
    }
}
