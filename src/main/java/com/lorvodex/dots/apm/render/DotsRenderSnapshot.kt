/*
 * Groups one request's render data: request info, per-node timestamps, optional upstream and
 * stream facts, frame summary, terminal record and unmeasurable reason.
 */
package com.lorvodex.dots.apm.render

data class DotsRenderSnapshot(
    val request: DotsRenderRequestInfo,
    val nodeTimestampsMs: Map<DotsRenderNode, Long>,
    val upstreamFacts: DotsRenderUpstreamFacts?,
    val streamFacts: DotsRenderStreamFacts?,
    val answerScene: String?,
    val frameSummary: DotsRenderFrameSummary,
    val terminal: DotsRenderTerminalRecord,
    val renderUnmeasurableReason: String?,
)
