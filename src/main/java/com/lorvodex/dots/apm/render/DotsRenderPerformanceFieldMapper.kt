/*
 * Turns one render snapshot into an ordered map of APM report fields. buildMetrics first writes
 * common tags from the request, upstream facts and screen width, then error_msg and attachment
 * when known. Cancel and noreply requests get -1 or empty defaults and return early. Otherwise it
 * converts node timestamps to elapsed times from request start, copies frame-summary and stream
 * values, derives down_stream_stage, adds abort fields for status 2, and serialises extra info as
 * a JSON string. The object keeps no state between calls.
 */
package com.lorvodex.dots.apm.render

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Snapshot → APM 上报字段映射器。
 *
 * 负责将 [DotsRenderSnapshot] 中的各项度量指标转换为 APM 监控系统所需的字段 Map。
 *
 * 上报字段来源对照：
 * - 公共标签: request + upstreamFacts + screenWidth
 * - 首反馈/首回答/完成: 节点时间戳相对请求开始的耗时
 * - 速度指标: 回答渲染完成后填充, 否则填 -1
 * - 流式阻塞: frameSummary maxRenderGap 等
 * - 下游状态: streamFacts downstreamStage，缺失时按终态推断
 * - 时延指标: streamFacts 时延透传 + frameSummary content_type
 * - 中断字段: abort_at_time/char
 * - extra_info: 业务自定义 extraInfo + stall_unmeasurable + render_unmeasurable_reason
 */
internal object DotsRenderPerformanceFieldMapper {

    /**
     * 从 Resources.getSystem().displayMetrics 计算屏幕宽度（dp）。
     * 获取失败或数值异常时返回 -1。
     */
    fun screenWidthDp(): Int {
        val metrics = Resources.getSystem().displayMetrics
        val density = metrics.density
        // A zero, NaN or infinite density, or a non-positive width, would make the division
        // meaningless, so -1 is returned instead.
        return if (metrics.widthPixels > 0 &&
            density > 0f &&
            !density.isInfinite() &&
            !density.isNaN()
        ) {
            // Example: 1080 px at density 2.75 gives 392.7, which rounds to 393.
            val widthDp = metrics.widthPixels / density
            if (!widthDp.isInfinite() && !widthDp.isNaN()) widthDp.roundToInt() else -1
        } else -1
    }

    /**
     * 将单个 snapshot 的度量指标映射为 APM 字段 Map。
     */
    fun buildMetrics(snapshot: DotsRenderSnapshot): LinkedHashMap<String, Any> {
        val info = snapshot.request
        val upstream = snapshot.upstreamFacts
        val stream = snapshot.streamFacts
        val frame = snapshot.frameSummary
        val terminal = snapshot.terminal
        // Status 1 is treated as success (no error_msg), 2 as an abort (abort fields,
        // exit_before_finish), and 0 falls back to the terminal reason as error text.
        val terminalStatus = terminal.terminal.status
        val isUserInterrupted = terminal.terminal.reason == "user_interrupted"
        val isNoResponse = info.upstreamType == "cancel" ||
            info.upstreamType == "noreply"

        // 公共标签
        val lastFrame = frame.lastFrame
        // The last frame's recorded width wins and is rounded; system metrics are read only when
        // no frame exists.
        val screenWidth = (lastFrame?.screenWidthDp?.roundToInt() ?: screenWidthDp())
        // Empty strings count as missing: server id, then input message id, then "Default".
        val serverMessageId = upstream?.serverMessageId.orEmpty()
            .ifEmpty { info.inputMessageId.orEmpty().ifEmpty { "Default" } }
        // extra_info is seeded as "" so the key keeps its position; a later overwrite in a
        // LinkedHashMap keeps that order.
        val metrics = linkedMapOf<String, Any>(
            "status" to terminalStatus,
            "upstream_type" to info.upstreamType,
            "upstream_stage" to (upstream?.stage ?: 0),
            "upstream_cost_time" to (upstream?.costTimeMs ?: -1L),
            "session_id" to info.sessionId.ifEmpty { "Default" },
            "message_id" to serverMessageId,
            "source" to info.routeSource,
            "screen_width" to screenWidth,
            "scene" to snapshot.answerScene.orEmpty(),
            "is_aio_merge" to info.isAioMerge,
            "extra_info" to ""
        )
        val errorMessage = resolveErrorMessage(snapshot, terminalStatus)
        if (errorMessage != null) {
            metrics["error_msg"] = errorMessage
        }
        if (info.queryHasAttachment >= 0) {
            metrics["query_has_attachment"] = info.queryHasAttachment
        }

        // Returns before any stream or frame field is read. The defaults cover the same keys as
        // the answered path, but error_code and the abort fields are never written and extra_info
        // stays "".
        if (isNoResponse) {
            metrics["ai_message_id"] = "Default"
            fillNaDefaultMetrics(metrics)
            return metrics
        }

        metrics["ai_message_id"] = stream?.answerMessageId.orEmpty()
            .ifEmpty { "Default" }

        // 渲染时延与速度：节点缺失时填 -1
        val tcerMs = snapshot.nodeTimestampsMs[DotsRenderNode.ANSWER_RENDER_COMPLETED]
        val speedMetrics = DotsRenderMetricsCalculator.calculateMetrics(frame)
        metrics["ttfl"] = computeElapsedMs(info, snapshot.nodeTimestampsMs[DotsRenderNode.FIRST_FEEDBACK_RENDERED])
        metrics["ttfr"] = computeElapsedMs(info, snapshot.nodeTimestampsMs[DotsRenderNode.FIRST_ANSWER_RENDERED])
        metrics["tcer"] = computeElapsedMs(info, tcerMs)
        metrics["avg_chars_per_sec"] = if (tcerMs != null) speedMetrics.averageOutputCharsPerSecond else -1f
        metrics["avg_height_per_sec"] = if (tcerMs != null) speedMetrics.averageBubbleHeightDpPerSecond else -1f
        metrics["total_answer_chars"] = lastFrame?.visibleChars ?: -1
        metrics["total_answer_height"] = lastFrame?.bubbleHeightDp ?: -1f

        // 流式阻塞性能（全部来自 frame summary）
        metrics["max_render_gap"] = frame.maxRenderGapMs
        metrics["max_render_gap_at_char"] = frame.maxRenderGapAtChar ?: -1
        metrics["max_render_gap_content_type"] = frame.maxRenderGapContentType.orEmpty()
        // Receives the raw stall count, not a 0/1 flag.
        metrics["has_hard_stall"] = frame.hardStallCount
        metrics["hard_stall_duration_ms"] = frame.hardStallDurationMs

        // 下游状态
        val downStreamStage = when {
            // The == true check smart-casts both stream and its stage to non-null. An explicit
            // stage beats every inferred one, and a user interrupt reports finish even at status
            // 2.
            stream?.downstreamStage?.isNotEmpty() == true -> stream.downstreamStage
            isUserInterrupted -> "finish"
            terminalStatus == 2 -> "exit_before_finish"
            else -> ""
        }
        metrics["down_stream_stage"] = downStreamStage

        // 错误码
        stream?.errorCode?.takeIf { it.isNotEmpty() }?.let {
            // Added only when non-empty; unlike most fields it has no -1 or empty default.
            metrics["error_code"] = it
        }

        // 时延指标
        metrics["max_block_gap"] = stream?.maxFrameGapMs ?: -1L
        metrics["ttft"] = stream?.ttfcMs ?: -1L
        metrics["ttff"] = stream?.ttffMs ?: -1L
        metrics["ttat"] = stream?.totalCostTimeMs ?: -1L
        metrics["content_type"] = DotsRenderContentTypeNormalizer.normalize(frame.contentTypes)

        // 中断字段
        if (terminalStatus == 2) {
            // Example: start 1000, terminal 4500 gives 3500. The character position comes from
            // streamingTextChars, not visibleChars.
            metrics["abort_at_time"] = computeElapsedMs(info, terminal.timestampMs)
            metrics["abort_at_char"] = lastFrame?.streamingTextChars ?: -1
        }

        // extra_info：业务扩展 + stall_unmeasurable + render_unmeasurable_reason
        val extraInfo = linkedMapOf<String, Any>()
        // Business extras go in first, so the two fixed keys below overwrite any same-named
        // entries.
        stream?.extraInfo?.let {
            extraInfo.putAll(it)
        }
        if (stream != null && !frame.stallMeasurable) {
            extraInfo["stall_unmeasurable"] = 1
        }
        if (snapshot.renderUnmeasurableReason != null) {
            extraInfo["render_unmeasurable_reason"] = snapshot.renderUnmeasurableReason!!
        }
        if (extraInfo.isNotEmpty()) {
            // Example: only an unmeasurable stall yields {"stall_unmeasurable":1}.
            metrics["extra_info"] = extraInfo.toJsonObject().toString()
        }

        return metrics
    }

    // ── 内部方法 ────────────────────────────────────────────────────────────────

    /** 非实测字段统一填 -1 或空串，无回答路径用 */
    private fun fillNaDefaultMetrics(metrics: LinkedHashMap<String, Any>) {
        metrics["ttfl"] = -1L
        metrics["ttfr"] = -1L
        metrics["tcer"] = -1L
        metrics["avg_chars_per_sec"] = -1f
        metrics["avg_height_per_sec"] = -1f
        metrics["total_answer_chars"] = -1
        metrics["total_answer_height"] = -1f
        metrics["max_render_gap"] = -1L
        metrics["max_render_gap_at_char"] = -1
        metrics["max_render_gap_content_type"] = ""
        metrics["has_hard_stall"] = -1
        metrics["hard_stall_duration_ms"] = -1L
        metrics["down_stream_stage"] = ""
        metrics["max_block_gap"] = -1L
        metrics["ttft"] = -1L
        metrics["ttff"] = -1L
        metrics["ttat"] = -1L
        metrics["content_type"] = ""
    }

    /**
     * 解析 error_msg。成功返回 null；否则依次取流级错误、上游错误，
     * 最后在 TTL 过期或失败时退化为终态 reason。
     */
    private fun resolveErrorMessage(snapshot: DotsRenderSnapshot, terminalStatus: Int): String? {
        // Success short-circuits before any message lookup.
        if (terminalStatus == 1) return null
        // Stream-level errors take precedence over upstream ones.
        snapshot.streamFacts?.errorMessage?.takeIf { it.isNotEmpty() }?.let { return it }
        snapshot.upstreamFacts?.errorMessage?.takeIf { it.isNotEmpty() }?.let { return it }
        val reason = snapshot.terminal.terminal.reason
        // ttl_expired is reported at any status. Otherwise, a status-2 abort with no error text
        // yields null.
        if (reason == "ttl_expired" || terminalStatus == 0) {
            return reason
        }
        return null
    }

    /** 绝对时间转相对耗时，与首反馈/首回答口径一致，目标时刻缺失返回 -1 */
    private fun computeElapsedMs(info: DotsRenderRequestInfo, timestampMs: Long?): Long {
        if (timestampMs == null) return -1L
        // Example: start 1000, node 1350 gives 350. A node stamped before the start clamps to 0
        // instead of going negative.
        return (timestampMs - info.requestStartTimestampMs).coerceAtLeast(0L)
    }
}
