/*
 * Holds one stream's render facts as an immutable value (identifiers, timings, frame counts and
 * outcome), where answerMessageId and extraInfo are the only nullable fields.
 */
package com.lorvodex.dots.apm.render

data class DotsRenderStreamFacts(
    val streamKey: String,
    val upstreamType: String,
    val payloadType: String,
    val sessionId: String,
    val inputMessageId: String,
    val answerMessageId: String?,
    val ttffMs: Long,
    val ttfcMs: Long,
    val firstContentSeq: Int,
    val totalFrameCount: Int,
    val maxFrameGapMs: Long,
    val totalCostTimeMs: Long,
    val downstreamStage: String,
    val finishReason: String,
    val errorCode: String,
    val errorMessage: String,
    val extraInfo: Map<String, Any>?,
)
