/*
 * Receives tracking events from the DSL SDK and forwards each pointId with its trackData to
 * UBATrackerUtils.trackDotsDslEvent, after a debug log. The two onTrackFailed overloads only write
 * an error log with the throwable attached, one with a pointId and one without. Failures are
 * neither retried nor forwarded. Each method first lets PatchProxy handle the call.
 */
package com.qualenex.lib_dsl.spi

import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.android.xycanvas.track.DslTrackCallback
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.xhs.log.XHSLog

/**
 * DSL 埋点回调
 *
 * 将 DSL SDK 的埋点回调转发到 [UBATrackerUtils.trackDotsDslEvent]。
 */
object DianDianDslTrackCallback : DslTrackCallback {

    /**
     * Each log call prefixes this with "dian-" to form the actual tag.
     */
    private const val TAG = "DslTrackCallback"

    override fun onTrack(
        pointId: Int,
        tracker: TrackerBuilder,
        trackData: Map<Any, *>
    ) {
        if (PatchProxy.proxyVoid3Para(
                pointId,
                tracker,
                trackData,
                this,
                DianDianDslTrackCallback::class.java,
                4826 /* onTrack */
            )
        ) {
            return
        }

        // Logs only the size of trackData, so the payload values never reach the app log.
        XHSLog.debugAppLog("dian-$TAG", "onTrack: pointId=$pointId, trackDataSize=${trackData.size}")
        UBATrackerUtils.trackDotsDslEvent(pointId, trackData)
    }

    override fun onTrackFailed(message: String, e: Throwable) {
        if (PatchProxy.proxyVoid2Para(
                message,
                e,
                this,
                DianDianDslTrackCallback::class.java,
                4831 /* onTrackFailed */
            )
        ) {
            return
        }

        XHSLog.errorAppLogWithThrowable("dian-$TAG", "onTrackFailed: message=$message", e)
    }

    /**
     * Same as the two-argument overload, except that pointId is added to the message so the
     * failure can be tied to a tracking point.
     */
    override fun onTrackFailed(pointId: Int, message: String, e: Throwable) {
        if (PatchProxy.proxyVoid3Para(
                pointId,
                message,
                e,
                this,
                DianDianDslTrackCallback::class.java,
                4833 /* onTrackFailed */
            )
        ) {
            return
        }

        XHSLog.errorAppLogWithThrowable("dian-$TAG", "onTrackFailed: pointId=$pointId, message=$message", e)
    }
}
