/*
 * Holds the mutable timing and result state for one prefetch request in a shared map keyed by URL.
 * Callers create an entry, fill in its fields and call markError on failure. They then call track,
 * which drops the entry and reports a HybridDataPrefetch through FeApmTracker.
 */
package com.lorvodex.rn.tracker.stability

import com.lorvodex.rn.tracker.FeApmTracker
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap

class HybridDataPrefetchTrack {
    var endTime: Long = 0L
    var success: Int = 0
    var startTime: Long = 0L
    var usedTime: Long = 0L
    var httpStatus: Int = 0
    var usedStatus: Int = 0
    var apiFullPath:String = ""
    var apiMatchRule:String = ""
    var artifactName:String = ""
    var artifactVersion:String = ""
    var errorMsg:String = ""
    var routeMatchRule:String = ""
    var pageName:String = ""
    var trackName:String = ""
    companion object {
        private val tracks: ConcurrentHashMap<String, HybridDataPrefetchTrack> = ConcurrentHashMap()

        /**
         * Never returns an existing track: each call builds a new one and overwrites any entry for
         * that url.
         */
        fun getOrCreate(url: String): HybridDataPrefetchTrack {
            val track = HybridDataPrefetchTrack()
            tracks[url] = track
            return track
        }

        fun find(url: String): HybridDataPrefetchTrack? {
            return tracks[url]
        }

        fun remove(url: String) {
            tracks.remove(url)
        }
    }

    fun markError(errorMsg: String) {
        // Failure is stored as 1 and sent as isSuccess, and 0 is the default.
        success = 1
        this.errorMsg = errorMsg
    }

    fun track(type: String) {
        // Removes by apiFullPath, so the map entry is cleared only when that equals the url given
        // to getOrCreate.
        remove(apiFullPath)
        // duration is derived here, so startTime 1000 and endTime 1350 give 350.
        val measurement = HybridDataPrefetch(
            apiFullPath = apiFullPath,
            apiMatchRule = apiMatchRule,
            duration = endTime - startTime,
            endTime = endTime,
            errorMsg = errorMsg,
            isSuccess = success,
            routeMatchRule = routeMatchRule,
            startTime = startTime,
            usedTime = usedTime,
            httpStatus = httpStatus,
            usedStatus = usedStatus
        )
        XHSLog.debugAppLog("H5ApiPrefetch","track: $measurement")
        val tracker = FeApmTracker.create(measurement.getMeasurementName())
            .artifactName(artifactName)
            .artifactVersion(artifactVersion)
            .sdkSessionId(pageName)
            .pageSessionId(trackName)
            .nameTracker(type)
            .measurementData(measurement)
        if (type == "wapT") {
            tracker.fillUserAgent()
        }
        tracker.track()
    }
}
