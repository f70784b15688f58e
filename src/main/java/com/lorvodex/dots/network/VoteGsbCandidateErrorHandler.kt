/*
 * Records a failed candidate vote as an APM event carrying the session id, target message id and
 * extra params, along with the request id and the throwable's message, or an empty string when it
 * has none.
 */
package com.lorvodex.dots.network

class VoteGsbCandidateErrorHandler(
    private val requestId: Long,
    private val sessionId: String,
    private val targetMsgId: String,
    private val extraParams: Map<String, Any?>
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        DotsApiService.trackApmEvent("/api/sns/agentspark/diandian/vote_gsb_candidate", requestId, success = false, errorMessage = throwable.message ?: "", sessionId = sessionId, targetId = targetMsgId, map = extraParams as Map<String, Any>)
    }
}
