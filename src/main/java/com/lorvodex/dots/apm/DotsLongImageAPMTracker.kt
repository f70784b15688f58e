/*
 * Times one long-image job and reports it as a dots_long_image_monitor event. markStart stamps
 * startTime from the elapsed-realtime clock. trackFinished or trackSuccess then computes the
 * duration and passes it, with a result state and error code, to trackMonitorEvent. That method
 * builds the event with the shared pair count and ids, submits it through markNewDotsSdk, and logs
 * the same fields.
 */
package com.lorvodex.dots.apm

import android.os.SystemClock
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.dots.util.dotsLogger

class DotsLongImageAPMTracker(private val params: DotsLongImageAPMParams) {
    var startTime: Long = 0

    fun markStart() {
        startTime = SystemClock.elapsedRealtime()
    }

    /**
     * Assumes markStart ran first; if startTime is still 0, the duration becomes the whole time
     * since boot.
     */
    fun trackFinished(imgCount: Int, imgSize: String) {
        trackMonitorEvent(
            totalDuration = SystemClock.elapsedRealtime() - startTime,
            resultState = 0,
            errorCode = 0, // to success
            imgCount = imgCount,
            imgSize = imgSize
        )
    }

    /**
     * Reports resultState 1 with the given code. The duration is -1 if markStart never ran,
     * imgCount is -1 and the size is empty.
     */
    fun trackSuccess(errorCode: Int) {
        trackMonitorEvent(
            totalDuration = if (startTime > 0) {
                SystemClock.elapsedRealtime() - startTime
            } else -1,
            resultState = 1,
            errorCode = errorCode,
            imgCount = -1,
            imgSize = ""
        )
    }

    fun trackMonitorEvent(totalDuration: Long, resultState: Int, errorCode: Int, imgCount: Int, imgSize: String) {
        val eventName = "dots_long_image_monitor"
        val detailBuilder = TrackerEventDetail.Builder.newBuilder()
            .eventName(eventName)
            .sampleRate(1.0)
            .putString("total_duration", "$totalDuration")
            .putString("result_state", "$resultState")
            .putString("error_code", "$errorCode")
            .putString("pair_count", "${params.pairCount}")
            .putString("image_count", "$imgCount")
            .putString("final_image_size", imgSize)
            .putString("pair_ids", params.pairIds)
        detailBuilder.markNewDotsSdk()
        dotsLogger.d(
            "DotsLongImageAPM",
            "track: event=$eventName, total_duration=$totalDuration, result_state=$resultState," +
                    " error_code=$errorCode, pair_count=${params.pairCount}, image_count=$imgCount," +
                    " final_image_size=$imgSize, pair_ids=${params.pairIds}"
        )
    }

    companion object
}
