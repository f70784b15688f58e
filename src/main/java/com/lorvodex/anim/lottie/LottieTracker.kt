/*
 * Keeps one timing record per load session and reports it as an APM measurement. startTracking
 * sets the start time, markDecodeEnd stamps the end, and finishTracking sends the report on a
 * background task and drops the entry. Empty ids are ignored everywhere.
 */
package com.lorvodex.anim.lottie

import android.os.SystemClock
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils

internal object LottieTracker {

    data class ApmInfo(
        var animationType: String = "",
        var decodeStartTme: Long = 0L,
        var decodeEndTime: Long = 0L,
        var bizType: String = "",
        var resourceUrl: String = ""
    )

    /**
     * An entry lives from startTracking until finishTracking removes it.
     */
    private val apmInfoMap = hashMapOf<String, ApmInfo>()

    private fun reportLoadResult(apmInfo: ApmInfo, isSuccess: Boolean) {
        Apm.obtainBuilder().setMeasurement("sns_social_animation_view_info")
            .configureSnsSocialAnimationViewInfo {
                setMetricId(1223)
                setSampleRate(1f)
                setBizType(apmInfo.bizType)
                setResourceUrl(apmInfo.resourceUrl)
                // Milliseconds of elapsed realtime between startTracking and markDecodeEnd.
                setDecodeDuration(apmInfo.decodeEndTime - apmInfo.decodeStartTme)
                setSuccess(isSuccess)
                setAnimationType(apmInfo.animationType)
            }
            .sendPb()
    }

    fun startTracking(
        sessionId: String,
        resourceUrl: String,
        animType: String,
        bizType: String
    ) {
        if (sessionId.isEmpty()) {
            return
        }

        // An existing entry is reused with its start overwritten, so the duration counts from the
        // latest start.
        val info = if (apmInfoMap.containsKey(sessionId)) apmInfoMap[sessionId] else ApmInfo()
        info?.also {
            it.decodeStartTme = SystemClock.elapsedRealtime()
            it.resourceUrl = resourceUrl
            it.bizType = bizType
            it.animationType = animType
            apmInfoMap[sessionId] = it
        }
    }

    fun markDecodeEnd(sessionId: String) {
        if (sessionId.isEmpty()) {
            return
        }

        val info = apmInfoMap[sessionId] ?: return
        info.decodeEndTime = SystemClock.elapsedRealtime()
    }

    fun finishTracking(sessionId: String, isSuccess: Boolean) {
        if (sessionId.isEmpty()) {
            return
        }

        val targetInfo = apmInfoMap[sessionId] ?: return
        // Only entries with a positive start time are reported.
        if (targetInfo.decodeStartTme <= 0) {
            return
        }

        TrackerUtils.executeAsync {
            reportLoadResult(
                targetInfo,
                isSuccess
            )
        }
        // The async task holds its own reference to targetInfo, so removing the entry at once
        // leaves the report intact.
        apmInfoMap.remove(sessionId)
    }

}
