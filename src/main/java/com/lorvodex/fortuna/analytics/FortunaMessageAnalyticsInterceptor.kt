/*
 * After each COMMAND pipeline invocation, this interceptor sends one "fortuna_sdk_message_v1"
 * event to the analytics center. doAround only runs the wrapped call, and all the work happens in
 * didInvoke. didInvoke reads the message id, call id, start time, deferred flag, stage and any
 * stored error from the envelope payload's payloadContext. It then adds surface fields from the
 * payload data, plus error details on failure. An invocation without an envelope or payloadContext
 * is skipped and sends no event.
 */
package com.lorvodex.fortuna.analytics

import com.lorvodex.fortuna.engine.interceptor.BaseInterceptor
import com.lorvodex.fortuna.engine.interceptor.FortunaInvocation
import com.lorvodex.fortuna.engine.interceptor.FortunaPipelineType
import com.lorvodex.fortuna.engine.surface.FortunaEventStage

internal class FortunaMessageAnalyticsInterceptor(
    private val center: FortunaAnalyticsCenter
) : BaseInterceptor() {

    override val name: String = "fortuna.analytics.message"
    override val priority = Int.MAX_VALUE - 200

    override suspend fun doAround(
        invocation: FortunaInvocation,
        function: suspend () -> Unit
    ) {
        // Passes the call through unchanged, with no timing or error handling at this point.
        function()
    }

    override fun didInvoke(invocation: FortunaInvocation, result: Any?, e: Throwable?) {
        if (invocation.pipelineKind != FortunaPipelineType.COMMAND) return
        val envelope = invocation.envelope ?: return
        val nanosCtx = envelope.payload.payloadContext ?: return

        val endNanos = System.nanoTime()
        // The duration runs from the startNanos stored in the context up to now, both measured
        // with the monotonic nanoTime clock.
        val durationMs = (endNanos - nanosCtx.startNanos).toMillis()
        // An error passed to this call takes precedence over an error recorded in the context.
        val effectiveError = e ?: nanosCtx.error
        val success = effectiveError == null

        // A missing or non-string kind becomes "", which has no entry in the stage table.
        val kind = invocation.extra["kind"] as? String ?: ""
        val data = envelope.payload.data
        // 未携带 stage 时按消息 kind 推断
        val stage = nanosCtx.resultStage ?: stageByKind[kind]?.value

        // surface_id and surface_type become "" when data is null or the values are not strings.
        // stage is -1 when neither resultStage nor the table gives one, as with CREATE_SURFACE,
        // which has no table entry.
        val params = mutableMapOf<String, Any>(
            "msg_id" to nanosCtx.msgId,
            "call_id" to nanosCtx.callId,
            "kind" to kind,
            "surface_id" to (data?.get("surface_id") as? String ?: ""),
            "surface_type" to (data?.get("surface_type") as? String ?: ""),
            "duration_ms" to durationMs,
            "success" to success.toInt(),
            "deferred" to if (nanosCtx.deferred) "1" else "0",
            "stage" to (stage ?: -1)
        )
        // render_mode is "bundle" when data holds a non-null bundle_info, and "inline" otherwise.
        if (kind == "CREATE_SURFACE") {
            val isBundle = data?.get("bundle_info") != null
            params["render_mode"] = if (isBundle) "bundle" else "inline"
        }
        // The error code and message are added only on failure, so successful events carry neither
        // key.
        if (!success && effectiveError != null) {
            val info = FortunaErrorClassifier.classify(effectiveError)
            params["error_code"] = info.code
            params["error_message"] = info.message
        }
        center.track(
            FortunaAnalyticsEvent(
                eventName = "fortuna_sdk_message_v1",
                commonParams = FortunaAnalyticsEvent.fromSession(session = invocation.session),
                customParams = params
            )
        )
    }

    companion object {
        /**
         * Maps message kinds to the stage reported when the context has no resultStage.
         */
        private val stageByKind = mapOf(
            "APPEND_TEXT" to FortunaEventStage.SURFACE_APPENDED,
            "CREATE_TEXT" to FortunaEventStage.SURFACE_CREATED,
            "UPDATE_DATA_MODEL" to FortunaEventStage.SURFACE_UPDATED,
            "DELETE_SURFACE" to FortunaEventStage.SURFACE_DELETED,
            "TOOL_CALL" to FortunaEventStage.TOOL_CALL_RECEIVED,
            "INTENT_FINISH" to FortunaEventStage.FINISHED,
            "LOAD_SCRIPT" to FortunaEventStage.SCRIPT_LOADED,
            "CREATE_CONTAINER" to FortunaEventStage.CONTAINER_CREATED
        )
    }
}
