/*
 * Observes OkHttp call lifecycle events to measure each call's received bytes and throughput, and
 * forwards them to NQEManager for scoring. callStart snapshots getTotalRxBytes and the start time
 * for each Call. When the call ends or fails, reportCallCompleted compares that snapshot with the
 * counter at completion. Tracker values are used when no valid snapshot exists, and the call's map
 * entry is removed after reporting either way.
 */
package com.lorvodex.net.nqev2.helper

import android.os.SystemClock
import com.lorvodex.net.nqev2.NQEManager
import com.lorvodex.net.nqev2.detector.StreamingHttpDetector
import com.lorvodex.net.nqev2.entities.NQEHTTPEntity
import com.lorvodex.net.nqev2.entities.StaticField.TAG_SOURCE_HTTP_PROBE
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.net.utils.getTotalRxBytes
import com.lorvodex.net.utils.getTracker
import com.lorvodex.skynet.base.XYOkHttpEventObserver
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call

object NQEHttpEventListener : XYOkHttpEventObserver() {
    /**
     * bytes = -1 is the "unknown" sentinel checked in reportCallCompleted; startTime is fixed when
     * the entity is created in callStart.
     */
    class ThroughputEntity(var bytes: Long = -1) {
        val startTime = SystemClock.elapsedRealtime()
    }

    private val throughputMap: ConcurrentHashMap<Call, ThroughputEntity> by lazy {
        ConcurrentHashMap()
    }

    override fun callStart(call: Call) {
        throughputMap[call] = ThroughputEntity(getTotalRxBytes())
    }

    override fun callEnd(call: Call) {
        reportCallCompleted(call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        reportCallCompleted(call)
    }

    /**
     * Shared by the success and failure callbacks so both paths report the same fields; entity is
     * null if callStart was not seen for this call.
     */
    private fun reportCallCompleted(call: Call) {
        val now = SystemClock.elapsedRealtime()
        val entity = throughputMap[call]
        val startBytes = entity?.bytes
        val endBytes = getTotalRxBytes()
        val tracker = call.getTracker()

        // A call without a tracker is not reported, but its map entry is still removed at the end.
        if (tracker != null) {
            var throughput = tracker.throughputOrNull ?: 0.0
            var dataSize = tracker.dataSizeOrNull ?: 0L
            // values reported by the tracker, kept for logging
            val trackerThroughput = throughput
            val trackerDataSize = dataSize

            // -1 stands for a missing TTFB or TCP handshake duration in the reported entity.
            var delay = (tracker.getTTFBDurationOrNull() ?: -1L)
            var busyTime = (tracker.tcpHandshakeDurationOrNull ?: -1L)

            // The counter delta replaces the tracker values only when both snapshots are valid: a
            // start of 1,000,000 and an end of 1,500,000 bytes over 250 ms give dataSize 500,000
            // and throughput 2000.0 bytes per ms.
            if (startBytes != null && startBytes != -1L && endBytes != -1L) {
                dataSize = endBytes - startBytes
                throughput = dataSize / (now - entity!!.startTime).toDouble()
            }

            // Requests tagged with StreamHttpDetectorTag are attributed to the HTTP probe source;
            // all others use the tracker's requestFrom.
            val sourceFrom =
                if (call.request().tag(StreamingHttpDetector.StreamHttpDetectorTag::class.java) != null) {
                    TAG_SOURCE_HTTP_PROBE
                } else {
                    tracker.requestFrom
                }

            XYNTLogger.logNqeIfEnabled { "NQEHttpEventListener callCompleted $trackerThroughput:$throughput,$trackerDataSize:$dataSize" }

            NQEManager.calcNQEScoreOnHttpResponse(
                NQEHTTPEntity(
                    sourceFrom,
                    call.request(),
                    httpRTT = delay,
                    tcpRTT = busyTime,
                    totalBytes = dataSize,
                    totalTime = tracker.callDurationOrNull ?: -1,
                    throughput = throughput,
                    exception = tracker.errorThrowable
                )
            )
        }
        // Removal runs whether or not a tracker exists, so finished calls do not build up in the
        // map.
        throughputMap.remove(call)
    }


}
