/*
 * Collects usage details for one RN bundle in mutable string fields, then copies them into a
 * HybridRnInternalBundleUsageData, logs it, and sends it through FeApmTracker with the tracker
 * name rnT. Instances live in a shared concurrent map in the companion object, keyed by the string
 * passed to create or getOrCreate. Separate callers can therefore fill in the same record before
 * track is called.
 */
package com.lorvodex.rn.tracker

import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap

class HybridRnInternalBundleUsage {
    var isInternal = ""
    var is7z = ""
    var success = ""
    var errorMsg = ""  // 错误信息
    var moduleName = ""
    var moduleVersion = ""
    var preloadStatus = ""
    var downloadStatusUpdated = ""

    fun track() {
        // Drops the map entry keyed by moduleName before reporting, so a later getOrCreate with
        // that key starts a fresh record.
        usages.remove(moduleName)
        val data = HybridRnInternalBundleUsageData(
            isInternal = isInternal,
            is7z = is7z,
            success = success,
            errorMsg = errorMsg,
            moduleName = moduleName,
            moduleVersion = moduleVersion,
            preloadStatus = preloadStatus,
            downloadStatusUpdated = downloadStatusUpdated
        )
        XHSLog.infoAppLog("HybridRnInternalBundleUsage", "track: $data")
        FeApmTracker.create(data.getMeasurementName()).artifactName(moduleName).nameTracker("rnT")
            .measurementData(data).track()
    }

    companion object {
        var usages: ConcurrentHashMap<String, HybridRnInternalBundleUsage> = ConcurrentHashMap()

        fun create(bundleType: String): HybridRnInternalBundleUsage {
            val usage = HybridRnInternalBundleUsage()
            // Replaces any earlier record stored under the same key.
            usages[bundleType] = usage
            return usage
        }

        fun getOrCreate(bundleType: String): HybridRnInternalBundleUsage? {
            return if (usages[bundleType] == null) create(bundleType) else usages[bundleType]
        }
    }
}
