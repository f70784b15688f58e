/*
 * Sends APM telemetry to TrackerApm as plain events (recordEvent) or structured spans (recordSpan
 * sends right away, while startSpan only returns a handle holding a fresh span id). Both paths run
 * the same gates in order: input validation, the initializer check, then the sample rate. After
 * that they fill a builder with base attributes, then page extras, then caller attributes, all
 * through appendData. Span ids combine a random per-process prefix with one shared atomic counter.
 * Errors thrown while building or sending are caught and logged rather than rethrown. The block
 * list is consulted only by recordEvent, never by the span paths.
 */
package com.qualenex.common.apmtracker.monitor

import com.qualenex.common.apmtracker.APMTrackerInitializer
import com.qualenex.common.apmtracker.ApmSampleConfigProvider
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.xhs.log.XHSLog
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * APM 普通事件上报入口。
 *
 * 若需要结构化 `span`，请改走 [startSpan] / [recordSpan]，
 * 由具体页面或调用方决定生命周期与 terminal 事件。
 */
object ApmMonitor {

    private const val TAG = "dian-ApmMonitor"
    private const val APM_WRAPPER_VERSION = "0.1.0"
    private const val TELEMETRY_SCHEMA_VERSION = "1.0.0"
    private const val SIGNAL_TYPE_EVENT = "event"
    private const val SIGNAL_TYPE_SPAN = "span"
    private const val MAX_STRING_LENGTH = 512
    private const val EVENT_BLOCK_SEPARATOR = ","
    private const val EVENT_BLOCK_EXP_KEY = "diandian_apm_event_block_config"
    /**
     * Computed once when the object is initialized, so every span id from this process shares the
     * same eight leading characters, e.g. "3f2a9c1d".
     */
    private val processSpanPrefix = UUID.randomUUID().toString().take(8)
    /**
     * Shared by all threads; incrementAndGet makes the first id end in "_1" and keeps concurrent
     * ids distinct.
     */
    private val spanCounter = AtomicLong(0L)

    fun recordEvent(input: ApmEventInput) {
        // A blank name is dropped silently, without a log line.
        if (input.eventName.isBlank()) {
            return
        }
        // The first access here triggers the lazy read of the block list from the config center.
        if (blockedEventNames.contains(input.eventName)) {
            XHSLog.infoAppLog(
                TAG,
                "skip apm event=${input.eventName}, blocked by exp=$EVENT_BLOCK_EXP_KEY"
            )
            return
        }
        // runCatching is inline, so each `return` inside the block leaves recordEvent itself and
        // skips onFailure.
        runCatching {
            if (!APMTrackerInitializer.isInitialized()) {
                XHSLog.infoAppLog(
                    "dian-apm-tracker",
                    "skip apm event=${input.eventName}, not initialized"
                )
                return
            }

            val pageContext = ApmPageContext.snapshot()
            // Blank ids become null so appendData drops them instead of sending empty strings.
            val traceId = input.traceId?.takeIf { it.isNotBlank() }
            val spanId = input.spanId?.takeIf { it.isNotBlank() }
            val sampleRate = ApmSampleConfigProvider.getSampleRate(input.eventName)
            // Zero or negative means the event is sampled out; any positive rate is passed to the
            // builder unchanged.
            if (sampleRate <= 0.0) {
                XHSLog.infoAppLog(
                    TAG,
                    "skip apm event=${input.eventName}, sampleRate=$sampleRate"
                )
                return
            }
            // The union id is derived from the trace id and set only when non-blank.
            val eventUnionId = ApmSampleConfigProvider.getEventUnionId(traceId)
            val builder = TrackerEventDetail.Builder.newBuilder()
                .eventName(input.eventName)
                .sampleRate(sampleRate)
            if (!eventUnionId.isNullOrBlank()) {
                builder.eventUnionId(eventUnionId)
            }

            // linkedMapOf keeps insertion order, so keys reach the builder in this order. A
            // negative duration is clamped, e.g. -5 becomes 0, while a null duration stays null
            // and is skipped.
            val baseAttributes = linkedMapOf<String, Any?>(
                "telemetrySchemaVersion" to TELEMETRY_SCHEMA_VERSION,
                "apmWrapperVersion" to APM_WRAPPER_VERSION,
                "telemetrySignalType" to SIGNAL_TYPE_EVENT,
                "traceId" to traceId,
                "spanId" to spanId,
                "duration" to input.duration?.coerceAtLeast(0L),
                "result" to input.result,
                "pageName" to pageContext?.pageName,
                "pageInstanceId" to pageContext?.pageInstanceId,
                "originPageName" to input.originPageContext?.pageName,
                "originPageInstanceId" to input.originPageContext?.pageInstanceId,
                "apmBizId" to input.bizId,
                "apmBizIdAlias" to input.bizIdAlias,
                "apmEventType" to input.eventType,
                "sourceModule" to input.sourceModule,
                "sourceClass" to input.sourceClass
            )

            // Origin-page extras, current-page extras and caller attributes are put after the base
            // attributes, so a repeated key is written again later in that sequence.
            appendData(builder, baseAttributes)
            appendData(builder, input.originPageContext?.extra ?: emptyMap())
            appendData(builder, pageContext?.extra ?: emptyMap())
            appendData(builder, input.attributes)

            // The field count covers base and caller map sizes, including null entries later
            // skipped, and excludes page extras.
            XHSLog.infoAppLog(
                "dian-ApmMonitor",
                "recordEvent event=${input.eventName} traceId=${traceId ?: ""} spanId=${spanId ?: ""} result=${input.result ?: ""} duration=${input.duration ?: -1L} sampleRate=$sampleRate fields=${baseAttributes.size + input.attributes.size}"
            )
            TrackerApm.getInstance().trackNativeEvent(builder)
        }.onFailure { throwable ->
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "recordEvent error event=${input.eventName}",
                throwable
            )
        }
    }

    /**
     * 在调用方已经明确 span 生命周期与 terminal 事件时，补一条结构化 span 事件。
     */
    fun recordSpan(
        input: ApmMonitorInput,
        status: ApmSpanStatus = ApmSpanStatus.OK,
        result: ApmSpanResult = ApmSpanResult.SUCCESS,
        durationMs: Long = 0L,
        attributes: Map<String, Any?> = emptyMap()
    ): String? {
        // Spans need a trace id. A null return means nothing was attempted.
        if (input.eventName.isBlank() || input.traceId.isNullOrBlank()) {
            XHSLog.infoAppLog(
                TAG,
                "skip recordSpan event=${input.eventName} traceId=${input.traceId}"
            )
            return null
        }

        val endTimeUnixMs = System.currentTimeMillis()
        // The start time is derived backwards from now, e.g. end 10_000 with durationMs 250 gives
        // start 9_750. A negative duration is treated as 0, so start equals end.
        val startTimeUnixMs = endTimeUnixMs - durationMs.coerceAtLeast(0L)
        val spanId = nextSpanId()
        trackSpan(
            input = input,
            spanId = spanId,
            spanParentId = input.spanParentId,
            status = status,
            result = result,
            startTimeUnixMs = startTimeUnixMs,
            endTimeUnixMs = endTimeUnixMs,
            duration = durationMs.coerceAtLeast(0L),
            attributes = attributes
        )
        // The id is returned even when trackSpan later skips sending because the tracker is
        // uninitialized or the event is sampled out.
        return spanId
    }

    /**
     * 仅创建 span 句柄，不直接上报。
     */
    fun startSpan(input: ApmMonitorInput): ApmSpanHandle? {
        // Same validation as recordSpan. Nothing is sent here; the handle carries the id for later
        // reporting.
        if (input.eventName.isBlank() || input.traceId.isNullOrBlank()) {
            XHSLog.infoAppLog(
                TAG,
                "skip startSpan event=${input.eventName} traceId=${input.traceId}"
            )
            return null
        }
        return ApmSpanHandle(
            input = input,
            spanId = nextSpanId(),
            spanParentId = input.spanParentId
        )
    }

    /**
     * Shared sending path for spans; internal so other code in the module can report with an
     * already-allocated span id.
     */
    internal fun trackSpan(
        input: ApmMonitorInput,
        spanId: String,
        spanParentId: String?,
        status: ApmSpanStatus,
        result: ApmSpanResult,
        startTimeUnixMs: Long,
        endTimeUnixMs: Long,
        duration: Long,
        attributes: Map<String, Any?>
    ) {
        // As in recordEvent, `return` inside this inline block exits trackSpan directly.
        runCatching {
            if (!APMTrackerInitializer.isInitialized()) {
                XHSLog.infoAppLog(
                    "dian-apm-tracker",
                    "skip apm event=${input.eventName}, not initialized"
                )
                return
            }

            val pageContext = ApmPageContext.snapshot()
            val sampleRate = ApmSampleConfigProvider.getSampleRate(input.eventName)
            if (sampleRate <= 0.0) {
                XHSLog.infoAppLog(
                    TAG,
                    "skip apm event=${input.eventName}, sampleRate=$sampleRate"
                )
                return
            }
            val eventUnionId = ApmSampleConfigProvider.getEventUnionId(input.traceId)
            val builder = TrackerEventDetail.Builder.newBuilder()
                .eventName(input.eventName)
                .sampleRate(sampleRate)
            if (!eventUnionId.isNullOrBlank()) {
                builder.eventUnionId(eventUnionId)
            }

            // Duration is clamped again here because callers other than recordSpan may pass an
            // unclamped value.
            val baseAttributes = linkedMapOf<String, Any?>(
                "telemetrySchemaVersion" to TELEMETRY_SCHEMA_VERSION,
                "apmWrapperVersion" to APM_WRAPPER_VERSION,
                "telemetrySignalType" to SIGNAL_TYPE_SPAN,
                "traceId" to input.traceId,
                "traceName" to input.traceName,
                "spanId" to spanId,
                "spanParentId" to spanParentId,
                "spanName" to input.spanName,
                "spanKind" to input.spanKind.value,
                "spanStatus" to status.value,
                "spanStartTimeUnixMs" to startTimeUnixMs,
                "spanEndTimeUnixMs" to endTimeUnixMs,
                "duration" to duration.coerceAtLeast(0L),
                "result" to result.value,
                "pageName" to pageContext?.pageName,
                "pageInstanceId" to pageContext?.pageInstanceId,
                "originPageName" to input.originPageContext?.pageName,
                "originPageInstanceId" to input.originPageContext?.pageInstanceId,
                "apmBizId" to input.bizId,
                "apmBizIdAlias" to input.bizIdAlias,
                "apmEventType" to input.eventType,
                "sourceModule" to input.sourceModule,
                "sourceClass" to input.sourceClass
            )

            appendData(builder, baseAttributes)
            appendData(builder, input.originPageContext?.extra ?: emptyMap())
            appendData(builder, pageContext?.extra ?: emptyMap())
            appendData(builder, input.attributes)
            // Per-call attributes are appended last, after those carried on the input.
            appendData(builder, attributes)

            XHSLog.infoAppLog(
                TAG,
                "trackSpan event=${input.eventName} traceId=${input.traceId} spanId=$spanId parent=${spanParentId ?: ""} status=${status.value} result=${result.value} duration=$duration sampleRate=$sampleRate fields=${baseAttributes.size + input.attributes.size + attributes.size}"
            )
            TrackerApm.getInstance().trackNativeEvent(builder)
        }.onFailure { throwable ->
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "trackSpan error event=${input.eventName}",
                throwable
            )
        }
    }

    /**
     * Skips blank keys and null values. Text is cut to the first 512 characters, and Boolean is
     * sent as "true" or "false". Types not listed, such as Short or nested maps, fall through to
     * their toString form, which is also truncated.
     */
    private fun appendData(
        builder: TrackerEventDetail.Builder,
        data: Map<String, Any?>
    ) {
        data.forEach { (key, value) ->
            if (key.isBlank() || value == null) return@forEach
            when (value) {
                is String -> builder.putString(key, value.take(MAX_STRING_LENGTH))
                is CharSequence -> builder.putString(key, value.toString().take(MAX_STRING_LENGTH))
                is Boolean -> builder.putString(key, value.toString())
                is Int -> builder.putInt(key, value)
                is Long -> builder.putLong(key, value)
                is Float -> builder.putFloat(key, value)
                is Double -> builder.putDouble(key, value)
                else -> builder.putString(key, value.toString().take(MAX_STRING_LENGTH))
            }
        }
    }

    /**
     * Read once, on first use, under lazy's default synchronization. The config value is a comma
     * list, e.g. " a, b,,c " becomes {a, b, c}. An empty value or a read error yields an empty
     * set, so nothing is blocked.
     */
    private val blockedEventNames: Set<String> by lazy {
        runCatching {
            defaultCenter.getValueJustOnceNotNull(EVENT_BLOCK_EXP_KEY, String::class.java, "")
                .split(EVENT_BLOCK_SEPARATOR)
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .toSet()
        }.onFailure { throwable ->
            XHSLog.errorAppLogWithThrowable(TAG, "loadBlockedEventNames error", throwable)
        }.getOrDefault(emptySet())
    }

    /**
     * Produces ids like "3f2a9c1d_42": the process prefix, an underscore, then the next counter
     * value.
     */
    private fun nextSpanId(): String = "${processSpanPrefix}_${spanCounter.incrementAndGet()}"
}
