/*
 * Times every intercepted pipeline call and reports it through FortunaAnalyticsCenter. willInvoke
 * stores a nanoTime start in invocation.extra, doAround only runs the call, and didInvoke reads
 * the start back, computes elapsed milliseconds and tracks a pipeline event with session-derived
 * common parameters. Command calls also produce a second command event and feed the duration to
 * the accumulator, while render calls only feed the accumulator. willInvoke must run before
 * didInvoke on the same invocation, otherwise nothing is reported.
 */
package com.lorvodex.fortuna.analytics

import com.lorvodex.fortuna.engine.interceptor.BaseInterceptor
import com.lorvodex.fortuna.engine.interceptor.FortunaInvocation
import com.lorvodex.fortuna.engine.interceptor.FortunaPipelineType

/**
 * 全链路自动埋点拦截器。
 *
 * 隐私：只上报元数据（目标标识、耗时、错误码等），不记录参数/返回值明文。
 */
class FortunaAnalyticsInterceptor(
    private val center: FortunaAnalyticsCenter,
    private val accumulator: FortunaSessionTimelineAccumulator,
) : BaseInterceptor() {

    override val name: String = "fortuna.analytics.interceptor"

    override val priority: Int = 2_147_483_547

    override fun willInvoke(invocation: FortunaInvocation) {
        invocation.extra["analytics_start_nanos"] = System.nanoTime()
    }

    override suspend fun doAround(
        invocation: FortunaInvocation,
        proceed: suspend () -> Unit,
    ) {
        // Pure pass-through; timing comes from willInvoke and didInvoke, not from wrapping
        // proceed.
        proceed()
    }

    override fun didInvoke(
        invocation: FortunaInvocation,
        returnValue: Any?,
        throwable: Throwable?,
    ) {
        // A missing or non-Long start value makes the whole method return without events or
        // accumulator updates.
        val startNanos = invocation.extra["analytics_start_nanos"] as? Long ?: return
        val durationMs = (System.nanoTime() - startNanos).toMillis()
        // Any pipeline type other than the three listed is reported as its enum name in lowercase.
        val pipelineKind = when (invocation.pipelineKind) {
            FortunaPipelineType.COMMAND -> "command"
            FortunaPipelineType.TOOL -> "tool"
            FortunaPipelineType.RENDER -> "render"
            else -> invocation.pipelineKind.name.lowercase()
        }
        // A null throwable counts as success regardless of returnValue.
        val success = throwable == null
        val commonParams = sessionParams(invocation)

        // 主事件：管线调用性能
        val mainParams = buildMap<String, Any> {
            put("pipeline_kind", pipelineKind)
            put("target_identifier", invocation.targetIdentifier ?: "")
            put("duration_ms", durationMs)
            put("success", success.toInt())
            // Only failed calls carry error_code and error_message, taken from the classifier
            // rather than raw exception text.
            if (!success && throwable != null) {
                val classified = FortunaErrorClassifier.classify(throwable)
                put("error_code", classified.code)
                put("error_message", classified.message)
            }
        }
        center.track(
            FortunaAnalyticsEvent(
                eventName = FortunaAnalyticsEventName.SDK_PIPELINE_INVOKE,
                commonParams = commonParams,
                customParams = mainParams,
            ),
        )

        // 如果是命令调用，额外上报一条命令事件
        if (invocation.pipelineKind == FortunaPipelineType.COMMAND) {
            accumulator.recordCommand(durationMs)
            val cmdParams = buildMap<String, Any> {
                // Prefers a String stored under extra key kind, then targetIdentifier, then an
                // empty string.
                put("kind", invocation.extra["kind"] as? String ?: invocation.targetIdentifier ?: "")
                put("found", true.toInt())
                put("success", success.toInt())
                put("duration_ms", durationMs)
                if (!success && throwable != null) {
                    val classified = FortunaErrorClassifier.classify(throwable)
                    put("error_code", classified.code)
                    put("error_message", classified.message)
                }
            }
            center.track(
                FortunaAnalyticsEvent(
                    eventName = FortunaAnalyticsEventName.SDK_COMMAND,
                    commonParams = commonParams,
                    customParams = cmdParams,
                ),
            )
        }

        // 如果是 Render 调用，记录渲染耗时到 accumulator
        if (invocation.pipelineKind == FortunaPipelineType.RENDER) {
            accumulator.recordRender(durationMs)
        }
    }

    private fun sessionParams(invocation: FortunaInvocation): Map<String, Any> {
        return FortunaAnalyticsEvent.fromSession(invocation.session)
    }
}
