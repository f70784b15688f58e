/*
 * Turns one frame-rate payload into a log line and an APM event, under one of two event names.
 * Both entry points log first and then track, so the log line is written even when the APM switch
 * is off and track returns early. Every event uses the same bizId, source module and source class;
 * only the event name and payload vary. Frame count, refresh rate, foreground flag and process
 * name appear in the log line but are left out of the event attributes.
 */
package com.qualenex.common.apmtracker

import com.qualenex.common.apmtracker.monitor.ApmEventInput
import com.qualenex.common.apmtracker.monitor.ApmMonitor
import com.qualenex.common.config.CommonConfig
import com.lorvodex.xhs.log.XHSLog

object FpsApmReporter {

    private const val TAG = "dian-FpsApmReporter"

    /**
     * The two event names tell the entry points apart; both use the same result rule and attribute
     * set.
     */
    private const val EVENT_GLOBAL_JANK = "diandian_global_jank_monitor"

    private const val EVENT_SLIDE_JANK = "diandian_slide_jank_monitor"

    private const val BIZ_ID = "diandian_fluency"

    private const val SOURCE_MODULE = "lib_common"

    private const val SOURCE_CLASS = "FpsApmReporter"

    private const val RESULT_SUCCESS = "success"

    private const val RESULT_FAIL = "fail"


    fun reportGlobal(payload: FpsPayload) {
        log(EVENT_GLOBAL_JANK, payload)
        track(EVENT_GLOBAL_JANK, payload)
    }

    fun reportSlide(payload: FpsPayload) {
        log(EVENT_SLIDE_JANK, payload)
        track(EVENT_SLIDE_JANK, payload)
    }

    /**
     * Builds one space-separated key=value line. The last-drop stack is shown only as whether it
     * is non-null, and a null label prints as a dash.
     */
    private fun log(eventName: String, payload: FpsPayload) {
        XHSLog.infoAppLog(
            TAG,
            buildString {
                append(eventName)
                append(" scene=").append(payload.scene)
                append(" scene_path=").append(payload.sceneStackPath)
                append(" frame_count=").append(payload.frameCount)
                append(" monitor_duration=").append(payload.monitorDurationMs)
                append(" refresh_rate=").append(payload.refreshRate)
                append(" drop_level_1=").append(payload.dropLevel1Count)
                append(" drop_level_2=").append(payload.dropLevel2Count)
                append(" drop_level_3=").append(payload.dropLevel3Count)
                append(" drop_level_4=").append(payload.dropLevel4Count)
                append(" drop_count=").append(payload.dropCount)
                append(" device_level=").append(payload.deviceLevel)
                append(" fg=").append(payload.isForeground)
                append(" stage=").append(payload.launchStage)
                append(" process=").append(payload.processName)
                append(" last_drop_cost=").append(payload.lastDropCostMs)
                append(" stack_key=").append(payload.lastDropStackKey)
                append(" has_stack=").append(payload.lastDropStack != null)
                append(" label=").append(payload.lastDropLabel ?: "-")
            },
        )
    }

    /**
     * Uses the same general switch as BaseAPMTracker.recordEvent but calls ApmMonitor directly,
     * returning nothing and setting no trace or span ID.
     */
    private fun track(eventName: String, payload: FpsPayload) {
        if (!CommonConfig.isApmEventReportEnabled()) {
            XHSLog.infoAppLog(TAG, "skip $eventName ApmMonitor.recordEvent, switch disabled")
            return
        }
        // Example: dropLevel1Count 30 with dropLevel4Count 0 reports success; adding a single
        // level-4 drop reports fail.
        ApmMonitor.recordEvent(
            ApmEventInput(
                eventName = eventName,
                // Any level-4 frame drop marks the monitored window as failed.
                result = if (payload.dropLevel4Count > 0) RESULT_FAIL else RESULT_SUCCESS,
                duration = payload.monitorDurationMs,
                bizId = BIZ_ID,
                bizIdAlias = BIZ_ID,
                sourceModule = SOURCE_MODULE,
                sourceClass = SOURCE_CLASS,
                attributes = mapOf(
                    "scene" to payload.scene,
                    "sceneStackPath" to payload.sceneStackPath,

                    "dropLevel1Count" to payload.dropLevel1Count,
                    "dropLevel2Count" to payload.dropLevel2Count,
                    "dropLevel3Count" to payload.dropLevel3Count,
                    "dropLevel4Count" to payload.dropLevel4Count,
                    "dropCount" to payload.dropCount,

                    "deviceLevel" to payload.deviceLevel,
                    "launchStage" to payload.launchStage,
                    "lastDropLabel" to payload.lastDropLabel,
                    "lastDropCostMs" to payload.lastDropCostMs,
                    "lastDropStack" to payload.lastDropStack,
                    "lastDropStackKey" to payload.lastDropStackKey,
                ),
            ),
        )
    }
}
