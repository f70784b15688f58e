/*
 * Waits delayMs, then fetches messages for this session, turn and request from startSeq and passes
 * the response to onActiveRequestTokensResponse; any failure is logged, not rethrown.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.api.DotsModuleCenter
import kotlinx.coroutines.delay

suspend fun DotsStreamTransceiver.prepareActiveRequestTokens(
    delayMs: Long,
    turnId: String,
    requestId: String,
    startSeq: Int
) {
    delay(delayMs)
    runCatching {
        val response = DotsModuleCenter.dataSourceModule.getCelestialAiMessages(
            sessionId,
            turnId,
            requestId,
            startSeq
        )
        // Inside runCatching, so an exception from this handler is logged like a fetch failure.
        onActiveRequestTokensResponse(turnId, startSeq, response)
    }.onFailure { throwable ->
        log.errorWithThrowable(
            "DotsStreamChain",
            "activeRequestTokens failed, turnId=$turnId, startSeq=$startSeq, err=${throwable.message}",
            throwable
        )
    }
}
