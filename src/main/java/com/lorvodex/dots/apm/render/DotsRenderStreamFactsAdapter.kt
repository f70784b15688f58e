/*
 * Builds a DotsRenderStreamFacts by taking identifiers, timings and counts straight from a
 * DotsStreamContext (for example streamKey from uuid and ttffMs from lastTokenTime) and the stage,
 * finish reason, error and extra info from the caller.
 */
package com.lorvodex.dots.apm.render

import com.lorvodex.dots.apm.DotsStreamContext

object DotsRenderStreamFactsAdapter {
    /**
     * Lets Java callers invoke create as a static method instead of going through INSTANCE.
     */
    @JvmStatic
    fun create(
        context: DotsStreamContext,
        downstreamStage: String,
        finishReason: String,
        errorCode: String,
        errorMessage: String,
        extraInfo: Map<String, Any>?,
    ): DotsRenderStreamFacts {
        // extraInfo is copied with toMap, so later changes to the caller's map do not reach the
        // facts, and a null map stays null.
        return DotsRenderStreamFacts(
            streamKey = context.uuid,
            upstreamType = context.requestId,
            payloadType = context.sessionId,
            sessionId = context.messageId,
            inputMessageId = context.aiMessageId,
            answerMessageId = context.errorMessage,
            ttffMs = context.lastTokenTime,
            ttfcMs = context.finishTime,
            firstContentSeq = context.sequenceNumber,
            totalFrameCount = context.position,
            maxFrameGapMs = context.lastDuration,
            totalCostTimeMs = context.elapsedTime,
            downstreamStage = downstreamStage,
            finishReason = finishReason,
            errorCode = errorCode,
            errorMessage = errorMessage,
            extraInfo = extraInfo?.toMap(),
        )
    }
}
