/*
 * Records the wall-clock timestamps and outcome of a React Native bundle hot update, and reports
 * them as one timing event. Instances come only from create, which stores each one under its
 * bundle's resourceType so later stages can fetch it with getByBundle or getByResourceType.
 * Callers stamp phases with the record methods and set codes, versions and extra info, then call
 * finish, which stamps the end and queues reportTiming on TrackerUtils' async executor. Entries
 * stay in the map until remove is called.
 */
package com.lorvodex.xhsreactnative.resource

import com.google.gson.Gson
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.xhsreactnative.entities.ReactBundle
import java.util.concurrent.ConcurrentHashMap

class RnHotUpdateTrack private constructor() {

    private var bundle: ReactBundle? = null
    /**
     * Each timestamp comes from System.currentTimeMillis(), and a phase that is never recorded is
     * reported as 0.
     */
    private var startTime: Long = 0
    private var downloadStartTime = 0L
    private var unzipStartTime = 0L
    private var unzipEndTime = 0L
    /**
     * The caller sets this as a ready-made duration; it is not computed from loadStartTime and
     * loadEndTime.
     */
    private var loadDuration = 0L
    private var loadStartTime = 0L
    private var loadEndTime = 0L
    private var endTime = 0L
    /**
     * Both codes are reported as 1 unless the caller sets them.
     */
    private var resultCode = 1
    private var errorCode = 1

    private var currentVersion = "0.0.0"
    private var targetVersion = "0.0.0"

    private var message = ""
    private var extraInfoJson = ""

    /**
     * Gson is built only on the first setExtraInfo call.
     */
    private val gson by lazy { Gson() }

    fun setBundle(bundle: ReactBundle) {
        this.bundle = bundle
    }

    fun recordStart() {
        startTime = System.currentTimeMillis()
    }

    fun recordDownloadStart() {
        downloadStartTime = System.currentTimeMillis()
    }

    fun recordUnzipStart() {
        unzipStartTime = System.currentTimeMillis()
    }

    fun setLoadDuration(loadDuration: Long) {
        this.loadDuration = loadDuration
    }

    fun recordUnzipEnd() {
        unzipEndTime = System.currentTimeMillis()
    }

    fun recordLoadStart() {
        loadStartTime = System.currentTimeMillis()
    }

    fun recordLoadEnd() {
        loadEndTime = System.currentTimeMillis()
    }

    fun setTargetVersion(version: String) {
        this.targetVersion = version
    }

    fun setResultCode(resultCode: Int) {
        this.resultCode = resultCode
    }

    fun setErrorCode(errorCode: Int) {
        this.errorCode = errorCode
    }

    fun setCurrentVersion(version: String) {
        this.currentVersion = version
    }

    fun setMessage(msg: String) {
        this.message = msg
    }

    fun setExtraInfo(extraInfo: BundleUpdateExtraInfo) {
        // The object is serialized at call time, so later changes to extraInfo are not reported,
        // and a second call replaces the earlier JSON.
        this.extraInfoJson = gson.toJson(extraInfo)
    }

    /**
     * Each call sends another report with a fresh endTime.
     */
    fun finish() {
        endTime = System.currentTimeMillis()
        track()
    }

    /**
     * The fields are read when the queued task runs, not when track is called, and calling track
     * before any finish sends an endTime of 0.
     */
    fun track() {
        TrackerUtils.executeAsync(
            Runnable { reportTiming(this@RnHotUpdateTrack) }
        )
    }

    companion object {

        // Active tracks keyed by the bundle's resource type
        private var trackMap = ConcurrentHashMap<String, RnHotUpdateTrack>()

        fun create(bundle: ReactBundle): RnHotUpdateTrack {
            val track = RnHotUpdateTrack()
            track.setBundle(bundle)
            // This overwrites any track already stored for the same resourceType.
            trackMap[bundle.resourceType] = track
            return track
        }


        fun getByBundle(bundle: ReactBundle): RnHotUpdateTrack? {
            return trackMap[bundle.resourceType]
        }

        fun getByResourceType(resourceType: String): RnHotUpdateTrack? {
            return trackMap[resourceType]
        }

        fun remove(bundle: ReactBundle) {
            trackMap.remove(bundle.resourceType)
        }

        /**
         * Copies every field into the fixed measurement under a constant event id with sample rate
         * 1.0, then sends it with sendPb.
         */
        private fun reportTiming(track: RnHotUpdateTrack) {
            Apm.obtainBuilder()
                .setMeasurement("infra_rn_hot_update_timing")
                .configureRnHotUpdateTiming {
                    setEventId(1369)
                    setSampleRate(1.0f)
                    setStartTime(track.startTime)
                    setDownloadStartTime(track.downloadStartTime)
                    setUnzipStartTime(track.unzipStartTime)
                    setUnzipEndTime(track.unzipEndTime)
                    setLoadDuration(track.loadDuration)
                    setResultCode(track.resultCode)
                    setLoadStartTime(track.loadStartTime)
                    setLoadEndTime(track.loadEndTime)
                    setErrorCode(track.errorCode)
                    setCurrentVersion(track.currentVersion)
                    setTargetVersion(track.targetVersion)
                    setMessage(track.message)
                    setExtraInfo(track.extraInfoJson)
                    setEndTime(track.endTime)
                }.sendPb()
        }
    }
}
