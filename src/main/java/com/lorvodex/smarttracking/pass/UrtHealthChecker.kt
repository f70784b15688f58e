/*
 * Reports ads-page tracker events that have an ads track id but no URT route to APM, with restart
 * and last-click context. onTrackEvent runs the check and then records the latest click's
 * statusCode. ProcessRestartCallbacks fills restartedActivities, and reporting reads it. XST_TEST
 * events are skipped, and exceptions from the checks are logged, not thrown.
 */
package com.lorvodex.smarttracking.pass

import android.app.Activity
import android.os.Bundle
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.core.TrackBeanUbt
import com.lorvodex.smarttracking.core.TrackerUploadEnv
import com.lorvodex.smarttracking.ubt.ITrackerListenerInner
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.utils.annotation.TryCatchReviewed
import red.data.platform.tracker.TrackerModel
import java.util.concurrent.ConcurrentHashMap

/**
 * URT数据健康度检测器
 * 监控adsTrackId有值但route为空的异常情况
 */
object UrtHealthChecker : ITrackerListenerInner() {

    /**
     * Fixed from the current time in milliseconds when the object is initialised, so it stays the
     * same for the whole process and is written into saved-state markers.
     */
    val sessionId = System.currentTimeMillis().toString()
    /**
     * Holds the statusCode of the most recent click event; it is 0 until one is seen.
     */
    var lastClickPid: Int = 0
    /**
     * Maps an activity's identity hash to whether that activity was created from a bundle holding
     * the restart marker. It is a concurrent map, written from lifecycle callbacks and read when
     * events are reported.
     */
    val restartedActivities = ConcurrentHashMap<Int, Boolean>()

    @TryCatchReviewed
    override fun onTrackEvent(ubtBean: TrackBeanUbt) {
        if (PatchProxy.proxyVoid1Para(ubtBean, this, UrtHealthChecker::class.java, 46089)) {
            return
        }

        if (ubtBean.uploadEnv == TrackerUploadEnv.XST_TEST) {
            return
        }
        try {
            // The order matters: the check runs before recordLastClick, so a click event that
            // itself fails the check reports the previous click, not its own.
            checkAdsMissingRoute(ubtBean)
            recordLastClick(ubtBean)
        } catch (e: Exception) {
            TLogger.wtf("UrtHealthChecker", "Health check failed", e)
        }
    }


    fun recordActivityRestore(activity: Activity, savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid2Para(activity, savedInstanceState, this, UrtHealthChecker::class.java, 46086)) {
            return
        }
        val activityHash = System.identityHashCode(activity)
        val isRestored = savedInstanceState?.getBundle("urt_process_restart_marker") != null
        restartedActivities[activityHash] = isRestored

        if (isRestored && isAlphaAudienceActivity(activity)) {
            TLogger.info("UrtHealthChecker", "Live view activity restored: ${activity.javaClass.simpleName}")
        }
    }

    fun isAlphaAudienceActivity(activity: Activity): Boolean {
        val result = PatchProxy.proxy1Para(activity, this, UrtHealthChecker::class.java, 46088)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return activity.javaClass.name == "com.lorvodex.alpha.audience.v2.AlphaAudienceActivityV2"
    }

    fun checkAdsMissingRoute(ubtBean: TrackBeanUbt) {
        if (PatchProxy.proxyVoid1Para(ubtBean, this, UrtHealthChecker::class.java, 46091)) {
            return
        }
        if (!ubtBean.cached) return

        val pagePi = TrackerModel.PageInstance.ads_monitored_page
        if (ubtBean.trackerBuilder?.getPageBuilder()?.getPageInstance() != pagePi) return

        val adsTrackId = ubtBean.trackerBuilder?.getAdsTargetBuilder()?.getTrackId()
        val route = ubtBean.trackerBuilder?.getUrtTargetBuilder()?.getRoute()

        // Both conditions are needed. For example, trackId "ads_123" with route "" or null is
        // reported, while "ads_123" with a non-empty route, or a null trackId, is not.
        if (adsTrackId?.startsWith("ads") == true && route.isNullOrEmpty()) {
            reportAdsUrtException(ubtBean)
        }
    }

    fun reportAdsUrtException(ubtBean: TrackBeanUbt) {
        if (PatchProxy.proxyVoid1Para(ubtBean, this, UrtHealthChecker::class.java, 46093)) {
            return
        }
        // A missing pvInfo or containerHash, or a hash with no map entry, counts as not restarted.
        val isProcessRestart = ubtBean.pvInfo?.containerHash?.let { restartedActivities[it] } ?: false

        TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                        .sampleRate(1.0)
                        .eventName("urt_monitor_ads_urt_exception")
                        .putInt("pid", ubtBean.statusCode)
                        .putInt("lastClickPid", lastClickPid)
                        .putInt("isProcessRestart", if (isProcessRestart) 1 else 0)
        )

        TLogger.error("UrtHealthChecker",
                "Ads URT异常: adsTrackId存在但route为空 - " +
                        "backupPid=${ubtBean.statusCode}, " +
                        "lastClickId=$lastClickPid, " +
                        "isProcessRestart=$isProcessRestart")
    }

    fun recordLastClick(ubtBean: TrackBeanUbt) {
        if (PatchProxy.proxyVoid1Para(ubtBean, this, UrtHealthChecker::class.java, 46092)) {
            return
        }
        if (ubtBean.trackerBuilder?.getEventBuilder()?.getAction() == TrackerModel.NormalizedAction.click) {
            lastClickPid = ubtBean.statusCode
        }
    }
}
