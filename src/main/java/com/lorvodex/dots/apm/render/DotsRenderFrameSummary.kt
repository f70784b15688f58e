/*
 * Aggregate of a frame run: first and last frames, the longest render gap and its location, and
 * hard-stall totals.
 */
package com.lorvodex.dots.apm.render

data class DotsRenderFrameSummary(
    val firstFrame: DotsRenderFrameFacts?,
    val lastFrame: DotsRenderFrameFacts?,
    val maxRenderGapMs: Long,
    val maxRenderGapAtChar: Int?,
    val maxRenderGapContentType: String?,
    val contentTypes: Set<String>,
    val hardStallCount: Int,
    val hardStallDurationMs: Long,
    val stallMeasurable: Boolean,
)
