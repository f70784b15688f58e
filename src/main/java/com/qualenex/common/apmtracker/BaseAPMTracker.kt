/*
 * Forwards APM events to ApmMonitor, each gated by a config switch. recordEvent checks the general
 * APM report switch. recordNorthStarEvent checks the north-star mirror switch and also logs a
 * dispatch line. Both pass their arguments unchanged to recordEventInternal, which builds one
 * ApmEventInput. The Boolean they return only says whether the switch let the event through, not
 * whether ApmMonitor stored it.
 */
package com.qualenex.common.apmtracker

import com.qualenex.common.apmtracker.monitor.ApmEventInput
import com.qualenex.common.apmtracker.monitor.ApmMonitor
import com.qualenex.common.config.CommonConfig
import com.lorvodex.xhs.log.XHSLog

object BaseAPMTracker {
    private const val TAG = "dian-BaseAPMTracker"
    /**
     * Callers pass these as result, but no method checks result against them, so any string is
     * forwarded.
     */
    const val RESULT_SUCCESS = "success"
    const val RESULT_FAIL = "fail"
    const val RESULT_TIMEOUT = "timeout"

    /**
     * Returns false and records nothing when the general switch is off. Otherwise it returns true
     * after the handoff. bizIdAlias defaults to bizId, so a caller that gives no alias sends the
     * same value in both fields.
     */
    fun recordEvent(
        eventName: String,
        result: String,
        bizId: String,
        sourceModule: String,
        sourceClass: String,
        attributes: Map<String, Any?> = emptyMap(),
        duration: Long? = null,
        traceId: String? = null,
        parentTraceId: String? = null,
        bizIdAlias: String = bizId,
    ): Boolean {
        if (!CommonConfig.isApmEventReportEnabled()) {
            XHSLog.infoAppLog(TAG, "skip $eventName ApmMonitor.recordEvent, switch disabled")
            return false
        }
        recordEventInternal(
            eventName = eventName,
            result = result,
            bizId = bizId,
            sourceModule = sourceModule,
            sourceClass = sourceClass,
            attributes = attributes,
            duration = duration,
            traceId = traceId,
            parentTraceId = parentTraceId,
            bizIdAlias = bizIdAlias,
        )
        return true
    }

    /**
     * Same contract as recordEvent, but gated by a separate switch. An event can pass here while
     * the general switch is off, or be skipped while it is on.
     */
    fun recordNorthStarEvent(
        eventName: String,
        result: String,
        bizId: String,
        sourceModule: String,
        sourceClass: String,
        attributes: Map<String, Any?> = emptyMap(),
        duration: Long? = null,
        traceId: String? = null,
        parentTraceId: String? = null,
        bizIdAlias: String = bizId,
    ): Boolean {
        if (!CommonConfig.isNorthStarApmMirrorEnabled()) {
            XHSLog.infoAppLog(TAG, "skip $eventName ApmMonitor.recordEvent, north star mirror switch disabled")
            return false
        }
        // A null duration shows as -1 in this log line only; the value passed on stays null.
        XHSLog.infoAppLog(
            TAG,
            "recordNorthStarEvent dispatch event=$eventName result=$result duration=${duration ?: -1L} traceId=${traceId.orEmpty()} attributeKeys=${attributes.keys}",
        )
        recordEventInternal(
            eventName = eventName,
            result = result,
            bizId = bizId,
            sourceModule = sourceModule,
            sourceClass = sourceClass,
            attributes = attributes,
            duration = duration,
            traceId = traceId,
            parentTraceId = parentTraceId,
            bizIdAlias = bizIdAlias,
        )
        return true
    }

    private fun recordEventInternal(
        eventName: String,
        result: String,
        bizId: String,
        sourceModule: String,
        sourceClass: String,
        attributes: Map<String, Any?>,
        duration: Long?,
        traceId: String?,
        parentTraceId: String?,
        bizIdAlias: String,
    ) {
        // parentTraceId becomes the input's spanId, while traceId keeps its name.
        ApmMonitor.recordEvent(
            ApmEventInput(
                eventName = eventName,
                traceId = traceId,
                spanId = parentTraceId,
                result = result,
                duration = duration,
                bizId = bizId,
                bizIdAlias = bizIdAlias,
                sourceModule = sourceModule,
                sourceClass = sourceClass,
                attributes = attributes,
            ),
        )
    }
}
