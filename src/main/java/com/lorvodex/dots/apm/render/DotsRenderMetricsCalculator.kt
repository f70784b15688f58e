/*
 * Divides the last frame's streamed-character count and bubble height by the time from first to
 * last frame, giving per-second rates, or -1 for anything that cannot be computed.
 */
package com.lorvodex.dots.apm.render

object DotsRenderMetricsCalculator {

    // Marks a metric that cannot be computed from the given frames.
    private const val UNKNOWN_METRIC = -1f

    fun calculateMetrics(
        frameSummary: DotsRenderFrameSummary,
    ): DotsRenderDerivedMetrics {
        val firstFrame = frameSummary.firstFrame ?: return unknownMetrics()
        val lastFrame = frameSummary.lastFrame ?: return unknownMetrics()
        val elapsedMs = lastFrame.timestampMs - firstFrame.timestampMs
        // Zero or negative elapsed time would divide by zero or give negative rates, so both
        // metrics report unknown.
        if (elapsedMs <= 0) return unknownMetrics()
        return DotsRenderDerivedMetrics(
            visibleCharsPerSecond(lastFrame, elapsedMs),
            bubbleHeightPerSecond(lastFrame, elapsedMs),
        )
    }

    fun visibleCharsPerSecond(
        lastFrame: DotsRenderFrameFacts,
        elapsedMs: Long,
    ): Float {
        val streamingTextChars = lastFrame.streamingTextChars ?: return UNKNOWN_METRIC
        if (streamingTextChars <= 0) return UNKNOWN_METRIC
        // Example: 500 chars over 2000 ms gives 500 * 1000 / 2000 = 250 chars per second.
        return streamingTextChars * 1000f / elapsedMs
    }

    fun bubbleHeightPerSecond(
        lastFrame: DotsRenderFrameFacts,
        elapsedMs: Long,
    ): Float {
        val bubbleHeightDp = lastFrame.bubbleHeightDp ?: return UNKNOWN_METRIC
        // Unlike the char rate, zero height is accepted and yields a rate of 0.
        if (bubbleHeightDp < 0f) return UNKNOWN_METRIC
        return bubbleHeightDp * 1000f / elapsedMs
    }

    fun unknownMetrics(): DotsRenderDerivedMetrics = DotsRenderDerivedMetrics(
        UNKNOWN_METRIC,
        UNKNOWN_METRIC,
    )
}
